package com.norderio.isom;

import static org.junit.Assert.assertEquals;

import com.tridium.json.JSONObject;
import com.tridium.sys.station.Station;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.baja.license.LicenseManager;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.web.BWebService;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The ISOM servlet of the shipped station database, with the services it rests on, over the station's HTTPS port as admin. */
public class IsomStationTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Test
  public void shippedStationServesIsomCrud() throws Exception
  {
    System.setProperty("station.home", home.getRoot().getPath());
    st = Station.load(new File("station/config.bog"));
    keep(st, "Services", "ISOM", "OrionDb");
    keep(st.getServices(), "UserService", "AuthenticationService", "WebService", "OrionService", "AccessControlService");
    BWebService web = (BWebService)st.getServices().get("WebService");
    web.getHttpPort().setPublicServerPort(freePort());
    web.getHttpsPort().setPublicServerPort(port = freePort());
    Station.start(st);
    SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(null, new TrustManager[] { new X509TrustManager()
    {
      public void checkClientTrusted(X509Certificate[] c, String a) {}
      public void checkServerTrusted(X509Certificate[] c, String a) {}
      public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
    } }, null);
    HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    HttpsURLConnection.setDefaultHostnameVerifier((h, s) -> true);
    CookieHandler.setDefault(new CookieManager());
    send("POST", "/j_security_check", "j_username=admin&j_password=demo-Pass-123", "application/x-www-form-urlencoded");

    String holders = "/ISOM/UserMgmt/CredentialHolders/";
    assertEquals(IsomConstants.FEATURE_NOT_LICENSED, json("GET", holders + "config", null).getString("message"));
    LicenseManager.INSTANCE.grantForTest("tridium", "entsecISOM", new HashMap<>());
    String id = json("POST", holders + "config", "{\"Name\":\"Grace\",\"LastName\":\"Hopper\"}").getString("id");
    json("PUT", holders + id + "/config", "{\"Department\":\"R&D\"}");
    assertEquals("R&D", json("GET", holders + id + "/config", null).getJSONArray("data").getJSONObject(0).getString("department"));
    assertEquals(id, json("DELETE", holders + id + "/config", null).getString("id"));
    assertEquals(IsomConstants.RESOURCE_NOT_FOUND, json("GET", holders + id + "/config", null).getString("StatusCode"));
  }

  @After
  public void stop()
  {
    if (st != null) st.stop();
    Sys.setStation(null);
    LicenseManager.INSTANCE.revokeAllForTest();
    CookieHandler.setDefault(null);
    System.clearProperty("station.home");
  }

  /** Removes the children of the component that are not named. */
  private static void keep(BComponent c, String... names)
  {
    List<String> kept = Arrays.asList(names);
    for (Property p : c.getDynamicPropertiesArray()) if (!kept.contains(p.getName())) c.remove(p);
  }

  private JSONObject json(String method, String path, String body) throws Exception
  {
    return new JSONObject(send(method, path, body, "application/json"));
  }

  private String send(String method, String path, String body, String type) throws Exception
  {
    HttpsURLConnection c = (HttpsURLConnection)new URL("https://127.0.0.1:" + port + path).openConnection();
    c.setInstanceFollowRedirects(false);
    c.setConnectTimeout(20000);
    c.setReadTimeout(20000);
    c.setRequestMethod(method);
    if (body != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", type);
      try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
    }
    int code = c.getResponseCode();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream())
    {
      byte[] b = new byte[4096];
      for (int n; in != null && (n = in.read(b)) > 0; ) out.write(b, 0, n);
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  private static int freePort() throws Exception
  {
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { return s.getLocalPort(); }
  }

  private BStation st;
  private int port;
}
