package com.norderio.analytics.data.substitute;

import com.norderio.analytics.trend.NiagaraTrend;
import com.norderio.analytics.trend.RawDataFilterTrend;
import com.norderio.analytics.trend.StatusFilterTrend;

import javax.baja.log.Log;
import javax.baja.sys.BAbsTime;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.time.BInterval;

public abstract class AbstractInterpolator implements Interpolator
{

    @Override
    public void accept(AnalyticValue currentVal)
    {
        interpolate();
    }

    /**
     * This method sets the initial values based on the {@link trend} parameter passed to the constructor
     */
    @Override
    public void init()
    {
        // Reads the trend's context window and interval; must run before the interval-trend check,
        // which depends on historyInterval or bHistoryInterval.
        AnalyticContext cx = trend.getContext();
        trendStartTime = cx.getStartTime();
        trendEndTime = cx.getEndTime();
        updateIntervalValue(cx);

        boolean hasTrendData;
        boolean isIntervalTrend = isIntervalTrend();

        // Tolerance is a percentage of the interval, used by subclasses to decide whether a
        // received sample belongs to the expected slot.
        vicinityTolerance = AnalyticConstants.findVicinityTolerance(historyInterval);

        // Captured once; complete() compares against this snapshot, not a fresh clock reading.
        currentTime = BAbsTime.now().getMillis();

        // if trendEndTime is not set, or its in the future, set it to now. 
        // i.e there is no way to calculate missing values for future times
        trendEndTime = trendEndTime < 0 || trendEndTime > currentTime ? currentTime : trendEndTime;

        if (isIntervalTrend)
        {
            hasTrendData = trend.hasNext();
            if (hasTrendData)
            {
                // Copied so later interpolation can change the timestamp or flags without touching
                // the trend's own value.
                currentVal = trend.next().newCopy();
                currentTimestamp = currentVal.getTimestamp();

                //Construct missing-data in beginning for received first data
                if (currentTimestamp >= trendEndTime)
                {
                    currentVal = null;
                    hasTrendData = false;
                }
                else if (historyInterval > 0 && (currentTimestamp >= trendStartTime + historyInterval))
                {
                    // Steps back whole intervals so imputation starts near trendStartTime; e.g.
                    // start 0, interval 900000, first sample 2700000 ends at 900000.
                    do
                    {
                        currentTimestamp -= historyInterval;
                    } while (currentTimestamp >= trendStartTime + historyInterval);
                }
                else if (!bHistoryInterval.equals(BInterval.none))
                {
                    alignCurrentTSByInterval();
                }
            }

            // If no data received in history.
            if (!hasTrendData)
            {
                // With no data, starting at the end makes complete() report true straight away.
                currentTimestamp = trendEndTime;
            }
        }
        else
        {

            // Non-interval trends leave currentTimestamp unset; complete() returns true for them,
            // so nothing is imputed.
            String warning = "Currently, interpolation can be applied to regular interval trends only";
            Log.getLog("interpolator").warning(warning);
        }
    }

    /**
     * Walks back to at or before trendStartTime, then forward one step if it went past, giving the
     * first interval boundary not before the start; also sets historyInterval from the interval.
     */
    private void alignCurrentTSByInterval()
    {
        while (currentTimestamp > trendStartTime)
        {
            currentTimestamp = bHistoryInterval.previous(currentTimestamp);
        }
        if (currentTimestamp < trendStartTime)
        {
            currentTimestamp = bHistoryInterval.next(currentTimestamp);
        }
        historyInterval = bHistoryInterval.millis();
    }

    /**
     * Known trend types carry a fixed interval in millis; any other trend takes the context
     * interval, leaving historyInterval at 0 until alignment sets it.
     */
    private void updateIntervalValue(AnalyticContext cx)
    {
        if (trend instanceof NiagaraTrend)
        {
            historyInterval = ((NiagaraTrend) trend).getInterval().getMillis();
        }
        else if (trend instanceof StatusFilterTrend)
        {
            historyInterval = ((StatusFilterTrend) trend).getInterval().getMillis();
        }
        else if (trend instanceof RawDataFilterTrend)
        {
            historyInterval = ((RawDataFilterTrend) trend).getInterval().getMillis();
        }
        else
        {
            bHistoryInterval = (BInterval) (cx.getInterval(true));
        }
    }

    /**
     * True when either a millisecond interval or a non-none context interval is known.
     */
    protected boolean isIntervalTrend()
    {
        return historyInterval != 0 || !bHistoryInterval.equals(BInterval.none);
    }

    /**
     * 
     * @return <code>true</code> if there is no more data to impute
     */
    @Override
    public boolean complete()
    {
        boolean isIntervalTrend = isIntervalTrend();
        boolean flag = false;
        if (isIntervalTrend)
        {
            // Stop imputing - if there is no more data to return and 
            // if all imputation should be based on currentTim and trendEndTime.  
            // Note that the CurrentTS is incremented in the overriding subclasses. 

            flag = currentTimestamp < trendEndTime && currentTimestamp < currentTime;
        }

        return !flag;
    }

    /**
     * Calls init() itself, so subclass fields are not yet assigned while init runs.
     */
    public AbstractInterpolator(AnalyticTrend trend)
    {
        this.trend = trend;
        init();
    }

    protected long currentTimestamp;
    protected long currentTime;
    protected long lastTimestamp;
    protected AnalyticValue currentVal;
    protected AnalyticTrend trend;
    protected long trendStartTime;
    protected long trendEndTime;
    protected long historyInterval = 0;
    protected BInterval bHistoryInterval = BInterval.DEFAULT;
    protected short vicinityTolerance = 50;

}
