package javax.baja.obix.driver;

import com.tridium.authn.BAuthenticationService;
import com.tridium.authn.BHTTPBasicAuthenticationScheme;
import com.tridium.jetty.BJettyWebServer;
import com.tridium.obix.server.BObixHistoryAppend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.control.BNumericPoint;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.security.BPermissionsMap;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BStation;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebService;
import javax.baja.util.BFolder;

/**
 * A station serving oBIX at /obix on a free loopback port: a boiler with an action, a
 * numeric point, a writable point exported as "setpoint", an alarm and a history; the user
 * "obix" logs in with HTTP Basic.
 */
final class ObixStation
{
  static final String PASSWORD = "Obix-Pass-1";

  static void start(File home)
    throws Exception
  {
    // Both homes point at the temporary folder before the station is created, so nothing is
    // written to a shared home.
    System.setProperty("baja.userHome", home.getPath());
    System.setProperty("station.home", home.getPath());
    // Port 0 lets the system pick a free loopback port; the socket is closed at once so that the
    // web service can bind that port.
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { port = s.getLocalPort(); }
    // The server answers 403 without this license, as unlicensedServerRefuses shows, so it is
    // granted before the station starts.
    LicenseManager.INSTANCE.grantForTest("tridium", "obixDriver", Collections.singletonMap("export", "true"));
    station = new BStation();
    station.setStationName("obixTest");
    new BComponentSpace("station", station);
    Sys.setStation(station);

    BUser obix = new BUser();
    // With super user permissions, a PermissionErr in the tests can only come from a read-only
    // property.
    obix.setPermissions(BPermissionsMap.SUPER_USER);
    obix.add("authenticator", new BPasswordAuthenticator(BPassword.make(PASSWORD)));
    // The scheme name has to match the key under which the Basic scheme is added to the
    // authentication service.
    obix.setString(BUser.authenticationSchemeName, "HTTPBasicScheme");
    BUserService users = new BUserService();
    users.add("obix", obix);
    BAuthenticationService authn = new BAuthenticationService();
    authn.add("HTTPBasicScheme", new BHTTPBasicAuthenticationScheme());
    BWebService web = new BWebService();
    web.getHttpPort().setPublicServerPort(port);
    web.getHttpPort().setBindToLoopback(true);
    web.add("JettyWebServer", new BJettyWebServer());
    alarms = new BAlarmService();
    // "hvac" must exist as an alarm class, because both the routed alarm and the alarm import use
    // it.
    alarms.add("hvac", new BAlarmClass());
    station.getServices().add("UserService", users);
    station.getServices().add("AuthenticationService", authn);
    station.getServices().add("WebService", web);
    station.getServices().add("AlarmService", alarms);
    station.getServices().add("HistoryService", new BHistoryService());

    BFolder plant = new BFolder();
    boiler = new BBoiler();
    plant.add("boiler", boiler);
    station.add("Plant", plant);
    BFolder points = new BFolder();
    temp = new BNumericPoint();
    temp.getOut().setValue(72.5);
    points.add("temp", temp);
    points.add("sp", new javax.baja.control.BNumericWritable());
    station.add("Points", points);
    network = new BObixNetwork();
    javax.baja.obix.driver.export.BObixExport setpoint = new javax.baja.obix.driver.export.BObixExport();
    // This ord must match where sp is added: the "sp" slot of the "Points" folder on the station.
    setpoint.setPoint(BOrd.make("station:|slot:/Points/sp"));
    network.getExports().add("setpoint", setpoint);
    station.add("ObixNetwork", network);
    // Everything is added before start; the alarm and the history are created afterwards, with the
    // services running.
    station.start();

    alarm = new BAlarmRecord();
    alarm.setAlarmClass("hvac");
    alarm.setSourceState(BSourceState.offnormal);
    alarm.setSource(BOrdList.make(boiler.getSlotPathOrd()));
    alarm.setTimestamp(BAbsTime.now());
    alarm.setLastUpdate(BAbsTime.now());
    alarm.addAlarmFacet("msgText", javax.baja.sys.BString.make("too hot"));
    alarms.routeAlarm(alarm);

    List<BNumericTrendRecord> recs = new ArrayList<>();
    for (int i = 1; i <= 3; ++i)
    {
      BNumericTrendRecord r = new BNumericTrendRecord();
      // Record i is (4 - i) minutes old, so 10, 20 and 30 are 3, 2 and 1 minutes old, oldest
      // first.
      r.setTimestamp(BAbsTime.make(BAbsTime.now().getMillis() - 60000L * (4 - i)));
      r.setValue(10 * i);
      recs.add(r);
    }
    // The history id "demo"/"temp" is served at /obix/histories/demo/temp/.
    BObixHistoryAppend.append(BHistoryId.make("demo", "temp"), recs);
  }

  static void stop()
  {
    station.stop();
    Sys.setStation(null);
    // The license is revoked, so the next class's start begins from its own grant.
    LicenseManager.INSTANCE.revokeAllForTest();
  }

  /** The obix user's Basic credentials. */
  static String basic()
  {
    return "Basic " + Base64.getEncoder().encodeToString(("obix:" + PASSWORD).getBytes(StandardCharsets.UTF_8));
  }

  /** Sends a request with the obix user's Basic credentials; the status code and body, its white space collapsed. */
  static String[] http(String method, String path, String body)
    throws Exception
  {
    HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + port + path).openConnection();
    // Redirects are not followed, so callers see the server's own status code.
    c.setInstanceFollowRedirects(false);
    c.setRequestMethod(method);
    c.setRequestProperty("Authorization", basic());
    if (body != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "text/xml");
      try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
    }
    int code = c.getResponseCode();
    // Responses with a status of 400 or above have their body on the error stream, which may be
    // null; an empty body is returned then.
    InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    if (in != null) try (InputStream i = in) { byte[] b = new byte[4096]; for (int n; (n = i.read(b)) > 0; ) buf.write(b, 0, n); }
    // White space is collapsed, so assertions can match serialized XML however the server indents
    // it.
    return new String[] { String.valueOf(code), new String(buf.toByteArray(), StandardCharsets.UTF_8).replaceAll("\\s+", " ") };
  }

  /** A boiler whose temperature the adjust action moves. */
  @NiagaraType
  public static class BBoiler
    extends BComponent
  {
    /**
     * The temperature starts at 72.5, the same value the temp point is given.
     */
    public static final Property temperature = newProperty(0, 72.5, null);
    public double getTemperature() { return getDouble(temperature); }
    public static final javax.baja.sys.Action adjust = newAction(0, BDouble.make(0), null);

    /**
     * Adds delta to the temperature and returns the result, for example 72.5 with 2.5 gives 75.0.
     */
    public BDouble doAdjust(BDouble delta)
    {
      setDouble(temperature, getTemperature() + delta.getDouble(), null);
      return BDouble.make(getTemperature());
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBoiler.class);
  }

  static BStation station;
  static BObixNetwork network;
  static BAlarmService alarms;
  static BAlarmRecord alarm;
  static BBoiler boiler;
  static BNumericPoint temp;
  static int port;
}
