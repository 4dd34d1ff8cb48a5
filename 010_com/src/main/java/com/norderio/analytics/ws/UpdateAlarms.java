/*
 * For each entry in the request's alarms list, the record is looked up by uuid and the user must
 * be able to write the alarm class slot on the alarm service. The code then optionally prepends a
 * note to the record's notes and optionally acknowledges the alarm. It encodes the record back
 * into that entry. A failure on one entry writes an error into that entry and moves on to the
 * next.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Alist;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Atypes;
import com.norderio.analytics.util.Alarms;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.user.BUser;

/**
 * This message updates alarms by adding notes and/or acknowledging them.
 */
class UpdateAlarms extends ApiMessage implements Atypes
{
//region Constructors

  public UpdateAlarms(Amap request, Context cx)
  {
    super(request, cx);
  }
//endregion
//region Handlers

  @Override
  protected Amap doGetResponse()
  {
    BAlarmService svc = Alarms.svc();

    Amap res = getRequest().copy().toMap();

    Alist alarms = res.getList("alarms");
    // Without an alarms list, the response is simply a copy of the request.
    if (alarms == null) return res;
    int len = alarms.size();
    for (int i = 0; i < len; i++)
    {
      Amap alarm = alarms.getMap(i);
      String uuid = alarm.getString("uuid");
      // Entries without a uuid are left untouched in the response.
      if (uuid == null) continue;
      BAlarmRecord rec = null;
      try
      {
        rec = Alarms.getAlarm(uuid);
      }
      catch (Exception x)
      {
        BNaServlet.makeError(alarm, "clientError", "Unknown alarm UUID: " + uuid, x);
        continue;
      }
      if (rec == null)
      {
        BNaServlet.makeError(alarm, "clientError", "Unknown alarm UUID: " + uuid, null);
        continue;
      }
      try
      {
        BAlarmClass clz = svc.lookupAlarmClass(rec.getAlarmClass());
        if (clz != null)
        {
          Property prop = clz.getPropertyInParent();
          // When the context has no user, the write check is skipped.
          BUser user = (BUser) cx.getUser();
          if (user != null)
            user.checkWrite(svc, prop);
        }
      }
      catch (Exception x)
      {
        // Any failure in class lookup or the write check is reported as a permission error.
        BNaServlet.makeError(alarm, "permissionError", "Cannot modify alarm", null);
        continue;
      }
      // Prepend the note, with time and user, to the alarm's existing notes
      String note = alarm.getString("note");
      if (note != null)
      {
        alarm.remove("note");
        BFacets ad = rec.getAlarmData();
        StringBuilder buf = new StringBuilder();
        // The header reads "## <time> - <user> ##", followed by the note and then the older notes,
        // so the newest note comes first.
        buf.append("## ");
        buf.append(Clock.time().toString(null));
        try
        {
          buf.append(" - ").append(cx.getUser().getUsername());
        }
        catch (Exception x)
        {
          x.printStackTrace();
        }
        buf.append(" ##\n");
        buf.append(note);

        String existing = ad.gets("notes", null);
        if (existing != null)
          buf.append("\n\n").append(existing);
        note = buf.toString();

        ad = BFacets.make(ad, "notes", BString.make(note));
        rec.setAlarmData(ad);
        // The note is saved before acknowledging, so a later acknowledge failure keeps it.
        Alarms.save(rec);
      }
      if (alarm.get("acknowledge", false))
      {
        try
        {
          Alarms.ackAlarm(rec, cx);
          Alarms.save(rec);
        }
        catch (Exception e)
        {
          BNaServlet.makeError(alarm, "serverError", "Problem acknowledging alarm", e);
          continue;
        }
      }

      // On acknowledge failure the continue above skips this removal and the encoding.
      alarm.remove("acknowledge");

      Encoder.encodeAlarm(rec, alarm, cx);
    }
    return res;
  }
//endregion Handlers
}
