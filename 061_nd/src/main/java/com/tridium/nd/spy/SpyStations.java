package com.tridium.nd.spy;

import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;

/**
 * Spy pages of the network's stations: for each, its client points ("station.pointsClient") and
 * the subscriptions this station serves it ("station.pointsServer").
 */
public class SpyStations
  extends SpyDir
{
  public SpyStations(BNiagaraNetwork network)
  {
    this.network = network;
  }

  public String[] list()
  {
    BNiagaraStation[] stations = network.getChildren(BNiagaraStation.class);
    String[] names = new String[stations.length];
    for (int i = 0; i < names.length; i++) names[i] = stations[i].getName();
    return names;
  }

  public Spy find(String name)
  {
    // A name is either a bare station name, giving a folder of both pages, or "station.page",
    // split at the first dot.
    int dot = name.indexOf('.');
    BNiagaraStation station = (BNiagaraStation)network.get(dot < 0 ? name : name.substring(0, dot));
    // Unknown stations, and unknown page names after the dot, give null.
    if (station == null) return null;
    if (dot < 0) return new SpyDir() { { add("pointsClient", new SpyPointsClient(station.getPoints())); add("pointsServer", new SpyPointsServer(station.getPoints())); } };
    String page = name.substring(dot + 1);
    if (page.equals("pointsClient")) return new SpyPointsClient(station.getPoints());
    if (page.equals("pointsServer")) return new SpyPointsServer(station.getPoints());
    return null;
  }

  public void write(SpyWriter out)
  {
    out.startTable(true);
    out.w("<tr>").th("Station").th("Client Points").th("Server Points").w("</tr>\n");
    for (String name : list())
    {
      out.w("<tr>");
      out.td(name);
      // Links use the "station.page" form that find splits apart again.
      out.td().a(name + ".pointsClient", "pointsClient").endTd();
      out.td().a(name + ".pointsServer", "pointsServer").endTd();
      out.w("</tr>\n");
    }
    out.endTable();
  }

  private final BNiagaraNetwork network;
}
