// Stand-in for the workbench's native file chooser (module absent): the host shows it; headless, what the user picks (pick) is chosen, else nothing.
package com.tridium.ui.file;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.file.BFileChooser;

public class BNFileChooser
  extends BFileChooser
{
  public static BFileChooser makeOpen(BWidget owner) { return new BNFileChooser(owner, "Open"); }
  public static BFileChooser makeSave(BWidget owner) { BNFileChooser c = new BNFileChooser(owner, "Save"); c.save = true; return c; }

  public BNFileChooser() { this(null, ""); }

  private BNFileChooser(BWidget owner, String title) { super(owner, title); }

  /** What the user does in the host's chooser: picks the files, which closes it; a save chooser makes the local file of a new name, so its ord resolves. */
  public void pick(javax.baja.naming.BOrd... files)
  {
    picked.clear();
    picked.addAll(java.util.Arrays.asList(files));
    for (int i = 0; save && i < files.length; i++)
    {
      javax.baja.naming.OrdQuery[] q = files[i].parse();
      if (!(q[q.length - 1] instanceof javax.baja.file.FilePath)) continue;
      try { files[i].get(); }
      catch (javax.baja.naming.UnresolvedException e)
      {
        try { javax.baja.file.BFileSystem.INSTANCE.makeFile((javax.baja.file.FilePath)q[q.length - 1]); }
        catch (java.io.IOException x) { throw new javax.baja.sys.BajaRuntimeException(x); }
      }
    }
    close();
  }

  private boolean save;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNFileChooser.class);
}
