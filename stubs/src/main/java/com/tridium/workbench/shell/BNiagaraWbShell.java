// Stand-in for the workbench module's main shell (module absent): a workbench shell with its pane of side bars.
package com.tridium.workbench.shell;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.sidebar.BIWbSideBar;

public class BNiagaraWbShell
  extends BWbShell
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraWbShell.class);

  public final ShellPane pane = new ShellPane();

  /** Brings the nav tree in step with the active ord; the stand-in shows no tree, so there is nothing to do. */
  public void syncTree() {}

  /** The shell's content: its side bar pane. */
  public static class ShellPane
  {
    public SideBarPane getSideBar() { return sideBar; }

    private final SideBarPane sideBar = new SideBarPane();
  }

  /** The side bars the shell shows. */
  public static class SideBarPane
  {
    public BIWbSideBar[] list() { return bars.toArray(new BIWbSideBar[0]); }
    public void add(BIWbSideBar bar) { bars.add(bar); }

    private final List<BIWbSideBar> bars = new ArrayList<>();
  }
}
