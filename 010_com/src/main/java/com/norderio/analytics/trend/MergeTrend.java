package com.norderio.analytics.trend;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * Merge two trends together into a single trend. Timelines are just 
 * appended to the end and do not have to be a particular frequency or 
 * fit any particular interval. Interpolation should be done if timelines
 * are irregular. Baseline takes precedence and will get exported first. 
 * 
 */
public class MergeTrend
extends AbstractTrend
{
	/// Create
	public MergeTrend(AnalyticTrend baselineTrend, AnalyticTrend timelineTrend, AnalyticContext cx)
	{
		super(cx);
		this.baselineTrend = baselineTrend;
		this.timelineTrend = timelineTrend;
	}	
	///////////////////////////////////////////////////////////////
	// Trend
	///////////////////////////////////////////////////////////////
	@Override
	public boolean hasNext()
	{				
		// True while either trend still has rows.
		return this.baselineTrend.hasNext() || this.timelineTrend.hasNext();			
	}
	@Override
	protected AnalyticValue getNext()
	{
		// All baseline rows come first, then all timeline rows, with no ordering or deduplication
		// by timestamp.
		if(this.baselineTrend.hasNext())
		{
			return baselineTrend.next();
		}
		return timelineTrend.next();
	}
	
	/////////////////////////
	/// Attributes
	/////////////////////////
	private AnalyticTrend baselineTrend;
	private AnalyticTrend timelineTrend;
}
