package com.norderio.entsecHx.securityUtilHx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norderio.entsec.BPxGraphics;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.securityUtil.query.consolidated.BConsolidatedQuery;
import com.norderio.entsecHx.HxPage;
import com.norderio.entsecHx.SecurityStation;
import com.norderio.entsecHx.filter.BHxOrdSummary;
import com.norderio.entsecHx.orionToolsHx.BHxAppView;
import com.norderio.entsecHx.securityUtilHx.graphics.BHxPxGraphicsView;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableConfig;
import com.norderio.entsecHx.securityUtilHx.query.consolidated.BHxConsolidatedQueryView;
import com.tridium.orion.OrionSession;
import com.tridium.smartTableHx.BPdfStyle;
import com.tridium.query.expression.BField;
import com.tridium.orion.sql.PropertyValue;

import java.io.File;
import java.nio.file.Files;

import javax.baja.agent.BPxView;
import javax.baja.naming.BOrd;
import javax.baja.query.BProjection;
import javax.baja.query.BQuery;
import javax.baja.query.BSingleExtent;
import javax.baja.query.util.Columns;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.DuplicateSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The security-util views on the station: consolidated query, Px graphics, PDF style, query columns, app object, ord summary. */
public class SecurityUtilViewsTest
{
  /**
   * A consolidated query identifies a row by the station name and slot path, joined by a
   * semicolon.
   */
  @Test
  public void theConsolidatedQueryListsTheStationsRowsAndLinksToTheChosenOne() throws Exception
  {
    HxPage page = new HxPage();
    BHxConsolidatedQueryView.INSTANCE.write(page.op(consolidated));
    String row = st.station.getStationName() + ";slot:/Doors/front";
    assertTrue(page.out(), page.out().contains("<tr id='" + row + "'>"));
    // The hyperlink command sends the browser to the ord of the selected row.
    BHxConsolidatedQueryView.INSTANCE.getCommand("StationHyperlinkCommand").handle(page.op(consolidated, "selection", row));
    assertEquals("window.location='/ord?station:|slot:/Doors/front';", page.out());
  }

  @Test
  public void aGraphicIsAddedAsAPxFileAndViewThenDeleted() throws Exception
  {
    HxPage page = new HxPage();
    BHxPxGraphicsView view = (BHxPxGraphicsView)graphics.getAgents(null).getDefault().getInstance();
    // Without the submit flag the command only writes its dialog.
    view.getCommand("AddCommand").handle(page.op(graphics));
    assertTrue(page.out(), page.out().contains("add.viewName.value"));
    view.getCommand("AddCommand").handle(page.op(graphics, "AddCommandSubmit", "true", "add.viewName.value", "Lobby"));
    // The Px file goes under station.home, which is the class's temporary folder.
    File px = new File(home.getRoot(), "px/Lobby.px");
    assertTrue(px.exists());
    view.write(page.op(graphics));
    // The view is placed in a Lobby component under Graphics, so the name appears twice in the
    // path.
    assertTrue(page.out(), page.out().contains("<tr id='slot:/Graphics/Lobby/Lobby'>"));
    view.getCommand("DeleteCommand").handle(page.op(graphics, "DeleteCommandSubmit", "true", "selection", "slot:/Graphics/Lobby/Lobby"));
    // Deleting removes the Px file as well as the component.
    assertFalse(px.exists());
    assertNull(((BComponent)st.station.get("Graphics")).get("Lobby"));
  }

  @Test
  public void aGraphicAddedUnderAUsedNameLeavesTheFirstOnesPage() throws Exception
  {
    HxPage page = new HxPage();
    BHxPxGraphicsView view = (BHxPxGraphicsView)graphics.getAgents(null).getDefault().getInstance();
    view.getCommand("AddCommand").handle(page.op(graphics, "AddCommandSubmit", "true", "add.viewName.value", "Hall"));
    File px = new File(home.getRoot(), "px/Hall.px");
    // The file is changed here so its content shows whether the second add overwrote it.
    Files.write(px.toPath(), "<edited/>".getBytes("UTF-8"));
    try
    {
      // A second add under the same name throws DuplicateSlotException and must leave the first
      // file as it was.
      view.getCommand("AddCommand").handle(page.op(graphics, "AddCommandSubmit", "true", "add.viewName.value", "Hall"));
      fail("added twice");
    }
    catch (DuplicateSlotException expected) {}
    assertEquals("<edited/>", new String(Files.readAllBytes(px.toPath()), "UTF-8"));
  }

