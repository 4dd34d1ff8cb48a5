/*
 * Turns a set of editable analytic query settings into the ord that this table chart binding reads
 * its rows from. Each setting is a property, and most are cell values with an enabled flag.
 * buildOrd folds the enabled settings into a sorted query string, which it appends to the node
 * path under the analyticTrend scheme. The ord is built in started and rebuilt on every other
 * property change while the component runs. The ord slot itself is hidden from users and excluded
 * from that trigger.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.ui.utils.WbUtil;
import com.norderio.analytics.util.Strings;

import java.util.Map;
import java.util.TreeMap;

import javax.baja.chart.binding.BColumnIdentifier;
import javax.baja.chart.binding.BTableChartBinding;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnum;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BDegradeBehavior;
import javax.baja.units.BUnit;
import javax.baja.util.BDaysOfWeekBits;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;

/**
 * Default Chart Binding for analytics history charts.
 *
 */
@NiagaraType(agent = {@AgentOn(types = "chart:Chart"), @AgentOn(types = "baja:Component")})
@NiagaraProperties({
        // The annotation list mirrors the static Property fields below. Entries marked override
        // re-declare inherited slots with a new default or flag, and the others add new slots.
        @NiagaraProperty(name = "degradeBehavior", type = "BDegradeBehavior", defaultValue = "BDegradeBehavior.none", flags = Flags.HIDDEN, override = true),
        @NiagaraProperty(name = "xColumn", type = "BColumnIdentifier", defaultValue = "BColumnIdentifier.makeTableColumn(\"timestamp\")", override = true),
        @NiagaraProperty(name = "yColumn", type = "BColumnIdentifier", defaultValue = "BColumnIdentifier.makeTableColumn(\"value\")", override = true),
        @NiagaraProperty(name = "ord", type = "BOrd", defaultValue = "BOrd.NULL", flags = Flags.HIDDEN, override = true),
        @NiagaraProperty(name = "data", type = "BCellValue", defaultValue = "new BCellValue(\"analytics:DataSelectionFe\",BString.make(\"n:history\"))"),
        @NiagaraProperty(name = "node", type = "BCellValue", defaultValue = "new BCellValue(\"analytics:NodeSelectionFe\",BString.make(\"slot:\"))"),
        @NiagaraProperty(name = "dataFilter", type = "String", defaultValue = ""),
        @NiagaraProperty(name = "timeRange", type = "BAnalyticTimeRange", defaultValue = "BAnalyticTimeRange.today"),
        @NiagaraProperty(name = "aggregation", type = "BCellValue", defaultValue = "new BOptionalCellValue(BCombination.first)"),
        @NiagaraProperty(name = "interval", type = "BCellValue", defaultValue = "new BOptionalCellValue(BInterval.fifteenMinutes)"),
        @NiagaraProperty(name = "rollup", type = "BCellValue", defaultValue = "new BOptionalCellValue(BCombination.first)"),
        @NiagaraProperty(name = "unit", type = "BCellValue", defaultValue = "new BOptionalCellValue(BUnit.NULL)"),
        @NiagaraProperty(name = "daysOfWeek", type = "BCellValue", defaultValue = "new BCellValue(\"workbench:DaysOfWeekBitsFE\",BDaysOfWeekBits.DEFAULT)"),
        @NiagaraProperty(name = "missingDataStrategy", type = "BCellValue", defaultValue = "new BCellValue(new BMissingDataStrategy())"),
})
public class BAnalyticChartBinding
        extends BTableChartBinding
        implements AnalyticBinding {
  // ------------------------------------------------------------
  // Properties
  // ------------------------------------------------------------

  /*
   * overridden to hide property
   */
  public static final Property degradeBehavior = newProperty(Flags.HIDDEN, BDegradeBehavior.none, null);

  /*
   * overridden default
   */
  public static final Property xColumn = newProperty(0, BColumnIdentifier.makeTableColumn("timestamp"), null);

  /*
   * overridden default
   */
  public static final Property yColumn = newProperty(0, BColumnIdentifier.makeTableColumn("value"), null);

  /*
   * overridden to hide property
   */
  public static final Property ord = newProperty(Flags.HIDDEN, BOrd.NULL, null);

  /**
   * The <code>data</code> property.
   */
  public static final Property data = newProperty(0, new BCellValue("analytics:DataSelectionFe", BString.make("n:history")), null);

  /**
   * Get the <code>data</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#data
   */
  public BCellValue getData() {
    return (BCellValue) get(data);
  }

  /**
   * Set the <code>data</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#data
   */
  public void setData(BCellValue v) {
    set(data, v, null);
  }

  /**
   * Slot path for the Node property.
   */
  public static final Property node = newProperty(0, new BCellValue("analytics:NodeSelectionFe", BString.make("slot:")), null);

  /**
   * Get the <code>node</code> property.
   * Slot path for the Node property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#node
   */
  @Override
  public BCellValue getNode() {
    return (BCellValue) get(node);
  }

  /**
   * Set the <code>node</code> property.
   * Slot path for the Node property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#node
   */
  public void setNode(BCellValue v) {
    set(node, v, null);
  }

  /**
   * The <code>dataFilter</code> property.
   */
  public static final Property dataFilter = newProperty(0, "", null);

  /**
   * Get the <code>dataFilter</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#dataFilter
   */
  public String getDataFilter() {
    // The default empty string means no filter, and buildOrd then leaves the dataFilter key out of
    // the query.
    return getString(dataFilter);
  }

  /**
   * Set the <code>dataFilter</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#dataFilter
   */
  public void setDataFilter(String v) {
    setString(dataFilter, v, null);
  }

  /**
   * The <code>timeRange</code> property.
   */
  public static final Property timeRange = newProperty(0, BAnalyticTimeRange.today, null);

  /**
   * Get the <code>timeRange</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#timeRange
   */
  public BAnalyticTimeRange getTimeRange() {
    // Unlike most settings here, the time range is a plain value with no enabled flag, so buildOrd
    // always puts it in the query.
    return (BAnalyticTimeRange) get(timeRange);
  }

  /**
   * Set the <code>timeRange</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#timeRange
   */
  public void setTimeRange(BAnalyticTimeRange v) {
    set(timeRange, v, null);
  }

  /**
   * The <code>aggregation</code> property.
   */
  public static final Property aggregation = newProperty(0, new BOptionalCellValue(BCombination.first), null);

  /**
   * Get the <code>aggregation</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#aggregation
   */
  public BCellValue getAggregation() {
    // The default is wrapped in an optional cell, so buildOrd sends the aggregation only when that
    // cell is enabled.
    return (BCellValue) get(aggregation);
  }

  /**
   * Set the <code>aggregation</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#aggregation
   */
  public void setAggregation(BCellValue v) {
    set(aggregation, v, null);
  }

  /**
   * The <code>interval</code> property.
   */
  public static final Property interval = newProperty(0, new BOptionalCellValue(BInterval.fifteenMinutes), null);

  /**
   * Get the <code>interval</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#interval
   */
  public BCellValue getInterval() {
    return (BCellValue) get(interval);
  }

  /**
   * Set the <code>interval</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#interval
   */
  public void setInterval(BCellValue v) {
    set(interval, v, null);
  }

  /**
   * The <code>rollup</code> property.
   */
  public static final Property rollup = newProperty(0, new BOptionalCellValue(BCombination.first), null);

  /**
   * Get the <code>rollup</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#rollup
   */
  public BCellValue getRollup() {
    return (BCellValue) get(rollup);
  }

  /**
   * Set the <code>rollup</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#rollup
   */
  public void setRollup(BCellValue v) {
    set(rollup, v, null);
  }

  /**
   * The <code>unit</code> property.
   */
  public static final Property unit = newProperty(0, new BOptionalCellValue(BUnit.NULL), null);

  /**
   * Get the <code>unit</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#unit
   */
  public BCellValue getUnit() {
    // When enabled, the cell's value is cast to BUnit in buildOrd, so a value of any other type
    // would fail there.
    return (BCellValue) get(unit);
  }

  /**
   * Set the <code>unit</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#unit
   */
  public void setUnit(BCellValue v) {
    set(unit, v, null);
  }

  /**
   * The <code>daysOfWeek</code> property.
   */
  public static final Property daysOfWeek = newProperty(0, new BCellValue("workbench:DaysOfWeekBitsFE", BDaysOfWeekBits.DEFAULT), null);

  /**
   * Get the <code>daysOfWeek</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#daysOfWeek
   */
  public BCellValue getDaysOfWeek() {
    return (BCellValue) get(daysOfWeek);
  }

  /**
   * Set the <code>daysOfWeek</code> property.
   * @see com.norderio.analytics.ui.BAnalyticChartBinding#daysOfWeek
   */
  public void setDaysOfWeek(BCellValue v) {
    set(daysOfWeek, v, null);
  }

  /**
   * Missing Data Strategy property.
   */
  public static final Property missingDataStrategy
          = newProperty(0, new BCellValue(new BMissingDataStrategy()), null);

  /**
   * Get the Missing Data Strategy property.
   */
  public BCellValue getMissingDataStrategy() {
    return (BCellValue) get(missingDataStrategy);
  }

  /**
   * Set the Missing Data Strategy property.
   */
  public void setMissingDataStrategy(BCellValue value) {
    set(missingDataStrategy, value, null);
  }

  // ------------------------------------------------------------
  // TYPE
  // ------------------------------------------------------------

  public Type getType() {
    return TYPE;
  }

  // The type is registered with Sys once, when the class loads, and getType returns that shared
  // instance.
  public static final Type TYPE = Sys.loadType(BAnalyticChartBinding.class);

  // ------------------------------------------------------------
  // DOIT
  // ------------------------------------------------------------

  @Override
  public void changed(Property p, Context cx) {
    // Any property change while running rebuilds the ord, even one such as xColumn that does not
    // feed the query. The ord slot is skipped because buildOrd calls setOrd, which reports a
    // change to ord and would otherwise call buildOrd again without end. Changes made before the
    // component runs are ignored here and picked up by started.
    if (isRunning() && !p.equals(ord)) {
      buildOrd();
    }

    // The ord is rebuilt before the superclass sees the change.
    super.changed(p, cx);
  }

  @Override
  public void started() {
    // Building here covers every property set while the component was not running, because changed
    // ignored them.
    buildOrd();
    super.started();
  }

  // ------------------------------------------------------------
  // methods
  // ------------------------------------------------------------

  ////////////////////////////////////////////////////////////////
  // buildOrd()
  ////////////////////////////////////////////////////////////////

  private void buildOrd() {
    // Without data selection text or a node there is nothing to query, so the ord is cleared to
    // BOrd.NULL rather than left pointing at the last query.
    if ((getData().toString(null).length() == 0) || getNode().isNull()) {
      setOrd(BOrd.NULL);
    } else {

      // build the ord query parameters

      Map<String, String> args = new TreeMap<String, String>();
      // args is a TreeMap, so its keys come out in alphabetical order. The same settings therefore
      // always give the same query string, whatever order the keys are added in.
      args.put("data", getData().toString(null));
      args.put("timeRange", getTimeRange().toString(null));

      if (getUnit().getEnabled()) {
        // The unit is sent by its unit name, not its display text.
        args.put("unit", ((BUnit) getUnit().getValue()).getUnitName());
      }

      if (getDataFilter().length() > 0) {
        // The filter text is passed unchanged; escaping is left to encodeQueryString when the ord
        // is assembled.
        args.put("dataFilter", getDataFilter());
      }

      if (getAggregation().getEnabled()) {
        // The aggregation, interval and rollup enums are all sent by tag, so a reader of the query
        // can map each one back to its enum.
        args.put("aggregation", ((BEnum) getAggregation().getValue()).getTag());
      }

      if (getInterval().getEnabled()) {
        args.put("interval", ((BEnum) getInterval().getValue()).getTag());
      }

      if (getRollup().getEnabled()) {
        args.put("rollup", ((BEnum) getRollup().getValue()).getTag());
      }

      if (getDaysOfWeek().getEnabled()) {
        // The day selection goes under the short key dow, in the string form produced by
        // BDaysOfWeekBits.encodeToString.
        args.put("dow", ((BDaysOfWeekBits) getDaysOfWeek().getValue()).encodeToString());
      }

      BCellValue cv = getMissingDataStrategy();
      // A disabled cell does not remove the strategy. It falls back to
      // BMissingDataStrategy.DEFAULT, and only the strategy's own enabled flag decides whether its
      // three keys are sent.
      BMissingDataStrategy mds = cv.getEnabled() ? (BMissingDataStrategy) cv.getValue() : BMissingDataStrategy.DEFAULT;
      if (mds.getEnabled()) {
        args.put("aggStrategy", mds.getAggregationStrategy().getTag());
        args.put("intpAlgorithm", mds.getInterpolationAlgorithm().getTag());
        // The K value is written as a decimal string, so a K of 5 becomes the text 5.
        args.put("knnValue", Integer.toString(mds.getKValue()));
      }

      // ord is the node, followed by the analyticTrend scheme with the query string
      String nodeName = getNode().toString(null);
      StringBuffer buf = WbUtil.getStringBuffer(nodeName);
      // The pipe joins the node ord to the analyticTrend query. With only data and timeRange
      // present, the query holds just those two keys, data first because of the sorted map.
      buf.append(nodeName).append("|analyticTrend:").append(Strings.encodeQueryString(args));
      // Setting the ord fires changed for the ord slot, which changed deliberately does not act
      // on.
      setOrd(BOrd.make(buf.toString()));
    }
  }

}
