package com.norderio.analytics.alert;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.algorithm.Algorithm;
import com.norderio.analytics.algorithm.AlgorithmBlock;
import com.norderio.analytics.algorithm.BAlgorithm;
import com.norderio.analytics.algorithm.BDataSourceBlock;
import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.data.NodeInfo;
import com.norderio.analytics.hier.BHierNode;
import com.norderio.analytics.poll.BAnalyticPoller;
import com.norderio.analytics.util.Alarms;
import com.norderio.analytics.util.BAnalyticVector;
import com.norderio.analytics.util.BConfigurableObject;
import com.norderio.analytics.util.BOptionalSimple;
import com.norderio.analytics.util.NeqlPredicate;
import com.norderio.analytics.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.hierarchy.BLevelElem;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.util.BFormat;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;

/**
 * BAnalyticAlert represents an alert.
 */
@NiagaraType

@NiagaraProperties({
        @NiagaraProperty(
                name = "roots",
                type = "BAnalyticVector",
                defaultValue = "new BAnalyticVector()",
                facets = @Facet("BFacets.make(BFacets.FIELD_EDITOR,BString.make(\"analytics:NodeVectorFe\"))")
        ),
        @NiagaraProperty(
                name = "exclusions",
                type = "BAnalyticVector",
                defaultValue = "new BAnalyticVector()",
                facets = @Facet("BFacets.make(BFacets.FIELD_EDITOR,BString.make(\"analytics:NodeVectorFe\"))")
        ),
        @NiagaraProperty(
                name = "nodeFilter",
                type = "String",
                defaultValue = "",
                facets = @Facet("makeTextFacets()")
        ),
        @NiagaraProperty(
                name = "nodeCount",
                type = "int",
                defaultValue = "0",
                flags = Flags.TRANSIENT | Flags.READONLY
        ),
        @NiagaraProperty(
                name = "alertCount",
                type = "int",
                defaultValue = "0",
                flags = Flags.TRANSIENT | Flags.READONLY
        ),
        @NiagaraProperty(
                name = "data",
                type = "String",
                defaultValue = "",
                facets = @Facet("BFacets.make(BFacets.FIELD_EDITOR,BString.make(\"analytics:DataFe\"))")
        ),
        @NiagaraProperty(
                name = "dataFilter",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "timeRange",
                type = "BOptionalSimple",
                defaultValue = "new BOptionalSimple(false,BAnalyticTimeRange.today)"
        ),
        @NiagaraProperty(
                name = "aggregation",
                type = "BOptionalSimple",
                defaultValue = "new BOptionalSimple(false,BCombination.first)"
        ),
        @NiagaraProperty(
                name = "interval",
                type = "BOptionalSimple",
                defaultValue = "new BOptionalSimple(false,BInterval.fifteenMinutes)"
        ),
        @NiagaraProperty(
                name = "rollup",
                type = "BOptionalSimple",
                defaultValue = "new BOptionalSimple(false,BCombination.first)"
        ),
        @NiagaraProperty(
                name = "totalize",
                type = "BOptionalSimple",
                defaultValue = "new BOptionalSimple(false,BBoolean.TRUE)"
        ),
        @NiagaraProperty(
                name = "alertMode",
                type = "BAlertMode",
                defaultValue = "BAlertMode.DEFAULT"
        ),
        @NiagaraProperty(
                name = "cost",
                type = "double",
                defaultValue = "1.0"
        ),
        @NiagaraProperty(
                name = "poller",
                type = "String",
                defaultValue = "Default",
                facets = @Facet("BFacets.make(BFacets.FIELD_EDITOR,BString.make(\"analytics:PollerFe\"))")
        ),
        @NiagaraProperty(
                name = "ignoreStatus",
                type = "BStatus",
                defaultValue = "BStatus.make(BStatus.DISABLED|BStatus.FAULT|BStatus.DOWN|BStatus.STALE|BStatus.NULL)"
        ),
        @NiagaraProperty(
                name = "relatedData",
                type = "BVector",
                defaultValue = "new BVector()",
                facets = @Facet("BFacets.make(BFacets.FIELD_EDITOR,BString.make(\"analytics:DataVectorFe\"))")
        ),
        @NiagaraProperty(
                name = "description",
                type = "String",
                defaultValue = "",
                facets = @Facet("makeTextFacets()")
        ),
        @NiagaraProperty(name = "alarm", type = "boolean", defaultValue = "false"),
        @NiagaraProperty(
                name = "alarmClass",
                type = "String",
                defaultValue = "defaultAlarmClass",
                facets = @Facet("BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"alarm:AlarmClassFE\"), " +
                        "BFacets.UX_FIELD_EDITOR, BString.make(\"alarm:AlarmClassEditor\"))")
        ),
        @NiagaraProperty(name = "alarmData", type = "BFacets", defaultValue = "BFacets.NULL"),
        @NiagaraProperty(
                name = "alarmMessage",
                type = "String",
                defaultValue = "",
                facets = @Facet("BFacets.make(BFacets.FIELD_WIDTH,BInteger.make(100))")
        ),
        @NiagaraProperty(
                name = "sourceName",
                type = "BFormat",
                defaultValue = "BFormat.make(\"%node.navName%_%alert.name%\")"
        ),
        @NiagaraProperty(
                name = "missingDataStrategy",
                type = "BMissingDataStrategy",
                defaultValue = "new BMissingDataStrategy()"
        )
})

