// Stand-in for the workbench's native file chooser (module absent): the host shows it; nothing is chosen headless.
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

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNFileChooser.class);
}
