package com.tridium.nc;

import com.tridium.authn.BAuthenticationSchemeFolder;
import com.tridium.authn.BAuthenticationService;
import com.tridium.cloud.client.BCloudConnector;
import com.tridium.cloud.client.iothub.BMessageClient;
import com.tridium.cloud.client.iothub.MessageClientConnectionState;
import com.tridium.cloud.client.sentience.BSentienceConnectorImpl;
import com.tridium.nc.devices.sentience.BCloudSentienceDevice;
import com.tridium.nc.point.BCloudProxyExt;
import com.tridium.nc.security.BCloudAuthenticationScheme;
import com.tridium.nc.security.BUserMapping;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.baja.alarm.BAlarmService;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.role.BRoleService;
import javax.baja.security.BPermissionsMap;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/** A station with the cloud connector (over a loopback message client), the cloud network and a Sentience device. */
class CloudStationFixture
{
  /** The test's side of the cloud: the messages the station sends. */
  public static class BLoopClient
    extends BMessageClient
  {
    /**
     * The type registered for this class.
     */
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BLoopClient.class);

    /**
     * Always connected; connect and disconnect do nothing.
     */
    public MessageClientConnectionState getConnectionState() { return MessageClientConnectionState.CONNECTED; }
    public void onConnect(String connectionString) {}
    public void onDisconnect() {}
    public void sendMessage(byte[] payload, Map<String, String> properties, CompletableFuture<String> done)
    {
      // Queued as ObjectType, a space, then the payload; next() matches and strips that prefix.
      sent.add(properties.get("ObjectType") + " " + new String(payload, StandardCharsets.UTF_8));
      // Completed at once, so a sender waiting on the future never waits.
      done.complete("accepted");
    }

    final BlockingQueue<String> sent = new LinkedBlockingQueue<>();
  }

  CloudStationFixture()
  {
    // The driver license is granted for each fixture; the tests revoke all grants after each.
    LicenseManager.INSTANCE.grantForTest("tridium", "nCloudDriver", new HashMap<>());
    station = new BStation();
    // Gives the station its space so the station:|slot: ords the tests use resolve.
    new BComponentSpace("station", station);
    Sys.setStation(station);
    auth = new BAuthenticationService();
    scheme = new BCloudAuthenticationScheme();
    BAuthenticationSchemeFolder schemes = new BAuthenticationSchemeFolder();
    auth.add("authenticationSchemes", schemes);
    schemes.add("CloudScheme", scheme);
    station.getServices().add("AuthenticationService", auth);
    station.getServices().add("UserService", new BUserService());
    station.getServices().add("RoleService", new BRoleService());
    station.getServices().add("AlarmService", new BAlarmService());
    connector = new BCloudConnector();
    // station-guid is what jwt() puts in deviceid and what alarm messages carry as GeneratorId.
    connector.setId("station-guid");
    BSentienceConnectorImpl impl = new BSentienceConnectorImpl();
    impl.setMessageClient(client);
    connector.setConnectorImpl(impl);
    station.getServices().add("CloudConnector", connector);
    network = new BNiagaraCloudNetwork();
    station.getServices().add("NiagaraCloudNetwork", network);
    device = new BCloudSentienceDevice();
    // The slot path must match the name CloudConnector added above.
    device.setConnector(BOrd.make("station:|slot:/Services/CloudConnector"));
    network.add("Cloud", device);
  }

  /** Maps the app id to a station user that logs in through the cloud scheme (the scheme's appId logins turned on). */
  BUser mapAppUser(String appId, String userName)
  {
    BUser u = new BUser();
    // A super user, so permission checks pass for whatever the mapped app asks.
    u.setPermissions(BPermissionsMap.SUPER_USER);
    u.setAuthenticationSchemeName("CloudScheme");
    station.getServices().get("UserService").asComponent().add(userName, u);
    BUserMapping m = new BUserMapping();
    m.setAppId(appId);
    m.setUserName(userName);
    scheme.getUserMappings().add("m_" + appId, m);
    // App id logins through the scheme stay off unless the mappings folder is enabled.
    scheme.getUserMappings().setEnabled(true);
    return u;
  }

  /** A station point with a cloud proxy point for it under the device's points; the proxy's ext. */
  BCloudProxyExt addPoint(String name, BControlPoint src)
  {
    // The source sits directly under the station, so its ord is station:|slot:/ and the name.
    station.add(name, src);
    BNumericWritable px = new BNumericWritable();
    BCloudProxyExt ext = new BCloudProxyExt();
    ext.setOrdPath(BOrd.make("station:|slot:/" + name));
    px.setProxyExt(ext);
    device.getPoints().add(name, px);
    return ext;
  }

  /** The cloud sends the station a message of the type (version) with the JSON payload. */
  void receive(String objectType, String version, String json)
  {
    Map<String, String> props = new HashMap<>();
    props.put("objecttype", objectType);
    props.put("objectversion", version);
    // Message ids count up per fixture as msg-1, msg-2 and so on; responses echo them as
    // CorrelationId.
    device.onMessage("msg-" + (++msgs), json.getBytes(StandardCharsets.UTF_8), props);
  }

  private int msgs;

  /** The next message the station sent of the type, others kept for later calls (threads send them in any order); null after 5 s. */
  String next(String objectType) throws InterruptedException
  {
    // Messages set aside by earlier calls are checked first; removing the match returns each
    // message only once.
    for (String m : passed)
      if (m.startsWith(objectType + " ") && passed.remove(m)) return m.substring(objectType.length() + 1);
    long end = System.currentTimeMillis() + 5000;
    // One 5 s deadline for the whole call; every message that does not match goes to passed for
    // later calls.
    for (String m; (m = client.sent.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; passed.add(m))
      if (m.startsWith(objectType + " ")) return m.substring(objectType.length() + 1);
    return null;
  }

  /**
   * Touched only by the test thread.
   */
  private final List<String> passed = new ArrayList<>();

  final BStation station;
  final BAuthenticationService auth;
  final BCloudAuthenticationScheme scheme;
  final BCloudConnector connector;
  final BLoopClient client = new BLoopClient();
  final BNiagaraCloudNetwork network;
  final BCloudSentienceDevice device;
}
