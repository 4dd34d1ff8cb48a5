package com.norderio.analytics.algorithm;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.data.BooleanValue;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.algorithm.BlockTrend;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.time.BAnalyticTimeRange;

/**
 * This block will output the trueIn value if the test input has changed or the falseIn value otherwise.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "testIn",
                type = "BBlockPin",
                defaultValue = "new BBlockPin()",
                flags = (Flags.SUMMARY)
        ),
        @NiagaraProperty(
                name = "trueIn",
                type = "BBlockPin",
                defaultValue = "new BBlockPin()",
                flags = (Flags.SUMMARY)
        ),
        @NiagaraProperty(
                name = "falseIn",
                type = "BBlockPin",
                defaultValue = "new BBlockPin()",
                flags = (Flags.SUMMARY)
        ),
        @NiagaraProperty(
                name = "valueSearchLimit",
                type = "BRelTime",
                defaultValue = "BRelTime.HOUR",
                flags = (Flags.SUMMARY)
        )
})
public class BCovSwitchBlock extends BOutputBlock {

    public BBlockPin getTestIn()                  { return (BBlockPin)get(testIn); }
    public void      setTestIn(BBlockPin v)       { set(testIn,v,null); }
    /**
     * Convenience for {@link #getTestIn testIn}.
     * The test input value which decides the output.
     * The comparison is made between current and the last value of the incoming data before the output block updates,
     * disregarding the cov policy of the output block. In case the last value cannot be determined
     * {@link #getFalseIn() falseIn} will be chosen. The status of the test value is always passed to the output.
     * This comparison is made against the value trend of the history query limited to the past
     * {@link #getValueSearchLimit() valueSearchLimit}.
     */
    public static final Property testIn = newProperty(Flags.SUMMARY, new BBlockPin(), null);

    public BBlockPin getTrueIn()                  { return (BBlockPin)get(trueIn); }
    public void      setTrueIn(BBlockPin v)       { set(trueIn,v,null); }
    /**
     * Convenience for {@link #getTrueIn trueIn}.
     * The value which will be used to fill the output if the last value is different than the current value.
     */
    public static final Property trueIn = newProperty(Flags.SUMMARY, new BBlockPin(), null);

    public BBlockPin getFalseIn()                  { return (BBlockPin)get(falseIn); }
    public void      setFalseIn(BBlockPin v)       { set(falseIn,v,null); }
    /**
     * Convenience for {@link #getFalseIn falseIn}.
     * The value which will be used to fill the output if the last value is equivalent to the current value.
     */
    public static final Property falseIn = newProperty(Flags.SUMMARY, new BBlockPin(), null);

    public BRelTime getValueSearchLimit()           { return (BRelTime)get(valueSearchLimit); }
    public void      setValueSearchLimit(BRelTime v){ set(valueSearchLimit,v,null); }
    /**
     * Convenience for {@link #getValueSearchLimit valueSearchLimit}.
     * This is how far to look back in the input trend data to find a value before the input changes.
     */
    public static final Property valueSearchLimit = newProperty(Flags.SUMMARY, BRelTime.HOUR, null);

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BCovSwitchBlock.class);

    @Override
    public AnalyticValue getInputDefault(int idx, AnalyticContext cx) {
        if (idx == 1) {
            // Input 1 (trueIn) defaults to a true boolean and every other input, including
            // falseIn, to false, so an unlinked pair still yields a changed/unchanged flag stamped
            // with the current time and a zero status.
            return new BooleanValue(System.currentTimeMillis(), true, 0);
        }
        return new BooleanValue(System.currentTimeMillis(), false, 0);
    }

    @Override
    public AnalyticTrend getTrend(AnalyticContext cx) {
        return new MyTrend(this, cx);
    }

    @Override
    public AnalyticValue getValue(AnalyticContext cx) {
        // The history is read through a context whose range is fixed to the last valueSearchLimit
        // before the wall clock, not the request's own range. With the default of one hour and a
        // clock at 10:00, only samples from 09:00 onward can serve as the previous value.
        AnalyticTrend trend = getInput(0).getTrend(prepareContext(cx));
        try {
            long end = trend.getContext().getEndTime();
            AnalyticValue last  = null;
            AnalyticValue tmp   = null;
            // Walks the whole bounded trend so that last ends up as the final sample at or before
            // the end time. One copy is allocated on the first sample and then overwritten in
            // place, so the loop makes no further allocations.
            while (trend.hasNext()) {
                tmp = trend.next();
                // An end time of zero or less is treated as having no upper bound, and every
                // sample in the search range is considered.
                if (end > 0 && tmp.getTimestamp() > end) {
                    // Don't look past the end time limit.
                    break;
                }
                if (last == null) {
                    last = tmp.newCopy();
                    continue;
                }
                last.copy(tmp);
            }
            AnalyticValue current = getInput(0).getValue(cx);
            // With no sample in the search window, last stays null and falseIn is chosen even if
            // the input did change. Status and value both take part in the comparison, so a change
            // of status alone also selects trueIn.
            if ((last != null) && !current.statusValueEquals(last)) {
                tmp = getInputValue(1, cx);
            } else {
                tmp = getInputValue(2, cx);
            }
            // The status of the test input is OR-ed onto the chosen value, so a fault on testIn
            // shows on the output whichever branch was taken.
            return tmp.orStatus(current);
        } finally {
            // The trend must be closed even when the comparison or an input read throws, so
            // closing happens in finally.
            if (trend != null) {
                trend.close();
            }
        }
    }

    @Override
    public boolean isInputRequired(int idx) {
        // Only testIn must be linked; trueIn and falseIn fall back to getInputDefault when
        // unlinked.
        return (idx == 0);
    }

    private AnalyticContext prepareContext(AnalyticContext cx) {
        AnalyticContextWrapper w = new AnalyticContextWrapper(cx);
        BAbsTime now = Clock.time();
        BAbsTime start = now.subtract(getValueSearchLimit());
        w.setTimeRange(BAnalyticTimeRange.make(start, now));
        return w;
    }

    //////////////////////////////////////////////////////////////////
    // TrendData
    //////////////////////////////////////////////////////////////////

    private static class MyTrend extends BlockTrend {

        /**
         * Holds the previous test value between getNext calls. It is created lazily and reused
         * through copy, so one trend instance must not be shared by two readers.
         */
        private AnalyticValue     last;

        public MyTrend(AlgorithmBlock block, AnalyticContext cx) {
            super(block, cx);
        }

        protected AnalyticValue getNext() {
            if (!advance()) return null;
            AnalyticValue val = getValue(0);
            // The first row is compared with itself, so the first output row always comes from
            // falseIn.
            if (last == null) {
                last = val.newCopy();
            }
            AnalyticValue ret = null;
            if (!val.statusValueEquals(last)) {
                ret = getValue(1);
            } else {
                ret = getValue(2);
            }
            // The previous value is updated only after the comparison; doing it earlier would make
            // every row compare equal and always pick falseIn.
            last.copy(val);
            // As in getValue, the test row's status is merged into the chosen value.
            return ret.orStatus(val);
        }
    }

}
