package com.norderio.analytics.ui;

import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.ui.utils.WbUtil;
import com.norderio.analytics.util.Strings;

import java.util.Map;
import java.util.TreeMap;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnum;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.binding.BTableBinding;
import javax.baja.units.BUnit;
import javax.baja.util.BDaysOfWeekBits;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;

/**
 * Table binding that builds an analytic trend ord from its properties
 * and periodically refreshes the bound table.
 */
@NiagaraType( agent=@AgentOn( types={ "bajaui:BoundTable", "baja:Component" } ) )
@NiagaraProperties
({
  @NiagaraProperty(
    name="ord",
    type="BOrd",
    override=true,
    defaultValue="BOrd.NULL",
    flags=4
  ),
  @NiagaraProperty(
    name="data",
    type="BCellValue",
    defaultValue="new BCellValue(\"analytics:DataSelectionFe\", BString.make(\"n:history\"))"
  ),
  @NiagaraProperty(
    name="node",
    type="BCellValue",
    defaultValue="new BCellValue(\"analytics:NodeSelectionFe\", BString.make(\"slot:\"))"
  ),
  @NiagaraProperty(
    name="dataFilter",
    type="String",
    defaultValue=""
  ),
  @NiagaraProperty(
    name="timeRange",
    type="BAnalyticTimeRange",
    defaultValue="BAnalyticTimeRange.today"
  ),
  @NiagaraProperty(
    name="interval",
    type="BCellValue",
    defaultValue="new BOptionalCellValue(BInterval.fifteenMinutes)"
  ),
  @NiagaraProperty(
    name="aggregation",
    type="BCellValue",
    defaultValue="new BOptionalCellValue(BCombination.first)"
  ),
  @NiagaraProperty(
    name="rollup",
    type="BCellValue",
    defaultValue="new BOptionalCellValue(BCombination.first)"
  ),
  @NiagaraProperty(
    name="unit",
    type="BCellValue",
    defaultValue="new BOptionalCellValue(BUnit.NULL)"
  ),
  @NiagaraProperty(
    name="daysOfWeek",
    type="BCellValue",
    defaultValue="new BCellValue(\"workbench:DaysOfWeekBitsFE\",BDaysOfWeekBits.DEFAULT)"
  ),
  @NiagaraProperty(
    name="totalize",
    type="boolean",
    defaultValue="true"
  ),
  @NiagaraProperty(
    name="missingDataStrategy",
    type="BCellValue",
    defaultValue="new BCellValue(new BMissingDataStrategy())"
  ),
  @NiagaraProperty(
    name="refreshRate",
    type="BRelTime",
    defaultValue="BRelTime.make(900000)"
  )
})
public class BAnalyticTableBinding
  extends BTableBinding
  implements AnalyticBinding, AnalyticConstants, BindingRefresher.Refreshable
{

  /////////////////////////////////////////////////////////////////
  // Properties
  /////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "ord"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code ord} property.
   * @see #getOrd
   * @see #setOrd
   */
  public static final Property ord = newProperty(4, BOrd.NULL, null);

////////////////////////////////////////////////////////////////
// Property "data"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code data} property.
   * @see #getData
   * @see #setData
   */
  public static final Property data = newProperty(0, new BCellValue("analytics:DataSelectionFe",BString.make("n:history")), null);

  /**
   * Get the {@code data} property.
   * @see #data
   */
  public BCellValue getData() { return (BCellValue)get(data); }

  /**
   * Set the {@code data} property.
   * @see #data
   */
  public void setData(BCellValue v) { set(data,v,null); }

////////////////////////////////////////////////////////////////
// Property "node"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code node} property.
   * @see #getNode
   * @see #setNode
   */
  public static final Property node = newProperty(0, new BCellValue("analytics:NodeSelectionFe",BString.make("slot:")), null);

  /**
   * Get the {@code node} property.
   * @see #node
   */
  @Override
  public BCellValue getNode() { return (BCellValue)get(node); }

  /**
   * Set the {@code node} property.
   * @see #node
   */
  public void setNode(BCellValue v) { set(node,v,null); }

////////////////////////////////////////////////////////////////
// Property "dataFilter"
////////////////////////////////////////////////////////////////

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
  public void setDataFilter(String v) { setString(dataFilter,v,null); }

////////////////////////////////////////////////////////////////
// Property "timeRange"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code timeRange} property.
   * @see #getTimeRange
   * @see #setTimeRange
   */
  public static final Property timeRange = newProperty(0, BAnalyticTimeRange.today, null);

  /**
   * Get the {@code timeRange} property.
   * @see #timeRange
   */
  public BAnalyticTimeRange getTimeRange() { return (BAnalyticTimeRange)get(timeRange); }

  /**
   * Set the {@code timeRange} property.
   * @see #timeRange
   */
  public void setTimeRange(BAnalyticTimeRange v) { set(timeRange,v,null); }

////////////////////////////////////////////////////////////////
// Property "interval"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code interval} property.
   * @see #getInterval
   * @see #setInterval
   */
  public static final Property interval = newProperty(0, new BOptionalCellValue(BInterval.fifteenMinutes), null);

  /**
   * Get the {@code interval} property.
   * @see #interval
   */
  public BCellValue getInterval() { return (BCellValue)get(interval); }

  /**
   * Set the {@code interval} property.
   * @see #interval
   */
  public void setInterval(BCellValue v) { set(interval,v,null); }

////////////////////////////////////////////////////////////////
// Property "aggregation"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code aggregation} property.
   * @see #getAggregation
   * @see #setAggregation
   */
  public static final Property aggregation = newProperty(0, new BOptionalCellValue(BCombination.first), null);

  /**
   * Get the {@code aggregation} property.
   * @see #aggregation
   */
  public BCellValue getAggregation() { return (BCellValue)get(aggregation); }

  /**
   * Set the {@code aggregation} property.
   * @see #aggregation
   */
  public void setAggregation(BCellValue v) { set(aggregation,v,null); }

////////////////////////////////////////////////////////////////
// Property "rollup"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rollup} property.
   * @see #getRollup
   * @see #setRollup
   */
  public static final Property rollup = newProperty(0, new BOptionalCellValue(BCombination.first), null);

  /**
   * Get the {@code rollup} property.
   * @see #rollup
   */
  public BCellValue getRollup() { return (BCellValue)get(rollup); }

  /**
   * Set the {@code rollup} property.
   * @see #rollup
   */
  public void setRollup(BCellValue v) { set(rollup,v,null); }

////////////////////////////////////////////////////////////////
// Property "unit"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code unit} property.
   * @see #getUnit
   * @see #setUnit
   */
  public static final Property unit = newProperty(0, new BOptionalCellValue(BUnit.NULL), null);

  /**
   * Get the {@code unit} property.
   * @see #unit
   */
  public BCellValue getUnit() { return (BCellValue)get(unit); }

  /**
   * Set the {@code unit} property.
   * @see #unit
   */
  public void setUnit(BCellValue v) { set(unit,v,null); }

////////////////////////////////////////////////////////////////
// Property "daysOfWeek"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code daysOfWeek} property.
   * @see #getDaysOfWeek
   * @see #setDaysOfWeek
   */
  public static final Property daysOfWeek = newProperty(0, new BCellValue("workbench:DaysOfWeekBitsFE",BDaysOfWeekBits.DEFAULT), null);

  /**
   * Get the {@code daysOfWeek} property.
   * @see #daysOfWeek
   */
  public BCellValue getDaysOfWeek() { return (BCellValue)get(daysOfWeek); }

  /**
   * Set the {@code daysOfWeek} property.
   * @see #daysOfWeek
   */
  public void setDaysOfWeek(BCellValue v) { set(daysOfWeek,v,null); }

////////////////////////////////////////////////////////////////
// Property "totalize"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code totalize} property.
   * @see #getTotalize
   * @see #setTotalize
   */
  public static final Property totalize = newProperty(0, true, null);

  /**
   * Get the {@code totalize} property.
   * @see #totalize
   */
  public boolean getTotalize() { return getBoolean(totalize); }

  /**
   * Set the {@code totalize} property.
   * @see #totalize
   */
  public void setTotalize(boolean v) { setBoolean(totalize,v,null); }

////////////////////////////////////////////////////////////////
// Property "missingDataStrategy"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code missingDataStrategy} property.
   * @see #getMissingDataStrategy
   * @see #setMissingDataStrategy
   */
  public static final Property missingDataStrategy = newProperty(0, new BCellValue(new BMissingDataStrategy()), null);

  /**
   * Get the {@code missingDataStrategy} property.
   * @see #missingDataStrategy
   */
  public BCellValue getMissingDataStrategy() { return (BCellValue)get(missingDataStrategy); }

  /**
   * Set the {@code missingDataStrategy} property.
   * @see #missingDataStrategy
   */
  public void setMissingDataStrategy(BCellValue v) { set(missingDataStrategy,v,null); }

////////////////////////////////////////////////////////////////
// Property "refreshRate"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code refreshRate} property.
   * @see #getRefreshRate
   * @see #setRefreshRate
   */
  public static final Property refreshRate = newProperty(0, BRelTime.make(900000L), null);

  /**
   * Get the {@code refreshRate} property.
   * @see #refreshRate
   */
  public BRelTime getRefreshRate() { return (BRelTime)get(refreshRate); }

  /**
   * Set the {@code refreshRate} property.
   * @see #refreshRate
   */
  public void setRefreshRate(BRelTime v) { set(refreshRate,v,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticTableBinding.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Binding
  ////////////////////////////////////////////////////////////////


  @Override
  public void changed(Property p, Context cx)
  {
    // Changes made while not running only reach the superclass. started() rebuilds the ord, so
    // nothing is lost.
    if(isRunning())
    {
      // A new refresh rate only moves the next deadline; it uses the same one-hour fallback for
      // non-positive values. It does not rebuild the ord, because the rate is not part of the
      // query.
      if(p.equals(refreshRate))
      {
        long millis=getRefreshRate().getMillis();

        if(millis>0L)
          next=System.currentTimeMillis()+millis;
        else
          next=System.currentTimeMillis()+3600000L;
      }
      else if(!p.equals(ord))
        buildOrd();
    }

    // Runs after the ord has been rebuilt, so the superclass sees the new ord.
    super.changed(p, cx);
  }

  // Called periodically by the refresher. It reloads the table by stopping and starting the
  // superclass binding once the refresh deadline is reached.
  @Override
  public void refresh()
  {
    if(!isRunning())
      return;

    // Completes a reload begun by an earlier call. The flag is cleared before notifying, so each
    // reload produces one bindingsChanged.
    if(changed)
    {
      changed=false;

      Object o=getParent();

      // A parent that is not a widget gets no notification, but the flag is still cleared.
      if(o instanceof BWidget)
      {
        BWidget w=(BWidget)o;

        w.bindingsChanged();
      }
    }

    long tmp=System.currentTimeMillis();

    // Refreshing is only allowed once the deadline in next has passed. Calls before that, other
    // than the pending notification above, do nothing.
    if(tmp<next)
      return;

    // Marks a reload as pending. The parent widget is told about it on the next refresh call
    // rather than in this one.
    changed=true;

    // Only the superclass lifecycle is cycled here, so this binding's own started/stopped are
    // bypassed. The ord is not rebuilt and the refresher registration is left as it is.
    super.stopped();
    super.started();

    long millis=getRefreshRate().getMillis();

    // A zero or negative refresh rate falls back to one hour (3600000 ms), so the table is still
    // reloaded periodically. For example, with the default 900000 ms the next reload is 15 minutes
    // after this one.
    if(millis>0L)
      next=System.currentTimeMillis()+millis;
    else
      next=System.currentTimeMillis()+3600000L;
  }

  @Override
  public void started()
  {
    // The ord is rebuilt first, so the superclass starts against the current properties.
    buildOrd();

    long millis=getRefreshRate().getMillis();

    if(millis>0L)
      next=System.currentTimeMillis()+millis;
    else
      next=System.currentTimeMillis()+3600000L;

    // Registers for periodic refresh calls before the superclass starts.
    BindingRefresher.add(this);
    super.started();
  }

  @Override
  public void stopped()
  {
    // While a reload is pending, the binding stays registered with the refresher. This holds even
    // for a stop coming from outside refresh.
    if(!changed)
      BindingRefresher.remove(this);

    super.stopped();
  }

  // Builds an analytic trend ord of the form "<node>|analyticTrend:<encoded args>" from the
  // properties. If the data text is empty or the node is null, the ord is set to BOrd.NULL, which
  // leaves the table with nothing to resolve.
  private void buildOrd()
  {
    if(getData().toString(null).length()!=0&&!getNode().isNull())
    {
      // A TreeMap keeps the keys sorted, so the same settings always encode to the same query
      // string.
      Map<String, String> args=new TreeMap<String, String>();

      args.put("data", getData().toString(null));
      // The data and timeRange arguments are always present. The remaining arguments are added
      // only when their optional cell is enabled or, for dataFilter, when it is non-empty.
      args.put("timeRange", getTimeRange().toString(null));

      // Each optional value is cast to the type its default holds. A cell holding any other type
      // would throw ClassCastException.
      if(getUnit().getEnabled())
        args.put("unit", ((BUnit)getUnit().getValue()).getUnitName());

      if(getDataFilter().length()>0)
        args.put("dataFilter", getDataFilter());

      if(getAggregation().getEnabled())
        args.put("aggregation", ((BEnum)getAggregation().getValue()).getTag());

      if(getInterval().getEnabled())
        args.put("interval", ((BEnum)getInterval().getValue()).getTag());

      if(getRollup().getEnabled())
        args.put("rollup", ((BEnum)getRollup().getValue()).getTag());

      // The days-of-week selection is sent under the key "dow", not its property name.
      if(getDaysOfWeek().getEnabled())
        args.put("dow", ((BDaysOfWeekBits)getDaysOfWeek().getValue()).encodeToString());

      // This argument is always sent, as the totalize property.
      args.put("hisTotEnabled", Boolean.toString(getTotalize()));

      BCellValue cv=getMissingDataStrategy();
      // A disabled cell falls back to BMissingDataStrategy.DEFAULT. The strategy's own enabled
      // flag then decides whether its three arguments are sent.
      BMissingDataStrategy mds=cv.getEnabled() ? (BMissingDataStrategy)cv.getValue() : BMissingDataStrategy.DEFAULT;

      if(mds.getEnabled())
      {
        args.put("aggStrategy", mds.getAggregationStrategy().getTag());
        args.put("intpAlgorithm", mds.getInterpolationAlgorithm().getTag());
        // The K value is sent as a decimal string.
        args.put("knnValue", Integer.toString(mds.getKValue()));
      }

      String nodeName=getNode().toString(null);
      // The buffer comes from WbUtil based on the node name. The node name is then appended to it
      // before the trend scheme.
      StringBuffer buf=WbUtil.getStringBuffer(nodeName);

      // The query string is encoded by Strings.encodeQueryString.
      buf.append(nodeName).append("|analyticTrend:").append(Strings.encodeQueryString(args));

      setOrd(BOrd.make(buf.toString()));
    }
    else
      setOrd(BOrd.NULL);
  }

  // Set when a reload has happened but the parent widget has not yet been notified. It is read by
  // refresh() and stopped().
  private boolean changed=false;

  // Wall-clock time in milliseconds of the next allowed reload. It is zero until the binding
  // starts.
  private long next=0L;
}
