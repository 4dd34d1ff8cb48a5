/*
 * Keeps a window of neighbouring samples, sized by k, around the slot being filled and derives a
 * KNN replacement from it. Entries at or behind the current slot sit in leftEntryList and
 * read-ahead samples sit in rightEntryList. The two-argument tryInsert appends behind the slot,
 * and the three-argument one adds read-ahead entries. stateFrequencies tracks a count for each
 * distinct value string as entries come and go, and getInterpolatedValue picks from it. Entries
 * moved out of the right list are parked in visitedValues so getRecordByTimestamp can still return
 * them.
 */
package com.norderio.analytics.data.substitute;

import com.norderio.analytics.data.BooleanValue;
import com.norderio.analytics.data.EnumValue;
import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.data.ObjectValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Optional;

import javax.baja.status.BStatus;
import javax.bajax.analytics.data.AnalyticBoolean;
import javax.bajax.analytics.data.AnalyticEnum;
import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticValue;

public class KNNLinkedList
{

    /**
     * @param k the number of existing {@link AnalyticValue}'s that the interpolated value is based on
     */
    public KNNLinkedList(int k)
    {
        // Lists and the frequency map exist only for a positive k; the factory and
        // KNNAnalyticTrend clamp k to at least 1 before it reaches here.
        if(k > 0)
        {
            leftEntryList = new LinkedList<>();
            rightEntryList = new LinkedList<>();
            knnVal = k;
            stateFrequencies = new HashMap<>();
        }
    }

    /**
     * Tries to insert the @param currVal at the end of the left LinkedList. If both lists together already hold {@link knnVal} entries,
     * an entry is taken out first: the first left entry, the first right entry if it is the same record, or otherwise the farthest of the
     * first left and the last right entry.
     *
     * @param currVal  the {@link AnalyticValue} to be inserted
     * @param offset
     * @return true if {@param currVal} is successfully inserted
     */
    public boolean tryInsert(AnalyticValue currVal, long offset)
    {
        long curTs = currVal.getTimestamp();

        // Window not yet full: the value joins the back of the left list, and reference -1 makes
        // its timestamp the state's new tiebreak time.
        if (leftEntryList.size() + rightEntryList.size() < knnVal)
        {
            boolean leftListCurrVal = leftEntryList.add(new AnalyticValueEntry(currVal,offset));
            return leftListCurrVal && updateFrequencyMap(String.valueOf(currVal.getValue()), null, curTs, -1);
        }

        String toBeRemoved = null;

        // Full window with no read-ahead: a plain slide that drops the oldest left entry and its
        // parked copy, keeping the total unchanged.
        if (rightEntryList.size() == 0)
        {
            AnalyticValueEntry leftFirst = leftEntryList.removeFirst();
            toBeRemoved = String.valueOf(leftFirst.getValue().getValue());
            leftEntryList.addLast(new AnalyticValueEntry(currVal,offset));
            AnalyticValueEntry leftLast = leftEntryList.getLast();
            String toBeInserted = String.valueOf(leftLast.getValue().getValue());
            visitedValues.remove(leftFirst.getSyntheticTimestamp());

            return updateFrequencyMap(toBeInserted, toBeRemoved, curTs, -1);
        }
        else
        {

            // The value is the first read-ahead sample itself (same raw timestamp), so it moves
            // from right to left and the right copy is parked in visitedValues; when both carry
            // the same value, its count is unchanged and only its timestamp is refreshed.
            if (isSameRecord(currVal, rightEntryList.getFirst().getValue(), offset))
            {

                // PUSH first to left linked list

                AnalyticValueEntry rightFirst = rightEntryList.removeFirst();
                leftEntryList.addLast(new AnalyticValueEntry(currVal,offset));

                visitedValues.put(rightFirst.getSyntheticTimestamp(), rightFirst.getValue());
                return updateFrequencyMap(String.valueOf(rightFirst.getValue().getValue()), String.valueOf(currVal.getValue()), curTs, -1);
            }
            // Otherwise the farther of the oldest left entry and the newest right entry is
            // evicted, with ties evicting the left one; e.g. new at 300, oldest left at 100 (200
            // away) and newest right at 600 (300 away) evicts the right entry.
            long lFarthestDiff = 0;
            if (leftEntryList.size() > 0)
            {
                lFarthestDiff = Math.abs(currVal.getTimestamp() - leftEntryList.getFirst().getValue().getTimestamp());
            }
            long rFarthestDiff = Math.abs(currVal.getTimestamp() - rightEntryList.getLast().getValue().getTimestamp());
            String toBeInserted;

            if (lFarthestDiff >= rFarthestDiff)
            {
                // curr val to be inserted in left and the first left entry removed

                if(leftEntryList.size() > 0)
                {
                    AnalyticValueEntry leftFirst = leftEntryList.removeFirst();
                    toBeRemoved = String.valueOf(leftFirst.getValue().getValue());

                    visitedValues.remove(leftFirst.getSyntheticTimestamp());
                }
                leftEntryList.addLast(new AnalyticValueEntry(currVal,offset));
                toBeInserted = String.valueOf(currVal.getValue());
            }
            else
            {

                AnalyticValueEntry rVal = rightEntryList.removeLast();
                toBeRemoved = String.valueOf(rVal.getValue().getValue());

                // Removing and then re-putting moves the key to the end of the LinkedHashMap order
                // and keeps the evicted read-ahead value retrievable by getRecordByTimestamp.
                visitedValues.remove(rVal.getSyntheticTimestamp());

                leftEntryList.addLast(new AnalyticValueEntry(currVal,offset));
                visitedValues.put(rVal.getSyntheticTimestamp(), rVal.getValue());
                toBeInserted = String.valueOf(currVal.getValue());
            }

            return updateFrequencyMap(toBeInserted, toBeRemoved, curTs, -1);
        }

    }

