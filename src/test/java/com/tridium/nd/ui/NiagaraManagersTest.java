package com.tridium.nd.ui;

import static org.junit.Assert.*;

import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.NdStation;
import com.tridium.nd.user.BNiagaraUserDeviceExt;
import com.tridium.nd.point.BNiagaraProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.MgrController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NiagaraManagersTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start()
  {
    st = new NdStation(home.getRoot());
    st.station.add("src", new BNumericWritable());
    // The workbench: the station's space is seen through a fox session linked to the station's fox service.
    BFoxServerConnection fromWb = new BFoxServerConnection();
    ((BFoxService)st.station.getServices().get("FoxService")).getServerConnections().add("fromWb", fromWb);
    BFoxSession wb = new BFoxSession();
    BFoxConnection.link(wb.getConnection(), fromWb.getConnection());
    st.station.getComponentSpace().setSession(wb);
  }

  @After
  public void stop() { st.stop(); }

  /** Point manager: discover lists the remote station's control points by BQL over the point channel; add makes proxy points of them. */
  @Test
  public void pointManagerLearnsAndAddsRemotePoints()
    throws Exception
  {
    BNiagaraPointManager mgr = new BNiagaraPointManager();
    mgr.loadValue(st.peer.getPoints());
    BNiagaraPointManager.Controller c = (BNiagaraPointManager.Controller)mgr.getController();
    c.doDiscover(null);
    Object[] roots = mgr.getLearn().getRoots();
    assertEquals(1, roots.length);
    c.doAdd(roots, null);
    BControlPoint[] pts = st.peer.getPoints().getChildren(BControlPoint.class);
    assertEquals(1, pts.length);
    assertEquals("slot:/src", ((BNiagaraProxyExt)pts[0].getProxyExt()).getPointId());
    assertTrue(mgr.getLearn().isExisting(roots[0], pts[0]));
  }

  /** Station manager: the network's stations are its rows; the table follows each station's connections and the fox service's. */
  @Test
  public void stationManagerListsStations()
  {
    BStationManager mgr = new BStationManager();
    mgr.loadValue(st.network);
    assertArrayEquals(new BComponent[] { st.peer }, mgr.getModel().getRows());
    BStationMgrTable table = (BStationMgrTable)mgr.getModel().getTable();
    table.reload();
    assertTrue(table.subscription.contains(st.server));
    assertTrue(table.serverConnectionsSubscribed);
  }

  /** User-sync manager: the stations' user exts, at any depth, are its rows; sync on the selection syncs each over its station's connection. */
  @Test
  public void userSyncManagerListsAndSyncs()
  {
    BNiagaraUserDeviceExt users = new BNiagaraUserDeviceExt();
    st.peer.add("users", users);
    BUserSyncManager mgr = new BUserSyncManager();
    mgr.getController().getCommands();
    mgr.loadValue(st.network);
    assertArrayEquals(new BComponent[] { users }, mgr.getModel().getRows());
    mgr.getModel().getTable().getSelection().select(0);
    mgr.getController().updateCommands();
    MgrController.IMgrCommand sync = mgr.getController().getCommands()[1];
    assertTrue(sync.isEnabled());
    sync.invoke();
    assertFalse(users.getLastSyncSuccess().isNull());
    assertEquals(BStatus.ok, users.getStatus());
  }

  /**
   * User sync with sync out enabled: the local network users are sent to the subordinate station,
   * which refuses them while its user ext of this station has sync in off, and else adds or replaces them.
   */
  @Test
  public void userSyncSendsNetworkUsersToTheSubordinate()
  {
    javax.baja.user.BUserService local = (javax.baja.user.BUserService)st.station.getServices().get("UserService");
    javax.baja.user.BUser op = new javax.baja.user.BUser();
    op.setBoolean(javax.baja.user.BUser.networkUser, true, null);
    op.setFullName("Operator");
    local.add("op", op);
    local.add("localOnly", new javax.baja.user.BUser());
    // the subordinate station, serving the peer's client connection, with a stale "op"
    javax.baja.sys.BStation sub = new javax.baja.sys.BStation();
    BFoxService fox = new BFoxService();
    BFoxServerConnection fromSup = new BFoxServerConnection();
    fox.getServerConnections().add("fromSup", fromSup);
    sub.getServices().add("FoxService", fox);
    javax.baja.user.BUserService subUsers = new javax.baja.user.BUserService();
    sub.getServices().add("UserService", subUsers);
    subUsers.add("op", new javax.baja.user.BUser());
    com.tridium.nd.BNiagaraNetwork subNet = new com.tridium.nd.BNiagaraNetwork();
    com.tridium.nd.BNiagaraStation supAtSub = new com.tridium.nd.BNiagaraStation();
    BNiagaraUserDeviceExt syncIn = new BNiagaraUserDeviceExt();
    supAtSub.add("users", syncIn);
    subNet.add("sup", supAtSub);
    sub.getServices().add("NiagaraNetwork", subNet);
    supAtSub.setServerConnection(fromSup);
    BFoxConnection.link(st.peer.getClientConnection(), fromSup);

    BNiagaraUserDeviceExt users = new BNiagaraUserDeviceExt();
    users.setBoolean(BNiagaraUserDeviceExt.syncOutEnabled, true, null);
    st.peer.add("users", users);
    BUserSyncManager mgr = new BUserSyncManager();
    mgr.getController().getCommands();
    mgr.loadValue(st.network);
    mgr.getModel().getTable().getSelection().select(0);
    mgr.getController().updateCommands();
    mgr.getController().getCommands()[1].invoke();
    assertEquals(BStatus.fault, users.getStatus());
    assertNotEquals("Operator", subUsers.getUser("op").getFullName());
    syncIn.setBoolean(BNiagaraUserDeviceExt.syncInEnabled, true, null);
    mgr.getController().getCommands()[1].invoke();
    assertEquals("", users.getFaultCause());
    assertEquals("Operator", subUsers.getUser("op").getFullName());
    assertNull(subUsers.getUser("localOnly"));
  }

  NdStation st;
}
