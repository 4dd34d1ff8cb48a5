package com.tridium.webeditors.ux.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.authn.BAuthenticationService;
import com.tridium.authn.BDigestAuthenticationScheme;
import com.tridium.box.BBoxService;
import com.tridium.box.BComponentSpaceSessionHandler;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.jetty.BJettyWebServer;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import javax.baja.bajaux.BUxWebProfile;
import javax.baja.driver.BDriverContainer;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.security.PermissionException;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BTypeConfig;
import javax.baja.util.BTypeSpec;
import javax.baja.web.BWebService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The webEditors server-side calls on a running station: RPCs over box and the RPC servlet, the
 * type config server side call, the palette servlet, and the web profile serving ux views.
 */
public class WebEditorsStationTest
{
  @BeforeClass
  public static void startStation()
    throws Exception
  {
    // Port 0 picks a free loopback port; the socket is closed on leaving the try, so the web
    // service can bind that port.
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { port = s.getLocalPort(); }
    // Granted before the station starts, since the start brings up the BoxService.
    Sys.getLicenseManager().grantForTest("tridium", "box", Collections.emptyMap());
    station = new BStation();
    // The space is named station, the scheme every ord here starts with; stopStation clears the
    // station again.
    new BComponentSpace("station", station);
    Sys.setStation(station);
    BUserService users = new BUserService();
    BUser alice = new BUser();
    alice.setPermissions(BPermissionsMap.SUPER_USER);
    alice.add("authenticator", new BPasswordAuthenticator(BPassword.make("Secret-123")));
    users.add("alice", alice);
    BAuthenticationService authn = new BAuthenticationService();
    authn.add("DigestScheme", new BDigestAuthenticationScheme());
    station.getServices().add("UserService", users);
    station.getServices().add("AuthenticationService", authn);
    BWebService web = new BWebService();
    web.getHttpPort().setPublicServerPort(port);
    web.getHttpPort().setBindToLoopback(true);
    web.add("JettyWebServer", new BJettyWebServer());
    station.getServices().add("WebService", web);
    station.getServices().add("BoxService", new BBoxService());
    BUxWebProfile ux = new BUxWebProfile();
    // The servlet name gives the /ux/ path that webProfileServesUxViews requests.
    ux.setServletName("ux");
    station.add("ux", ux);
    // Drivers is a BDriverContainer: the one legal parent for BFussy and the view target of the ux
    // test.
    station.add("Drivers", new BDriverContainer());
    station.add("cfg", new BTestTypeConfig());
    // a has a child b, so a mask set on a shows up as b's applied mask while b's own mask stays
    // empty.
    BComponent a = new BComponent();
    a.add("b", new BComponent());
    station.add("a", a);
    station.start();
    // Login comes first so the cookie is set for every later request.
    login();
    // While sessionId is still null, this first box frame goes without an id; every later frame
    // carries it.
    sessionId = box("ssession", "make", null).getString("b");
  }

  @AfterClass
  public static void stopStation()
  {
    station.stop();
    Sys.setStation(null);
  }

