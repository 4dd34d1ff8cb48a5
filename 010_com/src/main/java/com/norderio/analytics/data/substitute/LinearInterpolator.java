package com.norderio.analytics.data.substitute;

import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;
import com.norderio.analytics.trend.NiagaraTrend;
import com.norderio.analytics.util.Utils;

import java.util.logging.Level;

import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * A linear interpolator implementation.
 * This interpolator performs a linear interpolation of the trend history data.
 */
public class LinearInterpolator extends AbstractInterpolator
{
	/**
	 * Constructor.
	 * @param trend basic trend.
	 */
	public LinearInterpolator(AnalyticTrend trend)
	{
		super(trend);
		isLast = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnalyticValue getCurrentValue()
	{
		return ret;
	}

	@Override
	public boolean interpolate()
	{
		long nextTimeStamp = 0;
		// The regular-grid path needs a numeric current record and a nonzero interval; otherwise
		// the else branch just passes records through one by one.
		if(isInterpolateApplicable() && historyInterval != 0)
		{
			//check the interval after which we need to find a record..
			nextTimeStamp = currentTimestamp + historyInterval;
			// Beyond the last record (or at the trend end) nothing is produced; otherwise the
			// previous value is carried forward and flagged as interpolated.
			if(currentVal == null) //interpolate the missing value.. i.e current timestamp does not have any record
			{
				if(previousVal == null || (currentTimestamp >= trendEndTime))
					ret = null;
				else
				{
					ret = previousVal.newCopy();
					ret.setTimestamp(currentTimestamp);
					if(ret instanceof NumericValue)
						((NumericValue) ret).setTrendFlags(BInterpolationTrendFlags.linearInterpolated);
				}
			}
			else
			{
				//consume records lying behind the current slot and outside the tolerance..
				while(currentVal != previousVal && currentVal.getTimestamp() < currentTimestamp &&
						!timeStampsInVicinity(currentTimestamp, currentVal.getTimestamp(), historyInterval))
				{
					previousVal = currentVal;
					currentVal = trend.hasNext()?trend.next():null;
					currentVal = currentVal!= null && currentVal.getTimestamp() < trendEndTime?currentVal.newCopy():previousVal;
					slope = Double.NaN;
				}
				long recTimeStamp = currentVal.getTimestamp();
				// A record is used as-is only when it lies within the tolerance of the current
				// slot and before the next slot; anything later is treated as a future point to
				// interpolate toward.
				if(recTimeStamp < nextTimeStamp && //if the record is before the next interval.. could be a cyclic record...
						timeStampsInVicinity(currentTimestamp, recTimeStamp, historyInterval)) //if the timestamps are in vicinity of historyInterval based on the tolerance
				{
					ret = currentVal.newCopy();
					//move the cursor to next value..
					previousVal = currentVal;
					currentVal = trend.hasNext()?trend.next():null;
					// At the end of data the previous record is kept as current, so later slots
					// still have a value to carry forward.
					currentVal = currentVal!= null && currentVal.getTimestamp() < trendEndTime?currentVal.newCopy():previousVal; //keep the previous value when there is no next record before the trend end time
					// Cleared because the pair of points changed; the next interpolation
					// recomputes it once for the new pair.
					slope = Double.NaN; //reset slope.. will be calculated on the need basis only.
				}
				else //perform interpolation..
				{
					if (previousVal != null && currentVal != null)
					{
						ret = previousVal.newCopy();
						if (ret instanceof NumericValue)
						{
							double previousY = previousVal.toNumeric();
							double nextY = currentVal.toNumeric();
							long previousX = previousVal.getTimestamp();
							long nextX = recTimeStamp;

							// Equal or reversed timestamps would divide by zero or a negative
							// span, so the copy keeps the previous value unchanged.
							if (nextX > previousX)
							{
								if (Double.isNaN(slope))
								{
									//lazy calculation of slope..
									slope = (nextY - previousY) / (nextX - previousX);
								}
								// Example: previous 10 at t=0, next 20 at t=100, slot t=25 gives
								// 10 + 0.1*25 = 12.5.
								double currentValue = previousY + slope * (currentTimestamp -
																		   previousX);
								//set the current value
								((NumericValue) ret).setValue(currentValue);
							}
						}
						else
						{
							if (Utils.log().isLoggable(Level.WARNING) && (!isWrongTypewarningLogged))
							{
								Utils.log().warning("Cannot apply linear interpolation for the history : " + ((NiagaraTrend)trend).getHistoryName());
								isWrongTypewarningLogged = true;
							}
						}
					}
					else if(previousVal == null && currentVal == null) //huh, what are you gonna interpolate.. you got nothing!
						ret = null;
					else if(previousVal != null) //I have a previous val which is closest to current timestamp, just copy that..
						ret = previousVal.newCopy();
					else //i do not have a previous val which is closest to current timestamp... but hey I have a next val which is closest to next timestamp
						ret = currentVal.newCopy();
					if(ret != null && ret instanceof NumericValue) //linear interpolated already..
					{
						//set the time stamp to the current time slot
						ret.setTimestamp(currentTimestamp);
						((NumericValue) ret).setTrendFlags(BInterpolationTrendFlags.linearInterpolated);
					}
				}
			}
			currentTimestamp = nextTimeStamp;
		}
		else //handle the first or last record..
		{
			if(isFirst && currentVal != null) //first current val..
			{
				ret = currentVal.newCopy();
				currentTimestamp = ret.getTimestamp();
				isFirst = false;
			}
			else if(trend.hasNext()) //second or other current vals on the right side of trend time interval
			{
				ret = trend.next();
				currentTimestamp = ret.getTimestamp();
				isLast = !trend.hasNext();
			}
			else
			{
				currentTimestamp = trendEndTime;
				ret = null;
			}
		}
		return ret != null;
	}

	/**
	 * Checks if the two timestamps are in vicinity of each other based on
	 * the vicinity tolerance (percent of the interval).
	 * @param ts1 time stamp 1
	 * @param ts2 time stamp 2
	 * @param interval the historical interval after which a record is required for the history
	 * @return true if in vicinity per the tolerance.
	 */
	private boolean timeStampsInVicinity(long ts1, long ts2, long interval)
	{
		long diff = Math.abs(ts1 - ts2);
		// Example: interval 900000 ms with tolerance 5 allows a gap of up to 45000 ms; integer
		// division truncates.
		return diff <= ((interval * vicinityTolerance )/100);
	}

	/**
	 * Interpolation applies only to numeric values.
	 * @return if the interpolation is applicable for this trend.
	 */
	protected boolean isInterpolateApplicable()
	{
		boolean flag = true;
		flag = flag && currentVal != null;
		flag = flag && currentVal instanceof NumericValue;
		return flag;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean complete()
	{
		// Pass-through mode sets isLast when the iterator runs dry, ending iteration even if the
		// base class would continue.
		return isLast || super.complete();
	}

	/**
	 * Cache of the previously calculated slope of 2 points
	 * */
	private double slope = Double.NaN;
	/**
	 * This flag keeps track of the first element..
	 */
	private boolean isFirst = true;
	/**
	 * This flag keeps track of the last element..
	 */
	private boolean isLast = false;
	/**
	 * Cache of the previous value of history..
	 */
	protected AnalyticValue previousVal;
	/**
	 * container for the interpolated value..
	 */
	protected AnalyticValue ret;

	/**
	 * Flag to ensure that an warning is logged only once in the log file for the histories which are non numeric and cannot have interpolated records..
	 */
	private boolean isWrongTypewarningLogged = false;
}
