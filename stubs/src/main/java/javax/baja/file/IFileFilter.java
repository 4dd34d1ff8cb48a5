// Stand-in for the host framework's file filter (the framework core is absent): which files a chooser shows.
package javax.baja.file;

import javax.baja.sys.Context;

public interface IFileFilter
{
  boolean accept(BIFile file);
  String getDescription(Context cx);

  /** Accepts every file. */
  IFileFilter all = new IFileFilter()
  {
    public boolean accept(BIFile file) { return true; }
    public String getDescription(Context cx) { return "All Files"; }
  };
}