@NiagaraActions({
        @NiagaraAction(
                name = "ackAlarm",
                parameterType = "BAlarmRecord",
                defaultValue = "new BAlarmRecord()",
                returnType = "BBoolean",
                flags = Flags.HIDDEN
        ),
        @NiagaraAction(
                name = "findRelatedData",
                flags = Flags.ASYNC
        ),
        @NiagaraAction(
                name = "invalidateTargets",
                flags = Flags.HIDDEN | Flags.ASYNC
        ),
        @NiagaraAction(
                name = "listNodes",
                returnType = "BComponent",
                flags = Flags.HIDDEN
        ),
        @NiagaraAction(
                name = "resyncPoller",
                flags = Flags.HIDDEN | Flags.ASYNC
        )
})

public class BAnalyticAlert
        extends BConfigurableObject
        implements BIAlarmSource {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "roots"

  /**
   * Slot for the {@code roots} property.
   * @see #getRoots
   * @see #setRoots
   */
  public static final Property roots = newProperty(0, new BAnalyticVector(), BFacets.make("fieldEditor", BString.make("analytics:NodeVectorFe")));

  /**
   * Get the {@code roots} property.
   * @see #roots
   */
  public BAnalyticVector getRoots() { return (BAnalyticVector)get(roots); }

  /**
   * Set the {@code roots} property.
   * @see #roots
   */
  public void setRoots(BAnalyticVector v) { set(roots, v, null); }

  //endregion Property "roots"

  //region Property "exclusions"

  /**
   * Slot for the {@code exclusions} property.
   * @see #getExclusions
   * @see #setExclusions
   */
  public static final Property exclusions = newProperty(0, new BAnalyticVector(), BFacets.make("fieldEditor", BString.make("analytics:NodeVectorFe")));

  /**
   * Get the {@code exclusions} property.
   * @see #exclusions
   */
  public BAnalyticVector getExclusions() { return (BAnalyticVector)get(exclusions); }

  /**
   * Set the {@code exclusions} property.
   * @see #exclusions
   */
  public void setExclusions(BAnalyticVector v) { set(exclusions, v, null); }

  //endregion Property "exclusions"

  //region Property "nodeFilter"

  /**
   * Slot for the {@code nodeFilter} property.
   * @see #getNodeFilter
   * @see #setNodeFilter
   */
  public static final Property nodeFilter = newProperty(0, "", makeTextFacets());

  /**
   * Get the {@code nodeFilter} property.
   * @see #nodeFilter
   */
  public String getNodeFilter() { return getString(nodeFilter); }

  /**
   * Set the {@code nodeFilter} property.
   * @see #nodeFilter
   */
  public void setNodeFilter(String v) { setString(nodeFilter, v, null); }

  //endregion Property "nodeFilter"

  //region Property "nodeCount"

  /**
   * Slot for the {@code nodeCount} property.
   * @see #getNodeCount
   * @see #setNodeCount
   */
  public static final Property nodeCount = newProperty(Flags.TRANSIENT | Flags.READONLY, 0, null);

  /**
   * Get the {@code nodeCount} property.
   * @see #nodeCount
   */
  public int getNodeCount() { return getInt(nodeCount); }

  /**
   * Set the {@code nodeCount} property.
   * @see #nodeCount
   */
  public void setNodeCount(int v) { setInt(nodeCount, v, null); }

  //endregion Property "nodeCount"

  //region Property "alertCount"

  /**
   * Slot for the {@code alertCount} property.
   * @see #getAlertCount
   * @see #setAlertCount
   */
  public static final Property alertCount = newProperty(Flags.TRANSIENT | Flags.READONLY, 0, null);

  /**
   * Get the {@code alertCount} property.
   * @see #alertCount
   */
  public int getAlertCount() { return getInt(alertCount); }

  /**
   * Set the {@code alertCount} property.
   * @see #alertCount
   */
  public void setAlertCount(int v) { setInt(alertCount, v, null); }

  //endregion Property "alertCount"

  //region Property "data"

  /**
   * Slot for the {@code data} property.
   * @see #getData
   * @see #setData
   */
  public static final Property data = newProperty(0, "", BFacets.make("fieldEditor", BString.make("analytics:DataFe")));

  /**
   * Get the {@code data} property.
   * @see #data
   */
  public String getData() { return getString(data); }

  /**
   * Set the {@code data} property.
   * @see #data
   */
  public void setData(String v) { setString(data, v, null); }

  //endregion Property "data"

  //region Property "dataFilter"

  /**
   * Slot for the {@code dataFilter} property.
   * @see #getDataFilter
   * @see #setDataFilter
   */
  public static final Property dataFilter = newProperty(0, "", null);

  /**
   * Get the {@code dataFilter} property.
   * @see #dataFilter
   */
  public String getDataFilter() { return getString(dataFilter); }

  /**
   * Set the {@code dataFilter} property.
   * @see #dataFilter
   */
  public void setDataFilter(String v) { setString(dataFilter, v, null); }

  //endregion Property "dataFilter"

  //region Property "timeRange"

  /**
   * Slot for the {@code timeRange} property.
   * @see #getTimeRange
   * @see #setTimeRange
   */
  public static final Property timeRange = newProperty(0, new BOptionalSimple(false, BAnalyticTimeRange.today), null);

  /**
   * Get the {@code timeRange} property.
   * @see #timeRange
   */
  public BOptionalSimple getTimeRange() { return (BOptionalSimple)get(timeRange); }

  /**
   * Set the {@code timeRange} property.
   * @see #timeRange
   */
  public void setTimeRange(BOptionalSimple v) { set(timeRange, v, null); }

  //endregion Property "timeRange"

  //region Property "aggregation"

  /**
   * Slot for the {@code aggregation} property.
   * @see #getAggregation
   * @see #setAggregation
   */
  public static final Property aggregation = newProperty(0, new BOptionalSimple(false, BCombination.first), null);

  /**
   * Get the {@code aggregation} property.
   * @see #aggregation
   */
  public BOptionalSimple getAggregation() { return (BOptionalSimple)get(aggregation); }

  /**
   * Set the {@code aggregation} property.
   * @see #aggregation
   */
  public void setAggregation(BOptionalSimple v) { set(aggregation, v, null); }

  //endregion Property "aggregation"

  //region Property "interval"

  /**
   * Slot for the {@code interval} property.
   * @see #getInterval
   * @see #setInterval
   */
  public static final Property interval = newProperty(0, new BOptionalSimple(false, BInterval.fifteenMinutes), null);

  /**
   * Get the {@code interval} property.
   * @see #interval
   */
  public BOptionalSimple getInterval() { return (BOptionalSimple)get(interval); }

  /**
   * Set the {@code interval} property.
   * @see #interval
   */
  public void setInterval(BOptionalSimple v) { set(interval, v, null); }

  //endregion Property "interval"

  //region Property "rollup"

  /**
   * Slot for the {@code rollup} property.
   * @see #getRollup
   * @see #setRollup
   */
  public static final Property rollup = newProperty(0, new BOptionalSimple(false, BCombination.first), null);

  /**
   * Get the {@code rollup} property.
   * @see #rollup
   */
  public BOptionalSimple getRollup() { return (BOptionalSimple)get(rollup); }

  /**
   * Set the {@code rollup} property.
   * @see #rollup
   */
  public void setRollup(BOptionalSimple v) { set(rollup, v, null); }

  //endregion Property "rollup"

  //region Property "totalize"

  /**
   * Slot for the {@code totalize} property.
   * @see #getTotalize
   * @see #setTotalize
   */
  public static final Property totalize = newProperty(0, new BOptionalSimple(false, BBoolean.TRUE), null);

  /**
   * Get the {@code totalize} property.
   * @see #totalize
   */
  public BOptionalSimple getTotalize() { return (BOptionalSimple)get(totalize); }

  /**
   * Set the {@code totalize} property.
   * @see #totalize
   */
  public void setTotalize(BOptionalSimple v) { set(totalize, v, null); }

  //endregion Property "totalize"

  //region Property "alertMode"

  /**
   * Slot for the {@code alertMode} property.
   * @see #getAlertMode
   * @see #setAlertMode
   */
  public static final Property alertMode = newProperty(0, BAlertMode.DEFAULT, null);

  /**
   * Get the {@code alertMode} property.
   * @see #alertMode
   */
  public BAlertMode getAlertMode() { return (BAlertMode)get(alertMode); }

  /**
   * Set the {@code alertMode} property.
   * @see #alertMode
   */
  public void setAlertMode(BAlertMode v) { set(alertMode, v, null); }

  //endregion Property "alertMode"

  //region Property "cost"

  /**
   * Slot for the {@code cost} property.
   * @see #getCost
   * @see #setCost
   */
  public static final Property cost = newProperty(0, 1.0, null);

  /**
   * Get the {@code cost} property.
   * @see #cost
   */
  public double getCost() { return getDouble(cost); }

  /**
   * Set the {@code cost} property.
   * @see #cost
   */
  public void setCost(double v) { setDouble(cost, v, null); }

  //endregion Property "cost"

  //region Property "poller"

  /**
   * Slot for the {@code poller} property.
   * @see #getPoller
   * @see #setPoller
   */
  public static final Property poller = newProperty(0, "Default", BFacets.make("fieldEditor", BString.make("analytics:PollerFe")));

  /**
   * Get the {@code poller} property.
   * @see #poller
   */
  public String getPoller() { return getString(poller); }

  /**
   * Set the {@code poller} property.
   * @see #poller
   */
  public void setPoller(String v) { setString(poller, v, null); }

  //endregion Property "poller"

  //region Property "ignoreStatus"

  /**
   * Slot for the {@code ignoreStatus} property.
   * @see #getIgnoreStatus
   * @see #setIgnoreStatus
   */
  public static final Property ignoreStatus = newProperty(0, BStatus.make(BStatus.DISABLED|BStatus.FAULT|BStatus.DOWN|BStatus.STALE|BStatus.NULL), null);

  /**
   * Get the {@code ignoreStatus} property.
   * @see #ignoreStatus
   */
  public BStatus getIgnoreStatus() { return (BStatus)get(ignoreStatus); }

  /**
   * Set the {@code ignoreStatus} property.
   * @see #ignoreStatus
   */
  public void setIgnoreStatus(BStatus v) { set(ignoreStatus, v, null); }

  //endregion Property "ignoreStatus"

  //region Property "relatedData"

  /**
   * Slot for the {@code relatedData} property.
   * @see #getRelatedData
   * @see #setRelatedData
   */
  public static final Property relatedData = newProperty(0, new BVector(), BFacets.make("fieldEditor", BString.make("analytics:DataVectorFe")));

  /**
   * Get the {@code relatedData} property.
   * @see #relatedData
   */
  public BVector getRelatedData() { return (BVector)get(relatedData); }

  /**
   * Set the {@code relatedData} property.
   * @see #relatedData
   */
  public void setRelatedData(BVector v) { set(relatedData, v, null); }

  //endregion Property "relatedData"

  //region Property "description"

  /**
   * Slot for the {@code description} property.
   * @see #getDescription
   * @see #setDescription
   */
  public static final Property description = newProperty(0, "", makeTextFacets());

  /**
   * Get the {@code description} property.
   * @see #description
   */
  public String getDescription() { return getString(description); }

  /**
   * Set the {@code description} property.
   * @see #description
   */
  public void setDescription(String v) { setString(description, v, null); }

  //endregion Property "description"

  //region Property "alarm"

  /**
   * Slot for the {@code alarm} property.
   * @see #getAlarm
   * @see #setAlarm
   */
  public static final Property alarm = newProperty(0, false, null);

  /**
   * Get the {@code alarm} property.
   * @see #alarm
   */
  public boolean getAlarm() { return getBoolean(alarm); }

  /**
   * Set the {@code alarm} property.
   * @see #alarm
   */
  public void setAlarm(boolean v) { setBoolean(alarm, v, null); }

  //endregion Property "alarm"

  //region Property "alarmClass"

  /**
   * Slot for the {@code alarmClass} property.
   * @see #getAlarmClass
   * @see #setAlarmClass
   */
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", BFacets.make("fieldEditor", BString.make("alarm:AlarmClassFE"), "uxFieldEditor", BString.make("alarm:AlarmClassEditor")));

  /**
   * Get the {@code alarmClass} property.
   * @see #alarmClass
   */
  public String getAlarmClass() { return getString(alarmClass); }

  /**
   * Set the {@code alarmClass} property.
   * @see #alarmClass
   */
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  //endregion Property "alarmClass"

  //region Property "alarmData"

  /**
   * Slot for the {@code alarmData} property.
   * @see #getAlarmData
   * @see #setAlarmData
   */
  public static final Property alarmData = newProperty(0, BFacets.NULL, null);

  /**
   * Get the {@code alarmData} property.
   * @see #alarmData
   */
  public BFacets getAlarmData() { return (BFacets)get(alarmData); }

  /**
   * Set the {@code alarmData} property.
   * @see #alarmData
   */
  public void setAlarmData(BFacets v) { set(alarmData, v, null); }

  //endregion Property "alarmData"

  //region Property "alarmMessage"

  /**
   * Slot for the {@code alarmMessage} property.
   * @see #getAlarmMessage
   * @see #setAlarmMessage
   */
  public static final Property alarmMessage = newProperty(0, "", BFacets.make("fieldWidth", BInteger.make(100)));

  /**
   * Get the {@code alarmMessage} property.
   * @see #alarmMessage
   */
  public String getAlarmMessage() { return getString(alarmMessage); }

  /**
   * Set the {@code alarmMessage} property.
   * @see #alarmMessage
   */
  public void setAlarmMessage(String v) { setString(alarmMessage, v, null); }

  //endregion Property "alarmMessage"

  //region Property "sourceName"

  /**
   * Slot for the {@code sourceName} property.
   * @see #getSourceName
   * @see #setSourceName
   */
  public static final Property sourceName = newProperty(0, BFormat.make("%node.navName%_%alert.name%"), null);

  /**
   * Get the {@code sourceName} property.
   * @see #sourceName
   */
  public BFormat getSourceName() { return (BFormat)get(sourceName); }

  /**
   * Set the {@code sourceName} property.
   * @see #sourceName
   */
  public void setSourceName(BFormat v) { set(sourceName, v, null); }

  //endregion Property "sourceName"

  //region Property "missingDataStrategy"

  /**
   * Slot for the {@code missingDataStrategy} property.
   * @see #getMissingDataStrategy
   * @see #setMissingDataStrategy
   */
  public static final Property missingDataStrategy = newProperty(0, new BMissingDataStrategy(), null);

  /**
   * Get the {@code missingDataStrategy} property.
   * @see #missingDataStrategy
   */
  public BMissingDataStrategy getMissingDataStrategy() { return (BMissingDataStrategy)get(missingDataStrategy); }

  /**
   * Set the {@code missingDataStrategy} property.
   * @see #missingDataStrategy
   */
  public void setMissingDataStrategy(BMissingDataStrategy v) { set(missingDataStrategy, v, null); }

  //endregion Property "missingDataStrategy"

  //region Action "ackAlarm"

  /**
   * Slot for the {@code ackAlarm} action.
   * @see #ackAlarm(BAlarmRecord parameter)
   */
  public static final Action ackAlarm = newAction(Flags.HIDDEN, new BAlarmRecord(), null);

  /**
   * Invoke the {@code ackAlarm} action.
   * @see #ackAlarm
   */
  public BBoolean ackAlarm(BAlarmRecord parameter) { return (BBoolean)invoke(ackAlarm, parameter, null); }

  //endregion Action "ackAlarm"

  //region Action "findRelatedData"

  /**
   * Slot for the {@code findRelatedData} action.
   * @see #findRelatedData()
   */
  public static final Action findRelatedData = newAction(Flags.ASYNC, null);

  /**
   * Invoke the {@code findRelatedData} action.
   * @see #findRelatedData
   */
  public void findRelatedData() { invoke(findRelatedData, null, null); }

  //endregion Action "findRelatedData"

  //region Action "invalidateTargets"

  /**
   * Slot for the {@code invalidateTargets} action.
   * @see #invalidateTargets()
   */
  public static final Action invalidateTargets = newAction(Flags.HIDDEN | Flags.ASYNC, null);

  /**
   * Invoke the {@code invalidateTargets} action.
   * @see #invalidateTargets
   */
  public void invalidateTargets() { invoke(invalidateTargets, null, null); }

  //endregion Action "invalidateTargets"

  //region Action "listNodes"

  /**
   * Slot for the {@code listNodes} action.
   * @see #listNodes()
   */
  public static final Action listNodes = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the {@code listNodes} action.
   * @see #listNodes
   */
  public BComponent listNodes() { return (BComponent)invoke(listNodes, null, null); }

  //endregion Action "listNodes"

  //region Action "resyncPoller"

  /**
   * Slot for the {@code resyncPoller} action.
   * @see #resyncPoller()
   */
  public static final Action resyncPoller = newAction(Flags.HIDDEN | Flags.ASYNC, null);

  /**
   * Invoke the {@code resyncPoller} action.
   * @see #resyncPoller
   */
  public void resyncPoller() { invoke(resyncPoller, null, null); }

  //endregion Action "resyncPoller"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticAlert.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public BBoolean doAckAlarm(BAlarmRecord rec, Context cx) {
    Alarms.ackAlarm(rec, cx);
    return Alarms.save(rec);
  }

  /** Clear all targets. */
  public void clearTargets()
  {
    // Unregistering happens before the map is cleared, because leavePoller unregisters exactly the
    // entries still present in the map. Reversing the order would leave them registered.
    leavePoller();

    synchronized (entries)
    {
      entries.clear();
    }

    setNodeCount(0);
    setAlertCount(0);
  }

