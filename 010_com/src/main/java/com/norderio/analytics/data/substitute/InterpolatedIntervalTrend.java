/*
 * Abstract imputed trend over a Niagara trend; the constructors take an interpolator, default to
 * the factory's linear one, and call its init() when one is given.
 */
package com.norderio.analytics.data.substitute;

import com.norderio.analytics.trend.ImputedTrend;
import com.norderio.analytics.trend.NiagaraTrend;

public abstract class InterpolatedIntervalTrend extends ImputedTrend
{

    public InterpolatedIntervalTrend(NiagaraTrend trend)
    {
        this(trend, InterpolatorFactory.getDefault(trend));
    }

    public InterpolatedIntervalTrend(NiagaraTrend trend, Interpolator interpolator)
    {
        super(trend);

        if (interpolator != null)
        {
            interpolator.init();
        }
    }
}
