/*
 * Handles GET requests whose path matches /boxTable/ followed by an escaped ord, resolves that ord
 * in the request's Niagara context, and streams the target as JSON. A table is walked with its
 * cursor, and each analytic trend record is written as one JSON object per line. Single-value
 * records carry "t", "v", "r" and "s", plus "u" and "sn" on the first record. Multi-column records
 * carry a "v" array with one object per series. An analytics status value is written as one object
 * stamped with the current time. Failures after the writer is obtained are written as a JSON error
 * object; other failures are only logged.
 */
package com.norderio.analytics.util;

import com.tridium.json.JSONException;
import com.tridium.json.JSONWriter;
import com.tridium.json.quick.QuickJSONWriter;
import com.tridium.web.WebUtil;
import com.norderio.analytics.history.BInterpolationTrendFlags;
import com.norderio.analytics.naming.AnalyticTrendCursor;
import com.norderio.analytics.naming.BAnalyticTrendRecord;
import com.norderio.analytics.naming.BAnalyticsStatusValue;

import java.io.IOException;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.LocalizableException;
import javax.baja.units.BUnit;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class AnalyticQueryServlet
        extends HttpServlet
{
  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
  {
    resp.setHeader("transfer-encoding", "chunked");
    try
    {
      Context cx = (Context)req.getAttribute("niagara.context");
      com.tridium.web.RestUtil util = new com.tridium.web.RestUtil(req, resp);
      // A client that does not accept JSON gets 406 before any body is written.
      if (!util.acceptJson())
      {
        resp.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE);
        return;
      }
      
      com.tridium.web.RestUtil.Accept accept = util.getJsonAccept();
      // A plain JSON accept passes, but a custom media type passes only when its protocol is
      // "analytics"; any other protocol gets 406.
      if (accept.isCustomMediaType())
      {
        if(!accept.getCustomProtocol().equals("analytics")){
          resp.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE);
          return;
        }
      }
      util.respond(accept, "application/json").respondNoCache();
      Writer w = null;
      try
      {
        if (util.matches(boxTablePattern))
        {
          String escapedOrd = util.get(1);
          // The ord text from the request is slot-path unescaped, made relative to the session and
          // normalized before it is resolved.
          BOrd ord = BOrd.make(SlotPath.unescape(escapedOrd)).relativizeToSession().normalize();
          // The writer is obtained before the ord is resolved, so the catch below can report a
          // resolution failure as a JSON error object.
          w = getWriter(resp);
          OrdTarget target = ord.resolve(null, cx);
          // A target the caller cannot read gets a 404.
          if (!target.canRead())
          {
            resp.sendError(404);
            return;
          }
          BObject response = target.get();

          if (response instanceof BITable)
          {
            BITable<?> dataTable = (BITable<?>)response;
            BFacets tFacets = dataTable.getTableFacets();
            BBoolean mtf = (BBoolean)tFacets.get("mt");
            // A true "mt" table facet selects multi-column encoding; "tc" is read as a count that
            // defaults to 0 when absent and is passed on.
            if (mtf != null && mtf.getBoolean())
            {
              BInteger mtColCount = (BInteger)tFacets.get("tc");
              int mtCount = mtColCount != null ? mtColCount.getInt() : 0;
              encodeTableData(w, dataTable, mtf.getBoolean(), mtCount);
              return;
            }
            encodeTableData(w, dataTable, false, 1);
            return;
          }
          // Any other target type returns with an empty body.
          if(response instanceof BAnalyticsStatusValue){
            BAnalyticsStatusValue statusValue = (BAnalyticsStatusValue)response;
            encodeStatusValue(w, statusValue);
          }
          return;
        }
        
        // A path that does not match the box table pattern gets 404.
        resp.sendError(404);
      }
      catch (Exception ex)
      {
        // If the writer was never obtained, nothing is written for the exception.
        if (w != null)
        {
          encodeErrorData(w, ex);
        }
      }
    }
    catch (Exception e)
    {
      // A client disconnect is logged only at FINE and is otherwise ignored.
      if (WebUtil.isAbortException(e))
      {
        if (log.isLoggable(Level.FINE))
        {
          log.log(Level.FINE, "Connection Aborted", e);
        }
        return;
      }
      log.log(Level.SEVERE, "ServletException", e);
      // For exceptions other than servlet or IO exceptions, the message is logged again on its
      // own.
      if (!(e instanceof ServletException || e instanceof IOException))
      {
        log.log(Level.SEVERE, e.getMessage());
      }
    }
  }
  
  /**
   * Writes one JSON object per record, separated by newlines. "first" suppresses the separator
   * before the first record, and "skip" suppresses the next separator when an encoder reports that
   * a record was not written. cursorPos counts records so that position 0 can carry the
   * facet-derived keys.
   */
  public void encodeTableData(Writer out, BITable<?> table, boolean isMultiCol, int mtCount) throws Exception
  {
    TableCursor cursor = table.cursor();
    // In single-value mode this is replaced at position 0 by the value slot facets of the cursor's
    // first record. In multi-column mode it stays NULL, so the record-level "u" and "sn" keys are
    // written only if those facets are present.
    BFacets facets = BFacets.NULL;
    try
    {
      boolean first = false;
      boolean skip = false;
      int cursorPos = 0;
      while (cursor.next())
      {
        if (!skip)
        {
          if (!first)
            first = true;
          else
            out.append('\n');
        }
        // A new JSONWriter is made for each record, and all of them write onto the same underlying
        // Writer.
        JSONWriter json = QuickJSONWriter.make(out);
        Object entry = cursor.get();
        boolean used = false;
        if (entry instanceof BAnalyticTrendRecord)
        {
          BAnalyticTrendRecord c = (BAnalyticTrendRecord)entry;
          BAbsTime t = c.getTimestamp();
          if (isMultiCol)
          {
            skip = !encodeMinifiedMultiValueRecord(json, c, facets, table.getColumns(), cursorPos);
          }
          else
          {
            // Single-value mode requires the table's cursor to be an AnalyticTrendCursor.
            if (cursorPos == 0)
              facets = ((AnalyticTrendCursor)cursor).getFirstRecord().getSlotFacets(BAnalyticTrendRecord.value);
            BValue v = c.getValue();
            skip = !encodeMinifiedGenericValueRecord(json, t, v, c.getTrendFlags(), c.getStatus(), facets, (cursorPos == 0));
          }
          cursorPos++;
          used = true;
        }

        // Any entry that is not a BAnalyticTrendRecord aborts the loop. doGet then appends an
        // error object after the lines already written.
        if (!used)
          throw new IllegalStateException("Cursor.get() must return a javax.baja.collection.Row or javax.baja.sys.BComponent with "
                  + "timestamp and value properties: " + entry.getClass());
      }
    }
    finally        
    {
      // The cursor is closed whether encoding finishes or throws.
      cursor.close();
    }
  }
  
  private boolean encodeMinifiedMultiValueRecord(JSONWriter out, BAnalyticTrendRecord c, BFacets facets, ColumnList colList,
                                                 int cursorPos) throws Exception
  {
    if (c != null)
    {
      // The table has one leading column plus three per series (valueN, statusN, tfN). For
      // example, 7 columns give (7 - 1) / 3 = 2 series, read as value1 and value2.
      int colCount = (colList.size() - 1) / 3;
      BAbsTime timestamp = c.getTimestamp();
      out.object();
      out.key("t").value(timestamp.encodeToString());
      JSONWriter arrayWriter = out.key("v").array();
      for (int cIndex = 1; cIndex <= colCount; cIndex++)
      {
        JSONWriter obj = arrayWriter.object();

        String colName = "value" + cIndex;
        BValue value = c.get(colName);
        writeMinifiedValue(obj.key("v"), value);
        BStatus status = (BStatus)c.get("status" + cIndex);
        if (status != null)
        {
          obj.key("s").value(status.getBits());
        }
        BInterpolationTrendFlags trendFlags = (BInterpolationTrendFlags)c.get("tf" + cIndex);
        if (trendFlags != null)
        {
          obj.key("r").value(trendFlags.getBits());
        }
        // Per-series display names go only into the first record; later lines omit the per-series
        // "sn".
        if (cursorPos == 0)
        {
          Column column = colList.get(colName);
          String displayName = column.getDisplayName(null);
          obj.key("sn").value(displayName);
        }
        arrayWriter.endObject();
      }
      arrayWriter.endArray();
      // These facets come from the caller, which passes BFacets.NULL in multi-column mode.
      BUnit unit = (BUnit)facets.get("units");
      if (unit != null)
      {
        out.key("u").value(unit.encodeToString());
      }
      BString seriesName = (BString)facets.get("seriesName");
      if (seriesName != null)
      {
        out.key("sn").value(seriesName);
      }

      out.endObject();
      return true;
    }
    else
      throw new LocalizableException("webChart","webChart.msg.valueRequired");
  }

  /**
   * Returns true or throws when the value or timestamp is null; it never returns false.
   */
  public static boolean encodeMinifiedGenericValueRecord(JSONWriter out, BAbsTime timestamp, BValue value, BInterpolationTrendFlags trendFlags,
                                                         BStatus status, BFacets facets, boolean addFacets) throws Exception
  {
    if (value != null && timestamp != null)
    {
      encodeMinifiedEntry(out, timestamp, value, trendFlags, status, facets, addFacets);
      return true;
    }
    else
      throw new LocalizableException("webChart","webChart.msg.valueRequired");
  }

  /**
   * Shape example: {"t":"<encoded time>","v":21.5,"r":<flag bits>,"s":<status bits>}, plus "u" and
   * "sn" when addFacets is set.
   */
  public static void encodeMinifiedEntry(JSONWriter out, BAbsTime timestamp, BValue value, BInterpolationTrendFlags trendFlags, BStatus status,
                                         BFacets facets, boolean addFacets) throws Exception
  {
    out.object();
    out.key("t").value(timestamp.encodeToString());
    out.key("v");
    writeMinifiedValue(out, value);
    if (trendFlags != null)
    {
      out.key("r").value(trendFlags.getBits());
    }
    if (status != null)
    {
      out.key("s").value(status.getBits());
    }
    if (addFacets)
    {
      BUnit unit = (BUnit)facets.get("units");
      if (unit != null)
      {
        out.key("u").value(unit.encodeToString());
      }
      else
      {
        // With no unit facet, BUnit.DEFAULT is written in its place.
        out.key("u").value(BUnit.DEFAULT);
      }
      String seriesName = String.valueOf(facets.get("seriesName"));
      if (seriesName != null)
      {
        out.key("sn").value(facets.get("seriesName"));
      }
    }
    out.endObject();
  }

  /**
   * Doubles, floats, ints and longs are written as JSON numbers, and enums as their ordinal. Any
   * other value is written as the string encoding of its simple form.
   */
  public static void writeMinifiedValue(JSONWriter out, BValue value) throws Exception
  {
    try
    {
      if (value instanceof BDouble)
      {
        out.value(((BDouble)value).getDouble());
      }
      else if (value instanceof BFloat)
      {
        out.value(((BFloat)value).getFloat());
      }
      else if (value instanceof BInteger)
      {
        out.value(((BInteger)value).getInt());
      }
      else if (value instanceof BLong)
      {
        out.value(((BLong)value).getLong());
      }
      else if (value instanceof BEnum)
      {
        out.value(((BEnum)value).getOrdinal());
      }
      else
      {
        out.value(value.asSimple().encodeToString());
      }

    }
    catch (JSONException e)
    {
      // A non-finite double or float makes the JSON writer throw with this exact message, and the
      // value is then written as its string encoding instead. Any other JSON error is rethrown.
      if (!"JSON does not allow non-finite numbers.".equals(e.getMessage()))
      {
        throw e;
      }
      out.value(value.asSimple().encodeToString());
    }
  }
  
  /**
   * Uses the same keys as a minified entry, with the current time as "t". It always writes "u" and
   * adds "o" with the value's ord when that ord is present.
   */
  private void encodeStatusValue(Writer writer, BAnalyticsStatusValue statusValue) throws Exception
  {

    JSONWriter out = QuickJSONWriter.make(writer);
    out.object();
    out.key("t").value(BAbsTime.now().encodeToString());
    out.key("v");
    writeMinifiedValue(out, statusValue.getValueValue());
    BInterpolationTrendFlags trendFlags = statusValue.getTrendFlags();
    if (trendFlags != null)
    {
      out.key("r").value(trendFlags.getBits());
    }

    BStatus status = statusValue.getStatus();
    if (status != null)
    {
      out.key("s").value(status.getBits());
    }

    BUnit unit = statusValue.getUnit();
    if (unit != null)
    {
      out.key("u").value(unit.encodeToString());
    }
    else
    {
      out.key("u").value(BUnit.DEFAULT);
    }
    String seriesName = statusValue.getSeriesName();
    if (seriesName != null)
    {
      out.key("sn").value(seriesName);
    }
    BOrd ord = statusValue.getOrd();
    if (ord != null)
    {
      out.key("o").value(ord.encodeToString());
    }
    out.endObject();
  }
  
  /**
   * Writes {"errcode":1 or 2,"message":...,"type":"err"}. Code 1 marks an unresolved ord and code
   * 2 marks any other failure.
   */
  private void encodeErrorData(Writer writer, Exception ex)
  {
    JSONWriter out = QuickJSONWriter.make(writer);
    out.object();
    if (ex instanceof UnresolvedException)
    {
      out.key("errcode").value(ERR_CODE_UNRESOLVED);
    }
    else
    {
      out.key("errcode").value(ERR_CODE_INTERNAL);
    }
    out.key("message").value(ex.getMessage());
    out.key("type").value("err");
    out.endObject();
  }
  
  private Writer getWriter(HttpServletResponse resp) throws IOException
  {
    return resp.getWriter();
  }
  
  public static final int ERR_CODE_UNRESOLVED = 1;
  public static final int ERR_CODE_INTERNAL = 2;
  /**
   * The servlet path must be /boxTable/ followed by at least one character.
   */
  private static final Pattern boxTablePattern = Pattern.compile("/boxTable/.+");
  private static final Logger log = Logger.getLogger("analyticChart");
}
