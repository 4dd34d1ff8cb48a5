/*
 * Keeps the binding's ord slot in step with its other property slots, so that the ord always
 * reflects the current query settings. The ord is rebuilt once when the component starts, and
 * again whenever a property other than ord changes while it is running. Each rebuild starts from
 * the node cell value, adds "|webAnalyticsRollup:", and appends a query string built from the
 * remaining slots. Optional cell values add an argument only when enabled. An empty data selection
 * or a null node clears the ord instead.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.ui.utils.WbUtil;
import com.norderio.analytics.util.Strings;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.baja.gx.BBrush;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnum;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BDaysOfWeekBits;
import javax.baja.util.BFormat;
import javax.baja.workbench.view.BWbViewBinding;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;

/**
 * Represents a holder for required data for the presenter to build a full ORD
 * expression.
 */
@NiagaraType(
  agent = @AgentOn ( 
    types = { "bajaui:Widget", "baja:Component" } 
  )
)
@NiagaraProperties
({
  @NiagaraProperty(
    name = "ord",
    type = "BOrd", 
    defaultValue = "BOrd.NULL",
    override = true,
    flags = 4
  ),
  @NiagaraProperty 
  (
      name = "data",
      type = "BCellValue",
      defaultValue = "new BCellValue(\"analytics:DataSelectionFe\", BString.make(\"n:history\"))"
  ),
  @NiagaraProperty 
  (
      name = "node",
      type = "BCellValue",
      defaultValue = "new BCellValue(\"analytics:NodeSelectionFe\", BString.make(\"slot:\"))"
  ),
  @NiagaraProperty 
  (
      name = "dataFilter",
      type = "String",
      defaultValue = ""
  ),
  @NiagaraProperty
  (
      name = "timeRange",
      type = "BAnalyticTimeRange",
      defaultValue = "BAnalyticTimeRange.today"
  ),
  @NiagaraProperty
  (
      name = "interval",
      type = "BCellValue",
      defaultValue = "new BOptionalCellValue(BInterval.fifteenMinutes)"
  ),
  @NiagaraProperty
  (
      name = "aggregation",
      type = "BCellValue",
      defaultValue = "new BOptionalCellValue(BCombination.first)"
  ),
  @NiagaraProperty
  (
      name = "rollup",
      type = "BCellValue",
      defaultValue = "new BOptionalCellValue(BCombination.first)"
  ),
  @NiagaraProperty
  (
      name = "unit",
      type = "BCellValue",
      defaultValue = "new BOptionalCellValue(BUnit.NULL)"
  ),
  @NiagaraProperty
  (
      name = "brush",
      type = "BCellValue",
      defaultValue = "new BOptionalCellValue(BBrush.DEFAULT)",
      flags = 4
  ),
  @NiagaraProperty
  (
      name = "seriesName",
      type = "BFormat",
      defaultValue = "BFormat.make(\"%node.navDisplayName%-%data.name%\")"
  ),
  @NiagaraProperty
  (
      name = "daysOfWeek",
      type = "BCellValue",
      defaultValue = "new BCellValue(\"workbench:DaysOfWeekBitsFE\",BDaysOfWeekBits.DEFAULT)"
  ),
  //option to totalize history
  @NiagaraProperty
  (
      name = "totalize",
      type = "boolean",
      defaultValue = "true"
  ),
  @NiagaraProperty
  (
      name = "missingDataStrategy",
      type = "BCellValue",
      defaultValue = "new BCellValue(new BMissingDataStrategy())"
  )
})
public class BAnalyticWebRollupBinding extends BWbViewBinding
  implements AnalyticBinding, AnalyticConstants
{

//region Properties

  /** Slot for the ord property */
  public static final Property ord = newProperty(4, BOrd.NULL, null);

  // The string form of this cell value becomes the "data" argument. If that string is empty,
  // buildOrd sets the ord to BOrd.NULL.
  public BCellValue getData() { return (BCellValue)get(data); }  
  public void setData(BCellValue v) { set(data, v,null); }
  /** Slot for the data property */
  public static final Property data = newProperty(0, new BCellValue("analytics:DataSelectionFe", BString.make("n:history")),null);
  
  // The node's string form is placed first in the built ord, ahead of the pipe. A null node makes
  // buildOrd set BOrd.NULL.
  @Override
  public BCellValue getNode() { return (BCellValue) get(node); }
  public void setNode(BCellValue v) { set(node, v,null); }
  /** Slot for the node property */
  public static final Property node = newProperty(0, new BCellValue("analytics:NodeSelectionFe", BString.make("slot:")),null);  
  
  // The filter is sent as "dataFilter" only when it is not empty; the default empty string leaves
  // the key out.
  public String getDataFilter() { return getString(dataFilter); }  
  public void setDataFilter(String v) { setString(dataFilter, v, null); }
  public static final Property dataFilter = newProperty(0, "", null);    
  
  /** range of time to use. default "today" */
  public BAnalyticTimeRange getTimeRange() { return (BAnalyticTimeRange)get(timeRange); }
  public void setTimeRange(BAnalyticTimeRange b) { set(timeRange, b,null); }
  /** Slot for the timeRange property */
  public static final Property timeRange = newProperty(0, BAnalyticTimeRange.today, null);
  
  //Rollup interval
  public BCellValue getInterval() { return (BCellValue) get(interval); }
  // When enabled, the interval's enum tag is sent as "interval". The default is fifteen minutes.
  public void setInterval(BCellValue v) { set(interval, v,null); }
  /** Slot for the interval property */
  public static final Property interval = newProperty(0, new BOptionalCellValue(BInterval.fifteenMinutes),null);  
  
  // When enabled, the enum tag of the aggregation is sent as "aggregation". The value is cast to
  // BEnum, so it must be an enum.
  public BCellValue getAggregation() { return (BCellValue) get(aggregation); }
  public void setAggregation(BCellValue v) { set(aggregation, v,null); }
  /** Slot for the aggregation property */
  public static final Property aggregation = newProperty(0, new BOptionalCellValue(BCombination.first),null);    
  
  //Rollup aggregation
  public BCellValue getRollup() { return (BCellValue) get(rollup); }
  // When enabled, the enum tag of the rollup is sent as "rollup". It is independent of
  // aggregation, although both default to first.
  public void setRollup(BCellValue v) { set(rollup, v,null); }
  /** Slot for the rollup property */
  public static final Property rollup = newProperty(0, new BOptionalCellValue(BCombination.first),null);  
  
  
  // When enabled, only the unit's name (getUnitName) is sent as "unit", not its full encoding. The
  // value must be a BUnit.
  public BCellValue getUnit() { return (BCellValue)get(unit); }
  public void setUnit(BCellValue v) { set(unit, v,null); }
  /** Slot for the unit property */
  public static final Property unit = newProperty(0, new BOptionalCellValue(BUnit.NULL),null);
  
  // When enabled, the brush is sent in its encodeToString form under "brush".
  public BCellValue getBrush() {return (BCellValue)get(brush); }
  public void setBrush(BCellValue v) { set(brush, v,null); }
  public static final Property brush = newProperty(4, new BOptionalCellValue(BBrush.DEFAULT),null);
      
  // The format's toString form is sent as "seriesName" and is never left out. The default pattern
  // joins the node display name and the data name with a dash.
  public BFormat getSeriesName() { return (BFormat)get(seriesName); }
  public void setSeriesName(BFormat v) { set(seriesName, v,null); }
  /** Slot for the seriesName property */
  public static final Property seriesName = newProperty(0, BFormat.make("%node.navDisplayName%-%data.name%"), null);
  
  // When enabled, the days-of-week bits are encoded and sent under the short key "dow".
  public BCellValue getDaysOfWeek() { return (BCellValue) get(daysOfWeek); }  
  public void setDaysOfWeek(BCellValue b) { set(daysOfWeek, b,null); }
  /** The days of the week to collect history for. */
  public static final Property daysOfWeek = newProperty(0, new BCellValue("workbench:DaysOfWeekBitsFE",BDaysOfWeekBits.DEFAULT),null);    
  
  // Always sent as "hisTotEnabled", whether true or false.
  public boolean getTotalize() { return getBoolean(totalize); }
  public void setTotalize(boolean b) { setBoolean(totalize, b,null); }
  /** Totalize property */
  public static final Property totalize = newProperty(0, true,null);  
    
  // If this cell is disabled, BMissingDataStrategy.DEFAULT is used in its place.
  public BCellValue getMissingDataStrategy() { return (BCellValue)get(missingDataStrategy); }
  public void setMissingDataStrategy(BCellValue v) { set(missingDataStrategy, v,null); }
  public static final Property missingDataStrategy = newProperty(0, new BCellValue(new BMissingDataStrategy()),null);  
  
//endregion Properties

//region Type
@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAnalyticWebRollupBinding.class);
//endregion Type


