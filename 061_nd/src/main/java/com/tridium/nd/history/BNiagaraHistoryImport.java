package com.tridium.nd.history;

import com.tridium.history.fox.BFoxHistoryChannel;
import com.tridium.nd.BNiagaraStation;

import javax.baja.driver.history.BHistoryImport;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.HistoryException;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNiagaraHistoryImport imports one history of a remote Niagara station,
 * named by its history id, into the local history database.
 */
@NiagaraType
public class BNiagaraHistoryImport
  extends BHistoryImport
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraHistoryImport.class);

  /**
   * Brings the records of each remote history of {@link #getImportIds} newer
   * than the local history's last one over the station's fox history channel,
   * making the local history from the remote config the first time.  A
   * shorthand id ("^name") names a history of the remote station itself.
   */
  public void doExecute()
  {
    executeInProgress();
    try
    {
      BNiagaraStation station = (BNiagaraStation)getDevice();
      for (BHistoryId id : getImportIds())
      {
        if (id.isShorthand()) id = BHistoryId.make(station.getStationName(), id.getHistoryName());
        BFoxHistoryChannel channel = (BFoxHistoryChannel)station.getClientConnection().getChannels().get("history", BFoxHistoryChannel.TYPE);
        BHistoryService service = (BHistoryService)Sys.getService(BHistoryService.TYPE);
        try (HistoryDatabaseConnection conn = service.getDatabase().getDbConnection(null))
        {
          BIHistory local = conn.getHistory(id);
          if (local == null)
          {
            BHistoryConfig remote = channel.getConfig(id);
            if (remote == null) throw new HistoryException("No history " + id + " in " + station.getName());
            conn.createHistory(remote);
            local = conn.getHistory(id);
          }
          for (BHistoryRecord r : channel.getRecords(local.getConfig(), conn.getLastTimestamp(local))) conn.append(local, r);
        }
      }
      executeOk();
    }
    catch (Exception e)
    {
      executeFail(e);
    }
  }

  /** The ids of the remote histories that an execute brings: this import's history id. */
  protected BHistoryId[] getImportIds()
    throws Exception
  {
    return new BHistoryId[] { getHistoryId() };
  }
}
