// Stand-in for the history module's audit history source (audit history absent): appends audit records to its history in the station's history database.
package com.tridium.history.audit;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public abstract class BAbstractAuditHistorySource
  extends BComponent
{
  public static final Property historyConfig = newProperty(0, new BHistoryConfig(), null);
  public BHistoryConfig getHistoryConfig() { return (BHistoryConfig)get(historyConfig); }

  protected abstract BTypeSpec getRecordType();

  protected abstract BHistoryId getHistoryId();

  protected abstract void auditStarted();

  protected abstract void auditStopped();

  public void started() throws Exception { auditStarted(); }

  public void stopped() throws Exception { auditStopped(); }

  /** Appends the record to the history, made on first use; dropped when the station has no history service. */
  public void audit(BAuditRecord record)
  {
    BHistoryService service = (BHistoryService)Sys.findService(BHistoryService.TYPE).orElse(null);
    if (service == null) return;
    try (HistoryDatabaseConnection conn = service.getDatabase().getDbConnection(null))
    {
      BIHistory h = conn.getHistory(getHistoryId());
      if (h == null)
      {
        conn.createHistory(new BHistoryConfig(getHistoryId(), getRecordType()));
        h = conn.getHistory(getHistoryId());
      }
      conn.append(h, record);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractAuditHistorySource.class);
}
