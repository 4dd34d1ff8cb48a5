// Stand-in for the host framework's spy node (the framework core is absent): a spy page at a path.
package javax.baja.spy;

import javax.baja.file.FilePath;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSpy
  extends BObject
{
  public BSpy(FilePath path, Spy spy)
  {
    this.path = path;
    this.spy = spy;
  }

  public FilePath getPath() { return path; }
  public Spy get() { return spy; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpy.class);

  private final FilePath path;
  private final Spy spy;
}
