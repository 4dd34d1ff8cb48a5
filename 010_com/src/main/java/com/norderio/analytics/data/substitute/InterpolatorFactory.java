/*
 * Picks an interpolator from the missing-data strategy held in the trend's context, matching on
 * the tag of the strategy's interpolation algorithm.
 */
package com.norderio.analytics.data.substitute;

import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.trend.NiagaraTrend;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;

public class InterpolatorFactory
{

    public static Interpolator getInterpolator(AnalyticTrend trend)
    {
        AnalyticContext ctx = trend.getContext();
        BMissingDataStrategy strategy = ctx.getMissingDataStrategy(true);
        String intpAlg = strategy.getInterpolationAlgorithm().getTag();
        Interpolator interpolator = null;
        // Linear interpolation is only built for NiagaraTrend inputs; that tag on any other trend,
        // and any unknown tag, returns null.
        if("linearInterpolation".equals(intpAlg) && trend instanceof NiagaraTrend)
        {
            interpolator = new LinearInterpolator((NiagaraTrend)trend);
        }
        else if("kNearestNeighbour".equals(intpAlg))
        {
            int knnValue = strategy.getKValue();
            // A k of 0 or below becomes 1, e.g. -2 gives 1.
            knnValue = knnValue < 1 ? 1 : knnValue;
            interpolator = new KNNInterpolator(trend, knnValue);
        }
        return interpolator;
    }
    
    public static Interpolator getDefault(NiagaraTrend trend)
    {
        return new LinearInterpolator(trend);
    }
}
