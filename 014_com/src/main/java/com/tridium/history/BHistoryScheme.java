package com.tridium.history;


import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.HistoryQuery;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryScheme is the "history:" ord scheme of the station's history
 * database: "history:/" is the database, "history:/device" the folder of a
 * device's histories and "history:/device/name" a history.
 */
@NiagaraType(ordScheme = "history")
public final class BHistoryScheme
  extends BOrdScheme
{
  public static final BHistoryScheme INSTANCE = new BHistoryScheme();

  private BHistoryScheme() { super("history"); }

  /** The body is parsed as a history query: a path, then "?start=...;end=..." or "?period=...". */
  @Override
  public OrdQuery parse(String body) { return new HistoryQuery(getId(), body); }

  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    // A query parsed by another scheme is parsed again from its body, so the tests below can be
    // applied to it.
    HistoryQuery q = query instanceof HistoryQuery ? (HistoryQuery)query : new HistoryQuery(getId(), query.getBody());
    BHistoryDatabase db = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase();
    BObject obj;
    // A "///" body is taken as the database, just like a space query.
    if (q.isSpaceQuery() || q.getBody().equals("///")) obj = db;
    else if (q.isHistoryFolderQuery()) obj = new BHistoryFolder(db, q.getHistoryFolderPath(), db);
    else if (q.isDeviceQuery()) obj = new BRootHistoryFolder(db, new String[] { q.getDeviceName() }, db);
    else if (q.isHistoryQuery())
    {
      // The connection is closed when this block ends, before the target is returned.
      try (HistorySpaceConnection conn = db.getConnection(base))
      {
        BIHistory h = conn.getHistory(q.getHistoryId());
        if (h == null) throw new UnresolvedException("No history " + query);
        // One "now" is used for both ends, so relative start and end times are measured from the
        // same instant.
        BAbsTime now = BAbsTime.now();
        // with a time range, the history's records in that range, as a table
        obj = q.hasTimeRange() ? new BHistoryTimeQuery((BHistory)h, q.getStartTime(now), q.getEndTime(now), false, base) : (BObject)h;
      }
    }
    else throw new UnresolvedException("Not a history: " + query);
    return new OrdTarget(base, obj);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryScheme.class);
}
