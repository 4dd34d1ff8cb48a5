/*
 * Runs the alarm query operation. It decodes an optional AlarmFilter with limit, start and end,
 * and queries the open alarms through queryRefresh. It writes an AlarmQueryOut holding a data list
 * of alarms followed by count, start and end.
 */
package com.tridium.obix.server;

import com.tridium.obix.util.Obj;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.BIObixEncodable;
import javax.baja.obix.io.BIObixInvocable;
import javax.baja.obix.io.ObixDecoder;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmServiceQuery is BIObixEncodable and used for the AlarmService
 * query operation.
 */
@NiagaraType
public class BAlarmServiceQuery
  extends BObject
  implements BIObixEncodable, BIObixInvocable
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BAlarmServiceQuery() {}

  public BAlarmServiceQuery(BAlarmService service)
  {
    this.service = service;
  }

  public BAlarmServiceQuery(BAlarmClass ac)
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
    obj.initOp("query", "obix:AlarmFilter", "obix:AlarmQueryOut");
    obj.setHref(out.getHref());
    obj.write(out, false);
  }

////////////////////////////////////////////////////////////////
// BIObixInvocable
////////////////////////////////////////////////////////////////

  public void invoke(ObixDecoder in, ObixEncoder out)
  {
    BInteger limit = null;
    BAbsTime start = null, end = null;

    try
    {
      // A decode or cast failure is ignored, leaving the filter partly or fully null. That gives
      // an uncapped, unbounded query over the open alarms in scope.
      BComponent filter = (BComponent)in.decode();
      if (filter != null)
      {
        limit = (BInteger)filter.get("limit");
        start = (BAbsTime)filter.get("start");
        end = (BAbsTime)filter.get("end");
      }
    }
    catch(Exception e) { }

    Obj obj = new Obj().setIs("obix:AlarmQueryOut");
    obj.write(out, true);
    obj.initList("data", "obix:Alarm").write(out, true);
    // The output and the list are opened and committed before querying, so the headers go out
    // ahead of the records.
    out.commit();

    // Derive the BQL for the refresh
    BOrd o = BOrd.make(BAlarmServiceAgent.queryRefresh(start, end, alarmClass));
    BITable<BAlarmRecord> results = BITable.class.cast(o.resolve(service).get());
    try (TableCursor<BAlarmRecord> cursor = results.cursor())
    {
      // Iterate the query results
      BAlarmServiceAgent.IterationResults res = BAlarmServiceAgent.iterateResults(limit, cursor, obj, out, in);
      obj.initList(null, null).endElem(out);
      obj.initInt("count", res.count).write(out, false);
      // start reports the first record's lastUpdate, or the filter's start when there are no
      // records. end reports the newest encoded lastUpdate, or the filter's end. When both values
      // are absent, that element is left out.
      if (res.first != null)
        obj.initAbstime("start", res.first).write(out, false);
      else if (start != null)
        obj.initAbstime("start", start).write(out, false);
      if (res.last != null)
        obj.initAbstime("end", res.last).write(out, false);
      else if (end != null)
        obj.initAbstime("end", end).write(out, false);
    }

    // Closes the AlarmQueryOut element opened before the query.
    obj.reset().endElem(out);
  }

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAlarmServiceQuery.class);

  BAlarmService service;
  BAlarmClass alarmClass;
}
