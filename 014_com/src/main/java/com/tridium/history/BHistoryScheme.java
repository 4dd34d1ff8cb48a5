package com.tridium.history;


import java.util.ArrayList;
import java.util.List;

import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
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

  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    List<String> names = new ArrayList<>();
    for (String s : query.getBody().split("/")) if (!s.isEmpty()) names.add(s);
    BHistoryDatabase db = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase();
    BObject obj;
    if (names.isEmpty()) obj = db;
    else if (names.size() == 1) obj = new BHistoryFolder(db, new String[] { names.get(0) }, db);
    else if (names.size() == 2)
    {
      try (HistorySpaceConnection conn = db.getConnection(base))
      {
        BIHistory h = conn.getHistory(BHistoryId.make(names.get(0), names.get(1)));
        if (h == null) throw new UnresolvedException("No history " + query);
        obj = (BObject)h;
      }
    }
    else throw new UnresolvedException("Not a history: " + query);
    return new OrdTarget(base, obj);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryScheme.class);
}