////////////////////////////////////////////////////////////////
// Change
////////////////////////////////////////////////////////////////

  @Override
  public void changed(Property p, Context cx) {
    // Changes are acted on only while the component is running. Any property not listed here does
    // not reach super.changed either.
    if (isRunning()) {
      if (p.equals(enabled)) {
        if (!getEnabled())
          invalidateTargets();
      }
      else if (p.equals(data)) {
        // The cached Id and predicate are reset before invalidating so the next discovery parses
        // the new values.
        dataId = null;
        invalidateTargets();
      }
      else if (p.equals(exclusions) || p.equals(roots)) {
        invalidateTargets();
      }
      else if (p.equals(nodeFilter)) {
        nodePredicate = null;
        invalidateTargets();
      }
      else if (p.equals(poller)) {
        resyncPoller();
      }
      else {
        super.changed(p, cx);
      }
    }
  }

  // Gathers the alert's data id, the ids already listed and every data id reachable through
  // algorithm inputs. It then stores them sorted and without duplicates. It does nothing when the
  // data id is null.
  public void doFindRelatedData() {
    Id id = getDataId();
    if (id == null) return;

    // find all data
    HashSet<Id> data = new HashSet<Id>();
    data.add(id);
    SlotCursor<Property> cur = getRelatedData().getProperties();
    while (cur.next())
      data.add(Id.newId(cur.get().toString(null)));
    findRelatedData(id, data);

    // flatten and sort
    ArrayList<Id> tmp = new ArrayList<Id>();
    tmp.addAll(data);
    Collections.sort(tmp);

    // set to vector
    BVector v = new BVector();
    for (Id i : tmp)
      v.add(null, BString.make(i.toString()));
    setRelatedData(v);
  }

  // Marks the alert stale, drops every entry and poller registration, and refreshes the config
  // bits. Entries are rebuilt only by a later findTargets.
  public void doInvalidateTargets() {
    stale = true;
    clearTargets();
    updateConfig();
  }

  public BComponent doListNodes() {
    BComponent ret = new BComponent();

    synchronized (entries) {
      for (BINavNode node : entries.keySet()) {
        ret.add(null, Utils.getNodeOrd(node));
      }
    }
    return ret;
  }

  // The order matters: leave the old poller first, then register all current entries with the
  // poller now named.
  public void doResyncPoller() {
    leavePoller();
    enterPoller();
  }

