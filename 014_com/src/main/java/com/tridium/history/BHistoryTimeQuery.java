package com.tridium.history;

import com.tridium.history.collection.HistoryColumns;
import com.tridium.history.fox.BFoxHistory;
import com.tridium.history.fox.BFoxHistorySpace;
import com.tridium.history.util.BICombinableHistory;

import java.io.IOException;
import java.util.Optional;

import javax.baja.bql.RemoteQueryable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistorySpace;
import javax.baja.history.BHistorySummary;
import javax.baja.history.BIHistory;
import javax.baja.history.HistoryCursor;
import javax.baja.history.HistoryQuery;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.IFilter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * Represents a query for history records over a time range.
 */
@NiagaraType
public class BHistoryTimeQuery
   extends BObject
   implements BICombinableHistory<BHistoryRecord, BHistoryTimeQuery>, RemoteQueryable
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryTimeQuery.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  
  public BHistoryTimeQuery(BHistory history, BAbsTime startTime, BAbsTime endTime, boolean descending)
  {
    // Passes no filter and no context, so the cursor applies no record filter and the connection
    // context is null.
    this(history, startTime, endTime, null, descending, null);
  }
  
  public BHistoryTimeQuery(BHistory history, BAbsTime startTime, BAbsTime endTime, boolean descending, Context cx)
  {
    this(history, startTime, endTime, null, descending, cx);
  }
  
  /**
   * The history must be non-null because its id and display name are read here. Null start or end
   * times are allowed and mean the range is open on that side.
   */
  private BHistoryTimeQuery(BHistory history, BAbsTime startTime, BAbsTime endTime, IFilter filter, boolean descending, Context cx)
  {
    this.history   = history;
    this.startTime = startTime;
    this.endTime   = endTime;
    this.filter    = filter;
    this.descending = descending;
    this.cx = cx;
    BHistoryId id = history.getId();
    
    // Table facets always carry the history id and full display name. Start time, end time, first
    // and last timestamps and time zone are layered on only when they are non-null.
    this.tableFacets = BFacets.make("historyId", BString.make(id.encodeToString()),
                                    "tableName", BString.make(history.getNavDisplayName(BHistory.FULL_DISPLAY_NAME_CX)));

    if(startTime!=null)
      this.tableFacets = BFacets.make(tableFacets, BFacets.make("startTime", startTime));
    if(endTime!=null)
      this.tableFacets = BFacets.make(tableFacets, BFacets.make("endTime", endTime));
    // Opens a connection only to read the summary and time zone for the facets. Try-with-resources
    // closes it even if the summary lookup throws.
    try (HistorySpaceConnection conn = ((BHistorySpace)history.getSpace()).getConnection(null))
    {
      BHistorySummary summary = conn.getSummary(history);
      BAbsTime first = summary.getFirstTimestamp();
      BAbsTime last = summary.getLastTimestamp();
      if(first!=null)
        this.tableFacets = BFacets.make(tableFacets, BFacets.make("firstTimestamp", first));
      if(last!=null)
        this.tableFacets = BFacets.make(tableFacets, BFacets.make("lastTimestamp", last));
      BTimeZone tz = history.getConfig().getTimeZone();
      if (tz != null)
        this.tableFacets = BFacets.make(tableFacets, BFacets.make("TimeZone", tz));
    }
  }

////////////////////////////////////////////////////////////////
// Cursor
////////////////////////////////////////////////////////////////
  
  public TableCursor<BHistoryRecord> cursor()
  {
    // The query's context is pushed onto the cursor's connection so later reads use the same
    // context as the time query.
    Cursor <BHistoryRecord> cursor = history.timeQueryCursor(startTime, endTime, descending, cx);
    if (cursor instanceof HistoryCursor)
      ((HistoryCursor) cursor).setConnectionContext(cx);
    // The filter is applied by the table cursor, not by the history's time query.
    return new HistoryTableCursor(this, cursor, filter);
  }
  
  public ColumnList getColumns()
  {
    // Columns are built lazily on first use and then reused. The field is not synchronized, so
    // concurrent first calls may each build a list.
    if(columns==null)
      columns = HistoryColumns.getColumns(history.getConfig());
    return columns;
  }
  
  public BFacets getTableFacets()
  {
    return tableFacets;
  }