  @Test
  public void componentAndResolveRpcsOverBox()
    throws Exception
  {
    // b keeps no mask of its own ("0") but applies a's mask 5.
    rpc("ComponentRpc", "setCategoryMask", "station:|slot:/a", "5");
    assertEquals("5", rpc("ComponentRpc", "getAppliedCategoryMask", "station:|slot:/a/b"));
    assertEquals("0", rpc("ComponentRpc", "getCategoryMask", "station:|slot:/a/b"));

    JSONArray values = new JSONArray(new String[] { BsonEncoderPlugin.marshal(BDouble.make(72.456)), BsonEncoderPlugin.marshal(BString.make("x")) });
    // 72.456 with precision 1 gives "72.5"; the string is passed through as "x".
    assertEquals("[\"72.5\",\"x\"]", rpc("ResolveServerSideRpc", "resolveServerSideToString", values, BsonEncoderPlugin.marshal(BFacets.make("precision", 1))).toString());
    String fussy = BsonEncoderPlugin.marshal(new BFussy());
    // BFussy takes only a BDriverContainer parent: legal under Drivers, illegal under a plain
    // BComponent with an empty ord.
    assertEquals(true, rpc("ResolveServerSideRpc", "isParentLegal", null, fussy, "station:|slot:/Drivers"));
    assertEquals(false, rpc("ResolveServerSideRpc", "isParentLegal", BsonEncoderPlugin.marshal(new BComponent()), fussy, ""));

    // fe.baja. is dropped by rpc(), so this calls type:webEditors:OrdEditor.
    JSONObject choosers = (JSONObject)rpc("fe.baja.OrdEditor", "getJavaScriptOrdChoosersMap");
    assertEquals("webEditors:OrdChooser", choosers.getJSONObject("slot").getString("t"));
    assertEquals("webEditors:OrdChooser", choosers.getJSONObject("h").getString("t"));
  }

  @Test
  public void boxRegistryEncodesTypeExtsAndJavaScript()
    throws Exception
  {
    // ec is false in the loadTypes request.
    JSONObject types = box("reg", "loadTypes", new JSONObject().put("t", new JSONArray(new String[] { "driver:LinearConversion", "webEditors:PasswordEditor" })).put("ec", false)).getJSONObject("b");
    JSONObject ext = types.getJSONObject("driver:LinearConversion").getJSONObject("te");
    assertEquals("nmodule/driver/rc/baja/LinearConversion", ext.getString("id"));
    // The sixth dependency of the type ext is the driver module's built bundle.
    assertEquals("nmodule/driver/rc/driver.built.min", ext.getJSONArray("dg").getString(5));
    assertEquals("nmodule/webEditors/rc/fe/baja/PasswordEditor", types.getJSONObject("webEditors:PasswordEditor").getJSONObject("js").getString("id"));
  }

  @Test
  public void categoryMaskWriteNeedsAdminWrite()
    throws Exception
  {
    // This user gets operatorRead on every target: enough to read a mask, not to write one.
    BUser reader = new BUser()
    {
      @Override public BPermissions getPermissionsFor(Object target) { return BPermissions.operatorRead; }
    };
    BasicContext cx = new BasicContext(reader);
    assertEquals("0", BComponentRpc.getCategoryMask("station:|slot:/Drivers", cx));
    try
    {
      BComponentRpc.setCategoryMask("station:|slot:/Drivers", "3", cx);
      // An AssertionError is not caught below, so a set that goes through fails the test.
      throw new AssertionError("set without admin write");
    }
    catch (PermissionException expected)
    {
      // The refused set leaves the mask of Drivers null.
      assertTrue(station.get("Drivers").asComponent().getCategoryMask().isNull());
    }
  }