////////////////////////////////////////////////////////////////
// API
////////////////////////////////////////////////////////////////

  public ArrayList<AlertEntry> getEntries(Context cx) {
    ArrayList<AlertEntry> ret = new ArrayList<AlertEntry>();

    if (getPermissions(cx).hasOperatorRead()) {
      synchronized (entries) {
        Map<BINavNode, AlertEntry> entriesFiltered = entries
            .entrySet()
            .stream()
            .filter(p -> Utils.hasOperatorRead(p.getKey(), cx))
            .collect(Collectors.toMap(p -> p.getKey(), p -> p.getValue()));
        ret.addAll(entriesFiltered.values());
      }
    }
    return ret;
  }

  // Runs a full discovery pass. It clears the stale flag before updateConfig so the fault bits no
  // longer carry the stale marker. It does nothing further unless the alert is operational, and it
  // registers with the poller only when at least one node was found.
  public void findTargets() {
    stale = false;
    updateConfig();
    if (!isOperational()) return;

    findAllNodes();

    int count = 0;
    synchronized (entries) {
      count = entries.size();
    }

    setNodeCount(count);

    if (count > 0) enterPoller();
  }

  // The Id is parsed once from the data property and cached until data changes.
  public Id getDataId() {
    if (dataId == null) dataId = Id.newId(getData());
    return dataId;
  }

