package com.tridium.platform.hx;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.hx.HxOp;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Sys;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.platform.PlatformTestDaemon;
import com.tridium.platform.license.BLicensePlatformService;

public class BHxLicensePlatformServiceEditorTest
{
  private PlatformDaemonStandIn daemon;
  private String oldHome;
  private BLicensePlatformService service;

  @Before
  public void start() throws Exception
  {
    File home = Files.createTempDirectory("bajahome").toFile();
    File dir = new File(home, "security/licenses");
    dir.mkdirs();
    new File(home, "security/certificates").mkdirs();
    Files.write(new File(dir, "acme.license").toPath(), ("<license vendor='acme' version='4.0' hostId='Qnx-TEST-0001'"
      + " generated='2024-01-01' expiration='never'><feature name='workbench'/></license>").getBytes(StandardCharsets.UTF_8));
    oldHome = System.setProperty("baja.home", home.getPath());
    daemon = PlatformTestDaemon.start();
    service = new BLicensePlatformService();
    Sys.getStation().getServices().add("LicensePlatformService", service);
  }

  @After
  public void stop()
  {
    PlatformTestDaemon.stop(daemon);
    if (oldHome == null) System.clearProperty("baja.home"); else System.setProperty("baja.home", oldHome);
  }

  /** The Hx licence editor lists the licence files of the platform's licence folder. */
  @Test
  public void listsInstalledLicenses() throws Exception
  {
    StringWriter page = new StringWriter();
    PrintWriter writer = new PrintWriter(page, true);
    HttpServletRequest req = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> null);
    HttpServletResponse resp = (HttpServletResponse)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getWriter") ? writer : null);
    HxOp op = new HxOp(new OrdTarget(service), req, resp, null);
    javax.security.auth.Subject admin = new javax.security.auth.Subject();
    admin.getPrincipals().add(new javax.baja.user.BUser());
    javax.security.auth.Subject.doAs(admin, (java.security.PrivilegedExceptionAction<Void>)() ->
    {
      BHxLicensePlatformServiceEditor.INSTANCE.write(op);
      return null;
    });
    op.getHtmlWriter().flush();
    String html = page.toString();
    assertTrue(html, html.contains("Acme.license (Qnx-TEST-0001)"));
  }
}
