// Stand-in for the host framework's history extension of a point (history module absent): names the point's history; collecting is not rebuilt.
package javax.baja.history.ext;

import javax.baja.control.BPointExtension;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHistoryExt
  extends BPointExtension
{
  public static final Property historyId = newProperty(0, BHistoryId.NULL, null);
  public BHistoryId getHistoryId() { return (BHistoryId)get(historyId); }
  public void setHistoryId(BHistoryId v) { set(historyId, v, null); }

  /** The configuration of the point's history: its id. */
  public javax.baja.history.BHistoryConfig getHistoryConfig() { return new javax.baja.history.BHistoryConfig(getHistoryId(), javax.baja.util.BTypeSpec.DEFAULT); }

  /** The history in the station's history database, or null. */
  public BIHistory getHistory()
  {
    BHistoryService svc = (BHistoryService)Sys.getService(BHistoryService.TYPE);
    try (HistoryDatabaseConnection c = svc.getDatabase().getDbConnection(null))
    {
      return c.getHistory(getHistoryId());
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryExt.class);
}