  @Test
  public void thePdfStyleViewSavesTheStylesFields() throws Exception
  {
    BPdfStyle style = new BPdfStyle();
    style.add("font", BString.make("Helvetica"));
    st.station.add("style", style);
    BHxPdfStyleView view = (BHxPdfStyleView)style.getAgents(null).getDefault().getInstance();
    HxPage page = new HxPage();
    view.write(page.op(style));
    // The view writes two spaces between the attributes.
    assertTrue(page.out(), page.out().contains("name=\"sheet.font.value\"  value=\"Helvetica\""));
    view.getCommand("Save").handle(page.op(style, "sheet.font.value", "Courier"));
    assertEquals("Courier", style.get("font").toString());
  }

  @Test
  public void theQueryTableConfigDropsTheUncheckedColumns() throws Exception
  {
    BQuery q = new BQuery();
    q.from(new BSingleExtent(BFolder.TYPE.getTypeSpec()));
    q.select(new BProjection().add(Columns.make(new BField("displayName"))).add(Columns.make(new BField("slotPath"))));
    HxPage page = new HxPage();
    BHxQueryTableConfig.INSTANCE.write(page.op(q));
    // Column names are read back from the projection because the config uses them as form field
    // names.
    String[] names = { q.getProjection().getProjectionColumns()[0].getName(), q.getProjection().getProjectionColumns()[1].getName() };
    assertTrue(page.out(), page.out().contains("name='" + names[1] + "'"));
    // Only the first column is posted as on. An unchecked box is absent from the form, so save
    // drops that column.
    BHxQueryTableConfig.INSTANCE.save(page.op(q, names[0], "on"));
    assertEquals(1, q.getProjection().getProjectionColumns().length);
    assertEquals(names[0], q.getProjection().getProjectionColumns()[0].getName());
  }

  @Test
  public void theAppViewStoresTheEditedPerson() throws Exception
  {
    BPerson p = st.person("Ada", "Lovelace");
    HxPage page = new HxPage();
    BHxAppView.INSTANCE.write(page.op(p));
    assertTrue(page.out(), page.out().contains("name=\"lastName.value\"  value=\"Lovelace\""));
    // Save writes to the Orion store, so the check reads the person back by id through a new
    // session.
    BHxAppView.INSTANCE.save(page.op(p, "lastName.value", "Byron"));
    try (OrionSession s = st.app.createSession(null))
    {
      assertEquals("Byron", ((BPerson)s.read(BPerson.ORION_TYPE, new PropertyValue(BPerson.personId, p.getPersonId()))).getLastName());
    }
  }

  @Test
  public void theOrdSummaryShowsTheComponentsOrdAndType() throws Exception
  {
    HxPage page = new HxPage();
    BHxOrdSummary.INSTANCE.write(page.op(st.station.get("Doors")));
    assertTrue(page.out(), page.out().contains("<td>slot:/Doors</td>") && page.out().contains("<td>baja:Folder</td>"));
  }

  /**
   * One station serves every test, so each graphics test uses its own name: Lobby, then Hall.
   */
  @BeforeClass
  public static void station() throws Exception
  {
    // station.home has to be set before SecurityStation is created. That is why home is a class
    // rule.
    System.setProperty("station.home", home.getRoot().getPath());
    st = new SecurityStation();
    BFolder doors = new BFolder();
    doors.add("front", new BFolder());
    st.station.add("Doors", doors);
    consolidated = new BConsolidatedQuery();
    consolidated.from(new BSingleExtent(BFolder.TYPE.getTypeSpec()));
    consolidated.select(new BProjection());
    consolidated.add("base", BOrd.make("station:|slot:/Doors"));
    st.station.add("DoorQuery", consolidated);
    graphics = new BPxGraphics();
    // This query lists the Px views under Graphics and is the object the graphics view is written
    // on.
    graphics.from(new BSingleExtent(BPxView.TYPE.getTypeSpec()));
    graphics.select(new BProjection());
    graphics.add("base", BOrd.make("station:|slot:/Graphics"));
    st.station.add("PxGraphics", graphics);
    st.station.add("Graphics", new BFolder());
    st.station.start();
  }

  @AfterClass
  public static void stop()
  {
    st.stop();
    System.clearProperty("station.home");
  }

  @ClassRule
  public static final TemporaryFolder home = new TemporaryFolder();
  private static SecurityStation st;
  private static BConsolidatedQuery consolidated;
  private static BQuery graphics;
}