////////////////////////////////////////////////////////////////
// BComponent Overrides
////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon() {
    return Utils.iconAlert;
  }

  @Override
  public void stopped() throws Exception {
    clearTargets();
    super.stopped();
  }

  @Override
  protected void updateConfig()
  {

    // The bits are composed as follows: 1 means disabled, 0x10 means stale, and 2 means invalid
    // configuration. For example, a disabled stale alert with no roots reports 1|0x10|2 = 0x13.
    // Checks run in order and only the first failing reason is reported.
    int bits = 0;
    if (!getEnabled()) bits = 1;
    if (stale) bits |= 0x10;

    if (getData().length() == 0) {
      updateConfig(bits | 2, Utils.lex("missingDataId")); return;
    }

    try {
      // A trial test compiles the filter through getNodePredicate, so a bad NEQL string is
      // reported as a config fault here instead of failing during discovery.
      getNodePredicate().test(this);
    }
    catch (Exception x) {
      updateConfig(bits | 2, Utils.lex("invalidNodeFilter")); return;
    }

    if (BAnalyticService.getInstance().getPoller(getPoller()) == null) {
      updateConfig(bits | 2, Utils.lex("invalidPoller")); return;
    }

    if (getRoots().getSlotCount() == 0) {
      updateConfig(bits | 2, Utils.lex("missingRoots")); return;
    }

    updateConfig(bits, null);
  }