//region Object Overrides
//////////////////////////////////////////////////////////////
//  Object API
//////////////////////////////////////////////////////////////    
@Override
public void changed(Property p, Context cx)
{
  // The ord itself is excluded because buildOrd ends with setOrd, which would otherwise call
  // changed again and rebuild in a loop. Changes made before the component runs are covered by the
  // rebuild in started.
  if (isRunning() && !p.equals(ord))
  {
    buildOrd();
  }
  
  super.changed(p, cx);
}

@Override
public void started()
{
  // The ord is built before super.started runs, so the binding starts with an ord that matches its
  // stored slots.
  buildOrd();
  super.started();
}
//endregion Object Overrides

//region Helpers
/** builds the ord based on slot values */
private void buildOrd()
{
  //Cannot build ord
  if (getData().toString(null).length() == 0 || getNode().isNull())
  {
    // With no data or node there is no valid target, so the ord is reset instead of keeping stale
    // values.
    setOrd(BOrd.NULL);
    return;
  }
 
  // Possible input parameters
  Map<String, String> args = new TreeMap<String, String>();
  // A TreeMap keeps its keys in sorted order, so the encoded arguments come out in a fixed order
  // on every rebuild.
  args.put("data", getData().toString(null));
  args.put("timeRange", getTimeRange().toString(null));
  if(getUnit().getEnabled()){
    args.put("unit", ((BUnit) getUnit().getValue()).getUnitName());
  }
  if(getDataFilter().length() > 0 ) { args.put("dataFilter", getDataFilter()); }
  if(getAggregation().getEnabled())
  {
    args.put("aggregation", ((BEnum) getAggregation().getValue()).getTag());
  }
  if (getInterval().getEnabled())
  {
    args.put("interval", ((BEnum) getInterval().getValue()).getTag());
  }
  if (getRollup().getEnabled())
  {
    args.put("rollup", ((BEnum) getRollup().getValue()).getTag());
  }
  if(getBrush().getEnabled()){
    try{
      // encodeToString can throw IOException. When it does, "brush" is simply left out of the
      // arguments.
      args.put("brush", ((BBrush) getBrush().getValue()).encodeToString());
    }catch(IOException e){}
  }
  if(getDaysOfWeek().getEnabled())
  {
    args.put("dow", ((BDaysOfWeekBits) getDaysOfWeek().getValue()).encodeToString());
  }  
  
  // Mandatory keys follow. Only the optional keys above depend on enabled flags.
  args.put("seriesName", getSeriesName().toString());
  
  // The flag is sent as is: with totalize true the query carries hisTotEnabled=true, and with
  // totalize false it carries false.
  args.put("hisTotEnabled", Boolean.toString(getTotalize()));
  
  
  // unique value for every request
  args.put("uniqueKey", UUID.randomUUID().toString());
  
  BCellValue cv = getMissingDataStrategy();
  // A disabled cell falls back to the default strategy, and that strategy's own enabled flag then
  // decides whether the three keys are added.
  BMissingDataStrategy mds = cv.getEnabled() ? (BMissingDataStrategy) cv.getValue() : BMissingDataStrategy.DEFAULT;
  // The aggregation strategy tag, the interpolation algorithm tag and the k value are sent
  // together or not at all.
  if (mds.getEnabled())
  {
    args.put("aggStrategy", mds.getAggregationStrategy().getTag());
    args.put("intpAlgorithm", mds.getInterpolationAlgorithm().getTag());
    args.put("knnValue", Integer.toString(mds.getKValue()));
  }
  
  // node ord piped into the encoded query string
  String nodeName = getNode().toString(null);
  // The result has the form node + "|webAnalyticsRollup:" + encoded args. For example, node
  // "slot:/Site" gives "slot:/Site|webAnalyticsRollup:" followed by the encoded arguments.
  StringBuffer buf = WbUtil.getStringBuffer(nodeName );  
  buf.append(nodeName);
  buf.append("|webAnalyticsRollup:");
  buf.append(Strings.encodeQueryString(args));

  // This setOrd fires changed with p equal to ord, which the guard in changed ignores.
  setOrd(BOrd.make(buf.toString()));  
}
//endregion Helpers


}
