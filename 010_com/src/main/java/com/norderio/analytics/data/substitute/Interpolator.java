/*
 * Slot-by-slot imputation: init prepares, interpolate advances a slot, getCurrentValue reads it,
 * complete signals the end.
 */
package com.norderio.analytics.data.substitute;

import java.util.function.Consumer;

import javax.bajax.analytics.data.AnalyticValue;

public interface Interpolator extends Consumer<AnalyticValue>
{

	public void init();
	
	public AnalyticValue getCurrentValue(); 
	
	public boolean interpolate();
	
	public boolean complete();
}
