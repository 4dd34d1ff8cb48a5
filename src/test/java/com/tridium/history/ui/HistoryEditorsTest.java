/*
 * Each test gets a fresh station whose history service holds one numeric history of three records,
 * plus a component with an outlier-params slot and a rollover-value slot. Setup points the station
 * home at a temporary folder, starts the station, and then writes the history through a database
 * connection. Teardown stops the station and restores the home property. Tests get editors either
 * from the field-editor factory or from the registry's agent list through agent(). They reach
 * nested widgets by walking the widget tree with field() and labels().
 */
package com.tridium.history.ui;

import static com.tridium.platcrypto.ui.DialogAnswers.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BRolloverValue;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.registry.Registry;
import javax.baja.agent.AgentInfo;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.BNameList;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tridium.history.BHistory;

/** The history field editors and summary view, found through the registry, on values a station holds. */
public class HistoryEditorsTest
{
  /**
   * A new temporary folder per test becomes the station home, so each test's history database
   * starts empty.
   */
  @Rule public TemporaryFolder home = new TemporaryFolder();
  /**
   * The station home property as it was before setup, possibly null, restored in stopStation.
   */
  private String oldHome;
  private BStation station;
  private BComponent trend;
  private BHistory history;

  @Before
  public void startStation()
  {
    // setProperty returns the previous value, which is saved here for teardown.
    oldHome = System.setProperty("station.home", home.getRoot().getPath());
    station = new BStation();
    BHistoryService service = new BHistoryService();
    station.getServices().add("HistoryService", service);
    trend = new BComponent();
    trend.add("outlier", new BOutlierParams());
    trend.add("highLimit", new BRolloverValue());
    station.add("trend", trend);
    // The station is mounted in a component space and made the current station before it is
    // started.
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.start();
    try (HistoryDatabaseConnection conn = service.getDatabase().getDbConnection(null))
    {
      BHistoryId id = BHistoryId.make("/demo/flow");
      BHistoryConfig config = new BHistoryConfig(id, BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED);
      // The single system tag is what the system tags dialog test expects to see loaded.
      config.setSystemTags(BNameList.make(new String[] { "hvac" }));
      conn.createHistory(config);
      // Appends values 1, 2 and 3 stamped one minute apart. m=1 gives base+60000 ms and m=3 gives
      // base+180000 ms, which the summary and chart tests check.
      for (int m = 1; m <= 3; ++m)
      {
        BNumericTrendRecord r = new BNumericTrendRecord();
        r.setTimestamp(BAbsTime.make(1704067200000L + m * 60000L));
        r.setValue(m);
        conn.append(conn.getHistory(id), r);
      }
      // Read after the appends, so tests see the history holding three records.
      history = (BHistory)conn.getHistory(id);
    }
  }

  @After
  public void stopStation()
  {
    // Stops the station before clearing the current station, the reverse of the setup order.
    station.stop();
    Sys.setStation(null);
    // System.setProperty rejects a null value, so a property that was absent before setup is
    // cleared instead.
    if (oldHome == null) System.clearProperty("station.home"); else System.setProperty("station.home", oldHome);
  }

  @Test
  public void outlierParamsEditorSavesEnabledWindowBack() throws Exception
  {
    // The factory must choose the outlier editor for the slot's value. Its window-size editor
    // starts read-only because the enabled box is off. The test calls updateState after
    // setSelected to bring that editor in line with the box.
    BWbFieldEditor fe = BWbFieldEditor.makeFor(trend.get("outlier"));
    assertTrue(fe instanceof BOutlierParamsFE);
    BCheckBox check = null;
    BWbFieldEditor winSize = null;
    // Takes the first check box and the first nested field editor among the direct children; the
    // test treats these as the enabled toggle and the window size editor.
    for (BWidget k : fe.getChildWidgets())
    {
      if (check == null && k instanceof BCheckBox) check = (BCheckBox)k;
      if (winSize == null && k instanceof BWbFieldEditor) winSize = (BWbFieldEditor)k;
    }
    assertTrue("window size is locked while disabled", winSize.isReadonly());
    check.setSelected(true);
    ((BOutlierParamsFE)fe).updateState();
    assertFalse(winSize.isReadonly());
    winSize.loadValue(BInteger.make(20));
    // saveValue writes into a copy, and set then replaces the slot. The untouched percent std dev
    // comes through from the copy as 200.
    trend.set("outlier", (BOutlierParams)fe.saveValue(trend.get("outlier").newCopy(), null));
    BOutlierParams saved = (BOutlierParams)trend.get("outlier");
    assertTrue(saved.getEnabled());
    assertEquals(20, saved.getWindowSize());
    assertEquals(200f, saved.getPercentStdDev(), 0f);
  }

