/*
 * Fills each interval slot of a trend with the raw sample found near that slot or, when there is
 * none, with the dominant state among the nearby samples kept in a KNNLinkedList. The base
 * constructor runs init(), which aligns currentTimestamp to the first slot and reads the first
 * sample, if any, into currentVal. Each interpolate() call then handles one slot and moves
 * currentTimestamp to the next, and getCurrentValue returns the last handled slot's value.
 */
package com.norderio.analytics.data.substitute;

import com.norderio.analytics.data.AbstractAnalyticValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;
import com.norderio.analytics.trend.NiagaraTrend;

import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

public class KNNInterpolator extends AbstractInterpolator
{

    public KNNInterpolator(NiagaraTrend trend)
    {
        this(trend, DEFAULT_KNN_VAL);
    }

    public KNNInterpolator(AnalyticTrend trend, int knnVal)
    {
        super(trend);
        this.knnVal = knnVal;
        kNNLinkedList = new KNNLinkedList(this.knnVal);
        // The first aligned slot is the grid origin that getCalculatedOffset measures from.
        firstTimestamp = currentTimestamp;

        proceed = super.isIntervalTrend();
    }


    /**
     * <p> This method operates by trying to insert each {@link AnalyticValue} received from {@link trend} into the LinkedList. If a missed cycle is encountered
     * the LinkedList is searched for a value at the current timestamp. If none is found, the following values of the trend are inserted
     * and an interpolated value is calculated based on the KNN principle, which is then inserted into the LinkedList.</p>
     *
     */
    @Override
    public boolean interpolate()
    {

        boolean inserted = false;
        if (proceed)
        {
            long nextTimeStamp = bHistoryInterval.next(currentTimestamp);

            if (currentVal == null)
            {
                ret = null;
            }
            else
            {
                long recTimeStamp = currentVal.getTimestamp();

                // The sample belongs to this slot if it comes before the next slot and lies within
                // tolerance; e.g. a 60000 ms interval with tolerance 50 allows 30000 ms either
                // side.
                if (recTimeStamp < nextTimeStamp
                        && timeStampsInVicinity(currentTimestamp, recTimeStamp, historyInterval))
                {
                    ret = currentVal.newCopy();
                    inserted = kNNLinkedList.tryInsert(ret,getCalculatedOffset(ret.getTimestamp()));
                    currentVal = trend.hasNext() ? trend.next().newCopy() : currentVal;

                }
                else
                {
                    ret = kNNLinkedList.getRecordByTimestamp(currentTimestamp);
                    if (ret == null)
                    {

                        // Reads ahead, adding later samples to the right-hand list until one is
                        // rejected, reaches trendEndTime or the trend ends; a rejected sample
                        // stays in currentVal for later slots.
                        do
                        {
                            long offset = getCalculatedOffset(currentVal.getTimestamp());
                            inserted = currentVal.getTimestamp() < trendEndTime && kNNLinkedList.tryInsert(currentVal,currentTimestamp,offset);
                            if(inserted)
                            {
                                if(trend.hasNext())
                                {
                                    currentVal = trend.next().newCopy();
                                }
                                else
                                {
                                    inserted = false;
                                }
                            }

                        }while(inserted);

                        ret = kNNLinkedList.getInterpolatedValue(currentTimestamp);
                        ret.setTimestamp(currentTimestamp);
                        if(ret instanceof AbstractAnalyticValue )
                        {
                            ((AbstractAnalyticValue)ret).setTrendFlags(BInterpolationTrendFlags.knnInterpolated);
                        }
                    }

                    if (ret != null)
                    {
                        // The slot's value joins the left list and becomes a neighbour for later
                        // slots; the two-argument insert returns true on every path, so the result
                        // depends on ret.
                        inserted = kNNLinkedList.tryInsert(ret,getCalculatedOffset(ret.getTimestamp()));
                    }

                }
            }
            currentTimestamp = nextTimeStamp;

            // false indicates that the current timestamp does not have a valid value
            return ret != null && inserted;
        }

        return false;
    }

    /**
     * Snaps a timestamp to the nearest slot counted from firstTimestamp: a remainder of up to half
     * an interval is subtracted, otherwise the gap to the next slot is added. With a 60000 ms
     * interval and origin 0, 125000 gives -5000 (slot 120000) and 170000 gives 10000 (slot
     * 180000). If the origin lies before trendStartTime, the timestamp itself is returned as the
     * offset.
     */
    private long getCalculatedOffset(long timestamp)
    {
        long offset = timestamp;
        if (firstTimestamp >= trendStartTime) {
            long diff = timestamp - firstTimestamp;
            offset = diff % historyInterval;
            return (offset != 0)
                    ? (offset <= (historyInterval / HISTORY_INTERVAL_FACTOR)) ? -offset : (historyInterval - offset)
                    : offset;
        }
        return offset;
    }

    @Override
    public AnalyticValue getCurrentValue()
    {

        return ret;
    }

    private boolean timeStampsInVicinity(long ts1, long ts2, long interval)
    {
        long diff = Math.abs(ts1 - ts2);

        return diff <= interval * vicinityTolerance / 100;
    }

    protected AnalyticValue ret; // interpolated data result
    private static final int DEFAULT_KNN_VAL = 3;
    private KNNLinkedList kNNLinkedList;
    private final boolean proceed;
    private int knnVal;
    private long firstTimestamp;
    private final static int HISTORY_INTERVAL_FACTOR = 2;

}
