package com.norderio.isom;

import static org.junit.Assert.assertEquals;

import com.tridium.sys.station.Station;

import java.io.File;
import java.net.CookieHandler;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.baja.license.LicenseManager;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.web.BWebService;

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
    // station.home is set before loading, so the station's files go into the temporary folder.
    System.setProperty("station.home", home.getRoot().getPath());
    st = Station.load(new File("station/config.bog"));
    // Only the named top-level slots are kept, and only the named services below. Everything else
    // is removed before start.
    keep(st, "Services", "ISOM", "OrionDb");
    keep(st.getServices(), "UserService", "AuthenticationService", "WebService", "OrionService", "AccessControlService");
    BWebService web = (BWebService)st.getServices().get("WebService");
    web.getHttpPort().setPublicServerPort(freePort());
    // The port is also stored in IsomServletTest.port, because its send builds the request URL
    // from that field.
    web.getHttpsPort().setPublicServerPort(IsomServletTest.port = freePort());
    Station.start(st);
    // These are the admin credentials of the shipped station database.
    IsomServletTest.logIn("admin", "demo-Pass-123");

    String holders = "/ISOM/UserMgmt/CredentialHolders/";
    // Before the grant, the refusal text is FEATURE_NOT_LICENSED in "message".
    assertEquals(IsomConstants.FEATURE_NOT_LICENSED, IsomServletTest.json("GET", holders + "config", null).getString("message"));
    LicenseManager.INSTANCE.grantForTest("tridium", "entsecISOM", new HashMap<>());
    String id = IsomServletTest.json("POST", holders + "config", "{\"Name\":\"Grace\",\"LastName\":\"Hopper\"}").getString("id");
    IsomServletTest.json("PUT", holders + id + "/config", "{\"Department\":\"R&D\"}");
    assertEquals("R&D", IsomServletTest.json("GET", holders + id + "/config", null).getJSONArray("data").getJSONObject(0).getString("department"));
    assertEquals(id, IsomServletTest.json("DELETE", holders + id + "/config", null).getString("id"));
    assertEquals(IsomConstants.RESOURCE_NOT_FOUND, IsomServletTest.json("GET", holders + id + "/config", null).getString("StatusCode"));
  }

  @After
  public void stop()
  {
    // st is null when loading the station failed.
    if (st != null) st.stop();
    Sys.setStation(null);
    LicenseManager.INSTANCE.revokeAllForTest();
    // The default cookie handler is reset, so this session's cookie does not go along with later
    // tests' requests.
    CookieHandler.setDefault(null);
    System.clearProperty("station.home");
  }

  /** Removes the children of the component that are not named. */
  private static void keep(BComponent c, String... names)
  {
    List<String> kept = Arrays.asList(names);
    // Only dynamic properties are looked at, so frozen slots always stay.
    for (Property p : c.getDynamicPropertiesArray()) if (!kept.contains(p.getName())) c.remove(p);
  }

  private static int freePort() throws Exception
  {
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { return s.getLocalPort(); }
  }

  private BStation st;
}
