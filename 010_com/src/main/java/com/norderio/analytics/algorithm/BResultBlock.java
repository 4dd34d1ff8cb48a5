/*
 * Passes through whatever its single connected input block produces, forwarding trend, value,
 * trend-availability and node-availability requests unchanged. Each forwarding method reads the
 * first entry of getInputBlocks() and treats a null entry as no result: getTrend and getValue
 * return null, while hasTrend and isAvailable return false.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.util.Utils;

import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BAlgorithmBlock;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * BResultBlock
 *         <pre>
 *         Block whose output is its single AlgorithmBlock input.
 *         </pre>
 */

@NiagaraType
@NiagaraProperty(
        name = "in",
        type = "BBlockPin",
        defaultValue = "new BBlockPin()",
        flags = 8
)

public class BResultBlock extends BAlgorithmBlock {
    
    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code in} property.
     *
     * @see #getIn
     * @see #setIn
     */
    public static final Property in = newProperty(8, new BBlockPin(), null);

    public BBlockPin getIn() { return (BBlockPin)get(in); }

    public void setIn(BBlockPin v) { set(in, v, null); }
    ////////////////////////////////////////////////////////////////
    // BAlgorithmBlock Overrides
    ////////////////////////////////////////////////////////////////
    
    
    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BResultBlock.class);
    
    @Override 
    public AlgorithmBlock getInput(int idx) 
    { 
        // Unlike the forwarding methods below, this makes no null check, so a null array entry is
        // handed back to the caller as is.
        return  getInputBlocks()[idx];
    }
    
    /**
     * The block declares exactly one input, which is the one the forwarding methods read at index
     * 0.
     */
    @Override public int getInputCount() { return 1; }
    
    @Override public boolean isInputRequired(int idx) { return true; }
    
    @Override public AnalyticValue getInputDefault(int idx, AnalyticContext cx)
    {
        // The single input is always required, so no default exists, and any request for one
        // throws IllegalArgumentException with a localized message followed by the index.
        throw new IllegalArgumentException(Utils.lex("inputRequired") + ": " + idx);
    }
    
    @Override 
    public AnalyticTrend getTrend(AnalyticContext cx) 
    { 
        AlgorithmBlock input =  getInputBlocks()[0];
        // An unconnected input is reported as a null trend rather than as an error.
        if (input == null) return null;
        return input.getTrend(cx); 
    }
    
    @Override 
    public AnalyticValue getValue(AnalyticContext cx) 
    { 
        AlgorithmBlock input =  getInputBlocks()[0];
        // An unconnected input is reported as a null value.
        if (input == null) return null;
        return input.getValue(cx); 
    }
    
    @Override public boolean hasTrend(AnalyticContext cx) 
    { 
        AlgorithmBlock input =  getInputBlocks()[0];
        // Without a connected input there is no trend to offer, so false is returned.
        if (input == null) return false;
        return input.hasTrend(cx); 
    }
    
    @Override public boolean isAvailable(BINavNode node) 
    { 
        AlgorithmBlock input =  getInputBlocks()[0];
        // Availability for a navigation node is taken from the input block, and is false when no
        // input is connected.
        if (input == null) return false;
        return input.isAvailable(node); 
    }

}
