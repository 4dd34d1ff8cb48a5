// Stand-in for the workbench's native directory chooser (module absent): keeps the directory and spaces; the host shows it; headless, the directory the user picks (pick) is chosen, else none.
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
    chosen = null;
    open();
    return chosen;
  }

  /** What the user does in the host's chooser: picks the directory, which closes it. */
  public void pick(BOrd dir)
  {
    current = chosen = dir;
    close();
  }

  public BOrd getCurrentDirectory() { return current; }
  public void setCurrentDirectory(BOrd dir) { current = dir; }
  public BSpace[] getSpaces() { return spaces.clone(); }
  public void setSpaces(BSpace[] spaces) { this.spaces = spaces.clone(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNDirectoryChooser.class);

  private BOrd current = BOrd.NULL;
  private BOrd chosen;
  private BSpace[] spaces = new BSpace[0];
}
