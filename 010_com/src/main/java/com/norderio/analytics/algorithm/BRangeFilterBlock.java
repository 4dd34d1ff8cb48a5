/*
 * Filters an analytic trend so that only rows whose numeric value lies between a low and a high
 * limit pass through, with both ends inclusive. getTrend wraps the block in a MyTrend, whose
 * getNext compares input 0 with input 1 as the upper limit and input 2 as the lower limit on each
 * advanced row, and skips rows outside that range. getValue makes no range test for a single
 * value.
 */
package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.algorithm.BlockTrend;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * BRangeFilterBlock
 *         <pre>
 *         Block that Filters a Trend Input by allowing through any Value Data
 *         Points that have Data Values not greater than "highLimitIn" Pin Input and
 *         not less than "lowLimitIn" Pin Input.
 *         </pre>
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
                name = "highLimitIn",
                type = "BBlockPin",
                defaultValue = "new BBlockPin()",
                flags = 8
        ),
        @NiagaraProperty(
                name = "lowLimitIn",
                type = "BBlockPin",
                defaultValue = "new BBlockPin()",
                flags = 8
        )
})

public class BRangeFilterBlock extends BOutputBlock {
    
    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the pin input.
     */
    public static final Property trendIn = newProperty(8, new BBlockPin(), null);

    // Input 0 of the block, whose values are the ones tested against the limits and passed on.
    public BBlockPin getTrendIn() { return (BBlockPin)get(trendIn); }

    public void setTrendIn(BBlockPin v) { set(trendIn, v, null); }

    /**
     * Slot for the pin input.
     */
    public static final Property highLimitIn = newProperty(8, new BBlockPin(), null);

    public BBlockPin getHighLimitIn() { return (BBlockPin)get(highLimitIn); }

    public void setHighLimitIn(BBlockPin v) { set(highLimitIn, v, null); }

    /**
     * Slot for the pin input.
     */
    public static final Property lowLimitIn = newProperty(8, new BBlockPin(), null);

    public BBlockPin getLowLimitIn() { return (BBlockPin)get(lowLimitIn); }

    public void setLowLimitIn(BBlockPin v) { set(lowLimitIn, v, null); }
    
    ////////////////////////////////////////////////////////////////
    // BAlgorithmBlock Overrides
    ////////////////////////////////////////////////////////////////
    
    
    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BRangeFilterBlock.class);
    
    // Each call builds a new MyTrend bound to this block and context, so rows are tested only as
    // the caller pulls them.
    @Override public AnalyticTrend getTrend(AnalyticContext cx) { return new MyTrend(this, cx); }
    
    @Override
    public AnalyticValue getValue(AnalyticContext cx)
    {
        // A single-value read applies no limit check: the value of input 0 is returned with
        // setStatus(64) applied to it.
        return getInput(0).getValue(cx).setStatus(64);
    }
    ///////////////////////////////////////////////////////////////////////////
    // MyTrend
    ///////////////////////////////////////////////////////////////////////////
    
    private static class MyTrend extends BlockTrend 
    {        
        public MyTrend(AlgorithmBlock block, AnalyticContext cx)
        {
            super(block, cx);
        }
        
        /**
         * Keeps advancing until a row falls inside the range, so one call may consume several
         * input rows. Returns null once advance() reports no further row.
         */
        @Override protected AnalyticValue getNext() 
        {  
            // skip values outside the highLimit/lowLimit range
            
            while (advance()) 
            {
                AnalyticValue in = getValue(0);
                AnalyticValue high = getValue(1);
                double inVal = in.toNumeric();
                // Both bounds are inclusive. With high 10 and low 2, the values 10 and 2 pass,
                // while 10.5 and 1.9 are skipped. A NaN input compares false against both limits
                // and so passes.
                if (inVal > high.toNumeric()) continue;
                // The low limit is read only after the high test has passed, so rows above the
                // high limit never touch input 2.
                AnalyticValue low = getValue(2);
                if (inVal < low.toNumeric()) continue;
                
                // The passed row is the input value, with the statuses of both limit values merged
                // in by orStatus.
                return in.orStatus(high).orStatus(low);
            }
            
            return null;  
        }
        
    } 
    
}
