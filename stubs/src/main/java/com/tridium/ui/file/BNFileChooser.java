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
  public static BFileChooser makeSave(BWidget owner) { return new BNFileChooser(owner, "Save"); }

  public BNFileChooser() { this(null, ""); }

  private BNFileChooser(BWidget owner, String title) { super(owner, title); }

  /** What the user does in the host's chooser: picks the files, which closes it. */
  public void pick(javax.baja.naming.BOrd... files)
  {
    picked.clear();
    picked.addAll(java.util.Arrays.asList(files));
    close();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNFileChooser.class);
}
