/*
 * Encodes an alarm service as an oBIX alarm subject, and holds the alarm encoding and query
 * building that the query and feed objects share. encodeFinishing adds an open-alarm count and
 * query and feed operations, whose hrefs are children of the encoder's href. iterateResults walks
 * a cursor of alarm records and writes each one through encodeAlarm, committing after each. It
 * returns the count and the update-time range. queryChanges and queryRefresh build alarm ords
 * filtered by alarm class and lastUpdate bounds. Within one alarm, safeWrite keeps child element
 * names unique.
 */
package com.tridium.obix.server;

import com.tridium.obix.util.ObixUtils;
import com.tridium.obix.util.Obj;
import com.tridium.obix.util.WrapperException;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.obix.io.BIObixAgent;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmServiceAgent is an agent on "alarm:AlarmService" which encodes
 * it as an "obix:AlarmSubject" with the open alarm count and the
 * query and feed operations.
 */
@NiagaraType(
  agent = @AgentOn(
    types = "alarm:AlarmService",
    requiredPermissions = "r"
  )
)
public class BAlarmServiceAgent
  extends BObixAgent
{

/**
 * Encode alarm record as "obix:Alarm".
 */
  public static void encodeAlarm(BAlarmRecord rec, ObixEncoder out, Obj obj, Context cx)
  {
    // The alarm element is opened by write(out, true) below and closed by endElem at the end, and
    // every child written in between goes through safeWrite.
    obj.reset().setName(out.getName());
    obj.addContract("obix:Alarm obix:AckAlarm");
    
    String message = rec.getAlarmData().gets("msgText", null);
    if (message != null)
      obj.setDisplay(message);

    // contracts based on flags
    BObject val = rec.getAlarmValue();
    if (val != null)
      obj.addContract("obix:PointAlarm");
    // Any transition other than alert marks the alarm as stateful.
    if (rec.getAlarmTransition() != BSourceState.alert)
        obj.addContract("obix:StatefulAlarm");

    // child operations
    String href = null;
    // If the URI cannot be built, href stays null, so the alarm is written with no href and
    // without the ack operation, while encoding still goes on.
    try {
      href = ObixUtils.makeAlarmUri(out, rec.getUuid().encodeToString());
    }
    catch(Exception x) { x.printStackTrace(); }
    obj.setHref(href);
    obj.write(out, true);
    // Holds the names already written for this alarm. The first writer of a name wins, so the
    // fixed fields take precedence over same-named alarmData keys later on.
    Array<String> written = new Array<>(String.class);
    if (href != null)
    {
      obj.initOp("ack", "obix:AlarmAckIn", "obix:AlarmAckOut");
      obj.setHref(ObixUtils.concat(href, "ack"));
      safeWrite(written, obj, out);
    }

    // source
    boolean sourceWritten = false;
    BOrdList list = rec.getSource();
    if (list.size() > 0)
    {
      try
      {
        // Only the first source ord is resolved, against the station. If that fails, the ref is
        // left out and sourceWritten stays false, so an alarmData "source" key is later written
        // under its own name.
        BOrd o = list.get(0);
        OrdTarget tgt = o.resolve(Sys.getStation(), cx);
        String path = ObixUtils.toPath(tgt);
        obj.initRef("source", ObixUtils.makeSlotPathUri(out, path));
        safeWrite(written, obj, out);
        sourceWritten = true;
      }
      catch(Exception x) { x.printStackTrace(); }
    }

    // alarmValue
    boolean alarmValueWritten = false;
    // Only simple values are encoded. encodeSimple fills the freshly reset obj, and the name is
    // set afterwards.
    if (val != null && val.isSimple())
    {
      try
      {
        ObixUtils.encodeSimple(out, obj.reset(), val.asSimple(), cx);
        obj.setName("alarmValue");
        safeWrite(written, obj, out);
        alarmValueWritten = true;
      }
      catch(Exception x) { x.printStackTrace(); }
    }

    // standards
    if (rec.isAcknowledged() && !rec.getAckTime().isNull())
    {
      obj.initAbstime("ackTimestamp", rec.getAckTime());
      safeWrite(written, obj, out);
      obj.initStr("ackUser", rec.getUser());
      safeWrite(written, obj, out);
    }
    if (!rec.getNormalTime().isNull())
    {
      obj.initAbstime("normalTimestamp", rec.getNormalTime());
      safeWrite(written, obj, out);
    }
    obj.initAbstime("timestamp", rec.getTimestamp());
    safeWrite(written, obj, out);

    // custom
    try
    {
      obj.initStr("niagara-uuid", rec.getUuid().encodeToString());
      safeWrite(written, obj, out);
      obj.initInt("priority", rec.getPriority());
      safeWrite(written, obj, out);
      obj.initStr("alarmClass", rec.getAlarmClass());
      safeWrite(written, obj, out);
    }
    catch(Exception x)
    {
      throw new WrapperException(x);
    }

    // alarmData (any other custom slots)
    BFacets alarmData = rec.getAlarmData();
    String[] keys = alarmData.list();
    for (String k : keys)
    {
      BObject value = alarmData.get(k);
      // A key that duplicates a fixed field is renamed rather than dropped. "source" becomes
      // originalSource only if the resolved ref was written. "priority" and "alarmClass" are
      // always renamed. "alarmValue" is skipped only if it was already written.
      if ("alarmValue".equals(k) && alarmValueWritten) continue;
      if ("source".equals(k) && sourceWritten)
      {
        obj.initStr("originalSource", value.toString());
        safeWrite(written, obj, out);
        continue;
      }
      if ("priority".equals(k))
      {
        // The value's text must parse as an int, or NumberFormatException leaves encodeAlarm.
        obj.initInt("originalPriority", Integer.parseInt(value.toString()));
        safeWrite(written, obj, out);
        continue;
      }
      if ("alarmClass".equals(k))
      {
        obj.initStr("originalAlarmClass", value.toString());
        safeWrite(written, obj, out);
        continue;
      }

      // Booleans, doubles and integers keep their oBIX type, and any other value is written as a
      // str of its toString.
      if (value instanceof BBoolean)
      {
        obj.initBool(k, ((BBoolean)value).getBoolean());
        safeWrite(written, obj, out);
      }
      else if (value instanceof BDouble)
      {
        obj.initReal(k, ((BDouble)value).getDouble());
        safeWrite(written, obj, out);
      }
      else if (value instanceof BInteger)
      {
        obj.initInt(k, ((BInteger)value).getInt());
        safeWrite(written, obj, out);
      }
      else // include toString for ENUMs
      {
        obj.initStr(k, value.toString());
        safeWrite(written, obj, out);
      }
    }

    obj.initStr("sourceStation", Sys.getStation().getStationName());
    safeWrite(written, obj, out);

    // Resetting before endElem closes the alarm element with a plain obj, not with the last
    // child's settings.
    obj.reset().endElem(out);
  }

  /**
   * Drops a child whose name this alarm has already written. It is silent unless the encoder is in
   * debug mode, in which case it prints a note.
   */
  private static void safeWrite(Array<String> written, Obj obj, ObixEncoder out)
  {
    String name = obj.getName();
    if (!written.contains(name))
    {
      written.add(name);
      obj.write(out, false);
    }
    else if (out.isDebug())
    {
      System.out.println("obj '" + obj + "' not written: duplicate element!");
    }
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmServiceAgent.class);

  public void encodeFinishing()
    throws Exception
  {
    super.encodeFinishing();
    ObixEncoder out = getEncoder();
    String href = out.getHref();
    Obj obj = new Obj();

    // count
    BAlarmService service = (BAlarmService)getTarget().get();
    BAlarmDatabase db = service.getAlarmDb();
    if (db != null)
    {
      int count = 0;
      try (AlarmDbConnection conn = db.getDbConnection(null))
      {
        try (Cursor<BAlarmRecord> c = conn.getOpenAlarms())
        {
          while (c.next()) count++;
        }
      }
      obj.initInt("count", count).setMin(String.valueOf(0));
    }
    else
      obj.initInt("count", 0).setMin(String.valueOf(0));
    obj.write(out, false);

    // query op
    obj.initOp("query", "obix:AlarmFilter", "obix:AlarmQueryOut");
    // The query and feed hrefs are the ~alarmQuery and ~alarmFeed children of the agent's own
    // href.
    obj.setHref(out.getChildHref(href, "~alarmQuery"));
    obj.write(out, false);

    // feed op
    obj.initFeed("feed", "obix:AlarmFilter", "obix:Alarm");
    obj.setHref(out.getChildHref(href, "~alarmFeed"));
    obj.write(out, false);
  }

  /**
   * AlarmSubject specific attribute encoding
   */
  public String processAttr(String name, String value)
  {
    // Appends obix:AlarmSubject to the "is" contract list, and leaves every other attribute
    // unchanged.
    if (name.equals("is"))
      return BIObixAgent.addToList(value, "obix:AlarmSubject");
    return value;
  }

  /**
   * Iterate records encoding them as we go.
   */
  static IterationResults iterateResults(BInteger limit, Cursor<BAlarmRecord> cursor,
                                           Obj obj, ObixEncoder out, Context cx)
  {
    int count = 0;
    BAbsTime first = null;
    BAbsTime last = null;
    // A null limit means no cap. For example, with limit 2 and five records, three records are
    // read but only two are encoded, and the count is 2.
    int max = Integer.MAX_VALUE;
    if (limit != null) max = limit.getInt();

    BAlarmRecord rec = null;
    if (cursor.next())
    {
      rec = cursor.get();
    }
    if (rec != null)
    {
      // first is the lastUpdate of the first record read, not the minimum. It is set even if limit
      // is 0 and nothing gets encoded.
      first = rec.getLastUpdate();
      last = first;
    }

    while (count < max && rec != null)
    {
      // last ends as the greatest lastUpdate among the records encoded.
      if (last.isBefore(rec.getLastUpdate()))
        last = rec.getLastUpdate();

      encodeAlarm(rec, out, obj.reset(), cx);
      // Committing after each alarm sends records out as they are produced, instead of after the
      // whole set.
      out.commit();
      count++;

      if (cursor.next())
      {
        rec = cursor.get();
      }
      else
      {
        rec = null;
      }
    }

    IterationResults ret = new IterationResults();
    ret.count = count;
    ret.first = first;
    ret.last = last;
    return ret;
  }
  
  /**
   * Return BQL to query changes.
   */
  static String queryChanges(BAbsTime start, BAbsTime end, BAlarmClass ac)
  {
    // Selects from all alarms, not only open ones. The start bound is exclusive, so a feed passing
    // its previous latest time does not resend that record. For example, class hvac with only a
    // start gives "alarm:|bql:select * where alarmClass = 'hvac' and lastUpdate > '<start>'".
    StringBuilder buf = new StringBuilder(256);
    buf.append("alarm:|bql:select *");
    boolean where = false;
    if (ac != null)
    {
      where = true;
      buf.append(" where alarmClass = '").append(ac.getName()).append('\'');
    }
    if (start != null && !start.isNull())
    {
      if (!where)
      {
        where = true;
        buf.append(" where");
      }
      else buf.append(" and");
      buf.append(" lastUpdate > '");
      buf.append(start.encodeToString()).append('\'');
    }
    if(end != null && !end.isNull())
    {
      // where need not be updated here because no clause follows.
      if (!where)
      {
        buf.append(" where");
      }
      else buf.append(" and");
      buf.append(" lastUpdate <= '");
      buf.append(end.encodeToString()).append('\'');
    }
    return buf.toString();
  }

  /**
   * Return BQL to query for full refresh.
   */
  static String queryRefresh(BAbsTime start, BAbsTime end, BAlarmClass ac)
  {
    // Unlike queryChanges, this limits the query to openAlarms and makes start inclusive (>=).
    StringBuilder buf = new StringBuilder(256);
    buf.append("alarm:|bql:select * from openAlarms");
    boolean where = false;
    if (ac != null)
    {
      where = true;
      buf.append(" where alarmClass = '");
      buf.append(ac.getName()).append('\'');
    }
    if (start != null && !start.isNull())
    {
      if (!where)
      {
        where = true;
        buf.append(" where");
      }
      else
        buf.append(" and");
      buf.append(" lastUpdate >= '");
      buf.append(start.encodeToString()).append('\'');
    }
    if (end != null && !end.isNull())
    {
      if (!where)
        buf.append(" where");
      else
        buf.append(" and");
      buf.append(" lastUpdate <= '");
      buf.append(end.encodeToString()).append('\'');
    }
    return buf.toString();
  }

  /**
   * Holds what iterateResults reports: how many records were encoded, the first record's
   * lastUpdate, and the newest lastUpdate.
   */
  static class IterationResults { int count; BAbsTime first; BAbsTime last; }
}
