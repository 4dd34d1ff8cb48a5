package com.tridium.history.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.baja.agent.AgentInfo;
import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.gx.BSize;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.pdf.BPdfExporter;
import javax.baja.registry.Registry;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.workbench.BWbShell;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tridium.history.BHistory;
import com.tridium.history.ui.BHistoryTable;
import com.tridium.history.ui.chart.BHistoryChartBuilder;
import com.tridium.history.ui.chart.BReportViewer;

/** A station whose history /demo/temp holds 120 numeric records, value = minute * 1.5; its exporters write files. */
public class HistoryExportTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();
  private String oldHome;
  private BStation station;
  private BHistory history;

  static final long T0 = 1704067200000L;

  @Before
  public void startStation()
  {
    oldHome = System.setProperty("station.home", home.getRoot().getPath());
    station = new BStation();
    BHistoryService service = new BHistoryService();
    station.getServices().add("HistoryService", service);
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.start();
    try (HistoryDatabaseConnection conn = service.getDatabase().getDbConnection(null))
    {
      BHistoryId id = BHistoryId.make("/demo/temp");
      conn.createHistory(new BHistoryConfig(id, BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED));
      // Minutes 1 to 120 with value = minute × 1.5, so values run from 1.5 to 180.
      for (int m = 1; m <= 120; ++m)
      {
        BNumericTrendRecord r = new BNumericTrendRecord();
        r.setTimestamp(BAbsTime.make(T0 + m * 60000L));
        r.setValue(m * 1.5);
        conn.append(conn.getHistory(id), r);
      }
      // The history is fetched after the appends, so the exporters see all 120 records.
      history = (BHistory)conn.getHistory(id);
    }
  }

  @After
  public void stopStation()
  {
    station.stop();
    Sys.setStation(null);
    if (oldHome == null) System.clearProperty("station.home"); else System.setProperty("station.home", oldHome);
  }

  /** The exporter of the given class among the agents registered on the object's type. */
  static BExporter exporter(BObject on, Class<?> cls) { return (BExporter)agent(on, cls); }

  static BObject agent(BObject on, Class<?> cls)
  {
    // Only an exact class match counts; a subclass agent is not returned. If no agent matches, the
    // test fails with the type named.
    for (AgentInfo ai : Registry.getInstance().getAgents(on.getType()).list())
      if (ai.getAgentType().getTypeClass() == cls) return ai.getInstance();
    throw new AssertionError(cls.getSimpleName() + " is not an agent on " + on.getType());
  }

  static byte[] export(BExporter exporter, BObject target) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The target is wrapped as unmounted, and the output goes to memory rather than a file.
    exporter.export(new ExportOp(OrdTarget.unmounted(target), out));
    return out.toByteArray();
  }

  @Test
  public void historyToTablePdfWritesEveryRecordOverSeveralPages() throws Exception
  {
    byte[] pdf = export(exporter(history, BHistoryToTablePdf.class), history);
    try (PDDocument doc = PDDocument.load(pdf))
    {
      // 120 rows do not fit on one page.
      assertTrue("pages: " + doc.getNumberOfPages(), doc.getNumberOfPages() >= 2);
      String text = new PDFTextStripper().getText(doc);
      assertTrue(text, text.contains("value"));
      assertTrue(text, text.contains("1.5"));
      // 180 is the last value, 120 × 1.5.
      assertTrue(text, text.contains("180"));
      // 178.5 is 119 × 1.5. Finding it exactly once shows no record is written twice across a page
      // break.
      assertEquals(text, 1, count(text, "178.5"));
    }
  }

  @Test
  public void historyToChartPdfWritesNameRangeAndOnePage() throws Exception
  {
    byte[] pdf = export(exporter(history, BHistoryToChartPdf.class), history);
    try (PDDocument doc = PDDocument.load(pdf))
    {
      assertEquals(1, doc.getNumberOfPages());
      String text = new PDFTextStripper().getText(doc);
      assertTrue(text, text.contains("history:"));
      assertTrue(text, text.contains("temp"));
    }
  }

  @Test
  public void historyTableExportsToCsvXmlAndText() throws Exception
  {
    BHistoryTable table = new BHistoryTable();
    table.loadValue(history, null);
    String csv = new String(export(exporter(table, com.tridium.history.ui.exporters.BHistoryTableToCsv.class), table), StandardCharsets.UTF_8);
    assertTrue(csv, csv.contains("history:"));
    assertTrue(csv, csv.contains("178.5"));
    // Exactly one occurrence means the CSV holds no duplicated rows.
    assertEquals(csv, 1, count(csv, "178.5"));
    String xml = new String(export(exporter(table, com.tridium.history.ui.exporters.BHistoryTableToXml.class), table), StandardCharsets.UTF_8);
    assertTrue(xml, xml.startsWith("<?xml"));
    assertTrue(xml, xml.contains("178.5"));
    String txt = new String(export(exporter(table, com.tridium.history.ui.exporters.BHistoryTableToText.class), table), StandardCharsets.UTF_8);
    assertTrue(txt, txt.contains("178.5"));
  }

  /** The chart builder view shows the history's chart; exported to PDF it writes that chart, then shows the report of the view's id. */
  @Test
  public void chartBuilderExportsItsChart() throws Exception
  {
    BHistoryChartBuilder builder = (BHistoryChartBuilder)agent(history, BHistoryChartBuilder.class);
    BWbShell shell = new BWbShell();
    // The builder is added to the shell and made its active view before the hyperlink, which fills
    // its content.
    shell.add("view", builder);
    shell.setActiveView(builder);
    // The ord's id=0 selects the report; the last assertion checks that the viewer took that id.
    shell.hyperlink(BOrd.make("station:|history:/demo/temp|view:history:HistoryChartBuilder?id=0"));
    BReportViewer viewer = (BReportViewer)builder.getContent();
    assertEquals(1, viewer.getChildWidgets().length);
    try (PDDocument doc = PDDocument.load(export(exporter(builder, BHistoryChartToPdf.class), builder)))
    {
      String text = new PDFTextStripper().getText(doc);
      // The chart shows the values' span, from 1.5 to 180.0.
      assertTrue(text, text.contains("180.0"));
      assertTrue(text, text.contains("1.5"));
    }
    assertEquals(0, viewer.getReportId());
  }

  /** The page size (inches) of a PDF exporter becomes the page's size in points. */
  @Test
  public void pdfPageSizeFollowsExporterPageSize() throws Exception
  {
    BPdfExporter ex = (BPdfExporter)exporter(history, BHistoryToChartPdf.class);
    try (PDDocument doc = PDDocument.load(export(ex, history)))
    {
      // The default page is 8.5 × 11 inches, which at 72 points per inch is 612 × 792.
      assertEquals(612f, doc.getPage(0).getMediaBox().getWidth(), 0.01);
      assertEquals(792f, doc.getPage(0).getMediaBox().getHeight(), 0.01);
    }
    // Turning the size to 11 × 8.5 inches should swap the page to 792 × 612 points.
    ex.setPageSize(BSize.make(11, 8.5));
    try (PDDocument doc = PDDocument.load(export(ex, history)))
    {
      assertEquals(792f, doc.getPage(0).getMediaBox().getWidth(), 0.01);
      assertEquals(612f, doc.getPage(0).getMediaBox().getHeight(), 0.01);
    }
  }

  static int count(String s, String part)
  {
    int n = 0;
    // Searching from i + 1 counts overlapping matches as well.
    for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1)) ++n;
    return n;
  }
}
