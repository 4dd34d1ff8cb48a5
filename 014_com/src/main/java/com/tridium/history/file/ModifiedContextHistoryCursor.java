package com.tridium.history.file;

import com.tridium.history.BHistoryTimeQuery;

import java.util.Optional;
import java.util.logging.Level;

import javax.baja.history.BHistoryRecord;
import javax.baja.history.HistoryCursor;
import javax.baja.history.HistoryQuery;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

/**
 * Wraps a local history Cursor. When archive data is included, the pre or post record of the
 * boundary record facets in its Context is replaced by the last record of the database that
 * lies before the first local timestamp.
 */
class ModifiedContextHistoryCursor
    extends HistoryCursor
{
  /**
   * Takes over the local Cursor's config, current record and Context, so this wrapper starts at
   * the same position the local Cursor was at.
   */
  ModifiedContextHistoryCursor(BHistoryDatabase db, HistoryCursor localCursor, BAbsTime firstLocalTimestamp,
                               boolean descending)
  {
    super(localCursor.getConfig(), localCursor.get(), localCursor.getContext());

    // Have the enclosing ModifiedContextHistoryCursor fit in wherever our localCursor was prior
    // to transforming it.
    this.db = db;
    this.localCursor = localCursor;
    this.firstLocalTimestamp = firstLocalTimestamp;
    this.descending = descending;
  }

  @Override
  public void setConnectionContext(Context connectionCx)
  {
    localCursor.setConnectionContext(connectionCx);
    // Unlike the hybrid Cursor, this setting is not locked once iteration starts. It only matters
    // before the first call to getContext, which caches its result.
    includeArchiveData = !HistoryQuery.excludeArchiveData(connectionCx);
  }

  /**
   * Provides a modified {@link Context} whose boundary record facets are set from the last
   * record before the first local timestamp. This is only done when archive data is included.
   */
  @Override
  public Context getContext()
  {
    // The Context is computed once and cached, so it does not reopen a database connection on
    // every call.
    if (modifiedContext == null)
    {
      modifiedContext = localCursor.getContext();

      if (includeArchiveData)
      {
        BHistoryRecord preRec = BHistoryTimeQuery.getPreRecFromContext(modifiedContext);
        BHistoryRecord postRec = BHistoryTimeQuery.getPostRecFromContext(modifiedContext);

        final Optional<BHistoryRecord> lastArchiveRecord;
        try (HistorySpaceConnection conn = db.getConnection(null))
        {
          // The search ends one millisecond before the first local timestamp, which excludes the
          // first local record itself. For example, if the first local record is at 10:00:00.000,
          // the search covers records up to 09:59:59.999.
          lastArchiveRecord = BHistoryTimeQuery.getLastRecordInRange(conn.getHistory(getConfig().getId()), null,
                                                                     firstLocalTimestamp.subtract(BFileHistoryTable.ONE_MILLISECOND),
                                                                     false,
                                                                     null);
        }

        // If a record exists before the first local timestamp, it becomes the post record
        // (descending) or the pre record (ascending).
        if (lastArchiveRecord.isPresent())
        {
          // The record that lies before the local data is placed as the post record when
          // descending and as the pre record when ascending. The other boundary keeps its value
          // from the local Context.
          if (descending)
            postRec = lastArchiveRecord.get();
          else
            preRec = lastArchiveRecord.get();

          try
          {
            modifiedContext = new BasicContext(modifiedContext, HistoryCursor.makeBoundaryRecordFacets(preRec, postRec));
          }
          catch (Exception e)
          {
            // If creating the new Context fails, the local Context is kept unchanged.
            HybridHistoryCursor.LOG.log(Level.WARNING, "Failed to create context with pre/post records.", e);
          }
        }
      }

      // The local Cursor may not supply a Context.
      if (modifiedContext == null)
        modifiedContext = new BasicContext();
    }

    return modifiedContext;
  }

  @Override
  protected boolean doNext(BHistoryRecord iteratorRec)
  {
    return localCursor.next();
  }

  @Override
  protected BHistoryRecord doGet()
  {
    return localCursor.get();
  }

  /**
   * The local database queried for the last record before the first local timestamp.
   */
  final BHistoryDatabase db;

  /**
   * The timestamp of the first record in the time range on the history on the local database.
   */
  final BAbsTime firstLocalTimestamp;

  final boolean descending;
  final HistoryCursor localCursor;
  Context modifiedContext;

  private boolean includeArchiveData;
}
