package com.tridium.workbench.category;

import static org.junit.Assert.*;

import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.metadata.BMetadataBrowser;
import com.tridium.workbench.metadata.BSetDialog;

import javax.baja.agent.AgentInfo;
import javax.baja.category.BCategory;
import javax.baja.category.BCategoryMask;
import javax.baja.category.BCategoryService;
import javax.baja.naming.BOrd;
import javax.baja.registry.Registry;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The views and tools of 094 on a station of the process: each view opened in the shell as the registry gives it for its type. */
public class WbStationViewsTest
{
  @Before
  public void startStation() throws Exception
  {
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("CategoryService", categories = new BCategoryService());
    BCategory a = new BCategory();
    a.setIndex(1);
    BCategory b = new BCategory();
    b.setIndex(2);
    BCategory c = new BCategory();
    c.setIndex(3);
    categories.add("lights", a);
    categories.add("hvac", b);
    categories.add("access", c);
    st.add("ahu", ahu = new BComponent());
    ahu.add("fan", new BComponent());
    // The station's mask holds only lights (1); ahu has no mask and inherits it.
    st.setCategoryMask(BCategoryMask.make(new int[] { 1 }), null);
    st.start();
  }

  @After
  public void stopStation()
  {
    st.stop();
    Sys.setStation(null);
  }

  /** The view of the type the registry lists for the object, shown in a shell at the ord. */
  public static BWbView open(BWbShell shell, Class<?> view, String ord)
  {
    BObject target = BOrd.make(ord).get();
    for (AgentInfo ai : Registry.getInstance().getAgents(target.getType()).list())
      if (ai.getAgentType().getTypeClass() == view)
      {
        BWbView v = (BWbView)ai.getInstance();
        shell.add("view", v);
        shell.setActiveView(v);
        shell.hyperlink(BOrd.make(ord));
        return v;
      }
    throw new AssertionError(view.getSimpleName() + " is not an agent on " + target.getType());
  }

  /**
   * The category sheet of a component starts inheriting the station's mask, its inherit box checked; one click on
   * the box turns inheriting off; checking a category and saving gives the component its own mask.
   */
  @Test
  public void categorySheetSavesTheComponentsMask() throws Exception
  {
    BWbShell shell = new BWbShell();
    BCategorySheet sheet = (BCategorySheet)open(shell, BCategorySheet.class, "station:|slot:/ahu");
    BCheckBox box = DialogAnswers.find(sheet, BCheckBox.class).get(0);
    assertTrue(box.isSelected());
    assertEquals("[lights, hvac]", java.util.Arrays.asList(sheet.list.table.getModel().getValueAt(0, 0), sheet.list.table.getModel().getValueAt(1, 0)).toString());
    box.invokeAction();
    assertFalse(sheet.inherit.isSelected());
    assertFalse(box.isSelected());
    ((BCategoryCheckList.Controller)sheet.list.table.getController()).cellReleased(new BMouseEvent(), 1, 0);
    assertTrue(sheet.isModified());
    shell.getSaveCommand().invoke();
    assertEquals(BCategoryMask.make(new int[] { 1, 2 }), ahu.getCategoryMask());
  }

  /** The sheet of a component whose mask holds the last category lists the service's categories, and no more. */
  @Test
  public void categorySheetListsOnlyTheServicesCategories() throws Exception
  {
    // Index 3, the last category, gives exactly the service's three rows.
    ahu.setCategoryMask(BCategoryMask.make(new int[] { 2, 3 }), null);
    BCategorySheet sheet = (BCategorySheet)open(new BWbShell(), BCategorySheet.class, "station:|slot:/ahu");
    assertEquals("[lights, hvac, access]", java.util.Arrays.toString(sheet.list.table.getModel().getColumnValues(0)));
  }

