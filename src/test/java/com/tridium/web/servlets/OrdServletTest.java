package com.tridium.web.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.authn.WebStation;
import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.nmilestone.BMilestoneDvr;
import com.tridium.nmilestone.BMilestoneNetwork;
import com.tridium.weather.nws.BNwsWeatherProvider;
import com.tridium.weather.nws.hx.BHxNwsWeatherProviderFE;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.security.BPermissionsMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The web service's /ord route, logged in to a station's web server on a free loopback port. */
public class OrdServletTest
{
  /**
   * Each test gets its own folder, removed afterwards; the file test writes its css file here.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void start() throws Exception
  {
    web = new WebStation();
    // alice may read everything and bob only with default permissions, so the second login in the
    // 404/403 test is refused the weather provider.
    web.addUser("alice", "Secret-123").setPermissions(BPermissionsMap.SUPER_USER);
    web.addUser("bob", "Secret-456").setPermissions(BPermissionsMap.DEFAULT);
    // The provider is a field so postedEditIsSaved can read its station id straight after the
    // post.
    web.station.add("weather", weather);
    BMilestoneNetwork net = new BMilestoneNetwork();
    net.add("dvr", new BMilestoneDvr());
    ((BMilestoneDvr)net.get("dvr")).getCameras().add("camera", new BMilestoneCamera());
    web.station.add("video", net);
    // The Discover command's reply names a job under slot:/Services/JobService, so the service
    // must be in the station.
    web.station.getServices().add("JobService", new javax.baja.job.BJobService());
    // Started only after every component is in place.
    web.start();
  }

  @After
  public void stop()
  {
    web.stop();
  }

  /** An Hx view writes its page, its fields in a form that posts back to the page. */
  @Test
  public void hxViewWritesItsPage() throws Exception
  {
    login("alice", "Secret-123");
    WebStation.Response r = web.send("GET", PAGE, null, null);
    assertEquals(200, r.code);
    assertTrue(r.body, r.body.contains("<form method='post'") && r.body.contains("<select") && r.body.contains("name='state'"));
  }

  /** A posted form is saved by the view, which then sends the browser back to the page that shows it. */
  @Test
  public void postedEditIsSaved() throws Exception
  {
    login("alice", "Secret-123");
    // A saved form answers a 302 back to the page, not a page of its own.
    WebStation.Response r = web.send("POST", PAGE, "state=Massachusetts&location=Boston+Logan+International+Airport", "application/x-www-form-urlencoded");
    assertEquals(302, r.code);
    assertTrue(r.location, r.location.endsWith(PAGE));
    // The posted airport sets the provider's station id to KBOS.
    assertEquals("KBOS", weather.getStationId());
    assertTrue(web.send("GET", PAGE, null, null).body.contains("<option selected='selected' value='Massachusetts'>"));
  }

  /** A file's ord gives the file's bytes with its mime type, whatever view it names. */
  @Test
  public void fileOrdSendsTheFile() throws Exception
  {
    File f = tmp.newFile("page.css");
    Files.write(f.toPath(), "body { color: red; }".getBytes(StandardCharsets.UTF_8));
    login("alice", "Secret-123");
    // %7C is an encoded '|', so the ord is file:<path>|view:web:FileDownloadView.
    WebStation.Response r = web.send("GET", "/ord?file:" + f.getAbsolutePath() + "%7Cview:web:FileDownloadView", null, null);
    assertEquals(200, r.code);
    assertEquals("body { color: red; }", r.body);
  }

  /** An ord that resolves to nothing is not found; a target the user may not read is forbidden. */
  @Test
  public void unresolvedOrdIsNotFoundAndUnreadableTargetForbidden() throws Exception
  {
    login("alice", "Secret-123");
    assertEquals(404, web.send("GET", "/ord/station:%7Cslot:/nothing", null, null).code);
    // Dropping the cookies makes the next login a fresh session as bob instead of alice's.
    web.cookies.clear();
    login("bob", "Secret-456");
    assertEquals(403, web.send("GET", "/ord/station:%7Cslot:/weather", null, null).code);
  }

  /** The views of a target are its own agents that are views: a camera's web views, and no chart binding. */
  @Test
  public void viewListHoldsTheViewsOfTheTargetsAgents() throws Exception
  {
    login("alice", "Secret-123");
    String list = web.send("GET", "/views/station:%7Cslot:/video/dvr/cameras/camera", null, null).body;
    assertTrue(list, list.contains("\"typeName\":\"WebLiveVideo\"") && list.contains("\"typeName\":\"WebVideoPlayback\""));
    assertFalse(list, list.contains("Binding"));
  }

  /** A command fired in a tab of the page runs on that tab: Discover on the DVR page's camera manager submits its job. */
  @Test
  public void tabCommandRunsOnItsTab() throws Exception
  {
    login("alice", "Secret-123");
    String dvr = "/ord/station:%7Cslot:/video/dvr";
    String page = web.send("GET", dvr, null, null).body;
    // The quotes are &quot; because the fireEvent call sits inside an HTML attribute.
    assertTrue(page, page.contains("hx.fireEvent(&quot;cameras.&quot;,&quot;ManagerDiscover&quot;)"));
    // path names the tab, cameras., that the ManagerDiscover event is fired on.
    String js = web.send("POST", dvr, "event=ManagerDiscover&path=cameras.&cameras.ManagerDiscoverSubmit=true", "application/x-www-form-urlencoded").body;
    assertTrue(js, js.contains("hx.setFormValue('cameras.discover.discoverJobOrd','") && js.contains("slot:/Services/JobService/job"));
  }

  /** The Hx agent of a desktop view is offered: the weather service's Hx weather manager, by its own id or the desktop view's, lists its reports. */
  @Test
  public void hxAgentOfADesktopViewIsOffered() throws Exception
  {
    javax.baja.weather.BWeatherService service = new javax.baja.weather.BWeatherService();
    service.add("richmond", new javax.baja.weather.BWeatherReport());
    web.station.getServices().add("WeatherService", service);
    login("alice", "Secret-123");
    // Both the Hx view's own id and the desktop view's id must give the same page.
    for (String view : new String[] { "weather:HxWeatherManager", "weather:WeatherManager" })
    {
      WebStation.Response r = web.send("GET", "/ord/station:%7Cslot:/Services/WeatherService%7Cview:" + view, null, null);
      assertEquals(200, r.code);
      assertTrue(r.body, r.body.contains("<title>Hx Weather Manager</title>") && r.body.contains(">richmond</a>"));
    }
  }

  private void login(String user, String password) throws Exception
  {
    // Only a 302 from the login form means the login was accepted.
    assertEquals(302, web.form("/j_security_check", "j_username=" + user + "&j_password=" + password).code);
  }

  /**
   * The weather provider, opened with its Hx view named by type.
   */
  private static final String PAGE = "/ord/station:%7Cslot:/weather%7Cview:" + BHxNwsWeatherProviderFE.TYPE;

  private WebStation web;
  private final BNwsWeatherProvider weather = new BNwsWeatherProvider();
}
