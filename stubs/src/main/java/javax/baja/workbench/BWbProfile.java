// Stand-in for the workbench shell's profile (workbench module absent): decides the menus, toolbar, bars and side bars a shell shows; the base adds no error display and no tool bar of its own.
package javax.baja.workbench;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.menu.BIMenuBar;
import javax.baja.ui.toolbar.BIToolBar;
import javax.baja.workbench.sidebar.BWbSideBar;

public class BWbProfile
  extends BObject
{
  public BWbProfile() { this(null); }

  public BWbProfile(BWbShell shell) { this.shell = shell; }

  public BWbShell getShell() { return shell; }

  public BWidget makeErrorDisplay(BWbShell shell, String message, BOrd ord, Throwable error) { return null; }
  public BIToolBar makeToolBar() { return null; }

  public BImage getFrameIcon() { return null; }
  public String getFrameTitle() { return ""; }

  /** The shell's menu bar; the headless host has none. */
  public BIMenuBar makeMenuBar() { return null; }
  public BWbLocatorBar makeLocatorBar() { return new BWbLocatorBar(); }
  public BWbStatusBar makeStatusBar() { return new BWbStatusBar(); }

  public boolean hasSideBar(TypeInfo typeInfo) { return true; }
  public BWbSideBar[] getDefaultSideBars() { return new BWbSideBar[0]; }

  public BOrd getHomeOrd() { return BOrd.NULL; }
  public BOrd getStartOrd() { return getHomeOrd(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbProfile.class);

  private final BWbShell shell;
}