  @Test
  public void typeConfigOverRpcServletAndServerSideCall()
    throws Exception
  {
    // %s is the TypeConfigRpc method name.
    String typeRpc = "/rpc/%s/type:webEditors:TypeConfigRpc";
    JSONObject info = new JSONObject(http("POST", String.format(typeRpc, "getTypeConfigInfo"), "[\"webEditors:TestTypeConfig\"]", 200)).getJSONObject("value");
    assertEquals("baja:Component", info.getString("targetType"));
    assertEquals("webEditors:TestConfigurable", info.getString("defaultType"));
    // baja:Component is not a type config, so the RPC answers 400.
    http("POST", String.format(typeRpc, "getTypeConfigInfo"), "[\"baja:Component\"]", 400);
    JSONObject key = new JSONObject(http("POST", String.format(typeRpc, "getConfigurableInfo"), "[\"webEditors:TestTypeConfig\",\"webEditors:TestConfigurable\"]", 200))
      .getJSONObject("value").getJSONArray("config").getJSONObject(0);
    assertEquals("speed", key.getString("key"));
    // The config value is itself a JSON string; its "v" is the 7 every key of BTestConfigurable
    // gives.
    assertEquals("7", new JSONObject(key.getString("value")).getString("v"));

    String scid = "cs1";
    // Makes a server side component space handler, cs1, on the station; the callssc below runs
    // TypeConfigSSCHandler.syncFrom on cfg, found by its handle, with the encoded edited
    // component.
    box("ssession", "makessc", new JSONObject().put("id", sessionId).put("scid", scid).put("scts", BComponentSpaceSessionHandler.TYPE.toString()).put("scarg", "station:"));
    BTestConfigurable edited = new BTestConfigurable();
    edited.add("speed", BInteger.make(9));
    BTypeConfig cfg = (BTypeConfig)station.get("cfg");
    box("ssession", "callssc", new JSONObject().put("id", sessionId).put("scid", scid).put("sck", "serverSideCall")
      .put("scarg", new JSONObject().put("h", String.valueOf(cfg.getHandle())).put("ts", "webEditors:TypeConfigSSCHandler").put("m", "syncFrom")
        .put("b", new JSONObject(BsonEncoderPlugin.marshal(edited)))));
    // The edited speed 9 replaces the 7 in the station's config.
    assertEquals(BInteger.make(9), cfg.get("speed"));
  }

  @Test
  public void unknownTypeConfigAnswersTheRpcsOwnError()
    throws Exception
  {
    String reply = http("POST", "/rpc/getTypeConfigInfo/type:webEditors:TypeConfigRpc", "[\"nosuch:Type\"]", 400);
    // The 400 body carries the RPC's own message, not a generic error page.
    assertTrue(reply, reply.contains("BTypeConfig type spec required"));
  }

  @Test
  public void paletteServletListsAndSendsPalettes()
    throws Exception
  {
    JSONArray list = new JSONArray(http("GET", "/palette/list", null, 200));
    java.util.Set<String> names = new java.util.TreeSet<>();
    // The TreeSet sorts the names, so the order the servlet lists them in does not matter.
    for (int i = 0; i < list.length(); i++) names.add(list.getJSONObject(i).getString("n"));
    assertEquals("[fcTagDict, tagdictionary, webEditors]", names.toString());
    // The unknown name is skipped; only webEditors comes back.
    JSONArray data = new JSONArray(http("GET", "/palette/get/nothing,webEditors", null, 200));
    assertEquals(1, data.length());
    JSONArray kids = data.getJSONObject(0).getJSONArray("v");
    assertEquals("Drivers", kids.getJSONObject(0).getString("n"));
    assertEquals("Config", kids.getJSONObject(1).getJSONArray("kids").getJSONObject(0).getString("n"));
    // Naming no palette is a bad request.
    http("GET", "/palette/get", null, 400);
  }

  @Test
  public void webProfileServesUxViews()
    throws Exception
  {
    String page = http("GET", "/ux/station:%7Cslot:/Drivers", null, 200);
    // Each module's script and css must come in this order in the page.
    assertTrue(page, page.indexOf("bajaux.built.min.js") < page.indexOf("webEditors-structure.css"));
    assertTrue(page.indexOf("webEditors.built.min.js") < page.indexOf("history.css"));
    assertTrue(page.indexOf("driver.css") < page.indexOf("driver.built.min.js"));
    assertTrue(page.contains("data-module='nmodule/driver/rc/wb/mgr/network/DriverUxManager'"));
    assertTrue(http("GET", "/ux/station:%7Cslot:/cfg", null, 200).contains("data-module='nmodule/webEditors/rc/fe/baja/TypeConfigEditor'"));
    // PropertySheet is not served for cfg here: 404 and no module in the body.
    assertFalse(http("GET", "/ux/station:%7Cslot:/cfg?view=webEditors:PropertySheet", null, 404).contains("data-module"));
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  /** A type config of components, configured as a BTestConfigurable. */
  @NiagaraType
  public static class BTestTypeConfig
    extends BTypeConfig
  {
    public BTestTypeConfig()
    {
      // Targets baja:Component and defaults to BTestConfigurable, the two types getTypeConfigInfo
      // reports.
      super(BComponent.TYPE);
      setTypeSpec(BTypeSpec.make(BTestConfigurable.TYPE));
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestTypeConfig.class);
  }

  /** A component with one configuration key, speed. */
  @NiagaraType
  public static class BTestConfigurable
    extends BComponent
    implements BTypeConfig.IConfigurable
  {
    @Override public String[] listConfig() { return new String[] { "speed" }; }
    /**
     * Every key answers 7, whatever its name.
     */
    @Override public BValue getConfig(String key) { return BInteger.make(7); }
    @Override public BFacets getConfigFacets(String key) { return BFacets.make("min", 0); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestConfigurable.class);
  }

  /** A component that may only be placed in a driver container. */
  @NiagaraType
  public static class BFussy
    extends BComponent
  {
    @Override
    public boolean isParentLegal(BComponent parent) { return parent instanceof BDriverContainer; }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BFussy.class);
  }

