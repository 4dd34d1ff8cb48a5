package com.tridium.platform.hx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import javax.baja.agent.AgentInfo;
import javax.baja.hx.HxOp;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.workbench.view.BWbView;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.platform.PlatformTestDaemon;
import com.tridium.platform.license.BLicensePlatformService;
import com.tridium.platform.ui.license.BFileInfoList;
import com.tridium.platform.ui.license.BLicensePlatformServicePlugin;
import com.tridium.platform.ui.tcpip.TcpIpEditorsTest;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.ui.BOptionDialog;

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
    // The file on disk is lower-case; the editor and view show it capitalised, as the assertions
    // below expect.
    Files.write(new File(dir, "acme.license").toPath(), ("<license vendor='acme' version='4.0' hostId='Qnx-TEST-0001'"
      + " generated='2024-01-01' expiration='never'><feature name='workbench'/></license>").getBytes(StandardCharsets.UTF_8));
    // Keeps the previous value, which may be null, so stop() can restore it or clear it.
    oldHome = System.setProperty("baja.home", home.getPath());
    daemon = PlatformTestDaemon.start();
    service = new BLicensePlatformService();
    Sys.getStation().getServices().add("LicensePlatformService", service);
  }

  @After
  public void stop()
  {
    PlatformTestDaemon.stop(daemon);
    // System.setProperty rejects a null value, so an unset home has to be cleared instead.
    if (oldHome == null) System.clearProperty("baja.home"); else System.setProperty("baja.home", oldHome);
  }

  /** The Hx licence editor lists the licence files of the platform's licence folder. */
  @Test
  public void listsInstalledLicenses() throws Exception
  {
    StringWriter page = new StringWriter();
    PrintWriter writer = new PrintWriter(page, true);
    // Every request method returns null; the page is checked only through the response writer.
    HttpServletRequest req = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> null);
    HttpServletResponse resp = (HttpServletResponse)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getWriter") ? writer : null);
    HxOp op = new HxOp(new OrdTarget(service), req, resp, null);
    javax.security.auth.Subject admin = new javax.security.auth.Subject();
    admin.getPrincipals().add(new javax.baja.user.BUser());
    // write runs inside Subject.doAs with a subject that holds a user principal.
    javax.security.auth.Subject.doAs(admin, (java.security.PrivilegedExceptionAction<Void>)() ->
    {
      BHxLicensePlatformServiceEditor.INSTANCE.write(op);
      return null;
    });
    // Flushes whatever the HTML writer still buffers, so the page is complete before it is read.
    op.getHtmlWriter().flush();
    String html = page.toString();
    assertTrue(html, html.contains("Acme.license (Qnx-TEST-0001)"));
  }

  /** The workbench licence view, found among the service's agents, lists the licences of the platform. */
  @Test
  public void workbenchViewListsInstalledLicenses() throws Exception
  {
    BWbView view = null;
    // The view is chosen from the service's agents by its class; the other agents are ignored.
    for (AgentInfo ai : Sys.getRegistry().getAgents(service.getType()).list())
      if (ai.getAgentType().getTypeClass() == BLicensePlatformServicePlugin.class) view = (BWbView)ai.getInstance();
    view.loadValue(service, null);
    BFileInfoList licenses = TcpIpEditorsTest.find(view, BFileInfoList.class);
    assertEquals(1, licenses.getModel().getItemCount());
    assertEquals("Acme.license (Qnx-TEST-0001)", licenses.getModel().getItem(0));

    // the export asks for the archive in a file chooser and writes the selected licence into it
    DialogAnswers ui = DialogAnswers.install();
    // Closes the chooser with OK, so the export goes ahead without anyone at the screen.
    ui.then(s -> ((BOptionDialog)s).close(BDialog.OK));
    licenses.getSelection().select(0);
    // The export command is a private field, so it is read by reflection.
    Field f = view.getClass().getDeclaredField("exportLicenseCommand");
    f.setAccessible(true);
    AsyncCommand export = (AsyncCommand)f.get(view);
    export.invoke();
    // The command runs asynchronously. join waits for it, so the archive exists before it is
    // opened.
    export.join();
    try (ZipFile lar = new ZipFile(new File(System.getProperty("baja.home"), "licenses.lar")))
    {
      String license = FileUtil.readString(new InputStreamReader(lar.getInputStream(lar.getEntry("acme.license")), StandardCharsets.UTF_8));
      // The exported entry has double-quoted attributes, while the installed file uses single
      // quotes.
      assertTrue(license, license.contains("hostId=\"Qnx-TEST-0001\""));
    }
  }
}
