package com.tridium.obix.server;

import com.tridium.obix.util.BadUriErr;
import com.tridium.obix.util.ObixUtils;
import com.tridium.obix.util.Obj;

import java.util.ArrayList;
import java.util.List;

import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BHistorySummary;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.BIObixEncodable;
import javax.baja.obix.io.BIObixInvocable;
import javax.baja.obix.io.ObixDecoder;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixHistoryAppend is the append op of a history, named by the uri it was
 * reached by ("/device/history|obix:historyAppend"): an obix:HistoryAppendIn
 * of numeric records is added after the history's last record, the history
 * being made when it does not exist yet.
 */
@NiagaraType
public class BObixHistoryAppend
  extends BObject
  implements BIObixEncodable, BIObixInvocable
{
  public BObixHistoryAppend() {}

  public BObixHistoryAppend(String uri)
  {
    // Only the part before '|' names the history. "/device/history|obix:historyAppend" gives the
    // names device and history, the two parts of the id.
    int bar = uri.indexOf('|');
    String[] names = ObixUtils.toPathArray(bar < 0 ? uri : uri.substring(0, bar));
    // Any other count of names cannot form a history id.
    if (names.length != 2) throw new BadUriErr("Not a history: " + uri);
    id = BHistoryId.make(names[0], names[1]);
  }

  @Override
  public void encode(ObixEncoder out, Context cx)
  {
    Obj obj = new Obj().initOp(out.getName(), "obix:HistoryAppendIn", "obix:HistoryAppendOut");
    obj.setHref(out.getHref());
    obj.write(out, false);
  }

  @Override
  public void invoke(ObixDecoder in, ObixEncoder out)
  {
    List<BNumericTrendRecord> recs = new ArrayList<>();
    BValue arg = in.decode();
    // Records come from the "data" child of the HistoryAppendIn. A missing or non-component
    // argument appends nothing.
    BValue data = arg instanceof BComponent ? ((BComponent)arg).get("data") : null;
    if (data instanceof BComponent)
      for (BComponent r : ((BComponent)data).getChildComponents())
      {
        BNumericTrendRecord rec = new BNumericTrendRecord();
        rec.setTimestamp((BAbsTime)r.get("timestamp"));
        // A value that is not a BNumber throws here. All records are collected before append, so
        // nothing has been appended yet.
        rec.setValue(((BNumber)r.get("value")).getDouble());
        recs.add(rec);
      }
    // The append runs before the summary is read, so newStart and newEnd include the new records.
    int added = append(id, recs);
    BHistoryDatabase db = database();
    try (HistoryDatabaseConnection conn = db.getDbConnection(in))
    {
      BIHistory h = conn.getHistory(id);
      BHistorySummary s = conn.getSummary(h);
      Obj obj = new Obj().initObj(out.getName());
      obj.setIs("obix:HistoryAppendOut");
      obj.write(out, true);
      obj.initInt("numAdded", added).write(out, false);
      obj.initAbstime("newStart", s.getFirstTimestamp()).write(out, false);
      obj.initAbstime("newEnd", s.getLastTimestamp()).write(out, false);
      obj.initObj(null).endElem(out);
    }
  }

  /**
   * Appends the records newer than the history's last one, making the numeric history when it
   * does not exist; the number of records added.
   */
  public static int append(BHistoryId id, List<? extends BHistoryRecord> records)
  {
    try (HistoryDatabaseConnection conn = database().getDbConnection(null))
    {
      BIHistory h = conn.getHistory(id);
      // A missing history is created as an unlimited numeric trend history and then read back, so
      // h refers to what the database holds.
      if (h == null)
      {
        conn.createHistory(new BHistoryConfig(id, BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED));
        h = conn.getHistory(id);
      }
      BHistoryRecord last = conn.getLastRecord(h);
      // An empty history has no bound, so its first record is always accepted.
      BAbsTime after = last == null ? null : last.getTimestamp();
      int added = 0;
      for (BHistoryRecord r : records)
      {
        // A record not strictly after the bound is skipped, so a replay of records already sent
        // adds nothing. Input must be in time order: times 1, 3, 2 append only 1 and 3.
        if (after != null && !r.getTimestamp().isAfter(after)) continue;
        conn.append(h, r);
        // Moving the bound forward keeps the history's timestamps strictly increasing within one
        // call.
        after = r.getTimestamp();
        ++added;
      }
      return added;
    }
  }

  private static BHistoryDatabase database()
  {
    return ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixHistoryAppend.class);

  private BHistoryId id;
}
