package com.tridium.nss;

import static org.junit.Assert.*;

import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.fox.sys.BFoxService;
import com.tridium.json.JSONObject;
import com.tridium.nss.dashboard.SecurityDashboardServlet;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

import java.util.Date;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.user.BUserService;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The security service in a station with fox and user services. The station's home is a temporary
 * folder.
 */
public class SecurityServiceTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start()
    throws Exception
  {
    // Station files go to the temporary folder, which is removed after each test.
    System.setProperty("station.home", home.getRoot().getPath());
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.getServices().add("FoxService", new BFoxService());
    station.getServices().add("UserService", new BUserService());
    station.getServices().add("SecurityService", service);
    station.start();
  }

  @After
  public void stop()
  {
    station.stop();
    Sys.setStation(null);
  }

  /** A certificate that expired puts its expiry point down with the cause; one the key store lacks puts it in fault. */
  @Test
  public void certificateExpiryPoints()
    throws Exception
  {
    // 24 * 60 * 60 * 1000 ms in a day.
    long day = 86400000L;
    // Valid from 30 days ago until yesterday, so already expired.
    IX509CertificateEntry old = NX509CertificateBuilder.getInstance(KeyPurpose.SERVER_CERT).withSubjectDN("CN=old")
      .withNotBefore(new Date(System.currentTimeMillis() - 30 * day)).withNotAfter(new Date(System.currentTimeMillis() - day))
      .generateEntry(new NRsaKeyPairGenerator(2048));
    // Stored under the alias that getOrAddCertificate looks up.
    CoreCryptoManager.get().getKeyStore().setKeyEntry("old", old.getPrivateKey(), "pw".toCharArray(), old.getCertificates());

    BCertificateExpiryPoint expired = service.getCertificates().getOrAddCertificate("old").getExpiry();
    assertTrue(expired.getStatus().toString(), expired.getStatus().isDown());
    assertFalse(expired.getFaultCause().isEmpty());
    // Once past its expiry, the point's value is below zero.
    assertTrue(expired.getOut().getValue() < 0);

    // An alias the key store lacks gives fault, not down.
    BCertificateExpiryPoint missing = service.getCertificates().getOrAddCertificate("missing").getExpiry();
    assertTrue(missing.getStatus().isFault());
  }

  /** A certificate that could not be loaded takes its expiry point out of fault on the next run once the key store has it. */
  @Test
  public void certificateLoadedLaterClearsFault()
    throws Exception
  {
    BCertificateExpiryPoint late = service.getCertificates().getOrAddCertificate("late").getExpiry();
    // The certificate is not in the key store yet.
    assertTrue(late.getStatus().isFault());
    long day = 86400000L;
    IX509CertificateEntry cert = NX509CertificateBuilder.getInstance(KeyPurpose.SERVER_CERT).withSubjectDN("CN=late")
      .withNotBefore(new Date(System.currentTimeMillis() - day)).withNotAfter(new Date(System.currentTimeMillis() + 30 * day))
      .generateEntry(new NRsaKeyPairGenerator(2048));
    CoreCryptoManager.get().getKeyStore().setKeyEntry("late", cert.getPrivateKey(), "pw".toCharArray(), cert.getCertificates());
    // The point only sees the new key store entry when it runs again.
    late.execute();
    assertFalse(late.getStatus().toString(), late.getStatus().isFault());
    // The cause is cleared to empty as the fault goes.
    assertEquals("", late.getFaultCause());
  }

  /** The station dashboard: a section per provider, with the module signature and file system subsections of the service's own agents. */
  @Test
  public void stationDashboard()
  {
    JSONObject data = service.getStationDashboardData(null);
    assertEquals(station.getStationName(), data.getString("stationName"));
    String text = data.getJSONArray("sections").toString();
    assertTrue(text, text.contains("nss:SecurityDashboardModuleSignatures") && text.contains("nss:FileSystemSecurityDashboardItemProviderAgent"));
  }

  /** The servlet: dashboard status (the system dashboard stays off while unlicensed), station data, and HTTPS only. */
  @Test
  public void dashboardServlet()
    throws Exception
  {
    // The whole JSON text is compared, so the key order and the version number must match too.
    assertEquals("{\"stationDashboardStatus\":\"enabled\",\"systemDashboardStatus\":\"disabled\",\"version\":1}",
      new JSONObject(get("/nss/dashboardstatus", true)).toString());
    assertEquals(station.getStationName(), new JSONObject(get("/nss/station/data", true)).getString("stationName"));
    // A plain HTTP request to a valid path is refused with 403.
    assertEquals("error 403", get("/nss/station/data", false));
    // A path the servlet does not know gives 404.
    assertEquals("error 404", get("/nss/other", true));
  }

  /** GETs the path of the servlet for the service; the body, or the error sent. */
  private static String get(String path, boolean secure)
    throws Exception
  {
    StringWriter body = new StringWriter();
    // A one-element array so the response handler lambda can record the error.
    String[] error = { null };
    // The request answers only isSecure, getParameter (the service's ord), getMethod and
    // getRequestURI. Every other method returns null.
    HttpServletRequest req = (HttpServletRequest)Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
      (p, m, a) -> m.getName().equals("isSecure") ? (Object)secure : m.getName().equals("getParameter") ? "station:|slot:/Services/SecurityService"
        : m.getName().equals("getMethod") ? "GET" : m.getName().equals("getRequestURI") ? path : null);
    HttpServletResponse resp = (HttpServletResponse)Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class },
      (p, m, a) ->
      {
        if (m.getName().equals("getWriter")) return new PrintWriter(body);
        if (m.getName().equals("sendError")) error[0] = "error " + a[0];
        return null;
      });
    new SecurityDashboardServlet().service(req, resp);
    return error[0] != null ? error[0] : body.toString();
  }

  private final BStation station = new BStation();
  private final BSecurityService service = new BSecurityService();
}
