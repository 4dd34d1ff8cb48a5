package com.norderio.analytics.point;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.data.NodeInfo;
import com.norderio.analytics.hier.BHierNode;
import com.norderio.analytics.poll.AnalyticConfigurable;
import com.norderio.analytics.poll.BAnalyticPoller;
import com.norderio.analytics.util.BOptionalSimple;
import com.norderio.analytics.util.Utils;

import java.util.logging.Level;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.hierarchy.BLevelElem;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;
import javax.bajax.analytics.time.Interval;
import javax.bajax.analytics.time.TimeRange;

/**
 * This object is an analytic proxy ext that is being evaluated/polled by the
 * analytics engine. It registers with an analytic poller, which runs the
 * analytic calculation and updates the value of the parent proxy point.
 *
 */
@NiagaraType
/*
- enabled
  Whether this proxy ext is enabled or not. Default is true.
 */
@NiagaraProperty(
  name = "enabled",
  type = "boolean",
  defaultValue = "true"
)
/*
- status
  The overall status of this proxy ext.
  Default is: BStatus.ok
 */
@NiagaraProperty(
  name = "status",
  type = "BStatus",
  defaultValue = "BStatus.ok",
  flags = 11
)
/*
- faultCause
  If needed, the fault cause for this proxy ext
 */
@NiagaraProperty(
  name = "faultCause",
  type = "String",
  defaultValue = "",
  flags = 11
)
/*
- node
  The node, or subtree, to calculate the analytic against. This is an ORD
  to some node in the nav tree, or an ancestor of one. This is the data
  collection domain from which the source device configurations will be
  examined in the case of aggregations.
  <p>
  Default is: slot:../..
 */
@NiagaraProperty(
  name = "node",
  type = "String",
  defaultValue = "slot:../..",
  facets = @Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"analytics:NodeFe\")")
)
/*
- data
  This specifies the Id of the analytic data point on the container component
  whose value this proxy ext represents.
  Default is: Empty string, since most analytic calculations will be specific
  while it is assumed this will house a generic analytic extension point.
 */
@NiagaraProperty(
  name = "data",
  type = "String",
  defaultValue = "",
  facets = @Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"analytics:DataFe\")")
)
/*
- dataFilter
  This a data Id filter (wildcard) for aggregations. For example, if the
  node is trunk and dataId is "AH.SupplyAirTemperature.KPI.mean", then
  un-checking "All instances" setting will configure this to be
  "AH\-[0-5]+.SupplyAirTemperature.KPI.mean".
  Default is: Empty string.
 */
@NiagaraProperty(
  name = "dataFilter",
  type = "String",
  defaultValue = ""
)
/*
- timeRange
  The optional time-spec, such as BAnalyticTimeRange.today or
  BAnalyticTimeRange.yesterday. If optional is enabled, this means this is
  a historic query.
  Default is: optional disabled (off), which implies this is not a historic
  query.
 */
@NiagaraProperty(
  name = "timeRange",
  type = "BOptionalSimple",
  defaultValue = "new BOptionalSimple(false,BAnalyticTimeRange.today)"
)
/*
- rollup
  The optional rollup calculation. This is the rollup that is applied to
  the backlog of data, and needs to be a part of the overall calculation,
  and most likely the last operation in the list.
  Default is: optional disabled (off), which implies this is not a historic
  query.
 */
@NiagaraProperty(
  name = "rollup",
  type = "BOptionalSimple",
  defaultValue = "new BOptionalSimple(false,BCombination.first)"
)
/*
- interval
  The optional interval time to apply to a historical calculation. This
  allows, for example, one to take a day's worth of data and generate
  a list of 96 instantaneous data points, one for every 15 minutes.
  Default is: optional disabled (off), which implies this is not a historic
  query
 */
@NiagaraProperty(
  name = "interval",
  type = "BOptionalSimple",
  defaultValue = "new BOptionalSimple(false,BInterval.fifteenMinutes)"
)
/*
- aggregation
  The optional aggregation (combination) used to merge, for example, several
  rollups into a single end-result, such as a temperature range kpi.
  Default is: optional disabled (off)
 */
@NiagaraProperty(
  name = "aggregation",
  type = "BOptionalSimple",
  defaultValue = "new BOptionalSimple(false,BCombination.first)"
)
/*
- totalize
  This optional is used to dis/enable the central history for this ext.
  The option acts as an override.
  Default is: On, with no override.
 */
@NiagaraProperty(
  name = "totalize",
  type = "BOptionalSimple",
  defaultValue = "new BOptionalSimple(false,BBoolean.TRUE)"
)
/*
- nodeCount
  The number of node configs that have an active analytic data id.
  Default is: 0
 */
