package com.norderio.analytics.algorithm;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.util.Utils;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combiner;
import javax.bajax.analytics.time.BAnalyticTimeRange;

/**
 * BRollupBlock rolls up the trend of its input into a single value.
 * <pre>
 * NOTE 1: When this Block is a Downstream and the Upstream requested a non-null AnalyticTimeRange,
 * this Blocks property timeRange is ignored (unless property useRequestTimeRange == false)
 * 
 * NOTE 2: When this Block is a Downstream and the Upstream requested a non-null Combination,
 * this Blocks property rollup is ignored (unless property useRequestRollup == false)
 * </pre>
 */

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "trendIn",
                type = "BBlockPin",
                defaultValue = "new BBlockPin()",
                flags = 8
        ),
        @NiagaraProperty(
                name = "rollup",
                type = "BCombination",
                defaultValue = "BCombination.first",
                flags = 8
        ),
        @NiagaraProperty(
                name = "timeRange",
                type = "BAnalyticTimeRange",
                defaultValue = "BAnalyticTimeRange.make(\"current30days\")",
                flags = 8
        ),
        @NiagaraProperty(
                name = "useRequestRollup",
                type = "boolean",
                defaultValue = "false",
                flags = 8
        ),
        @NiagaraProperty(
                name = "useRequestTimeRange",
                type = "boolean",
                defaultValue = "false",
                flags = 8
        )
})
public class BRollupBlock extends BOutputBlock {
    
    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code trendIn} property.
     * A trend reference of value input.
     * @see #getTrendIn
     * @see #setTrendIn
     */
    public static final Property trendIn = newProperty(8, new BBlockPin(), null);

    public BBlockPin getTrendIn() { return (BBlockPin)get(trendIn); }

    public void setTrendIn(BBlockPin v) { set(trendIn, v, null); }  
    
    /**
     * Slot for the rollup property.
     * @see #getRollup
     * @see #setRollup
     */
    public static final Property rollup = newProperty(8, BCombination.first, null);

    public BCombination getRollup() { return (BCombination)get(rollup); }

    public void setRollup(BCombination v) { set(rollup, v, null); }

    /**
     * Slot for the timeRange property.
     * @see #getTimeRange
     * @see #setTimeRange
     */
    public static final Property timeRange = newProperty(8, BAnalyticTimeRange.make("current30days"), null);

    public BAnalyticTimeRange getTimeRange() { return (BAnalyticTimeRange)get(timeRange); }

    public void setTimeRange(BAnalyticTimeRange v) { set(timeRange, v, null); }
    
    /**
     * Slot for the useRequestRollup property.
     * @see #getUseRequestRollup
     * @see #setUseRequestRollup
     */
    public static final Property useRequestRollup = newProperty(8, false, null);

    public boolean getUseRequestRollup() { return getBoolean(useRequestRollup); }

    public void setUseRequestRollup(boolean v) { setBoolean(useRequestRollup, v, null); }  

    /**
     * Slot for the useRequestTimeRange property.
     * @see #getUseRequestTimeRange
     * @see #setUseRequestTimeRange
     */
    public static final Property useRequestTimeRange = newProperty(8, false, null);

    public boolean getUseRequestTimeRange() { return getBoolean(useRequestTimeRange); }

    public void setUseRequestTimeRange(boolean v) { setBoolean(useRequestTimeRange, v, null); }
    
    ////////////////////////////////////////////////////////////////
    // BAlgorithmBlock Overrides
    ////////////////////////////////////////////////////////////////
    
    
    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BRollupBlock.class);

    // The context is prepared first, so both the hasTrend check and the trend request see this
    // block's time range and rollup.
    @Override public AnalyticValue getValue(AnalyticContext cx) 
    {
        cx = prepareContext(cx);
        
        // An input without a trend is returned as its single value, with no rollup applied.
        if (!getInput(0).hasTrend(cx)) return getInput(0).getValue(cx);
        
        AnalyticTrend trend = getInput(0).getTrend(cx);
        try
        {
            Combiner roll = null;
            if (getUseRequestRollup()) 
            {
                // With useRequestRollup set, the combiner comes from the incoming request rather
                // than the rollup property.
                roll = cx.getRollup(true).makeCombiner();
            }
            else
            {
                roll = getRollup().makeCombiner();
            }
            long end = cx.getEndTime();
            // Points are combined in trend order until the first one Utils.isEnded reports past
            // the context end time. Anything after that point is ignored, so this relies on the
            // trend arriving in time order.
            while (trend.hasNext())
            {
                AnalyticValue val = trend.next();
                if (Utils.isEnded(val.getTimestamp(), end)) break;
                roll.update(val);
            }
            
            return roll.getValue();
        }
        finally
        {
            // The trend is closed even if the combiner or the iteration throws.
            if (trend != null) trend.close();
        }
    }
    
    @Override public AnalyticTrend getTrend(AnalyticContext cx) 
    {        
        cx = prepareContext(cx);
        return getInput(0).getTrend(cx);
    }
    
    // The settings below go onto a wrapper around the caller's context, not onto the context
    // passed in.
    private AnalyticContext prepareContext(AnalyticContext cx)
    {
        cx = new AnalyticContextWrapper(cx);
        
        // The block's time range wins unless useRequestTimeRange is set and the request actually
        // carries one. For example, with the flag set but no range in the request, the default
        // current30days range is used.
        if (!getUseRequestTimeRange() || cx.getTimeRange(false) == null)
        {
            cx.setTimeRange(getTimeRange());
        }
        
        // When the request rollup is not used, the block's rollup is written into the context, so
        // upstream blocks asked with it see the same rollup.
        if (!getUseRequestRollup())
        {
            cx.setRollup(getRollup());
        }
        
        return cx;
    }
    
    @Override public boolean hasTrend(AnalyticContext cx) 
    {
        return getInput(0).hasTrend(cx);
    }

}