  @Test
  public void rolloverValueEditorKeepsNumberWhenUnspecified() throws Exception
  {
    // A real number with unspecified false makes the editor's null box start clear. Checking it
    // and saving marks the value unspecified, and the stored 75.5 is kept.
    BRolloverValue v = (BRolloverValue)trend.get("highLimit");
    v.set(BRolloverValue.value, javax.baja.sys.BDouble.make(75.5));
    v.set(BRolloverValue.unspecified, javax.baja.sys.BBoolean.FALSE);
    BWbFieldEditor fe = BWbFieldEditor.makeFor(v);
    assertTrue(fe instanceof BRolloverValueFE);
    // The editor's first child is expected to be a grid pane whose slot named null holds the
    // unspecified check box.
    BGridPane pane = (BGridPane)fe.getChildWidgets()[0];
    assertFalse(((BCheckBox)pane.get("null")).isSelected());
    ((BCheckBox)pane.get("null")).setSelected(true);
    trend.set("highLimit", (BRolloverValue)fe.saveValue(v.newCopy(), null));
    BRolloverValue saved = (BRolloverValue)trend.get("highLimit");
    assertTrue(saved.getUnspecified());
    assertEquals(75.5, saved.getValue(), 0);
  }

  /** Precision loads 64 as 64 bit and anything else as 32 bit, and saves only 32 or 64. */
  @Test
  public void precisionEditorSavesOnly32Or64() throws Exception
  {
    BPrecisionFE fe = new BPrecisionFE();
    fe.loadValue(BInteger.make(64));
    assertEquals(BInteger.make(64), fe.saveValue(BInteger.make(64), null));
    // 0 is not 64, so it loads as 32 bit and saves as 32, whatever value is passed to saveValue.
    fe.loadValue(BInteger.make(0));
    assertEquals(BInteger.make(32), fe.saveValue(BInteger.make(0), null));
  }

  @Test
  public void summaryViewShowsRecordCountAndTimes() throws Exception
  {
    BHistorySummaryView view = (BHistorySummaryView)agent(history, BHistorySummaryView.class);
    view.loadValue(history, null);
    // A display field's saveValue returns what it loaded and ignores its argument; the
    // empty-history check below passes 1 and gets 0.
    assertEquals(BInteger.make(3), field(view, "recCount").saveValue(BInteger.make(0), null));
    // The last timestamp is the third record's, base plus three minutes.
    BObject last = field(view, "lastTs").saveValue(BAbsTime.DEFAULT, null);
    assertEquals(1704067200000L + 3 * 60000L, ((BAbsTime)last).getMillis());
    // Collects every label's text to find the history id and the capacity text among them.
    List<String> config = labels(view, new ArrayList<>());
    assertTrue(config.toString(), config.contains("/demo/flow"));
    assertTrue(config.toString(), config.contains(BCapacity.UNLIMITED.toString()));

    // A second, empty history loaded into the same view must reset the count to zero rather than
    // keep the earlier 3.
    BHistoryService service = (BHistoryService)station.getServices().get("HistoryService");
    try (HistoryDatabaseConnection conn = service.getDatabase().getDbConnection(null))
    {
      BHistoryId idle = BHistoryId.make("/demo/idle");
      conn.createHistory(new BHistoryConfig(idle, BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED));
      view.loadValue((BObject)conn.getHistory(idle), null);
    }
    assertEquals("an empty history shows an empty summary", BInteger.make(0), field(view, "recCount").saveValue(BInteger.make(1), null));
  }

