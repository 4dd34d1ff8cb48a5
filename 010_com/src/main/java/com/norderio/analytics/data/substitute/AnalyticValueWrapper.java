/*
 * Holds one state's string tag, how often that state occurs in the KNN window, and the timestamp
 * used to break ties between equally frequent states.
 */
package com.norderio.analytics.data.substitute;

public class AnalyticValueWrapper
{
	public AnalyticValueWrapper(String tag, int frequency, long timestamp)
	{
		this.tag = tag;
		this.frequency = frequency;
		this.timestamp = timestamp;
	}
	
	public AnalyticValueWrapper(String tag)
	{
		this(tag, 0, 0L);
	}
	
	public int getFrequency()
	{
		return frequency;
	}
	
	public long getTimestamp()
	{
		return timestamp;
	}
	
	public String getTag()
	{
		return tag;
	}
	
	public void setFrequency(int freq)
	{
		frequency = freq;
	}
	
	public void setTimestamp(long ts)
	{
		timestamp = ts;
	}
	
	public void setTag(String val)
	{
		tag = val;
	}
	
	private int frequency;
	private long timestamp;
	private String tag;
}
