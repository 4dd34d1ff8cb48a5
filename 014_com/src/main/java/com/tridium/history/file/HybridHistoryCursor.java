package com.tridium.history.file;

import com.tridium.history.BHistoryTimeQuery;
import com.tridium.util.EmptyCursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.HistoryCursor;
import javax.baja.history.HistoryQuery;
import javax.baja.history.db.BArchiveHistoryProvider;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIService;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;

/**
 * A utility class that adapts local and archive result {@link Cursor}s into a single result
 * {@link Cursor}. This is a formal Cursor that allows merging two Cursors into one.
 * Assumes that local and archive {@link BHistoryRecord}s are of the same type.
 */
class HybridHistoryCursor
  extends HistoryCursor
{
  /**
   * Merges a local Cursor and a lazily opened archive Cursor. When descending, local records come
   * first and archive records follow; when ascending, archive records come first and local records
   * follow, unless a first local record is given.
   */
  HybridHistoryCursor(BHistoryConfig config,
                      Cursor<BHistoryRecord> localCursor,
                      BAbsTime archiveStart,
                      BAbsTime archiveEnd,
                      boolean descending,
                      boolean emptyLocalHistory,
                      BHistoryRecord firstLocalRecord)
  {
    // Passing null as the current record and Context means the base class holds no state of its
    // own, so doGet must always delegate to whichever Cursor is active.
    super(config, null, null);  // We assume iteration is not started and identify the current record in #doGet, instead.
    this.localCursor = localCursor;
    this.archiveStart = archiveStart;
    this.archiveEnd = archiveEnd;
    this.descending = descending;
    this.emptyLocalHistory = emptyLocalHistory;
    this.firstLocalRecord = firstLocalRecord;
  }

////////////////////////////////////////////////////////////////////////
// Interface
////////////////////////////////////////////////////////////////////////

  /**
   * Sets the connection Context that is assumed to contain facets about the client who initiated
   * the history query and its archive lookup.
   *
   * @throws IllegalStateException if the Cursor has been iterated over.
   */
  @Override
  public void setConnectionContext(Context connectionCx)
  {
    // includeArchiveData decides whether getArchiveCursor opens a provider Cursor. Changing it
    // after iteration has started could leave one Cursor half read against a different setting.
    if (iterationStarted)
    {
      throw new IllegalStateException(
        "Cannot set the connection Context because iteration of the Cursor has already started.");
    }
    this.connectionCx = connectionCx;
    // A null or default connection Context keeps includeArchiveData true unless excludeArchiveData
    // reports otherwise.
    includeArchiveData = !HistoryQuery.excludeArchiveData(connectionCx);
  }

  @Override
  public Context getContext()
  {
    // The local Context is the base result. It is replaced only when an archive Cursor exists and
    // reports its own Context.
    Context cx = localCursor.getContext();

    Context archiveCx = null;
    // getArchiveCursor opens the archive query on demand, so calling getContext before iteration
    // can trigger the provider lookup.
    if (includeArchiveData && getArchiveCursor() != null)
    {
      archiveCx = getArchiveCursor().getContext();
    }

    // If there has been a local and or archive db connection, then we may need to modify the
    // returned Context to reflect that more history data is available earlier/later in time.
    if (archiveCx != null)
    {
      if (HistoryCursor.archiveLimitExceeded(archiveCx))
      {
        cx = HistoryCursor.makeArchiveLimitExceededContext(cx);
      }

      BHistoryRecord postRec;
      BHistoryRecord preRec;

      // When descending, archive records are older than local ones. The post record therefore
      // comes from the archive, while the pre record prefers the archive, then the first local
      // record, then the local Context.
      if (descending)
      {
        postRec = BHistoryTimeQuery.getPostRecFromContext(archiveCx);

        // Prefer the archive pre record, falling back to the first local record or,
        // if there is neither, to the pre record of the local Context.
        BHistoryRecord archivePreRec = BHistoryTimeQuery.getPreRecFromContext(archiveCx);
        if (firstLocalRecord != null)
          preRec = (archivePreRec != null) ? archivePreRec : firstLocalRecord;
        else if (emptyLocalHistory && archivePreRec != null)
          preRec = archivePreRec;
        else
          preRec = BHistoryTimeQuery.getPreRecFromContext(cx);
      }
      else // !descending
      {
        // When ascending, the roles are mirrored: the pre record comes from the archive, and the
        // post record falls back in the same order.
        preRec = BHistoryTimeQuery.getPreRecFromContext(archiveCx);

        // Same as above, but for the "post" record when ascending.
        BHistoryRecord archivePostRec = BHistoryTimeQuery.getPostRecFromContext(archiveCx);
        if (firstLocalRecord != null)
          postRec = (archivePostRec != null) ? archivePostRec : firstLocalRecord;
        else if (emptyLocalHistory && archivePostRec != null)
          postRec = archivePostRec;
        else
          postRec = BHistoryTimeQuery.getPostRecFromContext(cx);
      }

      // If the facets cannot be built, the Context that already carries any archive limit flag is
      // still returned, without boundary records.
      try
      {
        cx = new BasicContext(cx, HistoryCursor.makeBoundaryRecordFacets(preRec, postRec));
      }
      catch (IOException e)
      {
        LOG.log(Level.WARNING, "Failed to create context for HybridHistoryCursor", e);
      }
    }

    return cx;
  }

////////////////////////////////////////////////////////////////////////
// Cursor overrides
////////////////////////////////////////////////////////////////////////

  @Override
  protected boolean doNext(BHistoryRecord iteratorRec)
  {
    // The pending notification is extended once when iteration starts and again when iteration
    // switches Cursors, so it is not sent while results are still streaming.
    if (!iterationStarted)
      ArchiveHistoryWorkbenchNotifier.getInstance().extendPendingDelayedNotification(connectionCx);

    iterationStarted = true;
    boolean result;

    // Once the first Cursor is exhausted, it is never asked again. Every later call goes only to
    // the last Cursor.
    if (drainedFirstCursor)
    {
      // We have reached the end of the first local or archive Cursor fetching data for the
      // specified time range. We now continue to the next (local or archive) Cursor.
      result = getLastCursor().next();
    }
    else // !drainedFirstCursor
    {
      if (getFirstCursor().next())
        result = true;
      else // !firstCursor.next()
      {
        drainedFirstCursor = true;
        ArchiveHistoryWorkbenchNotifier.getInstance().extendPendingDelayedNotification(connectionCx);
        result = getLastCursor().next();
      }
    }

    // Cursor exhausted. Check to see if an exceeded archive query limit notification needs to be sent.
    if (!result && archiveCursor != null)
    {
      Context cx = archiveCursor.getContext();
      ArchiveHistoryWorkbenchNotifier.getInstance().checkForExceededArchiveLimitNotification(
        archiveHistoryProvider, connectionCx, getConfig(), cx, archiveStart, archiveEnd);
      
      if (LOG.isLoggable(Level.FINE) && HistoryCursor.archiveLimitExceeded(cx))
      {
        String id = (getConfig() != null) ? Objects.toString(getConfig().getId()) : "unknown";
        String limit = (archiveHistoryProvider != null) 
                          ? Objects.toString(Integer.valueOf(archiveHistoryProvider.computeArchiveQueryLimit(connectionCx)))
                          : "unknown";
        String pathToProvider = (archiveHistoryProvider != null) ? archiveHistoryProvider.toPathString() : "unknown";

        LOG.fine("Exceeded the specified archive query limit (limit = " + limit + ") for a history query that tapped the '"
                   + pathToProvider + "' archive history provider. "
                   + "Results are truncated for archive history query with parameters id = " + id + 
                   ", query start = " + archiveStart + ", query end = " + archiveEnd + ", descending = " + descending);
      }
    }

    return result;
  }

  @Override
  public BHistoryRecord doGet()
  {
    // Must follow the same switch as doNext, or get would read a Cursor that is no longer current.
    if (drainedFirstCursor)
      return getLastCursor().get();
    else
      return getFirstCursor().get();
  }

  protected void closeCursor()
  {
    try
    {
      // The finally block makes sure the archive Cursor is still closed if closing the local
      // Cursor throws.
      localCursor.close();
    }
    finally
    {
      if (archiveCursor != null)
        archiveCursor.close();
    }
  }

  /**
   * Returns the Cursor whose records are iterated first.
   */
  private Cursor<BHistoryRecord> getFirstCursor()
  {
    if (descending)
      return localCursor;
    else
      return getArchiveCursor();
  }

  /**
   * Returns the Cursor whose records are iterated after those of the first Cursor.
   */
  private Cursor<BHistoryRecord> getLastCursor()
  {
    // Ascending with a first local record means the local data is not appended after the archive
    // data.
    if (descending)
      return getArchiveCursor();
    else if (firstLocalRecord == null)
      return localCursor;
    else
      // The local Cursor is not iterated when a first local record is given.
      return EMPTY_CURSOR;
  }

  /**
   * Opens and returns an archive history query Cursor. A matching archive history provider
   * is looked up via the specified search criteria (BHistoryConfig + time range). In the
   * case where archive provider(s) simultaneously match, only the data from the first matching
   * provider is retrieved.
   */
  private Cursor<BHistoryRecord> getArchiveCursor()
  {
    // The lookup runs at most once. Both success and failure store a non-null archiveCursor, so
    // later calls return it directly.
    if (archiveCursor == null)
    {
      if (!includeArchiveData)
      {
        archiveCursor = EMPTY_CURSOR;
      }
      else // We try to find archive history providers.
      {
        Exception ex = null;
        try
        {
          Optional<BIService> service = Sys.findService(BHistoryService.TYPE);
          if (service.isPresent())
          {
            BHistoryService historyService = (BHistoryService)service.get();
            List<BArchiveHistoryProvider> providers =
              historyService.getArchiveHistoryProviders().listProviders(true);
            if (!providers.isEmpty())
            {
              // First try to find providers which we believe might very well support this query.
              List<BArchiveHistoryProvider> quickMatchesChecked = new ArrayList<>();
              // The first pass tries only operational providers that report they are likely to
              // hold this history. The first provider to return a Cursor wins, even if other
              // providers would also match.
              for (BArchiveHistoryProvider provider : providers)
              {
                if (provider.isOperational() 
                      && provider.isLikelyToContainArchivedHistory(getConfig(), connectionCx))
                {
                  quickMatchesChecked.add(provider);
                  Optional<Cursor<BHistoryRecord>> recordCursor;
                  
                  try
                  {
                    recordCursor = provider.timeQuery(getConfig(), archiveStart, archiveEnd, descending, connectionCx);
                  }
                  catch (Exception e)
                  {
                    // A provider that throws is treated like a provider with no data, so the
                    // search moves on to the next one.
                    recordCursor = Optional.empty();
                    
                    // Only report the first exception encountered.
                    if (ex == null)
                      ex = e;
                  }
                  
                  if (recordCursor.isPresent())
                  {
                    archiveCursor = recordCursor.get();
                    archiveHistoryProvider = provider;
                    return archiveCursor;
                  }
                }
              }
              
              // None of the likely providers returned results, so poll the remaining operational providers.
              if (quickMatchesChecked.size() < providers.size())
              {
                for (BArchiveHistoryProvider provider : providers)
                {
                  // We skip the providers already checked in the first round through the providers.
                  if (provider.isOperational() && !quickMatchesChecked.contains(provider))
                  {
                    Optional<Cursor<BHistoryRecord>> recordCursor;
                  
                    try
                    {
                      recordCursor = provider.timeQuery(getConfig(), archiveStart, archiveEnd, descending, connectionCx);
                    }
                    catch (Exception e)
                    {
                      recordCursor = Optional.empty();
                    
                      // Only report the first exception encountered.
                      if (ex == null)
                        ex = e;
                    }
                  
                    if (recordCursor.isPresent())
                    {
                      archiveCursor = recordCursor.get();
                      archiveHistoryProvider = provider;
                      return archiveCursor;
                    }
                  }
                }
              }
            }
          }
        }
        catch (Exception e)
        {
          // Failures in the service or provider lookup itself end the search. Only the first
          // exception is kept for the warning log.
          if (ex == null)
            ex = e;
        }
        
        // No archive provider supplied a Cursor, so clear the provider reference and use an empty Cursor.
        archiveHistoryProvider = null;
        // The empty Cursor keeps getFirstCursor and getLastCursor non-null and stops repeated
        // lookups.
        archiveCursor = EMPTY_CURSOR;
        
        // The exception is only logged; the query continues without archive data.
        if (ex != null)
        {
          String id = (getConfig() != null) ? Objects.toString(getConfig().getId()) : "unknown";
          LOG.log(Level.WARNING, ex, () ->
                    ("Failed to query archive history data for id = " + id + ", query start = " + archiveStart
                       + ", query end = " + archiveEnd + ", descending = " + descending));             
        }
      }
    }

    return archiveCursor;
  }

  static final Logger LOG = Logger.getLogger("history.archiveProvider");
  /**
   * One shared empty Cursor is used wherever a side has nothing to return.
   */
  private static final Cursor<BHistoryRecord> EMPTY_CURSOR = (Cursor)new EmptyCursor(null);

  /**
   * The Cursor that iterates over the local history data matched by the history query.
   */
  private final Cursor<BHistoryRecord> localCursor;

  /**
   * The start of the time range to query archive history providers for.
   */
  private final BAbsTime archiveStart;

  /**
   * The end of the time range to query archive history providers for.
   */
  private final BAbsTime archiveEnd;

  /**
   * <code>true</code> if records are returned in descending time order.
   */
  private final boolean descending;

  /**
   * <code>true</code> if the local history has no records for the time range of the query.
   */
  private final boolean emptyLocalHistory;

  /**
   * The first local record, used as the pre or post record when the archive Context has none.
   * May be null.
   */
  private final BHistoryRecord firstLocalRecord;

  /**
   * If archive data was requested and archive provider found, this is the provider.
   * May be null if no archive provider was found.
   */
  private BArchiveHistoryProvider archiveHistoryProvider;
  
  /**
   * The caller's (client's) Context for querying a history database.
   */
  private Context connectionCx;

  /**
   * The archive lookup Cursor. Note that this variable is initialized on demand
   * and is thus null before the Cursor is actually created.
   */
  private Cursor<BHistoryRecord> archiveCursor;

  /**
   * A flag that indicates if the first Cursor (as defined by {@link #getFirstCursor}) has
   * been consumed by the enclosing HistoryCursor.
   */
  private boolean drainedFirstCursor;

  /**
   * Flag that records if HistoryCursor iteration started.
   */
  private boolean iterationStarted;

  /**
   * If <code>true</code> the Cursor fetches data from archive history providers. If
   * <code>false</code> the Cursor does not attempt to search archive providers for archived history data.
   */
  private boolean includeArchiveData = true;
}
