/*
 * Builds a query ord from this binding's selection and rollup settings and reloads the bound value
 * on a timer. Whenever a property other than ord changes while running, buildOrd collects the
 * data, time range and enabled options into a sorted argument map and writes an "analyticRollup:"
 * ord behind the node. started builds the ord, schedules the next refresh time and registers with
 * BindingRefresher, which calls refresh; refresh reloads only once the time stored in next has
 * passed. stopped unregisters the binding.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.ui.utils.WbUtil;
import com.norderio.analytics.util.Strings;
import com.norderio.analytics.util.Utils;

import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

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
import javax.baja.ui.BValueBinding;
import javax.baja.units.BUnit;
import javax.baja.util.BDaysOfWeekBits;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;

/**
 * Sets the ord to get query timerange totalize data based on supplied selection , interval,aggregation, rollup settings etc.
 */
@NiagaraType(agent= @AgentOn(types= {"bajaui:Widget", "baja:Component"} ))
@NiagaraProperties({
    @NiagaraProperty(name="popupEnabled", type="boolean", defaultValue="false", override=true),
    @NiagaraProperty(name="ord", type="BOrd", defaultValue="BOrd.NULL", flags=4, override=true),
    @NiagaraProperty(name="data", type="BCellValue", defaultValue="new BCellValue(\"analytics:DataSelectionFe\", BString.make(\"n:history\"))"), 
    @NiagaraProperty(name="node", type="BCellValue", defaultValue="new BCellValue(\"analytics:NodeSelectionFe\", BString.make(\"slot:\"))"), 
    @NiagaraProperty(name="dataFilter", type="String", defaultValue="" ), 
    @NiagaraProperty(name="timeRange", type="BAnalyticTimeRange", defaultValue="BAnalyticTimeRange.today"),
    @NiagaraProperty(name="interval", type="BCellValue", defaultValue="new BOptionalCellValue(BInterval.fifteenMinutes)"),
    @NiagaraProperty(name="aggregation", type="BCellValue", defaultValue="new BOptionalCellValue(BCombination.first)"),
    @NiagaraProperty(name="rollup", type="BCellValue", defaultValue="new BOptionalCellValue(BCombination.first)"),
    @NiagaraProperty(name="unit", type="BCellValue", defaultValue="new BOptionalCellValue(BUnit.NULL)"),
    @NiagaraProperty(name ="daysOfWeek", type ="BCellValue", defaultValue ="new BCellValue(\"workbench:DaysOfWeekBitsFE\",BDaysOfWeekBits.DEFAULT)"),
    @NiagaraProperty(name="totalize", type="boolean", defaultValue="true"),
    @NiagaraProperty(name="missingDataStrategy", type="BCellValue", defaultValue="new BCellValue(new BMissingDataStrategy())"),
    @NiagaraProperty(name="refreshRate", type="BRelTime", defaultValue="BRelTime.make(300_000)")
})
public class BAnalyticRollupBinding
  extends BValueBinding
  implements BindingRefresher.Refreshable, AnalyticBinding, AnalyticConstants
{

////////////////////////////////////////////////////////////////
// Property popupEnabled
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code popupEnabled} property.
     */
    public static final Property popupEnabled = newProperty(0, false, null);

////////////////////////////////////////////////////////////////
// Property ord
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code ord} property.
     * @see #getOrd
     * @see #setOrd
     */
    public static final Property ord = newProperty(4, BOrd.NULL, null); 
    
////////////////////////////////////////////////////////////////
// Property data
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code data} property.
     * @see #getData
     * @see #setData
     */
    public static final Property data = newProperty(0, new BCellValue("analytics:DataSelectionFe", BString.make("n:history")), null); 
    
    // Its string form becomes the "data" query argument; if that string is empty, buildOrd sets
    // ord to null instead.
    public BCellValue getData() { 
    	return (BCellValue)get(data); 
    	}
    
    public void setData(BCellValue v) { set(data, v, null); }

    
////////////////////////////////////////////////////////////////
// Property node
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code node} property.
     * @see #getNode
     * @see #setNode
     */
    public static final Property node = newProperty(0, new BCellValue("analytics:NodeSelectionFe", BString.make("slot:")), null); 
    
    // Implements the AnalyticBinding accessor; a null node value also makes buildOrd set ord to
    // null. Its string form is the base of the ord.
    @Override
    public BCellValue getNode() { 
    	return (BCellValue)get(node); 
    	}
    
    public void setNode(BCellValue v) { set(node, v, null); }

  
