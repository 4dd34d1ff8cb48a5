package com.tridium.bql.fox;

import static org.junit.Assert.*;

import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BFoxSession;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Test;

public class FoxBqlResolverTest
{
  /** A BQL query through a fox session to another station of the process runs there, over the session's data channel. */
  @Test
  public void bqlThroughFoxSessionRunsAtTheOtherStation()
    throws Exception
  {
    new BComponentSpace("remote", remote);
    BFoxService fox = new BFoxService();
    // Port 0 makes the system pick a free port, and the socket is closed before the fox service
    // uses it.
    try (ServerSocket free = new ServerSocket(0)) { fox.getFoxPort().setPublicServerPort(free.getLocalPort()); }
    remote.getServices().add("FoxService", fox);
    remote.add("pump", new BComponent());
    Sys.setStation(remote);
    remote.start();
    new BComponentSpace("local", local);
    // The local station becomes the process station last, so finding "pump" shows the query ran at
    // the remote one.
    Sys.setStation(local);
    local.start();
    BFoxSession session = BFoxSession.make("remote", null, fox.getFoxPort().getPublicServerPort(), false);
    session.setCredentials(com.tridium.nd.NdStation.superUser(remote, "local"));

    BITable<?> table = (BITable<?>)BOrd.make("station:|slot:/|bql:select name from baja:Component").get(session);
    List<Object> names = new ArrayList<>();
    try (TableCursor<?> c = table.cursor()) { while (c.next()) names.add(c.cell(table.getColumns().get(0))); }
    assertTrue(names.toString(), names.toString().contains("pump"));
  }

  @After
  public void stop()
  {
    // Both stations are stopped and the process station cleared, so later tests start from no
    // station.
    local.stop();
    remote.stop();
    Sys.setStation(null);
  }

  private final BStation remote = new BStation();
  private final BStation local = new BStation();
}