  /**
   * The category browser of the category service, on the station seen through a fox session: the nav tree of the
   * session's station space. Taking a component off inheritance and adding a category saves its mask; the fan below
   * it applies that mask; "show configured" (a BQL query for the components with a mask) opens the tree to it.
   */
  @Test
  public void categoryBrowserAssignsMasksAcrossTheTree() throws Exception
  {
    com.tridium.fox.sys.BFoxSession wb = new com.tridium.fox.sys.BFoxSession();
    // The browser reads the station through this fox session.
    st.getComponentSpace().setSession(wb);
    BWbShell shell = new BWbShell();
    BCategoryBrowser browser = (BCategoryBrowser)open(shell, BCategoryBrowser.class, "station:|slot:/Services/CategoryService");
    assertEquals(1, browser.roots.size());
    BCategoryBrowser.Node root = browser.roots.get(0);
    assertSame(st, root.nav);
    assertEquals("hvac", browser.model.getColumnName(3));

    root.setExpanded(true);
    browser.model.updateTreeTable(true);
    int row = 0;
    while (browser.model.rowToNode(row).getSubject() != ahu) ++row;
    BCategoryBrowser.Node node = (BCategoryBrowser.Node)browser.model.rowToNode(row);
    assertTrue(node.inherited());
    BMouseEvent press = new BMouseEvent(BMouseEvent.MOUSE_PRESSED, browser.table, 0x400, 0, 0, 1, false);
    BCategoryBrowser.Controller c = browser.new Controller();
    // Per the test's own description, column 1 takes ahu off inheritance and column 3, hvac, adds
    // that category.
    c.cellPressed(press, row, 1);
    c.cellPressed(press, row, 3);
    BCategoryBrowser.Node fan = (BCategoryBrowser.Node)node.getChild(0);
    // fan applies ahu's mask before any save; after the save fan still has no mask of its own.
    assertEquals(BCategoryMask.make(new int[] { 1, 2 }), fan.applied());
    shell.getSaveCommand().invoke();
    assertEquals(BCategoryMask.make(new int[] { 1, 2 }), ahu.getCategoryMask());
    assertTrue(ahu.get("fan") instanceof BComponent && ((BComponent)ahu.get("fan")).getCategoryMask().isNull());

    // A fresh browser starts with the root collapsed; ShowConfigured opens it to reach ahu, which
    // now has a mask.
    browser = (BCategoryBrowser)open(new BWbShell(), BCategoryBrowser.class, "station:|slot:/Services/CategoryService");
    root = browser.roots.get(0);
    assertFalse(root.isExpanded());
    browser.new ShowConfigured().invoke();
    assertTrue(root.isExpanded());
  }

  /**
   * The metadata browser of a folder shows its components as rows under their properties; its command opens the set
   * dialog, where the column picked after the first one ("label", a String after the Integer "limit") gets its own
   * editor, and the value is set on the components selected in the table (and their descendants) by a job.
   */
  @Test
  public void metadataBrowserSetsAPropertyOnTheSelection() throws Exception
  {
    // box is added under vav2, so it gets the new label only as a descendant of the selection.
    BComponent vav1 = new BComponent(), vav2 = new BComponent(), vav3 = new BComponent(), box = new BComponent();
    for (BComponent c : new BComponent[] { vav1, vav2, vav3, box })
    {
      c.add("limit", BInteger.make(1));
      c.add("label", BString.make("west"));
    }
    vav2.add("box", box);
    ahu.add("vav1", vav1);
    ahu.add("vav2", vav2);
    ahu.add("vav3", vav3);
    BWbShell shell = new BWbShell();
    BMetadataBrowser browser = (BMetadataBrowser)open(shell, BMetadataBrowser.class, "station:|slot:/ahu");
    BTable table = (BTable)browser.getContent();
    assertEquals("[limit, label]", java.util.Arrays.asList(table.getModel().getColumnName(0), table.getModel().getColumnName(1)).toString());
    assertEquals(4, table.getModel().getRowCount());
    table.getSelection().select(new int[] { 2, 3 });
    // Answers are installed before the command runs, so the set dialog is answered when it opens.
    DialogAnswers.install().then(s ->
    {
      DialogAnswers.find((BComplex)s, BListDropDown.class).get(0).setSelectedIndex(1);
      DialogAnswers.find((BComplex)s, BWbFieldEditor.class).get(0).loadValue(BString.make("east"));
      DialogAnswers.find((BComplex)s, BCheckBox.class).get(0).setSelected(true);
      ((BOptionDialog)s).close(BDialog.OK);
    });
    ((BAbstractButton)browser.getViewToolBar().getChildWidgets()[0]).invokeAction();
    assertNotNull(browser.getJob());
    // Polls every 20 ms for the job to finish, failing after 60 seconds.
    for (long end = System.currentTimeMillis() + 60000; browser.findJobInProgress() != null; Thread.sleep(20))
      assertTrue(System.currentTimeMillis() < end);
    // vav1 is outside the selection and keeps west.
    assertEquals(BString.make("west"), vav1.get("label"));
    assertEquals(BString.make("east"), vav2.get("label"));
    assertEquals(BString.make("east"), vav3.get("label"));
    assertEquals(BString.make("east"), box.get("label"));
    // Only the picked column, label, changes; limit stays 1.
    assertEquals(BInteger.make(1), vav2.get("limit"));
  }

  private BStation st;
  private BCategoryService categories;
  private BComponent ahu;
}
