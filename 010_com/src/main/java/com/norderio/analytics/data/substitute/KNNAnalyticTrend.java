/*
 * Presents KNN-imputed values of an interval trend as an AnalyticTrend, optionally limited to
 * chosen days of the week. hasNext advances a KNNInterpolator by one slot and next reads that
 * slot's value, so every hasNext call consumes a slot and the two calls must alternate. Values on
 * excluded days are skipped inside next by advancing further.
 */
package com.norderio.analytics.data.substitute;

import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;

import javax.baja.sys.BAbsTime;
import javax.baja.util.BDaysOfWeekBits;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

public class KNNAnalyticTrend implements AnalyticTrend
{

    private final AnalyticTrend intervalTrend;
    private Interpolator interpolator;
    private BDaysOfWeekBits daysToInclude;

    public KNNAnalyticTrend(AnalyticTrend intervalTrend, BMissingDataStrategy strategy)
    {
        this(intervalTrend, strategy, BDaysOfWeekBits.ALL);
    }
    
    public KNNAnalyticTrend(AnalyticTrend intervalTrend, BMissingDataStrategy strategy, BDaysOfWeekBits daysToInclude)
    {
        this.intervalTrend = intervalTrend;
        // k is clamped to at least 1 here, as in the factory, before it reaches KNNLinkedList.
        interpolator = new KNNInterpolator(intervalTrend, Math.max(1, strategy.getKValue()));
        this.daysToInclude = daysToInclude;
    }



    @Override
    public AnalyticContext getContext()
    {

        return intervalTrend.getContext();
    }

    @Override
    public boolean hasNext()
    {

        return !interpolator.complete() && interpolator.interpolate();
    }

    @Override
    public AnalyticValue next()
    {
        AnalyticValue ret = interpolator.getCurrentValue();
        if(ret == null)
        {
            return null;
        }
        BAbsTime ts = BAbsTime.make(ret.getTimestamp());
        // Each excluded value triggers another hasNext; if the trend runs out first, null is
        // returned rather than the excluded value.
        while(!include(ts))
        {
            ret = null;
            if(hasNext())
            {
                ret = interpolator.getCurrentValue();
                if(ret != null)
                {
                    ts = BAbsTime.make(ret.getTimestamp());
                }
                else
                {
                    break;
                }
            }
            else
            {
                break;
            }
        }

        return ret;
    }

    @Override
    public AnalyticTrend setContext(AnalyticContext cx)
    {

        return this;
    }

    @Override
    public void close()
    {
        if(intervalTrend != null)
        {
            intervalTrend.close();
        }
    }
    private boolean include(BAbsTime timestamp)
    {
        // Null, or the identical DEFAULT instance, means no day filter; the two-argument
        // constructor passes ALL, which is checked through includes().
        if(daysToInclude == null || daysToInclude == BDaysOfWeekBits.DEFAULT)
        {
            return true;
        }
        return daysToInclude.includes(timestamp);
    }
}