////////////////////////////////////////////////////////////////
// BICombinableHistory
////////////////////////////////////////////////////////////////
  
  @Override
  public synchronized BHistoryTimeQuery combine(BHistoryTimeQuery table)
  {
    // Only a query over the same history can be merged; any other history throws
    // IllegalStateException.
    if (!history.equals(table.history))
      throw new IllegalStateException("not combining from same history?");
    
    // After a combine, this query spans its own start to the other query's end. The other query's
    // facets are taken and this start time is put back. For example, combining 10:00-11:00 with
    // 11:00-12:00 yields 10:00-12:00.
    this.endTime = table.endTime;
    this.tableFacets = table.tableFacets;
    if(startTime!=null)
      this.tableFacets = BFacets.make(tableFacets, BFacets.make("startTime", startTime));
    return this;
  }

  @Override
  public boolean isEmpty()
  {
    // Empty means no boundary record lies within the range, checked with a one-record query rather
    // than a full scan.
    return !getLastRecordInRange(history, startTime, endTime, descending, cx).isPresent();
  }

  @Override
  public BAbsTime lastTimestamp()
  {
    // Returns BAbsTime.NULL rather than null when the range holds no record.
    return getLastRecordInRange(history, startTime, endTime, descending, cx).map(BHistoryRecord::getTimestamp).orElse(BAbsTime.NULL);
  }
  
  
  /**
   * Returns the last record in the supplied history (accounting for the supplied
   * time range).
   * <p>
   * If no record is found at the queried boundary, a pre or post record that lies
   * within the range may be returned instead.
   *
   * @param history the history to search
   */
  public static Optional<BHistoryRecord> getLastRecordInRange(BIHistory history, BAbsTime startTime, BAbsTime endTime, boolean desc, Context cx)
  {
    // Limits the archive query to one record, since only a single boundary record is needed.
    Context connectionCx = HistoryQuery.makeArchiveQueryLimitContext(cx, 1);
    try (HistorySpaceConnection conn = ((BHistorySpace)history.getSpace()).getConnection(connectionCx))
    {
      // Both a Java null and BAbsTime's null value count as an open boundary.
      boolean startIsNull = startTime == null || startTime.isNull();
      boolean endIsNull   = endTime   == null || endTime.isNull();

      // In descending order the "last" record delivered is the earliest one, so the search starts
      // at the start boundary.
      if (desc)
      {
        // query at start time to get a potential record at start time
        // or, if there is no record at that time, a post record that is within the time range
        BAbsTime start = startIsNull ? BEGINNING_OF_TIME : startTime;

        // A time query from start to start returns only a record stamped exactly at start. Any
        // nearby record arrives as the cursor's post record.
        try (Cursor<BHistoryRecord> cursor = conn.timeQuery(history, start, start).cursor())
        {
          if (cursor.next())
            return Optional.of(cursor.get());

          // no record at start; see if there is a post record that is at or within the end boundary
          BHistoryRecord postRec = getPostRecFromContext(cursor.getContext());

          // The post record still counts only if it is not later than the end boundary.
          if (postRec != null && (endIsNull || postRec.getTimestamp().compareTo(endTime) <= 0))
            return Optional.of(postRec);
        }
        return Optional.empty();
      }

      // the connection gets the history's last record efficiently
      BHistoryRecord summaryLast = conn.getLastRecord(history);

      // use it if it lies within the range
      if (summaryLast != null
          && (endIsNull || !endTime.isBefore(summaryLast.getTimestamp()))
          && (startIsNull || !startTime.isAfter(summaryLast.getTimestamp())))
        return Optional.of(summaryLast);

      // otherwise get the record at or before end
      BAbsTime end = endIsNull ? BAbsTime.END_OF_TIME : endTime;

      // A query from end to end returns only a record exactly at end. An earlier record arrives as
      // the cursor's pre record.
      try (Cursor<BHistoryRecord> cursor = conn.timeQuery(history, end, end).cursor())
      {
        if (cursor.next())
          return Optional.of(cursor.get());

        // no record at end; see if there is a pre record available that is at or after the start boundary
        BHistoryRecord preRec = getPreRecFromContext(cursor.getContext());

        // The pre record must not fall before the start boundary, or it lies outside the range.
        if (preRec != null && (startIsNull || preRec.getTimestamp().compareTo(startTime) >= 0))
          return Optional.of(preRec);
      }
      return Optional.empty();
    }
  }

  /**
   * Get any pre-history record passed back via Context.
   *
   * @param cx Context from cursor.
   * @return The record or null.
   */
  public static BHistoryRecord getPreRecFromContext(Context cx)
  {
    if (cx != null)
    {
      try
      {
        // A failure to decode the record from the facets is treated the same as having no record,
        // so null is returned.
        return HistoryCursor.extractPreRecord(cx.getFacets());
      }
      catch (IOException ignore) {}
    }

    return null;
  }

  /**
   * Get any post-history record passed back via Context.
   *
   * @param cx Context from cursor.
   * @return The record or null.
   */
  public static BHistoryRecord getPostRecFromContext(Context cx)
  {
    if (cx != null)
    {
      try
      {
        // Like the pre record, a decode failure yields null.
        return HistoryCursor.extractPostRecord(cx.getFacets());
      }
      catch (IOException ignore) {}
    }

    return null;
  }
  
  @Override
  public BObject bqlQuery(BOrd ord)
  {
    return bqlQuery(ord, null);
  }
  
  @Override
  public BObject bqlQuery(BOrd ord, Context cx)
  {
    // Only fox-backed histories can run BQL remotely; every other history throws
    // UnresolvedException.
    if (history instanceof BFoxHistory)
    {
      BFoxHistorySpace historySpace = (BFoxHistorySpace)history.getSpace();
      return historySpace.bqlQuery(ord, cx);
    }
    throw new UnresolvedException("Query is not remote.");
  }
  
  
////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////
  
  public BHistory getHistory()
  {
    return history;
  }


  public BAbsTime getStartTime()
  {
    return startTime;
  }


  public BAbsTime getEndTime()
  {
    return endTime;
  }

  public IFilter getFilter()
  {
    return filter;
  }
///////////////////////////////////////////////////////////
// Members
///////////////////////////////////////////////////////////

  private final static BAbsTime BEGINNING_OF_TIME = BAbsTime.make(1L);
  private final BHistory   history;
  private final BAbsTime startTime;
  private BAbsTime endTime;
  private ColumnList columns;
  private final IFilter filter;
  private BFacets tableFacets;
  private final boolean descending;
  private final Context cx;
}
