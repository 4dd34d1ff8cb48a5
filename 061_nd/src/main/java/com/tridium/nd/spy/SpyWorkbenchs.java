package com.tridium.nd.spy;

import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Sys;

/**
 * Spy page of the fox server connections that no station of the network opened: workbench
 * connections.
 */
public class SpyWorkbenchs
  extends Spy
{
  public SpyWorkbenchs(BNiagaraNetwork network)
  {
    this.network = network;
  }

  public void write(SpyWriter out)
  {
    out.startTable(true);
    out.w("<tr>").th("Connection").w("</tr>\n");
    BFoxService fox = (BFoxService)Sys.findService(BFoxService.TYPE).orElse(null);
    // Without a fox service, the table has only its header row.
    if (fox != null)
    {
      for (BFoxServerConnection c : fox.getServerConnections().getChildren(BFoxServerConnection.class))
      {
        boolean station = false;
        // A connection counts as a station's only when it is the same object some station holds.
        // The loop checks every station rather than stopping at the first match.
        for (BNiagaraStation s : network.getChildren(BNiagaraStation.class)) station |= s.getServerConnection() == c;
        if (!station) out.w("<tr>").td(c.getName()).w("</tr>\n");
      }
    }
    out.endTable();
  }

  private final BNiagaraNetwork network;
}
