/*
 * Serves query results and history metadata to web clients over HTTP. GET on /data/<ord> resolves
 * the ord and checks read permission. It then streams each matching record as its own JSON object,
 * one per line, after applying an optional BSON-encoded filter set, offset/limit paging and
 * sorting. Histories and history time or delta queries that are unsorted or sorted by timestamp
 * are read straight from their cursor, while any other sort column pulls the filtered records into
 * a bounded TreeSet before paging. POST on /source/<ord> keeps per-session subscription counts on
 * pollable history sources, and POST on /lastTime/<ord> returns a history's newest timestamp. The
 * counts live in a session map guarded by a static monitor and are undone when the session is
 * destroyed or expires.
 */
package com.tridium.box;

import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.bql.filter.BFilterSet;
import com.tridium.history.BHistory;
import com.tridium.history.BHistoryDeltaQuery;
import com.tridium.history.BHistoryTimeQuery;
import com.tridium.history.db.BLocalHistoryDatabase;
import com.tridium.history.util.HistoryUtil;
import com.tridium.json.JSONWriter;
import com.tridium.json.quick.QuickJSONWriter;
import com.tridium.web.RestUtil;
import com.tridium.web.WebUtil;
import com.tridium.web.session.NiagaraWebSession;
import com.tridium.web.session.WebSessionUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.baja.collection.BITable;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BIPollableHistorySource;
import javax.baja.history.HistoryCursor;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.security.PermissionException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.web.CsrfUtil;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Supports GET and POST requests to retrieve query results from lists of bql objects.
 *
 */
