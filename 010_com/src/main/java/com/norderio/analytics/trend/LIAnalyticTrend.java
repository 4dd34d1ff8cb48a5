/*
 * Presents the output of a LinearInterpolator built over the input trend as a trend of its own.
 * hasNext drives the interpolator, getNext reads the value it currently holds, and the context is
 * taken from the input trend.
 */
package com.norderio.analytics.trend;

import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.data.substitute.Interpolator;
import com.norderio.analytics.data.substitute.LinearInterpolator;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

public class LIAnalyticTrend extends AbstractTrend {

	/**
	 * Constructs a new LIAnalyticTrend with the given trend and strategy.
	 * @param trend the input trend
	 * @param strategy not used.
	 */
	public LIAnalyticTrend(AnalyticTrend trend, BMissingDataStrategy strategy) {
		this.trend = trend;
		// The interpolator is given the same trend object kept in the field, so both read through
		// one shared cursor over the input.
		this.interpolator = new LinearInterpolator(trend);
	}
	
	////////////////////////////////////////////////////////////
	// Trend
	////////////////////////////////////////////////////////////
	
	@Override
	public boolean hasNext() {
		// The && short-circuits, so interpolate is not called once complete returns true.
		// Otherwise its boolean result is the answer, which means each hasNext call runs the
		// interpolator again.
		return !interpolator.complete() && interpolator.interpolate();
	}
	
	@Override
	protected AnalyticValue getNext() {
		// Only reads the interpolator's current value, so the result depends on the interpolate
		// call made by the preceding hasNext.
		return interpolator.getCurrentValue();
	}
	
	///////////////////////////////////////////////////////
	// Fields
	///////////////////////////////////////////////////////
	
	private Interpolator interpolator;
	private AnalyticTrend trend;

	@Override
	public AnalyticContext getContext() {
		// The context is read from the input trend on every call, so it follows any later change
		// to that trend's context.
		return trend.getContext();
	}

}