    /**
     * Adds a read-ahead sample for the slot refTimeStamp and returns false, which stops
     * read-ahead, when its grid time is already taken, when the full window has no left entries,
     * or when the sample is not closer to refTimeStamp than the oldest left entry.
     */
    public boolean tryInsert(AnalyticValue currVal, long refTimeStamp, long offset)
    {

        long curTs = currVal.getTimestamp();

        // This lookup also removes a match from visitedValues.
        if (getRecordByTimestamp(currVal.getTimestamp() + offset) != null)
        {

            return false;
        }

        if ((rightEntryList.size() + leftEntryList.size()) < knnVal)
        {
            AnalyticValueEntry entry = new AnalyticValueEntry(currVal,offset);
            if(rightEntryList.add(entry)){
                // With a real reference, the state keeps whichever of its timestamps is nearer
                // refTimeStamp.
                updateFrequencyMap(String.valueOf(currVal.getValue()), null, curTs, refTimeStamp);
                return true;
            }
            return false;
        }

        if(leftEntryList.size() == 0)
        {

            return false;
        }
        long refTsFromFirstLeft = Math.abs(leftEntryList.getFirst().getValue().getTimestamp() - refTimeStamp);
        long refTsFromCurrVal = Math.abs(currVal.getTimestamp() - refTimeStamp);

        // e.g. reference 1000, oldest left at 400 (600 away) and new sample at 1300 (300 away):
        // the left entry is evicted and the sample joins the right list.
        if (refTsFromFirstLeft > refTsFromCurrVal)
        {
            rightEntryList.add(new AnalyticValueEntry(currVal, offset));
            AnalyticValueEntry leftFirst = leftEntryList.removeFirst();
            String toBeRemoved = String.valueOf(leftFirst.getValue().getValue());
            updateFrequencyMap(String.valueOf(currVal.getValue()), toBeRemoved, curTs, refTimeStamp);

            return true;
        }

        return false;
    }

    /**
     * Returns an interpolated {@link AnalyticValue} based on the most frequent and closest state in the KNN vicinity. This method relies on the values in the {@link stateFrequencies} map, which is updated
     * everytime an {@link AnalyticValue} is inserted.
     *
     * @return
     */
    public AnalyticValue getInterpolatedValue(long curTs)
    {
        // Sorted by higher frequency first, then by timestamp nearer curTs, then by earlier
        // timestamp; e.g. "1" (count 2, at 900) and "0" (count 2, at 1100) with curTs 1000 tie
        // twice, so "1" wins as the earlier one. getFirst needs at least one state in the map.
        LinkedList<Map.Entry<String, AnalyticValueWrapper>> list = new LinkedList<Map.Entry<String, AnalyticValueWrapper>>(stateFrequencies.entrySet());

        // Sort the list
        Collections.sort(list, (entry1, entry2) -> {

            AnalyticValueWrapper avw1 = entry1.getValue();
            AnalyticValueWrapper avw2 = entry2.getValue();

            if (avw1.getFrequency() < avw2.getFrequency())
            {
                return 1;
            }
            else if (avw1.getFrequency() > avw2.getFrequency())
            {
                return -1;
            }
            else
            {
                if (Math.abs(curTs - avw1.getTimestamp()) > Math.abs(curTs - avw2.getTimestamp()))
                {
                    return 1;
                }
                else if (Math.abs(curTs - avw1.getTimestamp()) < Math.abs(curTs - avw2.getTimestamp()))
                {
                    return -1;
                }
                else
                {
                    return Long.valueOf(avw1.getTimestamp()).compareTo(avw2.getTimestamp());
                }
            }

        });

        return getAnalyticValue(list.getFirst().getKey());
    }

