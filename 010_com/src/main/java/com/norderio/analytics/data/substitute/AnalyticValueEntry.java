/*
 * Pairs a value with a millisecond offset, so the raw timestamp plus the offset lands on the grid
 * slot KNNLinkedList looks values up by.
 */
package com.norderio.analytics.data.substitute;

import javax.bajax.analytics.data.AnalyticValue;

public class AnalyticValueEntry
{
	public AnalyticValueEntry(AnalyticValue val, long offset)
	{
		value = val;
		this.offset = offset;
	}
	
	public long getSyntheticTimestamp()
	{
		return value.getTimestamp() + offset;
	}
	
	public AnalyticValue getValue()
	{
		return value;
	}
	
	
	private long offset;
	private AnalyticValue value;
}
