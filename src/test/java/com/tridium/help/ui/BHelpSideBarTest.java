package com.tridium.help.ui;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BLabelPane;

import org.junit.Test;

import com.tridium.workbench.util.BMiniTabbedPane;

/**
 * With help installed the side bar shows its contents, API and search tabs, and selecting a
 * tab's widget brings that tab to the front.
 */
public class BHelpSideBarTest
{
  @Test
  public void tabsAreBuiltAndSelectedByWidget() throws Exception
  {
    java.io.File home = Files.createTempDirectory("userHome").toFile();
    System.setProperty("baja.userHome", home.getPath());
    // A help folder under the user home counts as help installed; the side bar then builds its
    // three tabs.
    new java.io.File(home, "help").mkdirs();
    BHelpSideBar bar = new BHelpSideBar();
    BMiniTabbedPane tabs = (BMiniTabbedPane)((BEdgePane)bar.getContent()).getCenter();
    assertEquals(3, tabs.getChildren(BLabelPane.class).length);
    // The contents tab is selected first.
    assertEquals(text("help.toc"), tabs.getSelectedLabelPane().getLabel().getText());
    bar.setSelectedTab(bar.getApiWidget());
    assertEquals(text("help.api"), tabs.getSelectedLabelPane().getLabel().getText());
  }

  static String text(String key) { return javax.baja.ui.util.UiLexicon.bajaui().getText(key); }
}