////////////////////////////////////////////////////////////////
// Utilities
////////////////////////////////////////////////////////////////

  void plusAlertCount() { setAlertCount(getAlertCount()+1); }

  // Not clamped, so an unmatched decrement can drive the count below zero.
  void minusAlertCount() { setAlertCount(getAlertCount()-1); }

////////////////////////////////////////////////////////////////
// Privates
////////////////////////////////////////////////////////////////

  private void createEntryFor(NodeInfo info) {
    // Duplicates are detected by comparing nav ords rather than map keys, so two different node
    // objects with the same nav ord share a single entry. The scan is linear in the number of
    // entries, which makes a full discovery pass quadratic in node count.
    synchronized (entries) {
      boolean entryDoesNotExist = !entries.keySet().stream().anyMatch(key -> key.getNavOrd().equals(info.getNode().getNavOrd()));

      if (entryDoesNotExist) {
          AlertEntry entry = new AlertEntry(this, info);
          info.putEntry(this, entry);
          entries.put(info.getNode(), entry);
      }
    }
  }

  // Resolves the exclusions first, so the set is complete before any root is walked. Each ord that
  // fails to resolve or monitor is skipped without notice, and one bad ord never stops the others.
  private void findAllNodes() {
    // exclusions
    SlotCursor<Property> cur = getExclusions().getProperties();
    TreeSet<BOrd> exclude = new TreeSet<BOrd>();
    while (cur.next()) {
      try {
        BINavNode o = Utils.resolveNode(BOrd.make(cur.get().toString(null)).resolve(BAnalyticAlert.this));
        exclude.add(Utils.getNodeOrd(o));
        // When a resolved ord points at a hierarchy node, it is rewritten in place to the
        // hierarchy ord. Replacing the slot while the cursor walks the same vector relies on the
        // cursor tolerating that change.
        updateOrdListCopy(getExclusions(), cur.property(), o);
      }
      catch (Exception e) {}
    }

    // iterate root nodes for targets
    cur = getRoots().getProperties();
    while (cur.next()) {
      try {
        BINavNode o = Utils.resolveNode(BOrd.make(cur.get().toString(null)).resolve(BAnalyticAlert.this));
        if (Utils.log().isLoggable(Level.FINER)) {
          // These request-scoped values exist only to feed the FINER debug trace in
          // prepareLogMessage. They are left set after the walk finishes.
          BAnalyticService.RequestContext.getReqAnalyticContext().set(new AnalyticContext().setNode(o));
          BAnalyticService.RequestContext.getReqOrigin().set("alert:" + getName());
        }
        tryMonitor(o, exclude);
        updateOrdListCopy(getRoots(), cur.property(), o);
      }
      catch (Exception e) {}
    }
  }

  // Only hierarchy nodes are rewritten. The old slot is removed and the hierarchy ord is appended
  // under a generated name, so the rewritten entry moves to the end of the vector.
  private void updateOrdListCopy(BAnalyticVector vector, Property prop, BINavNode o) {
    if (o instanceof BHierNode) {
      vector.lease();
      BOrd hierarchyOrd = ((BLevelElem) ((BHierNode) o).getHierarchyNode()).getHierarchyOrd();
      vector.remove(prop);
      vector.add(null, hierarchyOrd);
    }
  }

  // Visits every input of each algorithm block recursively. A data source that refers to another
  // algorithm is followed into that algorithm's result block.
  private void findRelatedData(AlgorithmBlock block, HashSet<Id> relatedData) {
    if (block == null) return;

    if (block instanceof BDataSourceBlock) {
      Id id = ((BDataSourceBlock)block).getDataId();
      if (id != null) {
        relatedData.add(id);
        findRelatedData(id, relatedData);
      }
    }

    int len = block.getInputCount();
    for (int i=0; i<len; ++i)
      findRelatedData(block.getInput(i), relatedData);
  }

  // Ids that do not resolve to a BAlgorithm end the recursion. Ids already in the set are still
  // followed again, so cycles between algorithms are not cut off here.
  private void findRelatedData(Id id, HashSet<Id> relatedData) {
    Algorithm alg = BAnalyticService.getInstance().getAlgorithm(id);
    if (alg instanceof BAlgorithm) {
      BAlgorithm balg = (BAlgorithm)alg;
      findRelatedData(balg.getResult(), relatedData);
    }
  }

  // The poller resolved here is remembered even when it is null, so leavePoller can later
  // unregister from the same poller even if the poller name has changed since then.
  private void enterPoller() {
    if (!isOperational()) return;

    BAnalyticPoller poller = BAnalyticService.getInstance().getPoller(getPoller());
    lastPoller = poller;
    if (poller == null) return;

    synchronized (entries) {
      entries.values().forEach(e -> poller.register(e));
    }
  }

  public String getNodeFilterTrimmed() {
    String str = getNodeFilter();
    return str.trim();
  }

  // The predicate is built lazily and cached until nodeFilter changes. A blank or whitespace-only
  // filter accepts every entity.
  private Predicate<Entity> getNodePredicate() {
    if (nodePredicate == null) {
      String str = getNodeFilterTrimmed();
      if (str.length() == 0)
        nodePredicate = includeAll;
      else
        nodePredicate = new NeqlPredicate(str);
    }

    return nodePredicate;
  }

  // Uses the poller recorded at entry time rather than the current poller property. This lets a
  // poller rename unregister from the old poller.
  private void leavePoller() {
    if (lastPoller == null) return;

    BAnalyticPoller poller = lastPoller;
    synchronized (entries) {
      entries.values().forEach(e -> poller.unregister(e));
    }

    lastPoller = null;
  }

  private static BFacets makeTextFacets() {
    BFacets ret = BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE);
    ret = BFacets.make(ret, BFacets.FIELD_WIDTH, BInteger.make(100));
    return ret;
  }

  // Walks the subtree under a root depth-first and creates an entry for each node that is a valid
  // node type, is not excluded, passes the node filter and has this alert's data. The early
  // returns for invalid type or exclusion skip the whole subtree, while a node that merely fails
  // the filter or lacks data still has its children visited.
  private void tryMonitor(BINavNode node, TreeSet<BOrd> exclude) {
    BINavNode orig = node;

    // unwrap proxy
    node = Utils.getProxyTarget(node);

    // check node type
    if (!BAnalyticService.getInstance().isValidNodeType(node)) return;

    // check for exclude
    if (exclude.contains(Utils.getNodeOrd(orig))) return;
    // Exclusions are checked against both the original and the unwrapped proxy target. Excluding
    // either one keeps the node out of the list, but its children are still never visited because
    // of the early return.
    if ((node != orig) && exclude.contains(Utils.getNodeOrd(node))) return;

    // check for node match; a non-entity node only passes when there is no filter
    boolean passFilter = true;
    if (node instanceof Entity)
      passFilter &= getNodePredicate().test((Entity)node);
    else if (getNodeFilterTrimmed().length() > 0)
      passFilter = false;
    // When a proxy was unwrapped and the original node is an entity, the filter is applied again,
    // but still to the unwrapped target, so this test can only repeat the result above. A
    // non-entity target that fails because a filter is set stays failed here.
    if ((node != orig) && (orig instanceof Entity))
      passFilter &= getNodePredicate().test((Entity) node);

    if (passFilter && node instanceof BINavNode) {

      // check for node already in list
      NodeInfo info = NodeInfo.get(orig, true);
      // A node that already holds an entry for this alert is skipped, so overlapping roots do not
      // produce duplicate entries for the same NodeInfo.
      if (info != null && info.getEntry(this) == null) {

        // check for data point
        boolean isNotNullAnalyticDataSource = info.isAnalyticDataSourceNotNull(getDataId(), true);
        if (isNotNullAnalyticDataSource) {
          createEntryFor(info);
        } else if (Utils.log().isLoggable(Level.FINER)) {
          String debugTrace = prepareLogMessage(orig, getDataId());
          if (debugTrace != null && !debugTrace.isEmpty())
            BAnalyticService.RequestContext.getReqMessages().get().add(debugTrace);
        }
      }
    }

    // recurse into children
    BINavNode[] kids = orig.getNavChildren();
    if (kids != null && kids.length > 0) {
      int len = kids.length;
      for (int i = 0; i < len; i++)
        tryMonitor(kids[i], exclude);
    }
  }

  // Returns a trace only for the node that matches the current request's analytic context, which
  // is the root set in findAllNodes. It returns null for every other node.
  private static String prepareLogMessage(BINavNode node, Id id) {

    String nodeName = null;
    String dataStr = null;
    String algName = null;
    String aSource = null;

    if (node != null && node.getNavOrd() != null)
      nodeName = node.getNavOrd().toString();
    if (id != null)
      dataStr = id.getQName();
    if (BAnalyticService.RequestContext.getReqOrigin() != null)
      aSource = BAnalyticService.RequestContext.getReqOrigin().get();

    // Prepare the aContext and node data:
    AnalyticContext oCx = BAnalyticService.RequestContext.getReqAnalyticContext().get();
    if (oCx != null && oCx.getNode() != null && oCx.getNode().equals(node))
      return Utils.prepareDebugMessage(aSource, dataStr, nodeName, algName, null);

    return null;
  }

////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////

  /**
   * Predicate that accepts every entity.
   */
  private static class IncludeAll implements Predicate<Entity> {
    @Override
    public boolean test(Entity e) {
      return true;
    }
  }

  private static Predicate<Entity> includeAll = new IncludeAll();
  private Id dataId;
  // Every access to this map outside discovery, and all poller registration, takes a lock on the
  // map itself. Discovery writes go through createEntryFor, which takes that lock as well.
  private HashMap<BINavNode, AlertEntry> entries = new HashMap<BINavNode, AlertEntry>();
  private Predicate<Entity> nodePredicate;
  private BAnalyticPoller lastPoller;
  private boolean stale;
}
