/*
 * Shows a history's record count, first and last timestamps, and its configuration in a read-only
 * workbench view. The constructor builds a fixed layout once: a status grid of read-only field
 * editors at the top and a config display in the center. doLoadValue turns the loaded object into
 * a history through getHistory. It then reads the summary over a connection to the history's
 * space, loads the three editors and the config display, and asks for a relayout. If the object
 * yields no history, the widgets keep whatever values they held before.
 */
package com.tridium.history.ui;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistorySpace;
import javax.baja.history.BHistorySummary;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;

/**
 * BHistorySummaryView displays current history summary and configuration.
 */
@NiagaraType(
  agent = @AgentOn(types = { "history:IHistory", "history:HistoryExt" }, requiredPermissions = "r")
)
public class BHistorySummaryView
  extends BWbView
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistorySummaryView.class);

  public BHistorySummaryView()
  {
    BEdgePane view = new BEdgePane();

    // Two columns, a label and then its editor, so each pair of adds makes one row and the order
    // of the adds sets the row order.
    BGridPane statPane = new BGridPane(2);
    statPane.setHalign(BHalign.left);
    statPane.setValign(BValign.top);
    statPane.setColumnAlign(BHalign.left);
    statPane.setRowAlign(BValign.top);
    statPane.setColumnGap(15);
    statPane.add(null, new BLabel(RECORD_COUNT));
    // The editors are made for placeholder values only so makeFor picks a suitable editor type.
    // The real values arrive in doLoadValue, and read-only keeps this a display-only view.
    recCount = BWbFieldEditor.makeFor(BInteger.make(0));
    recCount.setReadonly(true);
    statPane.add("recCount", recCount);
    statPane.add(null, new BLabel(FIRST_TIMESTAMP));
    firstTs = BWbFieldEditor.makeFor(BAbsTime.DEFAULT);
    firstTs.setReadonly(true);
    statPane.add("firstTs", firstTs);
    statPane.add(null, new BLabel(LAST_TIMESTAMP));
    lastTs = BWbFieldEditor.makeFor(BAbsTime.DEFAULT);
    lastTs.setReadonly(true);
    statPane.add("lastTs", lastTs);
    view.setTop(new BBorderPane(statPane, STATUS));

    BEdgePane cfgPane = new BEdgePane();
    cfg = new BConfigDisplay();
    cfgPane.setTop(new BBorderPane(cfg, CONFIGURATION));
    view.setCenter(cfgPane);

    setContent(view);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    BIHistory history = getHistory(value);
    if (history == null) { return; }
    BHistoryConfig config = history.getConfig();
    
    // Timestamps are shown in the history's configured time zone with seconds; the record count is
    // loaded with the caller's context unchanged.
    Context tzCx = new BasicContext(cx, BFacets.make("TimeZone", config.getTimeZone(),
      "showSeconds", BBoolean.TRUE));
    // The cast assumes the space is a BHistorySpace; any other space type throws
    // ClassCastException here.
    BHistorySpace space = (BHistorySpace)history.getSpace();
    
    // read the summary through the history space connection
    try (HistorySpaceConnection conn = space.getConnection(cx))
    {
      // try-with-resources closes the connection even when getSummary or one of the loadValue
      // calls throws.
      BHistorySummary summary = conn.getSummary(history);
      recCount.loadValue(BInteger.make(summary.getRecordCount()), cx);
      firstTs.loadValue(summary.getFirstTimestamp(), tzCx);
      lastTs.loadValue(summary.getLastTimestamp(), tzCx);
    }

    // The config display is filled after the connection is closed, and relayout is requested only
    // once every widget holds its new value.
    cfg.loadValue(config);
    relayout();
  }

  // Accepts a history directly, or a history extension whose history is located by ord. Returns
  // null for any other object, which makes doLoadValue skip the load.
  protected BIHistory getHistory(BObject o)
  {
    if (o instanceof BIHistory) { return (BIHistory)o; }
    if (o instanceof BHistoryExt)
    {
      BHistoryExt ext = (BHistoryExt)o;

      // Leases the extension one level deep before its history config and absolute ord are read.
      ext.lease(1);
      
      BHistoryConfig cfg = ext.getHistoryConfig();
      BHistoryId id = cfg.getId();
      BOrd base = ext.getAbsoluteOrd();
      // The history's ord is built relative to the extension's absolute ord. For example, an id of
      // /demo/temp gives the extension's ord followed by history:/demo/temp.
      BOrd ord = BOrd.make(base, "history:" + id);
      // Throws ClassCastException if the resolved object is not a BIHistory.
      return (BIHistory)ord.resolve().get();
    }
    return null;
  }

// Attributes
////////////////////////////////////////////////////////////////

  private final BConfigDisplay cfg;
  private final BWbFieldEditor firstTs, lastTs, recCount;

  private static final Lexicon LEX = Lexicon.make("history");
  private static final Lexicon NIAGARA_LEX = Lexicon.make("niagaraDriver");
  // A leading space plus the history lexicon's localSuffix text. Without that text it falls back
  // to the niagaraDriver label when that module is present, else "Local", in parentheses, giving
  // for example " (Local)".
  private static final String LOCAL_SUFFIX = ' '+LEX.get( "localSuffix", '('+ (NIAGARA_LEX.module != null ? NIAGARA_LEX.get("historyExportManager.local", "Local") : "Local")+')');
  // Each status label has its own lexicon key and otherwise falls back to the base text plus
  // LOCAL_SUFFIX. For example, a recordCount text of "Record Count" becomes "Record Count
  // (Local)".
  private static final String RECORD_COUNT = LEX.get("localRecordCount", LEX.getText("recordCount") + LOCAL_SUFFIX);
  private static final String FIRST_TIMESTAMP = LEX.get("firstLocalTimestamp", LEX.getText("firstTimestamp") + LOCAL_SUFFIX);
  private static final String LAST_TIMESTAMP = LEX.get("lastLocalTimestamp", LEX.getText("lastTimestamp") + LOCAL_SUFFIX);
  private static final String STATUS = LEX.getText("status");
  private static final String CONFIGURATION = LEX.getText("configuration");
}
