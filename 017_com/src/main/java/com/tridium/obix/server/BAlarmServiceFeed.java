/*
 * Serves the alarm feed for a whole alarm service or a single alarm class. watchInit must run
 * first, because it stores the href, the target and the optional filter. watchRefresh sends the
 * open alarms that match the filter. watchChanges sends the alarms updated since the last poll and
 * merges in archived alarms. The field last carries the lower bound from one poll to the next.
 * Each poll opens a feed element, commits, streams the alarms and then closes the element.
 */
package com.tridium.obix.server;

import com.tridium.alarm.archive.CombinedAlarmRecordCursor;
import com.tridium.obix.util.ObixUtils;
import com.tridium.obix.util.Obj;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.alarm.BAlarmArchive;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BArchiveAlarmProvider;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.BIObixEncodable;
import javax.baja.obix.io.BIObixWatchable;
import javax.baja.obix.io.ObixDecoder;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * BAlarmServiceFeed is BIObixEncodable and used for the AlarmService
 * feed operation.
 */
@NiagaraType
public class BAlarmServiceFeed
  extends BObject
  implements BIObixEncodable, BIObixWatchable
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BAlarmServiceFeed() {}

  public BAlarmServiceFeed(BAlarmService service)
  {
    this.service = service;
  }

  public BAlarmServiceFeed(BAlarmClass ac)
  {
    this.alarmClass = ac;
    // The alarm class's parent must be a BAlarmService, or the cast throws.
    this.service = (BAlarmService)ac.getParent();
  }

////////////////////////////////////////////////////////////////
// Encodable
////////////////////////////////////////////////////////////////

  public void encode(ObixEncoder out, Context cx)
  {
    Obj obj = new Obj();
    obj.initFeed(null, "obix:AlarmFilter", "obix:Alarm");
    obj.setHref(out.getHref());
    obj.write(out, false);
  }

////////////////////////////////////////////////////////////////
// BIObixWatchable
////////////////////////////////////////////////////////////////

  public String getWatchHref()
  {
    return href;
  }

  public OrdTarget getWatchTarget(Context cx) { return target; }

  public void watchCleanup() {}

  public void watchInit(XElem uri, OrdTarget target)
  {
    href = uri.get("val");
    this.target = target;

    // try to find query filter
    try
    {
      XElem arg = ObixUtils.child("in", uri);
      if (arg != null)
      {
        ObixDecoder in = new ObixDecoder(arg, target);
        BComponent filter = (BComponent)in.decode();
        if (filter != null)
        {
          this.limit = (BInteger)filter.get("limit");
          this.start = (BAbsTime)filter.get("start");
          this.end = (BAbsTime)filter.get("end");
        }
      }
    }
    catch(Exception e) { /*ignore*/ }
  }

  public void watchChanges(ObixEncoder out, Context cx)
  {
    Obj obj = new Obj().initFeed(null, "obix:AlarmFilter", "obix:Alarm");
    obj.setHref(href).write(out, true);
    out.commit();

    // last is the lower bound here, and the filter's start is not used. Before any refresh or
    // change poll, last is null, so no lower bound applies.
    BOrd o = BOrd.make(BAlarmServiceAgent.queryChanges(last, end, alarmClass));

    // Typed as Object so it can hold either the table cursor or the combined cursor built below.
    Object records = BITable.class.cast(o.resolve(service).get()).cursor();
    try
    {
      // Include alarms from the archive in the results
      BAlarmService alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
      Optional<BAlarmArchive> alarmArchive = alarmService.getAlarmArchive();
      if (alarmArchive.isPresent())
      {
        BArchiveAlarmProvider alarmArchiveProvider = alarmArchive.get().getProvider();
        BAbsTime lastSuccess = alarmArchiveProvider.getLastSuccess();
        // The archive is merged only when its last success is set and later than last, or when
        // last is null. The archive ord reuses the same BQL with "alarm:|" replaced by
        // "alarm:archive|".
        if (!lastSuccess.isNull() && (last == null || lastSuccess.isAfter(last)))
        {
          BOrd archiveOrd = BOrd.make(ALARM_SCHEME_MATCHER.matcher(o.toString()).replaceAll(Matcher.quoteReplacement("alarm:archive|")));
          BITable<BAlarmRecord> archiveResult = BITable.class.cast(archiveOrd.resolve(service).get());
          records = new CombinedAlarmRecordCursor((Cursor<BAlarmRecord>) records, archiveResult.cursor(), null);
        }
      }
  
      // Set to now before iterating, then moved to the newest encoded lastUpdate if there is one.
      // That time becomes the next poll's exclusive lower bound.
      last = Clock.time();
      BAlarmServiceAgent.IterationResults res = BAlarmServiceAgent.iterateResults(limit, (Cursor<BAlarmRecord>)records, obj, out, cx);
      if (res.last != null) last = res.last;
    }
    finally
    {
      // The cursor is closed even if encoding throws.
      if (records != null)
      {
        ((Cursor<BAlarmRecord>)records).close();
      }
    }
    
    obj.initFeed(null, null, null).endElem(out);
  }

  public void watchRefresh(ObixEncoder out, Context cx)
  {
    Obj obj = new Obj().initFeed(null, "obix:AlarmFilter", "obix:Alarm");
    obj.setHref(href).write(out, true);
    out.commit();

    last = Clock.time();
    BOrd o = BOrd.make(BAlarmServiceAgent.queryRefresh(start, end, alarmClass));
    // Resetting last on refresh means the next watchChanges returns only alarms updated after this
    // one.
    last = Clock.time();

    BITable<BAlarmRecord> results = (BITable<BAlarmRecord>)o.resolve(service).get();
    try (TableCursor<BAlarmRecord> cursor = results.cursor())
    {
      // Load the query results and report
      BAlarmServiceAgent.IterationResults res = BAlarmServiceAgent.iterateResults(limit, cursor, obj, out, cx);
      if (res.last != null)
        last = res.last;
    }

    obj.initFeed(null, null, null).endElem(out);
  }

  /**
   * LITERAL makes '|' match itself rather than act as alternation.
   */
  private static final Pattern ALARM_SCHEME_MATCHER = Pattern.compile("alarm:|", Pattern.LITERAL);

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAlarmServiceFeed.class);

  BAlarmService service;
  /**
   * Null when the feed covers the whole service, in which case the query has no class clause.
   */
  BAlarmClass alarmClass;
  OrdTarget target;
  String href;
  BInteger limit;
  BAbsTime start;
  BAbsTime end;
  BAbsTime last;
}
