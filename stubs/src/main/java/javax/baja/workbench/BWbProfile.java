// Stand-in for the workbench shell's profile (workbench module absent): decides the menus, toolbar, bars and side bars a shell shows; the base gives the standard menu and tool bars of the shell's navigation and no error display.
package javax.baja.workbench;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.menu.BIMenu;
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

  /** The standard tool bar: back, forward, home and the side bars toggle. */
  public BIToolBar makeToolBar()
  {
    BToolBar bar = new BToolBar();
    bar.add("back", shell.getBackCommand());
    bar.add("forward", shell.getForwardCommand());
    bar.add("home", home);
    bar.add("sideBar", sideBar);
    return bar;
  }

  public BImage getFrameIcon() { return null; }
  public String getFrameTitle() { return ""; }

  /** The standard menu bar: file (the open menu, navigation), window (the side bars menu), search and help. */
  public BIMenuBar makeMenuBar()
  {
    BMenu open = new BMenu("open");
    open.add("openOrd", new Prompt("openOrd", text -> BOrd.make(text)));
    BMenu file = new BMenu("file");
    file.add("open", new BSubMenuItem(open));
    file.add("back", shell.getBackCommand());
    file.add("forward", shell.getForwardCommand());
    file.add("home", home);
    file.add("refresh", shell.getRefreshCommand());
    BMenu sidebars = new BMenu("sidebars");
    sidebars.add("sideBar", sideBar);
    BMenu window = new BMenu("window");
    window.add("sidebars", new BSubMenuItem(sidebars));
    BMenu help = new BMenu("help");
    help.add("findBajadoc", new Prompt("findBajadoc", text -> com.tridium.help.BajadocFinder.findBajadocOrd(shell, text)));
    MenuBar bar = new MenuBar();
    for (BMenu m : new BMenu[] { file, window, new BMenu("search"), help }) bar.addMenu(m.getText(), m);
    return bar;
  }
  public BWbLocatorBar makeLocatorBar() { return new BWbLocatorBar(); }
  public BWbStatusBar makeStatusBar() { return new BWbStatusBar(); }

  public boolean hasSideBar(TypeInfo typeInfo) { return true; }
  public BWbSideBar[] getDefaultSideBars() { return new BWbSideBar[0]; }

  public BOrd getHomeOrd() { return BOrd.NULL; }
  public BOrd getStartOrd() { return getHomeOrd(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbProfile.class);

  private final BWbShell shell;
  private final Command home = new Command(null, "home")
  {
    public CommandArtifact doInvoke() { shell.hyperlink(getHomeOrd()); return null; }
  };
  /** Shows or hides the side bars (the headless shell draws none). */
  private final ToggleCommand sideBar = new ToggleCommand(null, "sideBar");

  /** Asks for a text, then goes to the ord made of it (none: nothing). */
  private class Prompt
    extends Command
  {
    Prompt(String label, java.util.function.Function<String, BOrd> toOrd) { super(null, label); this.toOrd = toOrd; }

    public CommandArtifact doInvoke()
    {
      BTextField text = new BTextField();
      if (BDialog.open(shell, getLabel(), text, BDialog.OK_CANCEL) != BDialog.OK) return null;
      BOrd ord = toOrd.apply(text.getText());
      if (ord != null) shell.hyperlink(ord);
      return null;
    }

    private final java.util.function.Function<String, BOrd> toOrd;
  }

  /** The menus of the shell by name, in the order added. */
  static class MenuBar
    extends BWidget
    implements BIMenuBar
  {
    public void setId(String id) {}
    public BWidget asWidget() { return this; }
    public void removeAllMenus() { menus.clear(); }
    public BIMenu[] getMenus() { return menus.values().toArray(new BIMenu[0]); }
    public void addMenu(String menuName, BIMenu menu) { menus.put(menuName, menu); }
    public void setMenu(String menuName, BIMenu menu) { menus.put(menuName, menu); }
    public BIMenu getMenu(String menuName) { return menus.get(menuName); }
    public BIMenu removeMenu(String menuName) { return menus.remove(menuName); }
    public void removeMenu(BIMenu menu) { menus.values().remove(menu); }
    public void addQuickSearch(BWidget quickSearch) {}
    public void removeQuickSearch() {}

    private final java.util.Map<String, BIMenu> menus = new java.util.LinkedHashMap<>();
  }
}
