/*
 * Chooses between two value inputs, either per trend row or for a single value, according to
 * whether a numeric test input lies within an inclusive high/low range. Inputs 0 to 2 are the test
 * value and the two limits. Input 3 is the result when the test is in range and input 4 is the
 * result when it is out of range. getValue and MyTrend.getNext apply the same comparison order,
 * high limit first and then low limit. Each merges into the chosen result the statuses of only the
 * inputs it actually read.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.data.BooleanValue;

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
 * BRangeSwitchBlock
 *         <pre>
 *         Block that IF test input value is within High/Low Inputs Range then
 *         Use Input 3 value ELSE use Input 4 Value
 *         </pre>
 */

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "testIn",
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
        ),
        @NiagaraProperty(
                name = "trueIn",
                type = "BBlockPin",
                defaultValue = "new BBlockPin()",
                flags = 8
        ),
        @NiagaraProperty(
                name = "falseIn",
                type = "BBlockPin",
                defaultValue = "new BBlockPin()",
                flags = 8
        )
})

public class BRangeSwitchBlock extends BOutputBlock {
    
    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the testIn property.
     */
    public static final Property testIn = newProperty(8, new BBlockPin(), null);

    public BBlockPin getTestIn() { return (BBlockPin)get(testIn); }

    public void setTestIn(BBlockPin v) { set(testIn, v, null); }

    /**
     * Slot for the highLimitIn property.
     */
    public static final Property highLimitIn = newProperty(8, new BBlockPin(), null);

    public BBlockPin getHighLimitIn() { return (BBlockPin)get(highLimitIn); }

    public void setHighLimitIn(BBlockPin v) { set(highLimitIn, v, null); }

    /**
     * Slot for the lowLimitIn property.
     */
    public static final Property lowLimitIn = newProperty(8, new BBlockPin(), null);

    public BBlockPin getLowLimitIn() { return (BBlockPin)get(lowLimitIn); }

    public void setLowLimitIn(BBlockPin v) { set(lowLimitIn, v, null); }

    /**
     * Slot for the trueIn property.
     */
    public static final Property trueIn = newProperty(8, new BBlockPin(), null);

    public BBlockPin getTrueIn() { return (BBlockPin)get(trueIn); }

    public void setTrueIn(BBlockPin v) { set(trueIn, v, null); }

    /**
     * Slot for the falseIn property.
     */
    public static final Property falseIn = newProperty(8, new BBlockPin(), null);

    public BBlockPin getFalseIn() { return (BBlockPin)get(falseIn); }

    public void setFalseIn(BBlockPin v) { set(falseIn, v, null); }
    
    ////////////////////////////////////////////////////////////////
    // BAlgorithmBlock Overrides
    ////////////////////////////////////////////////////////////////
    
    
    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BRangeSwitchBlock.class);
    
    // Supplies defaults for the inputs. Index 3 yields a true BooleanValue and every other index
    // yields a false one, each stamped with the current time in milliseconds.
    @Override public AnalyticValue getInputDefault(int idx, AnalyticContext cx) {
        if (idx == 3) return new BooleanValue(System.currentTimeMillis(), true, 0);
        return new BooleanValue(System.currentTimeMillis(), false, 0);
    }
    
    /**
     * The test, high limit and low limit inputs are required; the "true"
     * and "false" value inputs are optional.
     */
    @Override public boolean isInputRequired(int idx) 
    { 
        return idx < 3; 
    }
    
    // Each call builds a new MyTrend over this block and context, so the switch is evaluated row
    // by row as the caller iterates.
    @Override public AnalyticTrend getTrend(AnalyticContext cx) { return new MyTrend(this, cx); }
    
    @Override
    public AnalyticValue getValue(AnalyticContext cx)
    {
        AnalyticValue in = getInput(0).getValue(cx);
        // The test and high limit values are read first. The low limit is fetched only when the
        // high test passes, so a result chosen for being above the high limit carries no status
        // from input 2.
        AnalyticValue high = getInput(1).getValue(cx);
        double inVal = in.toNumeric();
        // Only a value strictly greater than high selects input 4, and a value equal to high stays
        // in range. Example: with high 50 and low 20, a test of 50 gives input 3 and a test of
        // 50.1 gives input 4.
        if (inVal > high.toNumeric()) 
        {
            return getInputValue(4, cx).orStatus(in).orStatus(high);
        }
        AnalyticValue low = getInput(2).getValue(cx);
        // With low 20, a test of 19.9 selects input 4 and a test of 20 falls through to input 3.
        if (inVal < low.toNumeric()) 
        {
            return getInputValue(4, cx).orStatus(in).orStatus(low);
        }
        
        // In range, the result is input 3 with the statuses of the test and both limits merged in
        // by orStatus.
        return getInputValue(3, cx).orStatus(in).orStatus(high).orStatus(low);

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
         * Produces exactly one output row for each advanced input row, because no row is skipped.
         * Returns null once advance() reports no further row. The branch logic mirrors getValue
         * but reads row values by input index.
         */
        @Override protected AnalyticValue getNext()
        {
            if (!advance()) return null;
            AnalyticValue in = getValue(0);
            AnalyticValue high = getValue(1);
            double inVal = in.toNumeric();
            if (inVal > high.toNumeric()) 
            {
                // Above the high limit the row takes input 4, and only the test and high statuses
                // are merged into it.
                return getValue(4).orStatus(in).orStatus(high);
            }
            AnalyticValue low = getValue(2);
            if (inVal < low.toNumeric()) 
            {
                return getValue(4).orStatus(in).orStatus(low);
            }
            
            // Inside the range the row takes input 3, carrying the statuses of all three tested
            // inputs.
            return getValue(3).orStatus(in).orStatus(high).orStatus(low);
        }
        
    }

}
