// Stand-in for the history module's fox channel (fox module absent): a station's histories read by another station over their fox connection.
package com.tridium.history.fox;

import com.tridium.fox.message.FoxString;
import com.tridium.fox.message.FoxTuple;
import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.sys.BFoxChannel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BStation;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxHistoryChannel
  extends BFoxChannel
{
  public BFoxHistoryChannel() { super("history"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxHistoryChannel.class);

  /** The config of the other end's history, or null when it has none. */
  public BHistoryConfig getConfig(BHistoryId id)
    throws Exception
  {
    FoxRequest req = makeRequest("config");
    req.add("id", id.encodeToString());
    String config = sendSync(req).getString("config");
    return config == null ? null : (BHistoryConfig)unmarshal(config);
  }

  /** The records of the other end's history after the time (all of them for a null time), oldest first. */
  public List<BHistoryRecord> getRecords(BHistoryConfig config, BAbsTime after)
    throws Exception
  {
    FoxRequest req = makeRequest("records");
    req.add("id", config.getId().encodeToString());
    if (after != null && !after.isNull()) req.add("after", after.getMillis());
    List<BHistoryRecord> list = new ArrayList<>();
    for (FoxTuple t : sendSync(req).list("rec"))
      list.add(config.makeRecord().read(new DataInputStream(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(((FoxString)t).value)))));
    return list;
  }

  /** Answers from the history database of the station this end stands in. */
  public FoxResponse process(FoxRequest request)
    throws Exception
  {
    FoxResponse res = new FoxResponse(request);
    try (HistoryDatabaseConnection conn = historyService().getDatabase().getDbConnection(null))
    {
      BIHistory h = conn.getHistory(BHistoryId.make(request.getString("id")));
      if (h == null) return res;
      if (request.command.equals("config")) return (FoxResponse)res.add("config", marshal(h.getConfig()));
      long after = request.getTime("after", Long.MIN_VALUE);
      for (Cursor<BHistoryRecord> c = conn.scan(h); c.next(); )
      {
        if (c.get().getTimestamp().getMillis() <= after) continue;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        c.get().write(new DataOutputStream(bytes));
        res.add("rec", bytes.toByteArray());
      }
    }
    return res;
  }

  /** The history service of the station whose fox service holds this end's connection, else the running station's. */
  private BHistoryService historyService()
  {
    for (BComplex c = getConnection(); c != null; c = c.getParent())
      if (c instanceof BStation) return ((BStation)c).getServices().getChildren(BHistoryService.class)[0];
    return (BHistoryService)Sys.getService(BHistoryService.TYPE);
  }
}
