package com.tridium.help.ui;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.baja.ui.BWidget;
import javax.baja.ui.menu.BIMenu;
import javax.baja.ui.menu.BIMenuBar;
import javax.baja.workbench.BWbShell;

import org.junit.Test;

public class HelpProfileTest
{
  /** The help profile trims the shell's standard bars: file (open ord first), search (with find bajadoc) and the side bars menu; back, forward, home, side bars and sync tree buttons. */
  @Test
  public void helpProfileTrimsTheStandardBars()
  {
    BHelpProfile profile = new BHelpProfile(new BWbShell());
    BIMenuBar bar = profile.makeMenuBar();
    // Only file, search and sidebars are kept.
    assertEquals(3, bar.getMenus().length);
    assertEquals("openOrd", names(bar.getMenu("file").asWidget()).get(0));
    List<String> search = names(bar.getMenu("search").asWidget());
    assertEquals("findBajadoc", search.get(search.size() - 1));
    assertTrue(names(bar.getMenu("sidebars").asWidget()).size() > 0);
    // The tool bar keeps these buttons in this order.
    assertEquals("[back, forward, home, sideBars, syncTree]", names(profile.makeToolBar().asWidget()).toString());
  }

  /** The names of the widget's children, separators left out. */
  private static List<String> names(BWidget w)
  {
    List<String> names = new ArrayList<>();
    // Separators are skipped, so positions count only named items.
    for (BWidget k : w.getChildWidgets()) if (!(k instanceof javax.baja.ui.BSeparator)) names.add(k.getName());
    return names;
  }
}