@NiagaraProperty(
  name = "nodeCount",
  type = "int",
  defaultValue = "0",
  flags = 3
)
/*
- poller
  The analytic poller tag
  Default is: Default
 */
@NiagaraProperty(
  name = "poller",
  type = "String",
  defaultValue = "Default",
  facets = @Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"analytics:PollerFe\")")
)
/*
- lastPoll
  The last poll time.
 */
@NiagaraProperty(
  name = "lastPoll",
  type = "BAbsTime",
  defaultValue = "BAbsTime.NULL",
  facets = {
    @Facet(name = "BFacets.SHOW_TIME_ZONE", value = "BBoolean.FALSE"),
    @Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.TRUE")
  },
  flags = 3
)
/*
- missingDataStrategy
  The strategy to use in the case of missing data or node values
 */
@NiagaraProperty(
  name = "missingDataStrategy",
  type = "BMissingDataStrategy",
  defaultValue = "new BMissingDataStrategy()"
)
/* =================== */
/* ACTIONS */
/* =================== */
@NiagaraAction(name = "poll")
public class BAnalyticProxyExt
  extends BAbstractProxyExt
  implements AnalyticConfigurable, AnalyticConstants
{

/*- class_definitions -*/
/*@class_definitions>*/
  ////////////////////////////////////////////////////////////////
// Property "enabled"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code enabled} property.
   * * Whether this proxy ext is enabled or not. Default is true.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#getEnabled
   * @see com.norderio.analytics.point.BAnalyticProxyExt#setEnabled
   */
  public static final Property enabled = newProperty(0, true, null);
  
  /**
   * Get the {@code enabled} property.
   * * Whether this proxy ext is enabled or not. Default is true.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#enabled
   */
  @Override
  public boolean getEnabled() { return getBoolean(enabled); }
  
  /**
   * Set the {@code enabled} property.
   * * Whether this proxy ext is enabled or not. Default is true.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

////////////////////////////////////////////////////////////////
// Property "status"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code status} property.
   * * The overall status of this proxy ext.
   * * Default is: BStatus.ok
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#getStatus
   * @see com.norderio.analytics.point.BAnalyticProxyExt#setStatus
   */
  public static final Property status = newProperty(11, BStatus.ok, null);
  
  /**
   * Get the {@code status} property.
   * * The overall status of this proxy ext.
   * * Default is: BStatus.ok
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#status
   */
  public BStatus getStatus() { return (BStatus)get(status); }
  
  /**
   * Set the {@code status} property.
   * * The overall status of this proxy ext.
   * * Default is: BStatus.ok
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

////////////////////////////////////////////////////////////////
// Property "faultCause"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code faultCause} property.
   * * If needed, the fault cause for this proxy ext
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#getFaultCause
   * @see com.norderio.analytics.point.BAnalyticProxyExt#setFaultCause
   */
  public static final Property faultCause = newProperty(11, "", null);
  
  /**
   * Get the {@code faultCause} property.
   * * If needed, the fault cause for this proxy ext
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#faultCause
   */
  public String getFaultCause() { return getString(faultCause); }
  
  /**
   * Set the {@code faultCause} property.
   * * If needed, the fault cause for this proxy ext
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#faultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

////////////////////////////////////////////////////////////////
// Property "node"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code node} property.
   * * The node, or subtree, to calculate the analytic against. This is an ORD
   * to some node in the nav tree, or an ancestor of one. This is the data
   * collection domain from which the source device configurations will be
   * examined in the case of aggregations.
   * <p>
   * Default is: slot:../..
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#getNode
   * @see com.norderio.analytics.point.BAnalyticProxyExt#setNode
   */
  public static final Property node = newProperty(0, "slot:../..", BFacets.make("fieldEditor", BString.make("analytics:NodeFe")));
  
  /**
   * Get the {@code node} property.
   * * The node, or subtree, to calculate the analytic against. This is an ORD
   * to some node in the nav tree, or an ancestor of one. This is the data
   * collection domain from which the source device configurations will be
   * examined in the case of aggregations.
   * <p>
   * Default is: slot:../..
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#node
   */
  public String getNode() { return getString(node); }
  
  /**
   * Set the {@code node} property.
   * * The node, or subtree, to calculate the analytic against. This is an ORD
   * to some node in the nav tree, or an ancestor of one. This is the data
   * collection domain from which the source device configurations will be
   * examined in the case of aggregations.
   * <p>
   * Default is: slot:../..
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#node
   */
  public void setNode(String v) { setString(node, v, null); }

////////////////////////////////////////////////////////////////
// Property "data"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code data} property.
   * * This specifies the Id of the analytic data point on the container component
   * whose value this proxy ext represents.
   * * Default is: Empty string, since most analytic calculations will be specific
   * while it is assumed this will house a generic analytic extension point.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#getData
   * @see com.norderio.analytics.point.BAnalyticProxyExt#setData
   */
  public static final Property data = newProperty(0, "", BFacets.make("fieldEditor", BString.make("analytics:DataFe")));
  
  /**
   * Get the {@code data} property.
   * * This specifies the Id of the analytic data point on the container component
   * whose value this proxy ext represents.
   * * Default is: Empty string, since most analytic calculations will be specific
   * while it is assumed this will house a generic analytic extension point.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#data
   */
  public String getData() { return getString(data); }
  
  /**
   * Set the {@code data} property.
   * * This specifies the Id of the analytic data point on the container component
   * whose value this proxy ext represents.
   * * Default is: Empty string, since most analytic calculations will be specific
   * while it is assumed this will house a generic analytic extension point.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#data
   */
  public void setData(String v) { setString(data, v, null); }

////////////////////////////////////////////////////////////////
// Property "dataFilter"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code dataFilter} property.
   * * This a data Id filter (wildcard) for aggregations. For example, if the
   * node is trunk and dataId is "AH.SupplyAirTemperature.KPI.mean", then
   * un-checking "All instances" setting will configure this to be
   * "AH\-[0-5]+.SupplyAirTemperature.KPI.mean".
   * * Default is: Empty string.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#getDataFilter
   * @see com.norderio.analytics.point.BAnalyticProxyExt#setDataFilter
   */
  public static final Property dataFilter = newProperty(0, "", null);
  
  /**
   * Get the {@code dataFilter} property.
   * * This a data Id filter (wildcard) for aggregations. For example, if the
   * node is trunk and dataId is "AH.SupplyAirTemperature.KPI.mean", then
   * un-checking "All instances" setting will configure this to be
   * "AH\-[0-5]+.SupplyAirTemperature.KPI.mean".
   * * Default is: Empty string.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#dataFilter
   */
  public String getDataFilter() { return getString(dataFilter); }
  
  /**
   * Set the {@code dataFilter} property.
   * * This a data Id filter (wildcard) for aggregations. For example, if the
   * node is trunk and dataId is "AH.SupplyAirTemperature.KPI.mean", then
   * un-checking "All instances" setting will configure this to be
   * "AH\-[0-5]+.SupplyAirTemperature.KPI.mean".
   * * Default is: Empty string.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#dataFilter
   */
  public void setDataFilter(String v) { setString(dataFilter, v, null); }

////////////////////////////////////////////////////////////////
// Property "timeRange"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code timeRange} property.
   * * The optional time-spec, such as BAnalyticTimeRange.today or
   * BAnalyticTimeRange.yesterday. If optional is enabled, this means this is
   * a historic query.
   * * Default is: optional disabled (off), which implies this is not a historic
   * query.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#getTimeRange
   * @see com.norderio.analytics.point.BAnalyticProxyExt#setTimeRange
   */
  public static final Property timeRange = newProperty(0, new BOptionalSimple(false,BAnalyticTimeRange.today), null);
  
  /**
   * Get the {@code timeRange} property.
   * * The optional time-spec, such as BAnalyticTimeRange.today or
   * BAnalyticTimeRange.yesterday. If optional is enabled, this means this is
   * a historic query.
   * * Default is: optional disabled (off), which implies this is not a historic
   * query.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#timeRange
   */
  public BOptionalSimple getTimeRange() { return (BOptionalSimple)get(timeRange); }
  
  /**
   * Set the {@code timeRange} property.
   * * The optional time-spec, such as BAnalyticTimeRange.today or
   * BAnalyticTimeRange.yesterday. If optional is enabled, this means this is
   * a historic query.
   * * Default is: optional disabled (off), which implies this is not a historic
   * query.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#timeRange
   */
  public void setTimeRange(BOptionalSimple v) { set(timeRange, v, null); }

////////////////////////////////////////////////////////////////
// Property "rollup"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code rollup} property.
   * * The optional rollup calculation. This is the rollup that is applied to
   * the backlog of data, and needs to be a part of the overall calculation,
   * and most likely the last operation in the list.
   * * Default is: optional disabled (off), which implies this is not a historic
   * query.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#getRollup
   * @see com.norderio.analytics.point.BAnalyticProxyExt#setRollup
   */
  public static final Property rollup = newProperty(0, new BOptionalSimple(false,BCombination.first), null);
  
  /**
   * Get the {@code rollup} property.
   * * The optional rollup calculation. This is the rollup that is applied to
   * the backlog of data, and needs to be a part of the overall calculation,
   * and most likely the last operation in the list.
   * * Default is: optional disabled (off), which implies this is not a historic
   * query.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#rollup
   */
  public BOptionalSimple getRollup() { return (BOptionalSimple)get(rollup); }
  
  /**
   * Set the {@code rollup} property.
   * * The optional rollup calculation. This is the rollup that is applied to
   * the backlog of data, and needs to be a part of the overall calculation,
   * and most likely the last operation in the list.
   * * Default is: optional disabled (off), which implies this is not a historic
   * query.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#rollup
   */
  public void setRollup(BOptionalSimple v) { set(rollup, v, null); }

////////////////////////////////////////////////////////////////
// Property "interval"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code interval} property.
   * * The optional interval time to apply to a historical calculation. This
   * allows, for example, one to take a day's worth of data and generate
   * a list of 96 instantaneous data points, one for every 15 minutes.
   * * Default is: optional disabled (off), which implies this is not a historic
   * query
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#getInterval
   * @see com.norderio.analytics.point.BAnalyticProxyExt#setInterval
   */
  public static final Property interval = newProperty(0, new BOptionalSimple(false,BInterval.fifteenMinutes), null);
  
  /**
   * Get the {@code interval} property.
   * * The optional interval time to apply to a historical calculation. This
   * allows, for example, one to take a day's worth of data and generate
   * a list of 96 instantaneous data points, one for every 15 minutes.
   * * Default is: optional disabled (off), which implies this is not a historic
   * query
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#interval
   */
  public BOptionalSimple getInterval() { return (BOptionalSimple)get(interval); }
  
  /**
   * Set the {@code interval} property.
   * * The optional interval time to apply to a historical calculation. This
   * allows, for example, one to take a day's worth of data and generate
   * a list of 96 instantaneous data points, one for every 15 minutes.
   * * Default is: optional disabled (off), which implies this is not a historic
   * query
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#interval
   */
  public void setInterval(BOptionalSimple v) { set(interval, v, null); }

////////////////////////////////////////////////////////////////
// Property "aggregation"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code aggregation} property.
   * * The optional aggregation (combination) used to merge, for example, several
   * rollups into a single end-result, such as a temperature range kpi.
   * * Default is: optional disabled (off)
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#getAggregation
   * @see com.norderio.analytics.point.BAnalyticProxyExt#setAggregation
   */
  public static final Property aggregation = newProperty(0, new BOptionalSimple(false,BCombination.first), null);
  
  /**
   * Get the {@code aggregation} property.
   * * The optional aggregation (combination) used to merge, for example, several
   * rollups into a single end-result, such as a temperature range kpi.
   * * Default is: optional disabled (off)
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#aggregation
   */
  public BOptionalSimple getAggregation() { return (BOptionalSimple)get(aggregation); }
  
  /**
   * Set the {@code aggregation} property.
   * * The optional aggregation (combination) used to merge, for example, several
   * rollups into a single end-result, such as a temperature range kpi.
   * * Default is: optional disabled (off)
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#aggregation
   */
  public void setAggregation(BOptionalSimple v) { set(aggregation, v, null); }

////////////////////////////////////////////////////////////////
// Property "totalize"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code totalize} property.
   * * This optional is used to dis/enable the central history for this ext.
   * The option acts as an override.
   * * Default is: On, with no override.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#getTotalize
   * @see com.norderio.analytics.point.BAnalyticProxyExt#setTotalize
   */
  public static final Property totalize = newProperty(0, new BOptionalSimple(false,BBoolean.TRUE), null);
  
  /**
   * Get the {@code totalize} property.
   * * This optional is used to dis/enable the central history for this ext.
   * The option acts as an override.
   * * Default is: On, with no override.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#totalize
   */
  public BOptionalSimple getTotalize() { return (BOptionalSimple)get(totalize); }
  
  /**
   * Set the {@code totalize} property.
   * * This optional is used to dis/enable the central history for this ext.
   * The option acts as an override.
   * * Default is: On, with no override.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#totalize
   */
  public void setTotalize(BOptionalSimple v) { set(totalize, v, null); }

////////////////////////////////////////////////////////////////
// Property "nodeCount"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code nodeCount} property.
   * * The number of node configs that have an active analytic data id.
   * * Default is: 0
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#getNodeCount
   * @see com.norderio.analytics.point.BAnalyticProxyExt#setNodeCount
   */
  public static final Property nodeCount = newProperty(3, 0, null);
  
  /**
   * Get the {@code nodeCount} property.
   * * The number of node configs that have an active analytic data id.
   * * Default is: 0
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#nodeCount
   */
  public int getNodeCount() { return getInt(nodeCount); }
  
  /**
   * Set the {@code nodeCount} property.
   * * The number of node configs that have an active analytic data id.
   * * Default is: 0
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#nodeCount
   */
  public void setNodeCount(int v) { setInt(nodeCount, v, null); }

////////////////////////////////////////////////////////////////
// Property "poller"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code poller} property.
   * * The analytic poller tag
   * * Default is: Default
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#getPoller
   * @see com.norderio.analytics.point.BAnalyticProxyExt#setPoller
   */
  public static final Property poller = newProperty(0, "Default", BFacets.make("fieldEditor", BString.make("analytics:PollerFe")));
  
  /**
   * Get the {@code poller} property.
   * * The analytic poller tag
   * * Default is: Default
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#poller
   */
  public String getPoller() { return getString(poller); }
  
  /**
   * Set the {@code poller} property.
   * * The analytic poller tag
   * * Default is: Default
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#poller
   */
  public void setPoller(String v) { setString(poller, v, null); }

////////////////////////////////////////////////////////////////
// Property "lastPoll"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code lastPoll} property.
   * * The last poll time.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#getLastPoll
   * @see com.norderio.analytics.point.BAnalyticProxyExt#setLastPoll
   */
  public static final Property lastPoll = newProperty(3, BAbsTime.NULL, BFacets.make(BFacets.make("showTimeZone", BBoolean.FALSE), BFacets.make("showSeconds", BBoolean.TRUE)));
  
  /**
   * Get the {@code lastPoll} property.
   * * The last poll time.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#lastPoll
   */
  public BAbsTime getLastPoll() { return (BAbsTime)get(lastPoll); }
  
  /**
   * Set the {@code lastPoll} property.
   * * The last poll time.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#lastPoll
   */
  public void setLastPoll(BAbsTime v) { set(lastPoll, v, null); }

////////////////////////////////////////////////////////////////
// Property "missingDataStrategy"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code missingDataStrategy} property.
   * * The strategy to use in the case of missing data or node values
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#getMissingDataStrategy
   * @see com.norderio.analytics.point.BAnalyticProxyExt#setMissingDataStrategy
   */
  public static final Property missingDataStrategy = newProperty(0, new BMissingDataStrategy(), null);
  
  /**
   * Get the {@code missingDataStrategy} property.
   * * The strategy to use in the case of missing data or node values
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#missingDataStrategy
   */
  public BMissingDataStrategy getMissingDataStrategy() { return (BMissingDataStrategy)get(missingDataStrategy); }
  
  /**
   * Set the {@code missingDataStrategy} property.
   * * The strategy to use in the case of missing data or node values
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#missingDataStrategy
   */
  public void setMissingDataStrategy(BMissingDataStrategy v) { set(missingDataStrategy, v, null); }

////////////////////////////////////////////////////////////////
// Action "poll"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code poll} action.
   * * 
   * @see com.norderio.analytics.point.BAnalyticProxyExt#poll()
   */
  public static final Action poll = newAction(0, null);
  
  /** Invoke the {@code poll} action. */
  public void poll() { invoke(poll, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticProxyExt.class);

/*+ ------------ END AUTOGENERATED CODE -------------- +*/

  @Override
  public void atSteadyState()
    throws Exception
  {
    // refresh poller, since links
    // have been fixed
    syncWithPoller();
    // Registering before updateConfig() lets the poller lookup in updateConfig() see the same
    // poller name that was just used; super.atSteadyState() runs last so the base proxy ext starts
    // with the status already computed here.
    updateConfig();
    super.atSteadyState();
  }

  /**
   * We look for a change in "enabled", "data", "node"
   * or "poller" to update the configuration.
   */
  @Override
  public void changed(Property p, Context cx)
  {
    // Changes made before the component is running are skipped; atSteadyState() and started()
    // recompute the configuration once it runs.
    if(isRunning())
    {
      if(p.equals(enabled)
        ||p.equals(data)
        ||p.equals(node))
      {
        // The cached tag Id is derived from the data property, so it is cleared here and rebuilt
        // lazily by getDataId() on next use.
        id=null;
        updateConfig();
      }
      
      if(p.equals(poller))
      {
        // A new poller name means unregistering from the old poller and registering with the new
        // one before the fault check runs, so an unknown name leaves the ext unregistered and
        // faulted.
        syncWithPoller();
        updateConfig();
      }
    }

    super.changed(p, cx);
  }


  public void doPoll()
  {
    // The poll action does not compute inline; it hands this ext to the analytic service queue, so
    // the calculation happens later on another thread.
    BAnalyticService.getInstance().enqueue(this);
  }

  // Returns the tag Id for the data property, built once and cached until enabled, data or node
  // changes; an empty data string still produces an Id, and updateConfig() flags that case as a
  // fault.
  public Id getDataId()
  {
    if(id==null)
    {
      id = Id.newId(getData());
    }

    return id;
  }

  /**
   * After a change in the run-time value, we set the status. This
   * can, with a repeatable timer, cause a slot to be invoked
   * repeatedly. So those need to account for that.
   */
  @Override
  public void onExecute(BStatusValue working, Context cx)
  {
    // If we are a writable point, this is from the
    // control engine, so don't update. We will update
    // our status when the analytic engine sends us
    // a refresh.
    if(!getParentPoint().isWritablePoint())
      updateValue(working);

    // The base class still runs for writable points, where only the analytic refresh path in run()
    // updates the value.
    super.onExecute(working, cx);
  }


  @Override
  public void pointFacetsChanged()
  {
    // The parent is cast straight to BControlPoint, so this ext only works attached to a control
    // point.
    BControlPoint pt = (BControlPoint)getParent();
    BFacets f = pt.getFacets();
    // The unit is cached here and in started() so run() can pass it with each request without
    // reading facets every poll; it is null when the point has no units facet.
    unit = (BUnit)f.get("units");
    super.pointFacetsChanged();
  }

  /**
   * This runs async in the poller thread, and
   * will call execute().
   */
  @Override
  public void run()
  {
    // Disabled exts do no work and leave the last value and lastPoll untouched.
    if(!getEnabled())
      return;

    // A status with any inoperational bit gets one fresh config check before giving up, so a fault
    // that has since cleared does not block this poll.
    if(!isOperational())
    {
      updateConfig();
      if(!isOperational()) return;
    }

    // Each poll builds a fresh context, so options turned off since the last poll are not carried
    // over.
    AnalyticContext cx = new AnalyticContext();

    // can resolve node
    BINavNode navNode = (BINavNode)BOrd.make(getNode()).get(this);

    // We support Hier analytics, move to
    // regular db node (hierDb), changes
    // this config object's node
    if(navNode instanceof BHierNode)
    {
      // we have found our hier... so get
      // path and convert to ord for analytic
      // submission
      BOrd hierarchyOrd = ((BLevelElem)((BHierNode)navNode).getHierarchyNode()).getHierarchyOrd();
      // this will rename us, port, disassemble,
      // etc... so we need an active lease
      lease();
      // Rewriting node to the hierarchy ORD fires changed(), which clears the Id and re-runs
      // updateConfig(); later polls then resolve the plain node instead of the hier node.
      setNode(hierarchyOrd.encodeToString());
    }

    // set the context variables
    cx.setNode(getNavNode(false));
    // The data Id is read after any node rewrite, so it reflects the Id rebuilt by changed().
    cx.setData(getDataId());

    TimeRange tr = null;
    Interval inter = null;

    // Each optional is only passed to the context when its flag is on; a disabled optional keeps
    // its default value but has no effect.
    if(getTimeRange().getHasValue())
    {
      tr = (TimeRange)getTimeRange().getValue();
      cx.setTimeRange(tr);
    }

    if(getInterval().getHasValue())
    {
      inter = (Interval)getInterval().getValue();
      cx.setInterval(inter);
    }

    if(getAggregation().getHasValue())
    {
      cx.setAggregation((Combination)getAggregation().getValue());
    }

    if(getRollup().getHasValue())
    {
      cx.setRollup((Combination)getRollup().getValue());
    }

    // our data filter (wildcard id)
    if(getDataFilter().length()>0)
    {
      cx.setDataFilter(getDataFilter());
    }

    // historization override flag
    if(getTotalize().getHasValue())
    {
      // The stored flag is passed as is: a totalize override of true sets the context flag to
      // true, and false sets it to false.
      cx.setHisTotEnabled(((BBoolean)getTotalize().getValue()).getBoolean());
    }

    // we send up the current toVal
    // unit
    cx.setUnit(unit);

    // set our missing data strategy
    //
    // if its not enabled, then don't include,
    // meaning we will use the category one,
    // if its exists, else default
    BMissingDataStrategy mds = getMissingDataStrategy();
    // A disabled strategy is left off the context entirely rather than sent as disabled.
    if(mds.getEnabled())
    {
      cx.setMissingDataStrategy(mds);
    }

    AnalyticValue val = null;
    boolean equal = true;

    // The request context and origin are only recorded when FINER logging is on, so tracing costs
    // nothing otherwise.
    if(Utils.log().isLoggable(Level.FINER))
    {
      BAnalyticService.RequestContext.getReqAnalyticContext().set(cx);
      BAnalyticService.RequestContext.getReqOrigin().set("AnalyticProxyExt:"+getParentComponent().getNavOrd());
    }

    // An enabled time range makes this a historic query answered by a rollup; otherwise the
    // current value is requested.
    if(tr!=null)
      val = Analytics.getRollup(cx);
    else val = Analytics.getValue(cx);

    // The first poll always counts as a change so the point gets its first value even if that
    // value matches the default.
    if(cache==null)
    {
      cache = val.newCopy();
      equal = false;
    }
    else
    {
      // then we copy value down on etc..
      equal = cache.statusValueEquals(val);
      // The cache is updated in place after the comparison, so updateValue() always reads the
      // newest result whether or not it changed.
      cache.copy(val);
    }

    // lastPoll advances on every completed poll, including polls whose value did not change.
    setLastPoll(Clock.time());
    if(!equal)
    {
      BControlPoint pt = getParentPoint();

      // Writable points take the value straight into input slot in16, where the control engine's
      // priority logic decides the output; other points are re-executed so onExecute() pulls from
      // the cache.
      if(pt.isWritablePoint())
      {
        // this will run the poke/execute
        // which will in turn call update.
        BStatusValue sv =
          (BStatusValue)pt.get("in16");

        // updateValue() sets the in16 value and status in place, which triggers the point's own
        // execute cycle.
        updateValue(sv);
      }
      else executePoint();
    }
  }

  /**
   * Determines the value type and unit from
   * the parent point.
   */
  @Override
  public void started()
    throws Exception
  {
    // valueType codes are fixed by the switch in updateValue(), so the mapping here and the case
    // labels there must change together. A point that is not numeric, boolean or enum falls to 3
    // and is treated as a string.
    BControlPoint pt = (BControlPoint)getParent();

    // value types: 0 boolean, 1 enum, 2 numeric, 3 string
    if(pt instanceof BNumericPoint)
      valueType = 2;
    else if(pt instanceof BBooleanPoint)
      valueType = 0;
    else if(pt instanceof BEnumPoint)
      valueType = 1;
    else valueType = 3;

    BFacets f = pt.getFacets();
    unit = (BUnit)f.get("units");

    super.started();
    // If the station is already steady when this ext is added, atSteadyState() will not be called
    // by the framework, so it is run here to register with the poller.
    if(Sys.atSteadyState())
      atSteadyState();
  }

  @Override
  public void stopped() throws Exception
  {
    // isRunning() is false by now, so this only unregisters from the current poller and registers
    // nothing new.
    syncWithPoller();
    super.stopped();
  }

  protected void configOk()
  {
    // Status 0 with a null cause clears all status bits and any old fault text.
    updateConfig(0, null);
  }

  protected void configFault(String reason)
  {
    updateConfig(
      BStatus.FAULT,
      reason);
  }

  protected boolean isOperational()
  {
    // Status bits set on this ext stop polling before the service is asked.
    if((getStatus().getBits()&inoperational)!=0)
      return false;

    try
    {
      // Any exception from the service counts as not operational rather than propagating into the
      // poller thread.
      return BAnalyticService.getInstance().isOperational();
    }
    catch(Exception x)
    {
      return false;
    }
  }

  /**
   * We check here for config errors, such
   * poller not existing, node not existing
   * or invalid, and if not enabled, we tag
   * those appropriately.
   */
  @Override
  public void updateConfig()
  {
    StringBuilder fc = new StringBuilder();
    // A disabled ext still goes through the checks below, so its fault text stays current and is
    // ready when it is enabled again.
    int bits = getEnabled() ? 0 : BStatus.DISABLED;

    if(!getEnabled())
    {
      bits = BStatus.DISABLED;
    }

    // poller
    BAnalyticService svc = BAnalyticService.getInstance();
    // An unknown poller is reported with the subscription text instead when the service is in a
    // fatal fault, because that is the cause of the missing poller.
    if(svc.getPoller(getPoller())==null)
    {
      bits |= BStatus.FAULT;

      if(svc.isFatalFault())
        fc.append(Utils.lex("subscription.expired"));
      else fc.append(Utils.lex("invalidPoller"));
    }

    if(getData().length()==0)
    {
      // The separator is appended even when the cause is empty, so the text can start with " | ".
      fc.append(" | ").append(Utils.lex("missingDataId"));
      bits|=BStatus.FAULT;
    }
    
    try 
    {
      // Forcing a re-resolve here refreshes the cached node each time the config is checked; a
      // failure leaves the previous cached node in place.
      navNode = getNavNode(true);
    }
    catch(Exception x)
    {
      fc.append(" | ").append(Utils.lex("invalidNode"));
      bits|=BStatus.FAULT;
    }
    
    updateConfig(bits, fc.toString());
  }

  /**
   * This is an ad-hoc call to resolve
   * the aggregation nodes, again so
   * that we can get a sense of what
   * the sub-query will consist of.
   */
  public void findTargets() 
  {
    try
    {
      // Nodes are counted into a scratch field and published once at the end, so nodeCount never
      // shows a partial count; after an exception the old count is kept.
      nodeCountTemp=0;

      BINavNode tempNode = getNavNode(false);

      if(tempNode instanceof BINavNode)
      {
        if(Utils.log().isLoggable(Level.FINER))
        {
          BAnalyticService.RequestContext.getReqAnalyticContext().set(
            new AnalyticContext().setNode(tempNode));
          BAnalyticService.RequestContext.getReqOrigin().set("analyticProxyExt:"+getName());
        }

        tryMonitor(tempNode);
        setNodeCount(nodeCountTemp);
      }
    }
    catch(Exception ignore)
    {
      Utils.log().fine(ignore.getMessage());
    }
  }

  protected void updateConfig(int bits, String faultCause)
  {
    // Status and fault cause are only written when they differ, which avoids change events and
    // repeated logging when the same config is checked on every poll.
    if(getStatus().getBits()!=bits)
      setStatus(BStatus.make(bits));

    if(faultCause==null || faultCause.length()==0)
    {
      if(getFaultCause().length()>0)
        setFaultCause("");
    }
    else if(!getFaultCause().equals(faultCause))
    {
      setFaultCause(faultCause);

      // Only a new fault cause is logged, and only when the fault bit is set, so a fault that
      // stays the same is logged once.
      if((bits&BStatus.FAULT)!=0)
        Utils.log().severe(() -> toPathString() + ": " + faultCause);
    }
  }

  private void syncWithPoller()
  {
    // The previous registration is always dropped first, so the ext is registered with at most one
    // poller at a time.
    if(lastPoller!=null)
    {
      lastPoller.unregister(this);
      lastPoller = null;
    }

    if(isRunning())
    {
      BAnalyticPoller poller =
        BAnalyticService.getInstance().getPoller(getPoller());

      // an unknown poller name is reported by updateConfig()
      if(poller!=null)
      {
        poller.register(this);
        lastPoller = poller;
      }
    }
  }

  private void updateValue(BStatusValue working)
  {
    // The ext's own status bits are OR-ed with the cache status, so a fault on the ext shows on
    // the point even when the value is good.
    int status = getStatus().getBits();

    // With no cache yet, or while not operational, the value is left as is and only the status is
    // updated.
    if(isOperational() && cache!=null)
    {
      switch(valueType)
      {

        case 0: // boolean

          boolean b = cache.toBoolean();

          // Each branch writes the value only when it differs, so an unchanged value does not
          // generate a change event.
          if(b!=((BStatusBoolean)working).getValue())
            working.setValueValue(
              BBoolean.make(b));

          break;

        case 1: // enum

          int i = cache.toEnum();
          // Only the ordinal is compared and written; any range attached to the point's existing
          // enum is not carried into the new value.
          if(i!=((BStatusEnum)working).getValue().getOrdinal())
            working.setValueValue(
              BDynamicEnum.make(i));

          break;

        case 2: // numeric

          double d = cache.toNumeric();
          // Numeric values go through Utils.isEqualTo rather than ==.
          if(!Utils.isEqualTo(d,((BStatusNumeric)working).getValue()))
            working.setValueValue(BDouble.make(d));

          break;

        default:

          String s = cache.toString();
          if(!s.equals(((BStatusString)working).getValue()))
            working.setValueValue(
              BString.make(s));
          break;
      }

      status|=cache.getStatus();
    }

    if(status!=working.getStatus().getBits())
      working.setStatus(BStatus.make(status));
  }

  private void tryMonitor(BINavNode node)
  {
    BINavNode orig = node;
    // Validity is checked on the proxy target, while data lookup and recursion use the original
    // nav node.
    node = Utils.getProxyTarget(node);

    // An invalid node type stops the descent for its whole subtree, which keeps the walk small
    // over large networks.
    if(!BAnalyticService.getInstance().isValidNodeType(node))
      // we can skip this one, and the ones below
      // ( we assume the network/device is same)
      return;

    NodeInfo info = NodeInfo.get(orig, true);
    if( info!=null && info.isAnalyticDataSourceNotNull(getDataId(), true))
    {
      nodeCountTemp++;
    }

    BINavNode[] kids = orig.getNavChildren();
    if(kids != null && kids.length > 0)
    {
      for(BINavNode kid : kids)
        tryMonitor(kid);
    }
  }

  // These status bits each stop polling in isOperational().
  private static int inoperational = BStatus.DOWN | BStatus.FAULT | BStatus.DISABLED | BStatus.STALE | BStatus.NULL;
  private AnalyticValue cache;
  private Id id;
  private BAnalyticPoller lastPoller;
  private BUnit unit;
  private int valueType;
  private int nodeCountTemp = 0;
  private BINavNode navNode;
  
  // Pass true to force a new resolve; otherwise the node from the last resolve is reused even if
  // the node ORD text has since changed outside changed().
  private BINavNode getNavNode(boolean update) 
  {
    if(navNode==null||update)
      navNode = Utils.resolveNode(BOrd.make(getNode()).resolve(this));
    return navNode;
  }

}
