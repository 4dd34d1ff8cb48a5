package com.tridium.nd;

import static org.junit.Assert.fail;

import com.tridium.authn.BAuthenticationService;
import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;

import java.io.File;
import java.util.function.BooleanSupplier;

import javax.baja.history.BHistoryService;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.security.BPermissionsMap;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/** A running station whose network holds "peer": this same station, reached over a fox connection looped back in the process. */
public class NdStation
{
  public NdStation(File home)
  {
    // Station home is the given folder, so the station's files go there.
    System.setProperty("station.home", home.getPath());
    new BComponentSpace("station", station);
    Sys.setStation(station);
    BFoxService fox = new BFoxService();
    fox.getServerConnections().add("fromPeer", server);
    station.getServices().add("FoxService", fox);
    station.getServices().add("HistoryService", history);
    station.getServices().add("NiagaraNetwork", network);
    network.add("peer", peer);
    // The peer logs in as user peer of this same station, since the remote end is itself.
    peer.getClientConnection().setCredentials(superUser(station, "peer"));
    station.start();
    // Links the client and server connections inside the process once the station has started.
    BFoxConnection.link(peer.getClientConnection(), server.getConnection());
    peer.setServerConnection(server);
  }

  public void stop()
  {
    station.stop();
    Sys.setStation(null);
  }

  /**
   * A super user of the name at the station, under its user service, which its authentication
   * service (each added unless the station has one) checks: the credentials another station's
   * connection logs in with.
   */
  public static BUsernameAndPassword superUser(BStation station, String name)
  {
    BUserService[] users = station.getServices().getChildren(BUserService.class);
    // Reuses the station's user service when it has one, otherwise adds one.
    BUserService service = users.length > 0 ? users[0] : new BUserService();
    if (users.length == 0) station.getServices().add("UserService", service);
    if (station.getServices().getChildren(BAuthenticationService.class).length == 0) station.getServices().add("AuthenticationService", new BAuthenticationService());
    BUser user = new BUser();
    user.setPermissions(BPermissionsMap.SUPER_USER);
    // The password is the name followed by -Pass-1, e.g. peer gives peer-Pass-1, the same value
    // returned below.
    user.setAuthenticator(new BPasswordAuthenticator(BPassword.make(name + "-Pass-1")));
    service.add(name, user);
    return new BUsernameAndPassword(name, BPassword.make(name + "-Pass-1"));
  }

  public static void await(String what, BooleanSupplier done)
    throws InterruptedException
  {
    // Polls every 20 ms and fails the test after 60 s instead of returning.
    for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean(); Thread.sleep(20))
      if (System.currentTimeMillis() > end) fail("timed out: " + what);
  }

  public final BStation station = new BStation();
  public final BHistoryService history = new BHistoryService();
  public final BNiagaraNetwork network = new BNiagaraNetwork();
  public final BNiagaraStation peer = new BNiagaraStation();
  public final BFoxServerConnection server = new BFoxServerConnection();
}
