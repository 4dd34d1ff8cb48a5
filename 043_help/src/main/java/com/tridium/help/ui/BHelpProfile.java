package com.tridium.help.ui;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.menu.BIMenu;
import javax.baja.ui.menu.BIMenuBar;
import javax.baja.ui.toolbar.BIToolBar;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbLocatorBar;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.BWbStatusBar;
import javax.baja.workbench.sidebar.BWbSideBar;

/**
 * BHelpProfile is used to change the UI of the help viewer window.
 */
@NiagaraType
public class BHelpProfile
  extends BWbProfile
{
  public BHelpProfile(BWbShell shell)
  {
    super(shell);
  }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BHelpProfile.class);

  public BImage getFrameIcon()
  {
    return BImage.make("module://icons/x16/questionMark.png");
  }

  public String getFrameTitle()
  {
    return Lexicon.make("help").getText("HelpProfile.title");
  }

  /**
   * Rebuilds the workbench menu bar to hold only File, Search and Sidebars, in that order, reusing
   * items taken from the standard menus.
   */
  @Override
  public BIMenuBar makeMenuBar()
  {
    BIMenuBar bar = super.makeMenuBar();

    // File Menu
    BIMenu file = bar.getMenu("file");
    // The Open submenu and the sidebars submenu are detached before removeAllMenus below, so their
    // items are still there to be placed again.
    BIMenu open = file.removeSubMenu("open");

    // Sidebars menu will be placed up front
    BIMenu sidebars = bar.getMenu("window").removeSubMenu("sidebars");

    // Search Menu
    BIMenu search = bar.getMenu("search");
    BIMenu help = bar.getMenu("help");

    // Keep only the items that we want in the file menu
    String[] fileItemsToRetain = { "newTab", "closeTab", "closeOtherTabs", "nextTab", "prevTab", "export", "back", "forward", "home", "refresh", "recentOrds", "close" };
    file.retainItems(fileItemsToRetain);

    // Insert Open Ord from the open menu right after the separator
    file.addSeparatorToFront();
    file.addItemToFront("openOrd", open.removeItem("openOrd"));

    // Keep only the items that we want in the search menu
    search.retainItems(new String[]{ "find", "findPrev", "findNext" });

    search.addSeparator();

    // Move the findBajadoc menu item from the help menu
    search.addItem("findBajadoc", help.removeItem("findBajadoc"));

    // Every menu is cleared and only the three kept menus are added back, which sets their order
    // in the bar.
    bar.removeAllMenus();

    bar.addMenu("file", file);
    bar.addMenu("search", search);
    bar.addMenu("sidebars", sidebars);

    return bar;
  }

  @Override
  public BIToolBar makeToolBar()
  {
    // we will keep only the back, forward, home, sync tree, and toggle sidebars buttons
    BIToolBar toolbar = super.makeToolBar();
    // The buttons to keep are fetched before removeAll and then added back in the wanted order.
    BWidget bar = toolbar.asWidget();
    BAbstractButton back = (BAbstractButton)bar.get("back");
    BAbstractButton forward = (BAbstractButton)bar.get("forward");
    BAbstractButton home = (BAbstractButton)bar.get("home");
    BAbstractButton sideBar = (BAbstractButton)bar.get("sideBar");
    bar.removeAll();
    bar.add("back", back);
    bar.add("forward", forward);
    bar.add("home", home);
    // The separator is given a null name.
    bar.add(null, new BSeparator());
    bar.add("sideBars", sideBar);

    // add the sync tree command to the toolbar
    toolbar.addButton("syncTree", new HelpSyncTreeCommand(getShell()));

    return toolbar;
  }

  /**
   * This viewer does not have a location bar.
   */
  public BWbLocatorBar makeLocatorBar()
  {
    // Returning null leaves the help window without a locator bar.
    return null;
  }

  /**
   * Only make the help sidebar available.
   */
  public boolean hasSideBar(TypeInfo typeInfo)
  {
    // Only the help sidebar type is offered in this window.
    return typeInfo.is(BHelpSideBar.TYPE);
  }

  /**
   * Main function for this profile. This setting will cause the help side bar to
   * automatically be opened whenever you open the help browser.
   */
  @Override
  public BWbSideBar[] getDefaultSideBars()
  {
    return new BWbSideBar[] { new BHelpSideBar() };
  }

  public BWbStatusBar makeStatusBar()
  {
    // Returning null leaves the help window without a status bar.
    return null;
  }

  public BOrd getHomeOrd()
  {
    return BOrd.make("workbench:/help/contents.html");
  }

  public BOrd getStartOrd()
  {
    // The help window always opens on the help contents page.
    return getHomeOrd();
  }
}
