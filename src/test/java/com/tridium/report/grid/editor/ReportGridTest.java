package com.tridium.report.grid.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;

import javax.baja.agent.AgentInfo;
import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.registry.Registry;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.table.TableModel;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.pdf.BWidgetToPdf;
import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.ui.BOptionDialog;
import com.tridium.report.exporters.pdf.BGridToPdf;
import com.tridium.report.grid.BCompGridColumn;
import com.tridium.report.grid.BComponentGrid;
import com.tridium.report.grid.BSingleRow;
import com.tridium.report.grid.ui.BGridLabelPane;
import com.tridium.report.grid.ui.BGridTable;

/** A station with three plant components and a component grid of their temperatures; the report views, editor and PDF exporter on it. */
public class ReportGridTest
{
  private BStation station;
  private BComponentGrid grid;

  @Before
  public void startStation()
  {
    station = new BStation();
    BComponent plant = new BComponent();
    String[] names = { "boiler", "chiller", "pump" };
    double[] temps = { 72.5, 44.0, 61.25 };
    for (int i = 0; i < names.length; ++i)
    {
      BComponent c = new BComponent();
      c.add("temp", BDouble.make(temps[i]));
      plant.add(names[i], c);
    }
    station.add("Plant", plant);
    grid = new BComponentGrid();
    grid.setTemplate(BOrd.make("slot:/Plant"));
    BCompGridColumn col = new BCompGridColumn();
    col.setOrd(BOrd.make("slot:temp"));
    col.setDisplayName("Temperature");
    grid.add("temp", col);
    for (String n : names)
    {
      BSingleRow row = new BSingleRow();
      row.setOrd(BOrd.make("slot:/Plant/" + n));
      grid.add(n, row);
    }
    station.add("grid", grid);
    // The station is mounted in a component space and made the current station before it starts,
    // so the absolute slot ords of the template and rows resolve.
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.start();
  }

  @After
  public void stopStation()
  {
    station.stop();
    // Clears the static station so a later test does not see this one.
    Sys.setStation(null);
  }

  /**
   * Returns the registered agent whose type class is exactly cls; a subclass does not match, and
   * no match fails with the type in the message.
   */
  static BObject agent(BObject on, Class<?> cls)
  {
    for (AgentInfo ai : Registry.getInstance().getAgents(on.getType()).list())
      if (ai.getAgentType().getTypeClass() == cls) return ai.getInstance();
    throw new AssertionError(cls.getSimpleName() + " is not an agent on " + on.getType());
  }

  @Test
  public void gridTableViewListsEachRowsColumnValue()
  {
    BGridTable view = (BGridTable)agent(grid, BGridTable.class);
    view.loadValue(grid);
    TableModel m = view.getTableModel();
    // One row per plant component; the column header comes from the column's display name.
    assertEquals(3, m.getRowCount());
    assertEquals("Temperature", m.getColumnName(0));
    BGridLabelPane labels = (BGridLabelPane)agent(grid, BGridLabelPane.class);
    labels.loadValue(grid);
    assertEquals(3, labels.grid.getRowCount());
    // Row 1 is the chiller at 44.0, so rows keep the order they were added in.
    assertEquals(BDouble.make(44.0), labels.grid.getObjectAt(1, 0));
  }

  @Test
  public void gridToPdfWritesNameAndValues() throws Exception
  {
    BExporter ex = (BExporter)agent(grid, BGridToPdf.class);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ex.export(new ExportOp(OrdTarget.unmounted(grid), out));
    try (PDDocument doc = PDDocument.load(out.toByteArray()))
    {
      assertEquals(1, doc.getNumberOfPages());
      String text = new PDFTextStripper().getText(doc);
      // "grid" is the component's slot name.
      assertTrue(text, text.contains("grid"));
      assertTrue(text, text.contains("Temperature"));
      // 61.25 is the pump's temperature.
      assertTrue(text, text.contains("61.25"));
    }
  }

  /** The grid table view, exported to PDF as the shown widget, writes the rows it shows. */
  @Test
  public void gridTableViewExportsItsRowsToPdf() throws Exception
  {
    BGridTable view = (BGridTable)agent(grid, BGridTable.class);
    view.loadValue(grid);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The view widget is exported, not the grid, so the text comes from the rendered table.
    new BWidgetToPdf().export(new ExportOp(OrdTarget.unmounted(view), out));
    try (PDDocument doc = PDDocument.load(out.toByteArray()))
    {
      String text = new PDFTextStripper().getText(doc);
      assertTrue(text, text.contains("Temperature"));
      assertTrue(text, text.contains("72.5") && text.contains("44.0") && text.contains("61.25"));
    }
  }

  @Test
  public void componentGridEditorSavesAddedRowBack() throws Exception
  {
    BComponentGridEditor editor = (BComponentGridEditor)agent(grid, BComponentGridEditor.class);
    editor.loadValue(grid);
    assertEquals(1, editor.model.getColumnCount());
    assertEquals(3, editor.model.getRowCount());
    BSingleRow row = new BSingleRow();
    row.setOrd(BOrd.make("slot:/Plant/boiler"));
    // The row reaches the grid only through saveValue; it repeats the boiler ord.
    editor.model.addRow(row);
    editor.saveValue(grid, null);
    assertEquals(4, grid.getRows().length);
    assertEquals(1, grid.getColumns().length);
    // The repeated ord is not merged: resolving still gives 4 rows.
    assertEquals(4, grid.resolve(grid, null).getRowCount());
  }

  /** A grid whose template no longer resolves fails to load in the editor, so no empty model can be saved over its columns and rows. */
  @Test
  public void componentGridEditorRefusesAGridWhoseTemplateIsGone() throws Exception
  {
    // Points the template at a slot that does not exist.
    grid.setTemplate(BOrd.make("slot:/Gone"));
    BComponentGridEditor editor = (BComponentGridEditor)agent(grid, BComponentGridEditor.class);
    try
    {
      editor.loadValue(grid);
      fail("loaded a grid whose template is gone");
    }
    catch (RuntimeException expected)
    {
    }
  }

  /** The query builder opens on the grid's query; the value edited to 65 gives the query back with it, and Cancel keeps the query. */
  @Test
  public void queryBuilderGivesBackTheEditedQueryAndCancelKeepsIt() throws Exception
  {
    // Components under Plant with temp above 60: boiler (72.5) and pump (61.25).
    grid.setQuery(BOrd.make("slot:/Plant|bql:select ordInSession from baja:Component where temp > 60"));
    BComponentGridEditor view = (BComponentGridEditor)agent(grid, BComponentGridEditor.class);
    view.loadValue(grid);
    DialogAnswers ui = DialogAnswers.install();
    ui.then(dialog ->
    {
      // Index 1 is the comparison value field; this depends on the dialog's field order.
      BTextField value = DialogAnswers.find((BComplex)dialog, BTextField.class).get(1);
      assertEquals("60", value.getText());
      value.setText("65");
      ((BOptionDialog)dialog).close(BDialog.OK);
    });
    view.editor.editQuery();
    // The edited value comes back quoted as '65'.
    BOrd edited = BOrd.make("slot:/Plant|bql:select ordInSession from baja:Component where temp > '65'");
    assertEquals(edited, view.model.getQuery());
    // Only the boiler's 72.5 is above 65.
    assertEquals(1, view.model.getQueryResultCount());
    ui.then(dialog -> ((BOptionDialog)dialog).close(BDialog.CANCEL));
    view.editor.editQuery();
    assertEquals(edited, view.model.getQuery());
  }
}
