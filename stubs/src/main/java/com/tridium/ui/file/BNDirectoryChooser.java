// Stand-in for the workbench's native directory chooser (module absent): keeps the directory and spaces; the host shows it, and headless nothing is chosen.
package com.tridium.ui.file;

import javax.baja.naming.BOrd;
import javax.baja.space.BSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.file.BDirectoryChooser;

public class BNDirectoryChooser
  extends BDirectoryChooser
{
  public BNDirectoryChooser() { this(null); }

  public BNDirectoryChooser(BWidget owner) { super(owner, "Directory"); }

  /** Open the chooser; returns the chosen directory, or null when none is chosen. */
  public BOrd show()
  {
    open();
    return null;
  }

  public BOrd getCurrentDirectory() { return current; }
  public void setCurrentDirectory(BOrd dir) { current = dir; }
  public BSpace[] getSpaces() { return spaces.clone(); }
  public void setSpaces(BSpace[] spaces) { this.spaces = spaces.clone(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNDirectoryChooser.class);

  private BOrd current = BOrd.NULL;
  private BSpace[] spaces = new BSpace[0];
}
