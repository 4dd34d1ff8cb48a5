/*
 * Wraps another history cursor and replaces each numeric trend record's value with the difference
 * from the previous numeric value, allowing for counter rollover between optional minimum and
 * maximum values. Other history records pass through unchanged. advanceCursor carries the last
 * value and status from one call to the next, so records must be read in order and only once.
 * getContext builds a replacement context whose pre and post boundary records are also turned into
 * deltas, each against the record before it as found by BHistoryDeltaQuery.
 */
package com.tridium.history;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.AbstractCursor;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BRolloverValue;
import javax.baja.history.HistoryCursor;
import javax.baja.status.BStatus;
import javax.baja.sys.BFacets;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;

/** 
 *  DeltaCursor converts actual numerics records to deltas, and passes other records through unchanged.
 */
public class DeltaCursor 
  extends AbstractCursor<BHistoryRecord> 
{
  public DeltaCursor(Cursor<BHistoryRecord> cursor, BRolloverValue minValue,
                     BRolloverValue maxValue, BNumericTrendRecord referenceRecord, BIHistory history, Context cx)
  {
    this.cursor  = cursor;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.referenceRecord = referenceRecord;
    this.history = history;
    this.cx      = cx;
  }

  @Override
  public Context getContext()
  {
    // The context is built lazily and reused. If building the facets fails, cursorContext stays
    // null, this call returns null, and the next call tries again.
    if (cursorContext != null)
      return cursorContext;

    // extract original pre/post records
    Context origContext = cursor.getContext();
    BHistoryRecord preRec  = toDeltaRecord(BHistoryTimeQuery.getPreRecFromContext(origContext),  history, cx);
    BHistoryRecord postRec = toDeltaRecord(BHistoryTimeQuery.getPostRecFromContext(origContext), history, cx);

    try
    {
      cursorContext = new DeltaCursorContext(origContext, HistoryCursor.makeBoundaryRecordFacets(preRec, postRec));
    }
    catch (IOException e)
    {
      LOG.log(Level.WARNING, "Failed to create context for DeltaCursor", e);
    }

    return cursorContext;
  }

  private static BHistoryRecord toDeltaRecord(BHistoryRecord record, BIHistory history, Context context)
  {
    if (record instanceof BNumericTrendRecord)
    {
      // get record before boundary record for reference
      BNumericTrendRecord recordBefore = BHistoryDeltaQuery.getReferenceRecord(history, record.getTimestamp(), context);

      // A boundary record with no earlier record cannot become a delta, so it is dropped rather
      // than passed on with its raw value.
      if (recordBefore == null)
        return null;

      BNumericTrendRecord numericRec = (BNumericTrendRecord)record;
      // The delta is written to a new copy, so the record carried in the wrapped cursor's context
      // keeps its original value.
      BNumericTrendRecord replacementRec = (BNumericTrendRecord)record.newCopy(true);

      // delta against the reference record, with aggregated status bits and both facets
      replacementRec.setValue(numericRec.getValue() - recordBefore.getValue());

      // The status bits of both records are ORed, so a flag on either record shows on the delta;
      // the facets of both statuses are combined.
      BStatus status = BStatus.make(numericRec.getStatus().getBits() | recordBefore.getStatus().getBits(),
                                    BFacets.make(recordBefore.getStatus().getFacets(),numericRec.getStatus().getFacets()));
      replacementRec.setStatus(status);

      return replacementRec;
    }

    return record;
  }
  
  
  @Override
  protected boolean advanceCursor()
  {
    boolean retVal = cursor.next();
    
    if (retVal)
    {
      BHistoryRecord obj = (BHistoryRecord)cursor.get();
      
      if(obj instanceof BNumericTrendRecord)
      {
        BNumericTrendRecord rec = (BNumericTrendRecord) obj;
        double val = rec.getValue();
        BStatus stat = rec.getStatus();
        
        if (firstRecord)
        {
          // initialize current data for the first record
          firstRecord = false;
          
          if (referenceRecord == null)
          {
            // No reference record, so use the first record as the
            // starting point and skip to the next one.
            lastValue  = val;
            lastStatus = stat;
            
            // With no reference record, the first numeric record only seeds the baseline and
            // produces no delta. next() then moves to the following record, or ends the cursor if
            // there is none.
            return next();
          }
          else
          {
            // reference record exists, use it 
            // as starting point for first delta
            lastValue  = referenceRecord.getValue();
            lastStatus = referenceRecord.getStatus();
          }
        }
        
        double deltaVal;

        // Calculate delta.
        // Detect rollover condition by looking for reduction in value.
        if (maxValue != null && !maxValue.getUnspecified() && val < lastValue)
        {
          double min = 0.0;
          if (minValue != null && !minValue.getUnspecified())
            min = minValue.getValue();
          
          // is rollover -> deltaVal = (maxVal - lastValue) + (val - minVal)
          deltaVal = maxValue.getValue() - lastValue + val - min;
        }
        else
        {
          // not rollover -> deltaVal = val - lastValue
          deltaVal = val - lastValue;
        }
        
        BStatus status = BStatus.make(stat.getBits() | lastStatus.getBits(),
                                      BFacets.make(lastStatus.getFacets(), stat.getFacets()));

        // Update lastValue, ignoring NaNs.
        if (!Double.isNaN(val))
        {
          this.lastValue = val;
          this.lastStatus = stat;
        }

        // Store the delta in the current record.
        rec.setValue(deltaVal);
        // The wrapped cursor's own record is changed in place and handed out as the current
        // record.
        rec.setStatus(status);
        iteratorRec = rec;
      }
      else if (obj instanceof BHistoryRecord)
      {
        iteratorRec = obj;
      }
      else
      {
        retVal = false;
      }
    }
    
    return retVal;
  }

  public boolean nextComponent()
  {
    return false;
  }

  protected BHistoryRecord doGet() { return iteratorRec; }

  protected void closeCursor() { cursor.close(); }

  private static class DeltaCursorContext extends BasicContext
  {
    public DeltaCursorContext(Context base, BFacets boundaryRecordFacets)
    {
      super(base, boundaryRecordFacets);

      if (base != null)
      {
        BFacets baseFacets = base.getFacets();

        if (baseFacets != null)
        {
          BFacets boundaryFacets = boundaryRecordFacets != null ? boundaryRecordFacets : BFacets.NULL;

          // remove original boundary records if not included in new boundary facets
          if (baseFacets.get(PRE_HISTORY_REC_FACET) != null && boundaryFacets.get(PRE_HISTORY_REC_FACET) == null)
            facets = BFacets.makeRemove(facets, PRE_HISTORY_REC_FACET);

          if (baseFacets.get(POST_HISTORY_REC_FACET) != null && boundaryFacets.get(POST_HISTORY_REC_FACET) == null)
            facets = BFacets.makeRemove(facets, POST_HISTORY_REC_FACET);
        }
      }
    }
  }

  private final static Logger LOG = Logger.getLogger("history");
  private static final String PRE_HISTORY_REC_FACET = "historyCursorPreRec";
  private static final String POST_HISTORY_REC_FACET = "historyCursorPostRec";

  private final Cursor<BHistoryRecord> cursor;
  private final BRolloverValue minValue;
  private final BRolloverValue maxValue;
  private final BNumericTrendRecord referenceRecord;
  private final BIHistory history;
  private final Context cx;
  private BHistoryRecord iteratorRec;
  private boolean firstRecord = true;
  /**
   * Baseline for the next delta. It is NaN only until the first numeric record or the reference
   * record sets it.
   */
  private double lastValue = Double.NaN;
  private BStatus lastStatus = BStatus.DEFAULT;
  /**
   * Volatile so a context built on one thread is seen by others. Two threads may still each build
   * one, and the last write wins.
   */
  private volatile Context cursorContext;
}
