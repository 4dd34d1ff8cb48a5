package com.norderio.analytics.ui;

import static org.junit.Assert.*;

import com.norderio.analytics.AnalyticStation;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.alert.BAlertMode;
import com.norderio.analytics.alert.BAnalyticAlert;
import com.norderio.analytics.algorithm.BAlgorithm;
import com.norderio.analytics.algorithm.BValueMapBlock;
import com.norderio.analytics.algorithm.BValueMapEntry;
import com.norderio.analytics.algorithm.BBiMathBlock;
import com.norderio.analytics.algorithm.BBiMathOperator;
import com.norderio.analytics.algorithm.BBiSwitchBlock;
import com.norderio.analytics.algorithm.BDataSourceBlock;
import com.norderio.analytics.algorithm.BNumericConstantBlock;
import com.norderio.analytics.algorithm.BBooleanOperator;
import com.norderio.analytics.poll.BTriggeredPoller;
import com.norderio.analytics.ui.chart.BLoadDurationChart;
import com.tridium.ui.Binder;

import javax.baja.chart.BChartPane;
import javax.baja.control.BNumericPoint;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.binding.BoundChartModel;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDouble;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.ui.BBinding;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.workbench.BWbShell;
import javax.baja.user.BUserService;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AnalyticUiTest
{
  @Before
  public void start() throws Exception { st = AnalyticStation.start(); svc = (BAnalyticService)Sys.getService(BAnalyticService.TYPE); }

  @After
  public void stop() { AnalyticStation.stop(st); }

  /** The managers are the views of the service's folders and list what the folders hold. */
  @Test
  public void managersListTheServiceFolders()
  {
    assertNotNull(svc.getDefinitions().getAgents(null).get(BAnalyticDataManager.TYPE.toString()));
    BAnalyticDataManager mgr = new BAnalyticDataManager();
    mgr.loadValue(svc.getDefinitions(), null);
    assertEquals(1, mgr.getModel().getRows().length);
    assertEquals("hs:power", mgr.getModel().getColumns()[1].toDisplayString(null, mgr.getModel().getColumns()[1].get(mgr.getModel().getRows()[0]), null));
    BAlgorithmManager algs = new BAlgorithmManager();
    algs.loadValue(svc.getAlgorithms(), null);
    assertEquals(0, algs.getModel().getRows().length);
  }

  /** Value and rollup bindings build their ords from the node and data; the binder resolves them to the point's value and its rollup. */
  @Test
  public void valueBindingsLoadValueAndRollup() throws Exception
  {
    BLabel label = new BLabel();
    BAnalyticValueBinding b = new BAnalyticValueBinding();
    b.setNode(new BCellValue("analytics:NodeSelectionFe", BString.make("slot:/power")));
    b.setData(new BCellValue("analytics:DataSelectionFe", BString.make("hs:power")));
    bind(label, b);
    assertTrue(b.getOrd().toString(), b.getOrd().toString().startsWith("slot:/power|analyticValue:"));
    assertEquals(0, ((BINumeric)((BStatusValue)b.getValue()).getValueValue()).getNumeric(), 1e-9);

    // a rollup binding: yesterday's mean of the hour of the day
    BLabel avg = new BLabel();
    BAnalyticRollupBinding r = new BAnalyticRollupBinding();
    r.setNode(new BCellValue("analytics:NodeSelectionFe", BString.make("station:|slot:/power")));
    r.setData(new BCellValue("analytics:DataSelectionFe", BString.make("hs:power")));
    r.setTimeRange(BAnalyticTimeRange.yesterday);
    BOptionalCellValue avgRollup = new BOptionalCellValue(BCombination.avg);
    avgRollup.setEnabled(true);
    r.setRollup(avgRollup);
    bind(avg, r);
    assertEquals(11.5, ((BINumeric)((BStatusValue)r.getValue()).getValueValue()).getNumeric(), 1e-9);
  }

  /** The refresher resolves a value binding again: a changed algorithm constant shows without binding anew. */
  @Test
  public void valueBindingRefreshShowsTheChangedAlgorithm() throws Exception
  {
    ((BNumericPoint)BOrd.make("station:|slot:/power").get()).getOut().setValue(8);
    BAlgorithm alg = new BAlgorithm();
    BDataSourceBlock src = new BDataSourceBlock();
    src.setData("hs:power");
    BNumericConstantBlock k = new BNumericConstantBlock();
    k.setValue(new BStatusNumeric(2));
    BBiMathBlock mul = new BBiMathBlock();
    mul.setOperator(BBiMathOperator.multiply);
    alg.add("src", src);
    alg.add("k", k);
    alg.add("mul", mul);
    mul.linkTo(src, src.getSlot("out"), mul.getSlot("in1"));
    mul.linkTo(k, k.getSlot("out"), mul.getSlot("in2"));
    alg.getResult().linkTo(mul, mul.getSlot("out"), alg.getResult().getSlot("in"));
    svc.getAlgorithms().add("scaled", alg);
    BAnalyticValueBinding b = new BAnalyticValueBinding();
    b.setNode(new BCellValue("analytics:NodeSelectionFe", BString.make("station:|slot:/power")));
    b.setData(new BCellValue("analytics:DataSelectionFe", BString.make("alg:scaled")));
    bind(new BLabel(), b);
    assertEquals(16, ((BINumeric)((BStatusValue)b.getValue()).getValueValue()).getNumeric(), 1e-9);

    k.setValue(new BStatusNumeric(3));
    double v = 16;
    for (long end = System.currentTimeMillis() + 60000; v != 24 && System.currentTimeMillis() < end; Thread.sleep(100))
      v = ((BINumeric)((BStatusValue)b.getValue()).getValueValue()).getNumeric();
    assertEquals(24, v, 1e-9);
  }

  /** Chart and table bindings resolve yesterday's trend; the load duration chart sorts it into hours spent above each value. */
  @Test
  public void chartBindingFeedsTheLoadDurationChart() throws Exception
  {
    BLoadDurationChart chart = new BLoadDurationChart();
    BChartPane pane = new BChartPane(chart);
    BAnalyticChartBinding b = new BAnalyticChartBinding();
    b.setNode(new BCellValue("analytics:NodeSelectionFe", BString.make("slot:/power")));
    b.setData(new BCellValue("analytics:DataSelectionFe", BString.make("hs:power")));
    b.setTimeRange(BAnalyticTimeRange.yesterday);
    bind(chart, b);
    ((BoundChartModel)chart.getModel()).doSyncBindings();
    ChartSpec spec = chart.getModel().getSpec(0);
    assertEquals(96, spec.getSeries().getRowCount());
    pane.setBounds(0, 0, 400, 300);
    // the hour of the day over a day: values above the lowest (0) last 23 of the 24 hours
    assertEquals(23, ((BDouble)spec.getXAxis().getAxisMax()).getDouble(), 1e-9);
    assertEquals(23, ((BDouble)spec.getYAxis().getAxisMax()).getDouble(), 1e-9);

    // a table binding resolves the same trend for a bound table
    BAnalyticTableBinding t = new BAnalyticTableBinding();
    t.setNode((BCellValue)b.getNode().newCopy());
    t.setData((BCellValue)b.getData().newCopy());
    t.setTimeRange(BAnalyticTimeRange.yesterday);
    bind(new BTable(), t);
    assertTrue(t.getOrd().toString(), t.getOrd().toString().contains("|analyticTrend:"));
    assertTrue(t.getTarget().get() instanceof javax.baja.collection.BITable);
  }

  /** The field editors are found through the registry by the value's type and give back what they loaded. */
  @Test
  public void fieldEditorsEditAnalyticValues() throws Exception
  {
    BWbFieldEditor fe = BWbFieldEditor.makeFor(BAnalyticTimeRange.yesterday);
    assertTrue(fe instanceof BAnalyticTimeRangeFe);
    assertEquals(BAnalyticTimeRange.yesterday, fe.saveValue());
    fe = BWbFieldEditor.makeFor(BAlertMode.make("5minutes"));
    assertTrue(fe instanceof BAlertModeFe);
    assertEquals(BAlertMode.make("5minutes"), fe.saveValue());
  }

  /** The service view lists the service's alerts by node under the shell's active ord; the alert raised on the point is listed with its node. */
  @Test
  public void serviceViewSummarizesAlerts() throws Exception
  {
    raiseTooHot();
    BWbShell shell = new BWbShell();
    shell.hyperlink(BOrd.make("station:|slot:/Services/AnalyticService"));
    BAnalyticServiceView view = new BAnalyticServiceView();
    shell.add("view", view);
    view.loadValue(svc, null);
    BTable table = (BTable)((BEdgePane)((BSplitPane)((BScrollPane)((BEdgePane)view.getContent()).getCenter()).getContent()).getWidget2()).getCenter();
    assertEquals(1, table.getModel().getRowCount());
    assertEquals("slot:/power", table.getModel().getValueAt(0, 0).toString());
    assertEquals("slot:/Services/AnalyticService/alerts/tooHot", table.getModel().getValueAt(0, 1).toString());
  }

  /** The alert nodes view shows the alert's nodes in the table view of its alertNodes: table. */
  @Test
  public void alertNodesViewListsTheAlertsNodes() throws Exception
  {
    BAnalyticAlert alert = raiseTooHot();
    BWbShell shell = new BWbShell();
    shell.hyperlink(BOrd.make("station:|slot:/Services/AnalyticService/alerts/tooHot"));
    BAlertNodesView view = new BAlertNodesView();
    shell.add("view", view);
    view.loadValue(alert, null);
    BTable table = ((com.tridium.workbench.util.BCollectionTable)((BEdgePane)((BScrollPane)view.getContent()).getContent()).getCenter()).getTable();
    assertEquals(1, table.getModel().getRowCount());
    assertEquals("Alert", table.getModel().getValueAt(0, 1).toString());
  }

  /** An alert of the power point above 20, raised: the point at 25 and its poller run. */
  private BAnalyticAlert raiseTooHot() throws Exception
  {
    BAlgorithm hot = new BAlgorithm();
    BDataSourceBlock src = new BDataSourceBlock();
    src.setData("hs:power");
    BNumericConstantBlock limit = new BNumericConstantBlock();
    limit.setValue(new BStatusNumeric(20));
    BBiSwitchBlock gt = new BBiSwitchBlock();
    gt.setOperator(BBooleanOperator.greaterThan);
    hot.add("src", src);
    hot.add("limit", limit);
    hot.add("gt", gt);
    gt.linkTo(src, src.getSlot("out"), gt.getSlot("in1"));
    gt.linkTo(limit, limit.getSlot("out"), gt.getSlot("in2"));
    hot.getResult().linkTo(gt, gt.getSlot("out"), hot.getResult().getSlot("in"));
    svc.getAlgorithms().add("hot", hot);
    BAnalyticAlert alert = new BAnalyticAlert();
    alert.getRoots().add("power", BOrd.make("station:|slot:/power"));
    alert.setData("alg:hot");
    alert.setPoller("Demand");
    BTriggeredPoller onDemand = new BTriggeredPoller();
    svc.getPollers().add("Demand", onDemand);
    svc.getAlerts().add("tooHot", alert);
    svc.doRefreshCache();

    BNumericPoint power = (BNumericPoint)BOrd.make("station:|slot:/power").get();
    power.getOut().setValue(25);
    onDemand.execute();
    for (long end = System.currentTimeMillis() + 60000; alert.getAlertCount() == 0 && System.currentTimeMillis() < end; ) Thread.sleep(50);
    return alert;
  }

  /** The value map view lists a value map block's entries; moving the selected entry up reorders the block. */
  @Test
  public void valueMapViewReordersEntries() throws Exception
  {
    BValueMapBlock block = new BValueMapBlock();
    for (String k : new String[] { "a", "b" })
    {
      BValueMapEntry e = new BValueMapEntry();
      e.setKey(BString.make(k));
      e.setValue(BString.make(k.toUpperCase()));
      block.add(k, e);
    }
    svc.getAlgorithms().add("map", block);
    BValueMapView view = new BValueMapView();
    view.loadValue(block, null);
    int n = view.table.getModel().getRowCount();
    assertEquals("B", view.table.getModel().getValueAt(n - 1, 1));
    view.table.getSelection().select(n - 1);
    view.doSelected();
    view.doUp();
    assertEquals("b", view.table.getModel().getValueAt(n - 2, 0));
    assertEquals("a", block.getPropertiesArray()[block.getPropertiesArray().length - 1].getName());
  }

  /** A value map entry editor made readonly before it starts shows its entry with readonly key and value editors. */
  @Test
  public void valueMapEntryEditorReadonlyBeforeStart() throws Exception
  {
    BValueMapEntry e = new BValueMapEntry();
    e.setKey(BString.make("a"));
    e.setValue(BString.make("A"));
    BValueMapEntryFe fe = new BValueMapEntryFe();
    fe.loadValue(e);
    fe.setReadonly(true);
    fe.start();
    BAnalyticValueFe[] editors = ((BGridPane)fe.getContent()).getChildren(BAnalyticValueFe.class);
    assertEquals(2, editors.length);
    assertTrue(editors[0].isReadonly());
    assertTrue(editors[1].isReadonly());
  }

  /** Adds the binding to the widget, starts it (the binding builds its ord) and waits for the binder to hand in the target. */
  private static void bind(BWidget w, BBinding b) throws Exception
  {
    w.add("binding", b);
    w.start();
    Binder binder = new Binder(w);
    binder.start(BOrd.make("station:|slot:/").resolve(Sys.getStation()), new BasicContext(BUserService.getService().getAdmin()));
    binder.bind(b);
    try
    {
      for (long end = System.currentTimeMillis() + 60000; !b.isBound() && System.currentTimeMillis() < end; ) Thread.sleep(100);
      assertTrue(b.getOrd().toString(), b.isBound());
    }
    finally
    {
      binder.stop();
    }
  }

  private BStation st;
  private BAnalyticService svc;
}
