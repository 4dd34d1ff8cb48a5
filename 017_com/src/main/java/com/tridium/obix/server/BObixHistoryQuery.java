package com.tridium.obix.server;

import com.tridium.obix.util.ObixUtils;
import com.tridium.obix.util.Obj;

import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistorySpace;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.BIObixEncodable;
import javax.baja.obix.io.BIObixInvocable;
import javax.baja.obix.io.ObixDecoder;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixHistoryQuery is the query op of a history: given an obix:HistoryFilter
 * (limit, start, end) it answers an obix:HistoryQueryOut with the count, the
 * times of the first and last record and the records in a data list.
 */
@NiagaraType
public class BObixHistoryQuery
  extends BObject
  implements BIObixEncodable, BIObixInvocable
{
  public BObixHistoryQuery() {}

  public BObixHistoryQuery(BIHistory history)
  {
    this.history = history;
  }

  @Override
  public void encode(ObixEncoder out, Context cx)
  {
    Obj obj = new Obj().initOp(out.getName(), "obix:HistoryFilter", "obix:HistoryQueryOut");
    obj.setHref(out.getHref());
    obj.write(out, false);
  }

  @Override
  public void invoke(ObixDecoder in, ObixEncoder out)
  {
    // A filter without a limit lets all records in the range through.
    int limit = Integer.MAX_VALUE;
    BAbsTime start = null;
    BAbsTime end = null;
    BValue filter = in.decode();
    if (filter instanceof BComponent)
    {
      BComponent f = (BComponent)filter;
      // A filter field of another type is ignored and keeps its default.
      if (f.get("limit") instanceof BInteger) limit = ((BInteger)f.get("limit")).getInt();
      if (f.get("start") instanceof BAbsTime) start = (BAbsTime)f.get("start");
      if (f.get("end") instanceof BAbsTime) end = (BAbsTime)f.get("end");
    }

    Obj obj = new Obj().initObj(out.getName());
    obj.setIs("obix:HistoryQueryOut");
    // The out obj and the data list are opened before the cursor is read, because records are
    // streamed straight into the list.
    obj.write(out, true);
    obj.initList("data", "obix:HistoryRecord").write(out, true);
    int count = 0;
    BAbsTime first = null;
    BAbsTime last = null;
    try (HistorySpaceConnection conn = ((BHistorySpace)history.getSpace()).getConnection(in);
         Cursor<BHistoryRecord> c = conn.timeQuery(history, start, end).cursor())
    {
      // The limit is tested before next, so no record past it is read. A limit of 0 or less
      // answers no records.
      while (count < limit && c.next())
      {
        BHistoryRecord rec = c.get();
        if (first == null) first = rec.getTimestamp();
        last = rec.getTimestamp();
        encodeRecord(out, obj, rec);
        ++count;
      }
    }
    // count, start and end follow the data list, since they are known only after the cursor is
    // read.
    obj.initList(null, null).endElem(out);
    obj.initInt("count", count).write(out, false);
    // With no records, start and end echo the filter's bounds, which may be null.
    obj.initAbstime("start", first != null ? first : start).write(out, false);
    obj.initAbstime("end", last != null ? last : end).write(out, false);
    obj.initObj(null).endElem(out);
  }

  /** A record as an obj of its timestamp and its other properties, with its status. */
  private static void encodeRecord(ObixEncoder out, Obj obj, BHistoryRecord rec)
  {
    obj.initObj(null);
    // Status becomes the obj's status attribute, not a child element.
    BObject status = rec.get("status");
    if (status instanceof BStatus) obj.setStatus(BObixStatusAgent.getStatus((BStatus)status));
    obj.write(out, true);
    for (Property p : rec.getPropertiesArray())
    {
      BValue v = rec.get(p);
      // Status is skipped here because it already went into the attribute. Non-simple properties
      // are left out.
      if (v instanceof BStatus || !v.isSimple()) continue;
      obj.reset().setName(p.getName());
      ObixUtils.encodeSimple(out, obj, v.asSimple(), null);
      obj.write(out, false);
    }
    obj.initObj(null).endElem(out);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixHistoryQuery.class);

  private BIHistory history;
}