  /** Calls a static RPC of a webEditors type over the box sys channel. */
  private static Object rpc(String type, String method, Object... args)
    throws Exception
  {
    // Everything up to the last dot is dropped: "fe.baja.OrdEditor" becomes
    // type:webEditors:OrdEditor.
    String pkg = type.contains(".") ? type.substring(0, type.lastIndexOf('.') + 1) : "";
    JSONObject body = new JSONObject().put("o", "type:webEditors:" + type.substring(pkg.length())).put("m", method).put("a", new JSONArray(args));
    return box("sys", "rpc", body).get("b");
  }

  /** The reply to a box request; fails on an error reply. */
  private static JSONObject box(String channel, String key, Object body)
    throws Exception
  {
    // A null body is sent as JSONObject.NULL so the b key is always present.
    JSONObject msg = new JSONObject().put("r", 1).put("t", "rt").put("c", channel).put("k", key).put("b", body == null ? JSONObject.NULL : body);
    JSONObject frame = new JSONObject().put("p", "box").put("v", "2.3").put("m", new JSONArray().put(msg));
    if (sessionId != null) frame.put("id", sessionId);
    JSONObject m = new JSONObject(http("POST", "/box", frame.toString(), 200)).getJSONArray("m").getJSONObject(0);
    // Any reply type but "rp" fails with the whole message shown.
    assertEquals(m.toString(), "rp", m.getString("t"));
    return m;
  }

  private static void login()
    throws Exception
  {
    HttpURLConnection c = open("POST", "/j_security_check");
    c.setDoOutput(true);
    try (OutputStream out = c.getOutputStream()) { out.write("j_username=alice&j_password=Secret-123".getBytes(StandardCharsets.UTF_8)); }
    // Reading the code sends the request; redirects are off, so the login's own Set-Cookie is
    // read.
    c.getResponseCode();
    List<String> set = c.getHeaderFields().get("Set-Cookie");
    // Only the name=value part of JSESSIONID is kept; its attributes are not sent back.
    for (String s : set) if (s.startsWith("JSESSIONID=")) cookie = s.split(";")[0];
  }

  private static String http(String method, String path, String body, int code)
    throws Exception
  {
    HttpURLConnection c = open(method, path);
    if (body != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/json");
      try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
    }
    assertEquals(path, code, c.getResponseCode());
    // Bodies of 400 and above come from the error stream, which may be null and then gives an
    // empty string.
    try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream())
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
  }

  private static HttpURLConnection open(String method, String path)
    throws Exception
  {
    HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + port + path).openConnection();
    // Redirects are not followed, so a 302 and its headers reach the caller.
    c.setInstanceFollowRedirects(false);
    c.setRequestMethod(method);
    if (cookie != null) c.setRequestProperty("Cookie", cookie);
    return c;
  }

  private static BStation station;
  private static int port;
  private static String cookie;
  private static String sessionId;
}