////////////////////////////////////////////////////////////////
// Property dataFilter
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code dataFilter} property.
     * @see #getDataFilter
     * @see #setDataFilter
     */
    public static final Property dataFilter = newProperty(0, "", null); 
    
    // Sent as "dataFilter" only when non-empty, so the default empty string adds no argument.
    public String getDataFilter() { 
    	return getString(dataFilter); 
    	}
    
    public void setDataFilter(String v) { setString(dataFilter, v, null); }
  
    
////////////////////////////////////////////////////////////////
// Property timeRange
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
  public void setTimeRange(BAnalyticTimeRange v) { set(timeRange, v, null); }
  
  // Optional cell: only when enabled is its enum tag sent as "interval"; the value is cast to
  // BEnum, so it must hold an enum.
  public static final Property interval = newProperty(0, new BOptionalCellValue(BInterval.fifteenMinutes), null);
  
  public BCellValue getInterval() { return (BCellValue) get(interval);}
  
  public void setInterval(BCellValue v) {set(interval,v,null);}

  // Sent as the enum tag under "aggregation" only while the cell is enabled.
  public static final Property aggregation =  newProperty(0, new BOptionalCellValue(BCombination.first), null);
  
  public BCellValue getAggregation() { return (BCellValue) get(aggregation);}
  
  public void setAggregation(BCellValue v) {set(aggregation,v,null);}  

  // Sent as the enum tag under "rollup" only while the cell is enabled.
  public static final Property rollup = newProperty(0, new BOptionalCellValue(BCombination.first), null);
  
  public BCellValue getRollup() { return (BCellValue) get(rollup);}
  
  public void setRollup(BCellValue v) {set(rollup,v,null);}

  // When enabled, the BUnit's unit name, not its tag, is sent as "unit".
  public static final Property unit = newProperty(0, new BOptionalCellValue(BUnit.NULL), null);
  
  public BCellValue getUnit() { return (BCellValue) get(unit);}
  
  public void setUnit(BCellValue v) {set(unit,v,null);}

  // When enabled, the days-of-week bits are sent in their encoded string form under the key "dow".
  public static final Property daysOfWeek =  newProperty(0,new BCellValue("workbench:DaysOfWeekBitsFE",BDaysOfWeekBits.DEFAULT), null); 
    
  public BCellValue getDaysOfWeek() {
    return (BCellValue)get(daysOfWeek);
  }
  
  public void setDaysOfWeek(BCellValue v) {
    set(daysOfWeek,v,null);
  }

	// Unlike the optional cells, this flag is always sent, as "true" or "false" under
	// "hisTotEnabled".
	public static final Property totalize =  newProperty(0, true, null); 

	public boolean getTotalize() { return getBoolean(totalize); }
	public void setTotalize(boolean v) { setBoolean(totalize, v, null); }
	

	// When this cell is disabled, buildOrd falls back to BMissingDataStrategy.DEFAULT rather than
	// skipping the strategy.
	public static final Property missingDataStrategy = newProperty(0, new BCellValue(new BMissingDataStrategy()), null);
	  
	public BCellValue getMissingDataStrategy() { return (BCellValue) get(missingDataStrategy);}
	  
	public void setMissingDataStrategy(BCellValue v) {set(missingDataStrategy,v,null);}
	   
	   
  // Default of 300_000 ms is five minutes; a zero or negative rate makes
  // setNextTimestampForRefresh wait one hour instead.
  public static final Property refreshRate = newProperty(0,BRelTime.make(300_000),null);
  
  public BRelTime getRefreshRate() {
    return (BRelTime)get(refreshRate);
  }
  
  public void setRefreshRate(BRelTime v) {
    set(refreshRate,v,null);
  }
  
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAnalyticRollupBinding.class);
  
    @Override
    public void changed(Property property, Context context) {
      // Skipping ord avoids a loop, since buildOrd itself sets ord and that set fires changed
      // again; outside the running state nothing is rebuilt until started.
      if (isRunning() && !property.equals(ord)) { buildOrd(); }
      super.changed(property, context);
    }

  @Override
  public void refresh() {
    // BindingRefresher may call this often; the time checks below turn those calls into at most
    // one reload per refresh period.
    if (!isRunning()) return; 
    
    long now = System.currentTimeMillis();
    if (now < next) return;
    
    try {
      // This return leaves next unchanged, so a null ord is checked again on every later call
      // until one is built.
      if (getOrd().isNull()) {
        return;
      }
      // Calls the superclass started, not this class's, so the value reloads without rebuilding
      // the ord or registering again.
      super.started(); // update UI when refresh is needed
    } catch (Exception x) {
      Utils.log().log(Level.SEVERE, Utils.lex("startup.exception.message"), x);
    }
    // Reached after a failed reload too, so an error waits a full period before the next try.
    setNextTimestampForRefresh();
    
  }
    
  @Override
  public void started() {    
    // The ord is built before super.started so the first load already uses the current settings.
    buildOrd();
    setNextTimestampForRefresh();
    BindingRefresher.add(this);
    super.started();
  }
  
  @Override
  public void stopped() {
    // Unregistering first stops the refresher from calling refresh on a stopped binding.
    BindingRefresher.remove(this);
    super.stopped();
  }
  
  private void setNextTimestampForRefresh() {           
    // Example: a rate of 300_000 ms at time T sets next to T + 300_000; a rate of 0 sets it to T +
    // 3_600_000.
    long refreshRateMillis = getRefreshRate().getMillis();
    if (refreshRateMillis > 0L)
      next = System.currentTimeMillis() + refreshRateMillis;
    else
      next = System.currentTimeMillis() + 3_600_000L;       
  }
  
  private void buildOrd() {
      // Without data or a node no query can be formed, so ord is cleared and no further arguments
      // are computed.
      if (getData().toString(null).length() == 0 || getNode().isNull()) { setOrd(BOrd.NULL); return; }
      // A TreeMap keeps keys in sorted order, so equal settings always encode to the same query
      // string.
      Map<String, String> args = new TreeMap<>();
      args.put("data", getData().toString(null));     
      args.put("timeRange", getTimeRange().toString(null));     
      if (getUnit().getEnabled()) 
          args.put("unit", ((BUnit)getUnit().getValue()).getUnitName());
      if (getDataFilter().length() > 0) {
        args.put("dataFilter", getDataFilter());    
      }
      if(getAggregation().getEnabled())
        args.put("aggregation", ((BEnum)getAggregation().getValue()).getTag());
      if(getInterval().getEnabled())
        args.put("interval", ((BEnum) getInterval().getValue()).getTag());
      if(getRollup().getEnabled())
        args.put("rollup", ((BEnum)getRollup().getValue()).getTag());
      if(getDaysOfWeek().getEnabled())
      args.put("dow", ((BDaysOfWeekBits)getDaysOfWeek().getValue()).encodeToString());
    
	    //Do we need to totalize unlike regular trend data
	     args.put("hisTotEnabled", Boolean.toString(getTotalize()));
	              
	     // Missing data strategy
	     BCellValue cv = getMissingDataStrategy();
	     // Arguments are added only when the chosen strategy is itself enabled; its k value is
	     // sent as a decimal string under "knnValue".
	     BMissingDataStrategy mds = (cv.getEnabled() ? (BMissingDataStrategy) cv.getValue():BMissingDataStrategy.DEFAULT);
	     if(mds.getEnabled()) {
	         args.put("aggStrategy", mds.getAggregationStrategy().getTag());
	         args.put("intpAlgorithm", mds.getInterpolationAlgorithm().getTag());
	         args.put("knnValue", Integer.toString(mds.getKValue()));
	     }
   
      // The ord is the buffer from WbUtil.getStringBuffer for the node name, then the node name,
      // "|analyticRollup:" and the encoded arguments.
      String nodeName = getNode().toString(null);
      StringBuffer buf = WbUtil.getStringBuffer(nodeName);
      buf.append(nodeName);
      buf.append("|analyticRollup:");
      buf.append(Strings.encodeQueryString(args));
      // Setting ord fires changed for ord, which the check in changed ignores, so this does not
      // trigger another rebuild.
      setOrd(BOrd.make(buf.toString()));       
      
}
  
  // Earliest time in milliseconds for the next reload; starts at 0 and is reset by started and by
  // each completed refresh.
  private long next = 0L;
}
