// Stand-in for the history module's space of a remote station's histories over fox (fox module absent): no remote station is reachable.
package com.tridium.history.fox;

import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.sys.BFoxChannel;

import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistorySpace;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxHistorySpace
  extends BHistorySpace
{
  public BFoxHistorySpace()
  {
    super("history");
  }

  /** The fox channel to the remote station's history space. */
  public HistoryChannel channel() { return channel; }

  public BObject bqlQuery(BOrd ord, Context cx)
  {
    throw new UnresolvedException("No remote station: " + ord);
  }

  public HistorySpaceConnection getConnection(Context cx)
  {
    throw new UnresolvedException("No remote station");
  }

  public Cursor<BHistoryRecord> timeQueryCursor(BIHistory history, BAbsTime start, BAbsTime end, boolean descending, Context cx)
  {
    throw new UnresolvedException("No remote station: " + history.getId());
  }

  public static class HistoryChannel
    extends BFoxChannel
  {
    public HistoryChannel() { super("history"); }

    public BPermissions getPermissionsByOrd(BOrd ord) throws Exception
    {
      throw new UnresolvedException("No remote station: " + ord);
    }

    public FoxResponse process(FoxRequest request) throws Exception
    {
      throw new UnresolvedException("No remote station");
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxHistorySpace.class);

  private final HistoryChannel channel = new HistoryChannel();
}
