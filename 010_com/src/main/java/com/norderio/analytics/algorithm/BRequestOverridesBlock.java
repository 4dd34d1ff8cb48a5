package com.norderio.analytics.algorithm;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.util.BOptionalSimple;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;
import javax.bajax.analytics.time.Interval;
import javax.bajax.analytics.time.TimeRange;

/**
 * BRequestOverridesBlock
 *         <pre>
 *         Block to override request properties for any downstream block
 *         </pre>
 */

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "in",
                type = "BBlockPin",
                defaultValue = "new BBlockPin()",
                flags = 8
        ),
        @NiagaraProperty(
                name = "enabled",
                type = "boolean",
                defaultValue = "true",
                flags = 8
        ),
        @NiagaraProperty(
                name = "aggregation",
                type = "BOptionalSimple",
                defaultValue = "new BOptionalSimple(false,BCombination.first)",
                flags = 8
        ),
        @NiagaraProperty(
                name = "interval",
                type = "BOptionalSimple",
                defaultValue = "new BOptionalSimple(false,BInterval.minute)",
                flags = 8
        ),
        @NiagaraProperty(
                name = "rollup",
                type = "BOptionalSimple",
                defaultValue = "new BOptionalSimple(false,BCombination.first)",
                flags = 8
        ),
        @NiagaraProperty(
                name = "timeRange",
                type = "BOptionalSimple",
                defaultValue = "new BOptionalSimple(false,BAnalyticTimeRange.today)",
                flags = 8
        )
})

public class BRequestOverridesBlock extends BOutputBlock {
    
    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the pin input.
     */
    public static final Property in = newProperty(8, new BBlockPin(), null);

    public BBlockPin getIn() { return (BBlockPin)get(in); }

    public void setIn(BBlockPin v) { set(in, v, null); }
    
    /**
     * Slot for the enabled flag.
     */
    public static final Property enabled = newProperty(8, true, null);

    public boolean getEnabled() { return getBoolean(enabled); }

    public void setEnabled(boolean v) { setBoolean(enabled, v, null); }  
    
    /**
     * Slot for the aggregation property.
     * <pre>
     * Please Note: used to override Request Property IF enabled == true
     * If hasValue == true then override
     * else if hasValue == false then don't override
     * </pre>
     * @see #getAggregation
     * @see #setAggregation
     */
    public static final Property aggregation = newProperty(8, new BOptionalSimple(false, BCombination.first), null);

    public BOptionalSimple getAggregation() { return (BOptionalSimple)get(aggregation); }

    public void setAggregation(BOptionalSimple v) { set(aggregation, v, null); }

    /**
     * Slot for the interval property.
     * <pre>
     * Please Note: used to override Request Property IF enabled == true
     * If hasValue == true then override
     * else if hasValue == false then don't override
     * </pre>
     * @see #getInterval
     * @see #setInterval
     */
    public static final Property interval = newProperty(8, new BOptionalSimple(false, BInterval.minute), null);

    public BOptionalSimple getInterval() { return (BOptionalSimple)get(interval); }

    public void setInterval(BOptionalSimple v) { set(interval, v, null); }

    /**
     * Slot for the rollup property.
     * <pre>
     * Please Note: used to override Request Property IF enabled == true
     * If hasValue == true then override
     * else if hasValue == false then don't override
     * </pre>
     * @see #getRollup
     * @see #setRollup
     */
    public static final Property rollup = newProperty(8, new BOptionalSimple(false, BCombination.first), null);

    public BOptionalSimple getRollup() { return (BOptionalSimple)get(rollup); }

    public void setRollup(BOptionalSimple v) { set(rollup, v, null); }

    /**
     * Slot for the timeRange property.
     * <pre>
     * Please Note: used to override Request Property IF enabled == true
     * If hasValue == true then override
     * else if hasValue == false then don't override
     * </pre>
     * @see #getTimeRange
     * @see #setTimeRange
     */
    public static final Property timeRange = newProperty(8, new BOptionalSimple(false, BAnalyticTimeRange.today), null);

    public BOptionalSimple getTimeRange() { return (BOptionalSimple)get(timeRange); }

    public void setTimeRange(BOptionalSimple v) { set(timeRange, v, null); }
    
    ////////////////////////////////////////////////////////////////
    // BAlgorithmBlock Overrides
    ////////////////////////////////////////////////////////////////
    
    
    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BRequestOverridesBlock.class);
    
    // The prepared context is what input 0 is asked with. The overrides therefore shape the data
    // this block receives, and the trend is passed through unchanged.
    @Override public AnalyticTrend getTrend(AnalyticContext cx) 
    { 
        return getInput(0).getTrend(prepare(cx)); 
    }
    
    // The same overrides apply to the single-value request, so value and trend stay consistent.
    @Override public AnalyticValue getValue(AnalyticContext cx) 
    { 
        return getInput(0).getValue(prepare(cx)); 
    }
    
    
    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////
    
    protected AnalyticContext prepare(AnalyticContext cx)
    {
        if (!getEnabled()) return cx;
        AnalyticContextWrapper ret = new AnalyticContextWrapper(cx);
        if (getAggregation().getHasValue()) 
        {
            // The stored value must match the cast. An aggregation or rollup holding something
            // other than a Combination fails here with a ClassCastException at request time, not
            // when the property is set.
            ret.setAggregation((Combination)getAggregation().getValue());
        }
        if (getInterval().getHasValue()) 
        {
            // Likewise the interval must hold an Interval and the time range a TimeRange. Each
            // setting is checked independently, so any subset can be overridden.
            ret.setInterval((Interval)getInterval().getValue());
        }
        if (getRollup().getHasValue()) 
        {
            ret.setRollup((Combination)getRollup().getValue());
        }
        if (getTimeRange().getHasValue()) 
        {
            ret.setTimeRange((TimeRange)getTimeRange().getValue());
        }
        
        return ret;
    }
    
    private Id id;

}
