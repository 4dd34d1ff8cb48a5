/*
 * Turns each value of the wrapped trend into 1.0 while keeping its timestamp, status and trend
 * flags, and reuses one output value for every call.
 */
package com.norderio.analytics.trend;

import com.norderio.analytics.data.AbstractAnalyticValue;
import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

public class OneCountTrend extends AbstractTrendWrapper {
    public OneCountTrend(AnalyticTrend trend) {
        super(trend);
    }

    @Override
    protected AnalyticValue getNext()
    {
        AnalyticValue tmp;
        if (!trend.hasNext())
        {
            return null;
        }
        tmp = trend.next();
        // Input values must be AbstractAnalyticValue instances, or the cast throws.
        BInterpolationTrendFlags itf = ((AbstractAnalyticValue) tmp).getTrendFlags();
        // A fresh flags object is built from the bits, so the output does not hold the input's
        // flags instance.
        lastTrendFlags = BInterpolationTrendFlags.make(itf.getBits());
        cache.setTimestamp(tmp.getTimestamp());
        cache.setStatus(tmp.getStatus());
        cache.setValue(1.0);
        cache.setTrendFlags(lastTrendFlags);
        lastTrendFlags = ((AbstractAnalyticValue) tmp).getTrendFlags();
        // The same NumericValue comes back on each call and is overwritten by the next.
        return cache;
    }

    private NumericValue cache = new NumericValue();
    private BInterpolationTrendFlags lastTrendFlags;
}
