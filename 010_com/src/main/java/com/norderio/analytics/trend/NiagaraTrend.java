/*
 * Reads the records of a history through a time query on the history database and yields them as
 * analytic values. Along the way it can shift timestamps into local time, convert units, replace
 * values with 1.0 in count mode, and add a COV pre-record. The constructor sets up the converters,
 * queries over the context's start and end, and opens a table cursor; for COV histories it reads
 * ahead the first row and the pre-record. getNext hands out the pre-record, then the read-ahead
 * row, then the cursor rows. Rows are filtered and written into one reused value. close releases
 * the cursor and the history.
 */
package com.norderio.analytics.trend;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.data.UnitConverter;
import com.norderio.analytics.data.Values;
import com.norderio.analytics.time.TimeZoneConverter;
import com.norderio.analytics.util.Histories;
import com.norderio.analytics.util.Utils;

import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.logging.Level;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.history.BTrendFlags;
import javax.baja.history.BTrendRecord;
import javax.baja.history.HistoryCursor;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.history.ext.BCovHistoryExt;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.tag.Entity;
import javax.baja.timezone.BTimeZone;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * An {@link AnalyticTrend} implementation that reads
 * over {@link BIHistory}.
 *
 */
public class NiagaraTrend
    extends AbstractTrend
{

  ///////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////

  public NiagaraTrend(BHistoryId history, AnalyticContext cx)
  {
    // Resolves the id to a history under the given context, then uses the other constructor.
    this(Histories.getHistory(history, cx), cx);
  }

  public NiagaraTrend(BIHistory history, AnalyticContext cx)
  {
    super(cx);
    try
    {
      // super has already received the original context; the time zone set below goes to this
      // wrapper.
      cx = new AnalyticContextWrapper(cx);
      this.history = history;
      TimeZoneConverter startConvert = null;
      if (cx.getNormalizeTime())
      {
        TimeZone local = TimeZone.getDefault();
        cx.setTimeZone(local);
        BTimeZone btz = history.getConfig().getTimeZone();
        if (btz != null)
        {
          TimeZone tz = btz.getJavaTimeZone();
          // tzConvert maps timestamps read from the history into local time. startConvert maps the
          // local query bounds into the history's zone. Both are made only when the history config
          // has a time zone.
          tzConvert = TimeZoneConverter.make(tz, local);
          startConvert = TimeZoneConverter.make(local, tz);
        }
      }

      // unit conversion
      BFacets facets = (BFacets)history.getConfig().get("valueFacets");
      if (facets != null)
      {
        BUnit unit = (BUnit)facets.get("units");
        // The target unit comes from the context, so conversion happens only when the history's
        // facets carry units.
        if (unit != null)
          this.unitConvert = UnitConverter.make(unit, cx.getUnit(true));
      }

      // build the query
      HistoryDatabaseConnection db = Histories.getDbConnection(cx);

      BAbsTime bstart = null;
      BAbsTime bendTime = null;
      long start = cx.getStartTime();
      long end = cx.getEndTime();

      if (startConvert != null)
      {
        start = startConvert.convert(start);
        end = startConvert.convert(end);
      }

      // A bound of 0 or less is left null in the query.
      if (start > 0)
        bstart = BAbsTime.make(start);
      if (end > 0)
        bendTime = BAbsTime.make(end);

      BITable<BHistoryRecord> table = db.timeQuery(history, bstart, bendTime);

      ColumnList list = table.getColumns();
      // status and trendFlags are looked up by name and may be null, which getNext checks; value
      // and timestamp are used without a check.
      this.colVal = list.get("value");
      this.colSts = list.get("status");
      this.colTs = list.get("timestamp");
      this.colTf= list.get("trendFlags");
      this.cursor = table.cursor();

      // if count (aggregation ordinal 2)
      isCount = cx.getAggregation(true).getOrdinal() == 2;

      // if COV is needed
      if (isCov() == true)
      {
        // The unconverted context start is correct here, because the rows and pre-records it is
        // compared with have already been moved into local time.
        tryCovStart(cx.getStartTime());
      }
    } catch (Exception x)
    {
      // Checked exceptions are wrapped; runtime exceptions propagate unchanged.
      if (x instanceof RuntimeException) throw (RuntimeException) x;
      throw new RuntimeException(x);
    }
  }

  @Override
  public void close()
  {
    try
    {
      // Each resource sits in its own try, so a failure closing the cursor still lets the history
      // be closed.
      if(cursor != null)
      {
        cursor.close();
        // Clearing the field makes a second close a no-op and makes getNext return null once any
        // pending COV values are used up.
        cursor = null;
      }
    }
    catch (Exception e)
    {
      Utils.log().log(Level.SEVERE, "NiagaraTrend " +
        this + " TableCursor object could not be closed. "
        + "There may be potential impact on memory. Try to restart the "
        + "station if facing memory leak issues. Error: " + e.getMessage());
    }

    try
    {
      if(history != null)
      {
        history.close();
        history = null;
      }
    }
    catch (Exception e)
    {
      Utils.log().log(Level.SEVERE, "NiagaraTrend " +
        this + " BIHistory object could not be closed. "
        + "There may be potential impact on memory. Try to restart the "
        + "station if facing memory leak issues. Error: " + e.getMessage());
    }
  }

  ///////////////////////////////////////////////////////////////
  // Accessors
  ///////////////////////////////////////////////////////////////

  /**
   * Return the history's log interval.  If irregular
   * then {@link BRelTime#DEFAULT} is returned.
   */
  public BRelTime getInterval()
  {
    BHistoryConfig cfg = history.getConfig();
    if (!cfg.getInterval().isIrregular())
      return cfg.getInterval().getInterval();
    return BRelTime.DEFAULT;
  }

  /**
   * Return if this history's trend data must be treated
   * as COV.  This is true when the analytic service's cov test
   * predicate accepts the node or the history config, when the
   * value facets use delta, or when an irregular history's
   * source is a COV history extension.
   */
  public boolean isCov()
  {
    // Any single accepting check returns true; the later checks run only when the earlier ones
    // refuse.
    Predicate<Entity> test = BAnalyticService.getInstance().getCovTest();
    if (test != null)
    {
      BINavNode nav = cx.getNode();
      if (nav instanceof Entity && test.test((Entity)nav)) return true;
      if (test.test(history.getConfig())) return true;
    }

    BHistoryConfig cfg = history.getConfig();
    BFacets facets = (BFacets)cfg.get("valueFacets");
    if (facets != null && facets.getb("useDelta", false)) return true;

    if (cfg.getInterval().isIrregular())
    try
    {
      // The source handle is resolved against the station; any failure here falls through to
      // false.
      BObject o = cfg.getSourceHandle().get(Sys.getStation());
      return (o instanceof BCovHistoryExt);
    }
    catch(Exception ignore) {}

    return false;

  }

  /**
   * Returns true if this history's trend data is
   * cumulative.
   */
  @Override
  public boolean isTotalize() { return isTotalized(); }

  public boolean isTotalized()
  {
    Predicate<Entity> test = BAnalyticService.getInstance().getTotalizationTest();
    // A test whose string form is empty is treated as if none were configured.
    if (test != null && !test.toString().isEmpty())
    {
      BINavNode nav = cx.getNode();
      if (nav instanceof Entity && test.test((Entity)nav)) return true;
      if (test.test(history.getConfig())) return true;
    }

    return false;
  }

  ///////////////////////////////////////////////////////////////
  // Trend
  ///////////////////////////////////////////////////////////////

  @Override
  protected AnalyticValue getNext()
  {
    AnalyticValue tmp;
    try
    {
      //COV
      if (preRecord != null)
      {
        // The order is fixed: preRecord, then afterPre, then cursor rows.
        tmp = preRecord;
        // preRecord is returned only once; the following calls continue with the cursor
        preRecord = null;
        return tmp;
      }
      if (afterPre != null)
      {
        tmp = afterPre;
        afterPre = null;
        return tmp;
      }

      if (cursor == null) return null;

      BAbsTime ts = null;
      int statusBits = 0;
      long timestamp = 0;
      Object value = null;
      // The loop returns at the first accepted row, so statusBits ends up holding that row's
      // status only.
      while (cursor.next())
      {
        // some DB drivers can run thru the loop pretty fast, so
        // lets yield every 100th row so we don't gobstop the CPU
        if (++yieldCount % 100 == 0) Thread.yield();

        // skip records older than the last one returned
        ts = (BAbsTime)cursor.cell(colTs);

        timestamp = ts.getMillis();
        // if we are converting to local time
        if (tzConvert != null)
          timestamp = tzConvert.convert(timestamp);
        // Compares converted times against the last accepted row. Example: after a row at 10:00:05
        // is accepted, a row at 10:00:03 is skipped, but another at 10:00:05 passes.
        if (lastTimestamp >= 0L && timestamp < lastTimestamp)
          continue;

        // skip records carrying any of the skip flags
        if (colTf != null)
        {
          BTrendFlags flags = (BTrendFlags)cursor.cell(colTf);
          int bits = flags.getBits();
          if ((bits & (skipBits)) != 0) continue;
        }

        // Rows dropped by the flag test never move lastTimestamp forward.
        lastTimestamp = timestamp;

        // value
        value = cursor.cell(colVal);

        // status
        if(colSts != null)
        {
          statusBits |= Values.getStatusBits(cursor.cell(colSts));
        }

        // if we haven't cached result yet, then make our cache now
        if (cache == null)
        {
          // The value type of the cache is fixed by the first accepted row; later rows are written
          // into that same object.
          cache = Values.make(value);
          if (cache instanceof AnalyticNumeric) // optimization
            cacheNumeric = (AnalyticNumeric)cache;
        }

        if (isCount)
        {
          cache.setValue(one);
        }
        else if (unitConvert != null)
        {
          // The numeric path sets a double directly; any other cache type receives the converted
          // number wrapped in a BDouble.
          if (cacheNumeric != null)
          {
            cacheNumeric.setValue(unitConvert.convert(Values.getNumeric(value)));
          }
          else
          {
            double d = unitConvert.convert(Values.getNumeric(value));
            cache.setValue(BDouble.make(d));
          }
        }
        else
        {
          cache.setValue(value);
        }

        cache.setTimestamp(timestamp);
        cache.setStatus(statusBits);
        // The same object is returned on every call and is overwritten by the next one, so a
        // caller that keeps a row must copy it.
        return cache;
      }
      // The cursor is left open here; only close releases it.
      return null;
    }
    catch (Exception x)
    {
      if (x instanceof RuntimeException)
        throw (RuntimeException)x;
      throw new RuntimeException(x);
    }
  }

  ///////////////////////////////////////////////////////////////
  // NiagaraTrend
  ///////////////////////////////////////////////////////////////

  public AnalyticValue getPreRecord()
  {
    try
    {
        // The pre-record comes from the cursor's context facets. Any failure, including a null
        // cursor, yields null.
        BTrendRecord rec = (BTrendRecord) HistoryCursor.extractPreRecord(this.cursor.getContext().getFacets());
        return getAnalyticRecord(rec);
    } catch (Throwable e )
    {
      // not logged; a missing pre-record is reported as null
      return null;
    }
  }

  private AnalyticValue getAnalyticRecord(BTrendRecord rec)
  {
    if (rec == null) return null;

    // Uses the same skipBits test as getNext.
    if((rec.getTrendFlags().getBits() & skipBits) != 0) return null;

    // A new object rather than the cache, so changing its timestamp in tryCovStart does not touch
    // the rows from getNext.
    AnalyticValue ret = AnalyticValue.make(rec);
    if (tzConvert != null)
      ret.setTimestamp(tzConvert.convert(ret.getTimestamp()));

    if (unitConvert != null)
    {
      // OPT: we could optimize this path by specializing AnalyticValue.make(rec)
      ret.setValue(BDouble.make(unitConvert.convert(ret.toNumeric())));
    }

    return ret;
  }

  public AnalyticValue getPostRecord()
  {
    try
    {
        BTrendRecord rec = (BTrendRecord) HistoryCursor.extractPostRecord(this.cursor.getContext().getFacets());
        return getAnalyticRecord(rec);
    } catch (Throwable e )
    {
      return null;
    }
  }
  ///////////////////////////////////////////////////////////////
  // Main
  ///////////////////////////////////////////////////////////////
  public String getHistoryName()
  {
    // Also covers calls made after close has cleared the history.
    String histName = "--unknown--";
    if(history != null)
    {
      histName = history.getConfig().getHistoryName();
    }
    return histName;
  }

  ///////////////////////////////////////////////////////////////
  // Private Methods
  ///////////////////////////////////////////////////////////////
  private NiagaraTrend tryCovStart(long start)
  {
    if (cursor == null)
    {
      return this;
    }

    // read the first record
    afterPre = getNext();

    // afterPre is the shared cache holding the first row. A pre-record is fetched only when that
    // row comes after start. Example: start 08:00, first row 08:15, pre-record 07:50; the
    // pre-record is moved to 08:00 and emitted first, then the 08:15 row.
    if (afterPre != null)
    {
      if (afterPre.getTimestamp() > start)
      {
        // get rollover value
        preRecord = getPreRecord();
        if (preRecord == null)
        {
          return this;
        }

        if (preRecord.getTimestamp() < start)
        {
          // truncate to start
          preRecord.setTimestamp(start);
        }
      }
    }
    else
    {
      // With no rows in range, the pre-record alone, moved up to start when earlier, carries the
      // value.
      preRecord = getPreRecord();
      if (preRecord == null)
      {
        return this;
      }

      if (preRecord.getTimestamp() < start)
      {
        preRecord.setTimestamp(start);
      }
    }

    return this;
  }

  ///////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////

  private static final BDouble one = BDouble.make(1.0);
  /**
   * Mask compared with each record's trend flag bits; a record sharing any bit with it is dropped.
   */
  private static final byte skipBits = 6;

  private AnalyticValue afterPre;
  private AnalyticValue cache;
  private AnalyticNumeric cacheNumeric;
  private Column colVal;
  private Column colSts;
  private Column colTf;
  private Column colTs;
  private BIHistory history;
  private boolean isCount = false;
  /**
   * -1 means no row has been accepted yet, so the first row always passes the ordering check.
   */
  private long lastTimestamp = -1;
  private AnalyticValue preRecord;
  private TimeZoneConverter tzConvert;
  private UnitConverter unitConvert;
  private TableCursor<BHistoryRecord> cursor;
  private int yieldCount;
}