    /**
     * Returns the AnalyticValue that has its timestamp in the {@link visitedValues}, {@link rightEntryList} or {@link leftEntryList}.
     *
     */
    public AnalyticValue getRecordByTimestamp(long currentTimestamp)
    {
        // A hit in visitedValues is removed, so a parked value is returned once; right and then
        // left entries are matched by synthetic timestamp and stay in place.
        AnalyticValue avv = visitedValues.get(currentTimestamp);
        if (avv != null)
        {
            visitedValues.remove(currentTimestamp);
            return avv;
        }
        
        Optional<AnalyticValueEntry> avr = rightEntryList.stream().filter(val -> val.getSyntheticTimestamp() == currentTimestamp).findFirst();
        if (avr.isPresent()){
            return avr.get().getValue();
        }
        Optional<AnalyticValueEntry> avl = leftEntryList.stream().filter(val -> val.getSyntheticTimestamp() == currentTimestamp).findFirst();
        if (avl.isPresent()){
            return avl.get().getValue();
        }
  
        return null;
    }


    
    /**
     * Compares the raw timestamp of the new value with the raw timestamp of the stored one.
     */
    private boolean isSameRecord(AnalyticValue currVal, AnalyticValue valueToCompare, long offset)
    {
        return currVal.getTimestamp() == valueToCompare.getTimestamp();
    }

    /**
     * Updates the frequency map: increments the frequency of the inserted state and decrements the frequency of the removed one.
     *
     * @param toBeInserted
     * @param toBeRemoved
     * @param timestamp
     * @param reference
     * @return <code>true</code> if the frequency map has been updated successfully
     */
    private boolean updateFrequencyMap(String toBeInserted, String toBeRemoved, long timestamp, long reference)
    {

        // An existing state gets a fresh wrapper with its count plus one; with reference -1 the
        // new timestamp replaces the old one, otherwise the timestamp nearer the reference is
        // kept.
        AnalyticValueWrapper valueWrapper = stateFrequencies.get(toBeInserted);
        if (valueWrapper == null)
        {
            stateFrequencies.put(toBeInserted, new AnalyticValueWrapper(toBeInserted,1, timestamp));
        }
        else
        {
            AnalyticValueWrapper temp = new AnalyticValueWrapper(toBeInserted);
            temp.setFrequency(valueWrapper.getFrequency() + 1);

            if (reference == -1)
            {
                temp.setTimestamp(timestamp);
            }
            else
            {
                long distanceFromRef = Math.abs(timestamp - reference);
                long distanceFromExisting = Math.abs(valueWrapper.getTimestamp() - reference);
                if (distanceFromRef < distanceFromExisting)
                {
                    temp.setTimestamp(timestamp);
                }
                else
                {
                    temp.setTimestamp(valueWrapper.getTimestamp());
                }
            }
            stateFrequencies.put(toBeInserted, temp);

        }

        // The removed state's wrapper is decremented in place, never below 0, and is never
        // deleted, so zero-count states stay and sort last; if both strings match, the fresh
        // wrapper is the one decremented and the count is unchanged.
        if (toBeRemoved != null)
        {
            AnalyticValueWrapper toBeRemovedValue = stateFrequencies.get(toBeRemoved);
            if (toBeRemovedValue != null && toBeRemovedValue.getFrequency() > 0)
            {
                toBeRemovedValue.setFrequency(toBeRemovedValue.getFrequency() - 1);
            }

        }

        return true;
    }

    /**
     * Rebuilds a value from a state string, using the first left entry (otherwise the first right
     * one) only to choose the type and timestamp; it returns null when both lists are empty.
     */
    private AnalyticValue getAnalyticValue(String maxKey)
    {

        AnalyticValue sample = null;
        if (leftEntryList.size() > 0)
        {
            sample = leftEntryList.getFirst().getValue().newCopy();
        }
        else if (rightEntryList.size() > 0)
        {
            sample = rightEntryList.getFirst().getValue();
        }

        AnalyticValue ret = null;
        if (sample != null)
        {
            // Keys come from String.valueOf of stored values, so each is parsed back with the
            // parser of the sample's type; status is always ok.
            int status = BStatus.ok.getBits();
            if (sample instanceof AnalyticBoolean)
            {
                ret = new BooleanValue(sample.getTimestamp(), Boolean.parseBoolean(maxKey), status);
            }
            else if (sample instanceof AnalyticEnum)
            {
                ret = new EnumValue(sample.getTimestamp(), Integer.parseInt(maxKey), status);
            }
            else if (sample instanceof AnalyticNumeric)
            {
                ret = new NumericValue(sample.getTimestamp(), Double.parseDouble(maxKey), status);
            }
            else
            {
                ret = new ObjectValue(sample.getTimestamp(), maxKey, status);
            }
        }

        return ret;

    }

    private LinkedList<AnalyticValueEntry> rightEntryList;
    /**
     * Oldest entry first; slides and evictions take from the front.
     */
    private LinkedList<AnalyticValueEntry> leftEntryList;
    private int knnVal;
    private Map<String, AnalyticValueWrapper> stateFrequencies; // Keyed by value 
    /**
     * Maps a synthetic timestamp to a value moved out of the right list; the entry is removed once
     * it is looked up.
     */
    private Map<Long, AnalyticValue> visitedValues = new LinkedHashMap<>();
}