public final class QueryServlet
  extends HttpServlet
  implements BoxWsHttpSessionListener.IHttpSessionDestroyListener
{
  /**
   * Registers with BoxWsHttpSessionListener so that session teardown reaches
   * onHttpSessionDestroyed and the subscription counts held for that session can be rolled back.
   */
  @Override
  public void init(ServletConfig config) throws ServletException 
  { 
    super.init(config); 
    
    BoxWsHttpSessionListener.addDestroyListener(this);
  }

  /**
   * Undoes the registration made in init, so a retired servlet no longer receives session
   * callbacks.
   */
  public void destroy()
  {
    BoxWsHttpSessionListener.removeDestroyListener(this);
  }
  
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
  {
    // Records are written one per line as plain text rather than as a single JSON array, so the
    // response is sent chunked while the cursor is still being read.
    resp.setHeader("transfer-encoding", "chunked");
    resp.setContentType("text/plain;charset=utf-8");
    
    // Declared outside the try so the catch block can pass whatever context was obtained to
    // sendSafeErrorToUser.
    Context cx = null;
    Writer writer = getWriter(resp);
    try
    {
      cx = (Context)req.getAttribute("niagara.context");

      RestUtil util = new RestUtil(req, resp);
      util.respondNoCache();
      if (util.matches(DATA_PATTERN))
      {
        // The escaped ord text is unescaped, made relative to the session and normalized; a null
        // or empty ord gets a 404 and no query is run.
        BOrd ord = BOrd.make(SlotPath.unescape(util.get(ORD_INDEX))).relativizeToSession().normalize();
        if ((ord == BOrd.NULL) || ord.toString().equals(""))
        {
          resp.sendError(404);
          return;
        }

        // Paging parameters: offset defaults to 0, and limit defaults to -1, which the encoders
        // treat as no limit.
        int offset = (Integer)WebUtil.getParameter(req, "offset", Integer::parseInt, 0);
        int limit = (Integer)WebUtil.getParameter(req, "limit", Integer::parseInt, -1);
        boolean descending = (Boolean)WebUtil.getParameter(req, "descending", Boolean::parseBoolean, false);
        String sortColumnParam = req.getParameter("sortColumn");
        String filterParam = req.getParameter("filter");
        // The filter arrives as SlotPath-escaped BSON and is decoded into a BFilterSet; without
        // the parameter it stays null and every record passes.
        BFilterSet filterSet = null;
        if (filterParam != null)
          filterSet = (BFilterSet)BsonDecoderPlugin.unmarshal(SlotPath.unescape(filterParam), cx);

        encodeQueryData(ord, filterSet, offset, limit, sortColumnParam, descending, writer, cx);
      }
      else
      {
        resp.sendError(404);
      }
    }
    catch (Exception e)
    {
      // Any failure, including a PermissionException for an unreadable ord or a bad number in a
      // paging parameter, is logged and answered with status 400.
      LOG.log(Level.SEVERE, "ServletException", e);
      WebUtil.sendSafeErrorToUser(resp, 400, e, cx);
    }
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException
  {
    // POST answers with a single JSON object; a path matching neither pattern gets no body and no
    // error status.
    resp.setContentType("application/json; charset=utf-8");
    
    Context cx = null;
    Writer writer = getWriter(resp);
    try
    {
      cx = (Context)req.getAttribute("niagara.context");

      RestUtil util = new RestUtil(req, resp);
      util.respondNoCache();
      if (util.matches(SOURCE_PATTERN))
      {
        // The CSRF token is verified before the ord is resolved or any subscription count is
        // changed.
        CsrfUtil.verifyCsrfToken(req);

        BOrd ord = BOrd.make(SlotPath.unescape(util.get(ORD_INDEX))).relativizeToSession().normalize();
        // subscribe=true adds one to the source's count and false, the default, subtracts one;
        // sourceOrd is written only when the ord is a readable history whose source component has
        // a slot path ord.
        boolean subscribe = (Boolean)WebUtil.getParameter(req, "subscribe", Boolean::parseBoolean, false);
        JSONWriter json = QuickJSONWriter.make(writer);
        json.object();
        String sourceOrd = getSourceHistoryForSubscription(ord.toString(), subscribe, req.getSession(), cx);
        if (sourceOrd != null)
        {
          json.key("sourceOrd").value(sourceOrd);
        }
        json.endObject();
      }
      else if (util.matches(LAST_TIME_PATTERN))
      {
        CsrfUtil.verifyCsrfToken(req);

        BOrd ord = BOrd.make(SlotPath.unescape(util.get(ORD_INDEX))).relativizeToSession().normalize();
        // Starts at BAbsTime.DEFAULT so that an ord resolving to something other than a BHistory
        // still yields a lastTime value.
        BAbsTime lastTimestamp = BAbsTime.DEFAULT;
        OrdTarget target = ord.resolve(null, cx);
        if (!target.canRead()) throw new PermissionException();
        BObject o = target.get();
        if (o instanceof BHistory)
        {
          BHistory history = (BHistory)o;
          BLocalHistoryDatabase db = new BLocalHistoryDatabase((BHistoryService)null);
          // try-with-resources closes the database connection as soon as the single timestamp has
          // been read.
          try (HistoryDatabaseConnection conn = db.getDbConnection(cx))
          {
            lastTimestamp = conn.getLastTimestamp(history);
          }
        }
        JSONWriter json = QuickJSONWriter.make(writer);
        json.object();
        json.key("lastTime").value(lastTimestamp.encodeToString());
        json.endObject();
      }
    }
    catch (Exception e)
    {
      LOG.log(Level.SEVERE, "ServletException", e);
      WebUtil.sendSafeErrorToUser(resp, 400, e, cx);
    }
  }

  private void encodeQueryData(BOrd ord, BFilterSet filterSet, int offset, int limit, String sortColumnName, boolean descending, Writer writer, Context cx) throws Exception
  {
    OrdTarget target = ord.resolve(null, cx);
    if (!target.canRead()) throw new PermissionException();

    BObject queryObject = target.get();
    // Filtering runs only when the set has at least one active filter, so an inactive set adds no
    // per-record checks.
    boolean filterActive = (filterSet != null) && filterSet.anyActive();
    
    // The three branches differ in whether the cursor's own order can be trusted and whether the
    // result has to be sorted in memory.
    if (isEfficientQuery(queryObject, sortColumnName, descending))
    {
      // For histories, we call Java method to read records from storage, and the filtering
      // is done on the Java side if it is active.
      //
      encodeResults(writer, filterSet, offset, limit, sortColumnName, descending, cx, queryObject, filterActive);
    }
    else if (sortColumnName != null)
    {
      // Other objects can't be sorted by the query itself, so we have
      // to load each record into memory and sort before returning the results.
      //
      encodeSortedResults(filterSet, offset, limit, sortColumnName, descending, writer, cx, queryObject, filterActive);
    }
    else
    {
      // This query is not sorted, so it's fine to treat the ITable<BComplex> queryObject
      // as a list and skip and limit as needed
      //
      encodeResults(writer, filterSet, offset, limit, null, descending, cx, queryObject, filterActive);
    }
  }

  /**
   * Reads every record, keeps the filtered ones in a sorted set bounded by offset plus limit, then
   * skips offset records and writes the rest, each on its own line.
   */
  private void encodeSortedResults(BFilterSet filterSet, int offset, int limit, String sortColumnName, boolean descending, Writer writer, Context cx, BObject queryObject, boolean filterActive) throws Exception
  {
    int skipped = 0, writtenRecords = 0;
    
    // If the total number of records to keep in SortedSet (after filter) is less
    // than the total number of records in query, we must retrieve all the records to
    // do the sorting; otherwise an "incorrect" record order is possible because we do
    // filter and get records in two separate steps.
    //
    int keepAmount = -1;
    // Example: offset 10 and limit 20 give keepAmount 30; a limit of -1 leaves keepAmount at -1,
    // so every filtered record is kept.
    if ((offset > -1) && (limit > -1)) 
      keepAmount = offset + limit;

    TreeSet<BComplex> set = new TreeSet<>(new ComplexComparator(sortColumnName, descending));
    try (Cursor<? extends BComplex> queryCursor = retrieveQueryResults(queryObject, sortColumnName, descending, cx))
    {
      // The archive-limit warning is written before any record, so a client sees it at the head of
      // the stream.
      boolean archiveLimitExceeded = HistoryCursor.archiveLimitExceeded(queryCursor.getContext());
      if (archiveLimitExceeded)
      {
        HistoryUtil.writeArchiveLimitExceededWarning(writer, queryObject);
      }

      while (queryCursor.next())
      {
        BComplex complex = queryCursor.get();
        if (filterActive && !filterSet.accept(complex)) continue;

        // complex is only valid during this iteration,
        // so we must create a copy of it
        //
        set.add((BComplex)complex.newCopy(true));
        // Because the set stays ordered, pollLast removes the entry that ranks last for this sort,
        // so the set always holds the first keepAmount records seen so far.
        if ((keepAmount != -1) && (set.size() > keepAmount))
        {
          set.pollLast(); // remove the last record to keep num of records to 'keepAmount'
        }
      }
    }

    boolean first = true;
    for (BComplex complex : set)
    {
      // The first offset entries of the sorted set are counted in skipped and not written; that
      // count also feeds the last-page calculation.
      if (offset > skipped)
      {
        skipped++;
        continue;
      }

      JSONWriter json = QuickJSONWriter.make(writer);
      if (!first) writer.append("\n");
      first = false;
      encodeQueryRecord(json, complex, cx);
      writtenRecords++;
    }

    // Runs after the set is written, so a lastPage object only follows when the page came out
    // empty.
    encodeLastPageNumberWhenNeeded(writer, offset, limit, skipped, writtenRecords);
  }

  /**
   * When a page past the first comes out empty, tells the client which page is the last one.
   * Example: offset 50 and limit 20 with 35 records skipped give lastRecord 34 and lastPage 34 /
   * 20 + 1 = 2.
   */
  private void encodeLastPageNumberWhenNeeded(Writer writer, int offset, int limit, int skipped, int writtenRecords)
  {
    if ((writtenRecords == 0) && (offset > 0))
    {
      int lastRecord = skipped;
      if (lastRecord > 0) lastRecord--;

      encodeLastPageNumber(writer, (lastRecord / limit) + 1);
    }
  }

  /**
   * Writes {"lastPage": n} as a separate JSON object into the same stream as the records.
   */
  private void encodeLastPageNumber(Writer writer, long lastPage)
  {
    JSONWriter json = QuickJSONWriter.make(writer);
    json.object(); json.key("lastPage"); json.value(lastPage);  json.endObject();
    if (LOG.isLoggable(Level.FINE)) 
    {
      LOG.log(Level.FINE, "no results found, sending last page number: " + lastPage);
    }
  }

  /**
   * Streams records straight from the cursor in its own order. Filtered-out records count toward
   * neither offset nor limit, the first offset accepted records are skipped, and reading stops
   * once limit records have been written.
   */
  private void encodeResults(Writer writer, BFilterSet filterSet, int offset, int limit, String sortColumnName, boolean descending, Context cx, BObject queryObject, boolean filterActive) throws Exception
  {
    int writtenRecords = 0, skipped = 0;
    
    try (Cursor<? extends BComplex> queryCursor = retrieveQueryResults(queryObject, sortColumnName, descending, cx))
    {
      boolean archiveLimitExceeded = HistoryCursor.archiveLimitExceeded(queryCursor.getContext());
      if (archiveLimitExceeded)
      {
        HistoryUtil.writeArchiveLimitExceededWarning(writer, queryObject);
      }
      
      boolean first = true;
      // next() is called before the limit test, so once the limit is reached the cursor is
      // advanced one more time before the loop ends.
      while (queryCursor.next() && ((limit == -1) || (writtenRecords < limit)))
      {
        BComplex o = queryCursor.get();
        // A null record bypasses the filter and goes on to the offset check and encodeQueryRecord
        // like any other record.
        if (filterActive && (o != null) && !filterSet.accept(o)) continue;
        
        if (offset > skipped)
        {
          skipped++; 
          continue;
        }
        
        JSONWriter json = QuickJSONWriter.make(writer);
        if (!first) writer.append("\n");
        first = false;
        writtenRecords++;
        encodeQueryRecord(json, o, cx);
      }
    }

    encodeLastPageNumberWhenNeeded(writer, offset, limit, skipped, writtenRecords);
  }

  /**
   * Orders records by the sort column, uses timestamp as the tie-breaker, and never reports two
   * distinct records as equal, so the TreeSet keeps records whose keys match.
   */
  private class ComplexComparator<T extends BComplex> implements Comparator<T>
  {
    ComplexComparator(String sortColumnName, boolean descending)
    {
      this.sortColumnName = sortColumnName;
      this.descending = descending;
    }
    
    public int compare(BComplex c1, BComplex c2)
    {
      if (c1 == c2) return 0;
      
      int result = compareProperty(c1, c2, sortColumnName);
      // A timestamp sort skips the tie-breaker, since it would only compare the same property
      // again.
      if ((result == 0) && !("timestamp".equals(sortColumnName)))
        result = compareProperty(c1, c2, "timestamp");
      
      // we must have to return non-zero, otherwise Set would only keep us a single object
      if (result == 0) result = 1;  
      
      if (descending) result *= -1; 
      
      return result;
    }
    
    private String sortColumnName;
    private boolean descending;
  }

  /**
   * Compares one property of two records. If both values are Comparable their own compareTo is
   * used. Otherwise a null value sorts before a non-null one, and two non-null values are compared
   * as strings, so 10 sorts before 9.
   */
  private int compareProperty(BComplex c1, BComplex c2, String propertyName)
  {
    BObject o1 = c1.get(propertyName);
    BObject o2 = c2.get(propertyName);
    
    Comparable comparable1, comparable2;
    if ((o1 instanceof Comparable) && (o2 instanceof Comparable))
    {
      comparable1 = (Comparable)o1;
      comparable2 = (Comparable)o2;
    }
    else
    {
      // not both comparable... make strings and go for it
      if ((o1 == null) || (o2 == null))
      {
        if (o1 != null) return 1;
        if (o2 != null) return -1;
        return 0;
      }
      comparable1 = o1.toString();
      comparable2 = o2.toString();
    }
    
    //noinspection unchecked
    return comparable1.compareTo((comparable2));
  }

  /**
   * Encodes query record.
   *
   * @param json The json writer
   * @param o  The object to encode
   * @param cx The context
   */
  private void encodeQueryRecord(JSONWriter json, Object o, Context cx) throws Exception
  {
    // Each record is written through a BSON display encoder onto a JSONWriter made on the shared
    // response writer; closing the encoder finishes that one record.
    if (o instanceof BValue)
    {
      ValueDocEncoder encoder = new BsonEncoderPlugin.DisplayEncoder(new BsonEncoderPlugin(json), cx);
      encoder.encode((BValue)o);
      encoder.close();
    }
    else
    {
      // This should really never happen
      throw new Exception("Unsupported class in encodeQueryRecord: " + o.getClass());
    }
  }

  /**
   * True only when the cursor already returns rows in the requested order, so no in-memory sort is
   * needed. That requires no sort column or a timestamp sort, together with a history or time
   * query, or a delta query read in ascending order.
   */
  private boolean isEfficientQuery(BObject object, String sortColumnName, boolean descending)
  {
    if ((sortColumnName != null) &&
        !("timestamp".equals(sortColumnName)))
    {
      return false;
    }
    else if ((object instanceof BIHistory) || (object instanceof BHistoryTimeQuery))
    {
      // LocalHistoryDatabaseConnection.scan() sorts in correct direction
      return true;
    }
    else if (object instanceof BHistoryDeltaQuery)
    {
      // the delta query cursor() method is always ascending so only work when
      // we actually want to get the archive in ascending order
      return !descending;
    }
    else
    {
      return false;
    }
  }

  /**
   * Opens a cursor for the resolved object: histories are scanned through a local history database
   * connection, time queries honour a descending timestamp sort, delta queries use their own
   * cursor, and any other BITable is read as-is. Any other type throws, which doGet turns into a
   * 400.
   */
  private Cursor<? extends BComplex> retrieveQueryResults(BObject o, String sortColumnName, boolean descending, Context cx) throws Exception
  {
    // Only a timestamp sort can reverse the cursor direction; descending with any other column, or
    // with no column, leaves the cursor ascending.
    boolean timestampDescending = "timestamp".equals(sortColumnName) && descending;
    if (o instanceof BIHistory)
    {
      BLocalHistoryDatabase db = new BLocalHistoryDatabase((BHistoryService)null);
      try (HistoryDatabaseConnection conn = db.getDbConnection(cx))
      {
        return conn.scan((BIHistory)o, timestampDescending);
      }
    }
    
    if (o instanceof BHistoryTimeQuery)
    {
      BHistoryTimeQuery timeQuery = (BHistoryTimeQuery)o;
      if (timestampDescending)
      {
        // A new time query is built over the same history and range with the descending flag set,
        // since the request object's own cursor is used for the ascending case.
        BHistoryTimeQuery descendingTimeQuery = new BHistoryTimeQuery(timeQuery.getHistory(), timeQuery.getStartTime(), timeQuery.getEndTime(), true);
        return descendingTimeQuery.cursor();
      }
      else
      {
        return timeQuery.cursor();
      }
    }
    
    if (o instanceof BHistoryDeltaQuery)
    { 
      return ((BHistoryDeltaQuery)o).cursor();
    }

    // Tables beyond histories and history queries return their rows unsorted here; any ordering
    // comes from encodeSortedResults.
    if (o instanceof BITable) 
    {
      //noinspection unchecked
      BITable<BComplex> table = (BITable<BComplex>)o;
      return table.cursor();
    }
    throw new Exception("QueryServlet not available for type " + o.getType());
  }
  
  /**
   * Handles the source history ord to keep track of subscription count
   *
   * @param stringOrd the history ord to subscribe to
   * @param subscribe determines if we do subscribe/unsubscribe
   * @param session the http session
   * @param cx The context
   * @return return the History Source ord if subscription is successfully updated
   */
  public String getSourceHistoryForSubscription(String stringOrd, boolean subscribe, HttpSession session, Context cx)
  {
    // An empty ord, an unreadable target, or anything that is not a history with a source
    // component yields null and leaves every count unchanged.
    if (stringOrd.equals("")) return null;

    BOrd ord = BOrd.make(stringOrd);
    OrdTarget target = ord.resolve(null, cx);
    if (!target.canRead()) return null;
    BObject o = target.get();
    if (o instanceof BHistory)
    {
      BHistory history = (BHistory)o;
      BComponent source = HistoryUtil.getSourceComponent(history, cx);
      if (source != null)
      {
        updateHistorySubscriptionCount(history, source, session, subscribe);

        BOrd sourceOrd = source.getSlotPathOrd();
        if (sourceOrd != null)
        {
          return sourceOrd.toString();
        }
      }
    }

    return null;
  }
  
  /**
   * Only BIPollableHistorySource sources are counted. The source's own counter and the session
   * map, keyed by history, get the same +1 or -1, so a destroyed session can later reverse exactly
   * what it added.
   */
  private void updateHistorySubscriptionCount(BIHistory history, BComponent source, HttpSession session, boolean onSubscribe)
  {
    if (source instanceof BIPollableHistorySource)
    {
      BIPollableHistorySource pollableSource = (BIPollableHistorySource)source;
      // update once to keep track of the BIPollableHistorySource
      pollableSource.updateHistorySubscriptionCount(onSubscribe ? 1 : -1);  
      
      Map<BInterface, HistoryUtil.HistorySourceSubscriptionCount> map;
      int i;
      // The monitor makes the map lookup and creation atomic, so two requests in the same session
      // cannot each create and store a separate map.
      synchronized (MONITOR)
      {         
        map = getMap(session);
        if (map == null) 
        {
          map = new ConcurrentHashMap<>(); 
          setMap(session, map);
        }

        i = onSubscribe ? 1 : -1;
      }
      // Runs outside the monitor; the ConcurrentHashMap stored in the session tolerates concurrent
      // updates from other requests.
      HistoryUtil.updateSubscriptionCounter(history, source, i, map, true);

    }
  }

  /**
   * Reverses every count the session added by applying minus its recorded count to both the
   * session map and the pollable source, then drops the map from the session.
   */
  @Override
  public void onHttpSessionDestroyed(HttpSession session)
  {
    // if non-shared http session maps a POLLABLE_MAP_NAME entry
    // update IPollableHistorySource counter when http session gets destroyed
    synchronized (MONITOR) 
    {
      Map<BInterface, HistoryUtil.HistorySourceSubscriptionCount> map = getMap(session);
      if (map != null) 
      {
        map.forEach((history,info) -> {
          BComponent source = info.getHistorySource();
          HistoryUtil.updateSubscriptionCounter(history, source, info.getCount() * -1, map, true);
          
          if (source instanceof BIPollableHistorySource)
          {
            BIPollableHistorySource pollableSource = (BIPollableHistorySource)source;
            pollableSource.updateHistorySubscriptionCount(info.getCount() * -1);
          }
        });
        // Removing the map keeps a second teardown callback for the same session from subtracting
        // the counts again.
        setMap(session, null);
      }
    }
  }
  
  @Override
  public void onBoxSessionExpired(HttpSession session)
  {
    // An expired box session is handled exactly like a destroyed HTTP session.
    onHttpSessionDestroyed(session);
  }

  /**
   * Looks for the subscription map first on the HTTP session and then on the shared Niagara web
   * session. An invalidated session, which throws IllegalStateException, is treated as having no
   * map.
   */
  private static Map<BInterface, HistoryUtil.HistorySourceSubscriptionCount> getMap(HttpSession s)
  {
    Object result = null;
    
    try
    {
      if (s != null)
      {
        result = s.getAttribute(POLLABLE_MAP_NAME);
      }
    }
    catch (IllegalStateException ex)
    {
      // does not exist
    }
    
    if (result instanceof Map)
    {
      return (Map<BInterface, HistoryUtil.HistorySourceSubscriptionCount>)result;
    }
    else  // get from shared http session
    {
      try
      {
        NiagaraWebSession niagaraHttpSession = WebSessionUtil.getSession(s);
        if (niagaraHttpSession != null)
          result = niagaraHttpSession.getAttribute(POLLABLE_MAP_NAME);
      }
      catch (IllegalStateException ex)
      {
        // does not exist
      }

      if (result instanceof Map)
        //noinspection unchecked
        return (Map<BInterface, HistoryUtil.HistorySourceSubscriptionCount>)result;
      return null;
    }
  }

  /**
   * Writes the map to, or removes it from, both the HTTP session and the shared Niagara session,
   * so getMap finds it whichever one it checks.
   */
  private static void setMap(HttpSession s, Map<BInterface, HistoryUtil.HistorySourceSubscriptionCount> map)
  {
    try
    {
      if (map == null) s.removeAttribute(POLLABLE_MAP_NAME);
      else s.setAttribute(POLLABLE_MAP_NAME, map);
    }
    catch (IllegalStateException ex) {}  // does not exist
    
    try
    {
      NiagaraWebSession niagaraHttpSession = WebSessionUtil.getSession(s);
      if (niagaraHttpSession != null)
      {
        if (map == null) niagaraHttpSession.removeAttribute(POLLABLE_MAP_NAME);
        else niagaraHttpSession.setAttribute(POLLABLE_MAP_NAME, map);
      }
    }
    catch (IllegalStateException ex) {}  // does not exist
  }

  private Writer getWriter(HttpServletResponse resp) throws IOException
  {
    return resp.getWriter();
  }

  ////////////////////////////////////////////////////////////////
  // Private data
  ////////////////////////////////////////////////////////////////
  
  private static final Object MONITOR = new Object();
  /**
   * Session attribute name under which the per-session subscription map is stored.
   */
  private static final String POLLABLE_MAP_NAME = "pollableHistorySource";
  private static final Logger LOG = Logger.getLogger("box");

  /**
   * Group index passed to RestUtil.get in each handler to obtain the escaped ord text that follows
   * the route prefix.
   */
  private static final int ORD_INDEX = 1;
  /**
   * Each route requires at least one character after its prefix.
   */
  private static final Pattern DATA_PATTERN = Pattern.compile("/data/.+");
  private static final Pattern SOURCE_PATTERN = Pattern.compile("/source/.+");
  private static final Pattern LAST_TIME_PATTERN = Pattern.compile("/lastTime/.+");
}