  /** On a point's history extension the summary view shows the history the extension names. */
  @Test
  public void summaryViewOnHistoryExtension() throws Exception
  {
    javax.baja.history.ext.BCovHistoryExt ext = new javax.baja.history.ext.BCovHistoryExt();
    // The extension names the same id as the setup history, so the view resolves it to the three
    // records.
    ext.setHistoryId(BHistoryId.make("/demo/flow"));
    trend.add("history", ext);
    // The agent is looked up on the history's type, and that same view is then loaded with the
    // extension instead.
    BHistorySummaryView view = (BHistorySummaryView)agent(history, BHistorySummaryView.class);
    view.loadValue(ext, null);
    assertEquals(BInteger.make(3), field(view, "recCount").saveValue(BInteger.make(0), null));
  }

  /** The chart plots the history's records over time; in delta mode each value's change from the one before. */
  @Test
  public void chartPlotsTheRecordsAndTheirDeltas()
  {
    BHistoryChart chart = (BHistoryChart)agent(history, BHistoryChart.class);
    chart.loadValue(history, null);
    assertTrue(chart.isReady());
    // Values load as 1, 2, 3, and the first time is base plus one minute.
    assertArrayEquals(new double[] { 1, 2, 3 }, chart.getValues(), 0);
    assertEquals(1704067200000L + 60000L, chart.getTimes()[0]);
    // The chart is loaded again after delta is turned on. The first point becomes 0 and the others
    // 2-1 and 3-2.
    chart.setDefaultDelta(true);
    chart.loadValue(history, null);
    assertArrayEquals(new double[] { 0, 1, 1 }, chart.getValues(), 0);
  }

  /** The system tags dialog starts on the history's tags; typing marks its editor modified; its replace button hands the edited tags back to replace them. */
  @Test
  public void systemTagsDialogReplacesWithTheEditedTags() throws Exception
  {
    // A label serves as the owner widget; the dialog starts from the history's one tag.
    BHistorySystemTagsDialog dialog = new BHistorySystemTagsDialog(new BLabel(), history.getConfig().getSystemTags());
    BTextField text = find(dialog, BTextField.class).get(0);
    assertEquals("hvac", text.getText());
    // Tags are separated by semicolons, so this text parses into two names.
    text.setText("hvac;roof");
    // Fired by hand, as typing would, so the editor is marked modified.
    text.fire(BTextField.textModified, null);
    assertTrue(field(dialog, "systemTagsEditor").isModified());
    // Presses only the button named replace, by invoking its action.
    for (BButton b : find(dialog, BButton.class)) if (b.getName().equals("replace")) b.invokeAction();
    assertTrue(dialog.isReplaceSystemTags());
    assertFalse(dialog.isCancelled());
    assertArrayEquals(new String[] { "hvac", "roof" }, dialog.getSystemTags().getNames());
  }

  /**
   * Returns the instance of the first registered agent on the object's type whose class is exactly
   * cls. Fails the test when no such agent is registered.
   */
  static BObject agent(BObject on, Class<?> cls)
  {
    for (AgentInfo ai : Registry.getInstance().getAgents(on.getType()).list())
      if (ai.getAgentType().getTypeClass() == cls) return ai.getInstance();
    throw new AssertionError(cls.getSimpleName() + " is not an agent on " + on.getType());
  }

  /**
   * Collects every label's text depth first into out, which it also returns.
   */
  static List<String> labels(BWidget w, List<String> out)
  {
    if (w instanceof BLabel) out.add(((BLabel)w).getText());
    for (BWidget k : w.getChildWidgets()) labels(k, out);
    return out;
  }

  /**
   * Depth-first search for a field editor held in a slot called name, checking the widget itself
   * before its children. Returns null when nothing in the tree matches.
   */
  static BWbFieldEditor field(BWidget w, String name)
  {
    if (w.get(name) instanceof BWbFieldEditor) return (BWbFieldEditor)w.get(name);
    for (BWidget k : w.getChildWidgets())
    {
      BWbFieldEditor f = field(k, name);
      if (f != null) return f;
    }
    return null;
  }
}
