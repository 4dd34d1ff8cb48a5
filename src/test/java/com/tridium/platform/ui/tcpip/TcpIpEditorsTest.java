/*
 * Tests round trips of TCP/IP settings through one test daemon that is started once per class.
 * start seeds the daemon's tcpip map and registers one BTcpIpPlatformService. Each test then loads
 * through the workbench view or the Hx editor and checks what reached that map. The tests share
 * the map and the service, so a test sets, or reads and restores, the hostname it depends on. op
 * builds an HxOp over proxy request and response objects, and find walks a widget tree.
 */
package com.tridium.platform.ui.tcpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.baja.hx.HxOp;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Sys;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.workbench.view.BWbView;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.platform.PlatformTestDaemon;
import com.tridium.platform.hx.BHxTcpIpPlatformServiceEditor;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

/**
 * The TCP/IP service's workbench view and browser editor load the host's settings from the daemon
 * and save edits back to it.
 */
public class TcpIpEditorsTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    daemon = PlatformTestDaemon.start();
    // The tcpip map has to exist before the puts below; a LinkedHashMap keeps its keys in
    // insertion order.
    daemon.settings.put("tcpip", new java.util.LinkedHashMap<>());
    daemon.settings.get("tcpip").put("hostname", "host1");
    daemon.settings.get("tcpip").put("domain", "example.test");
    daemon.settings.get("tcpip").put("dnsHosts", "127.0.0.53");
    // Adding the service under the station's services makes it the target both the view and the
    // editor read and write; the static field keeps it for the tests.
    Sys.getStation().getServices().add("TcpIpService", service = new BTcpIpPlatformService());
  }

  @AfterClass public static void stop() { PlatformTestDaemon.stop(daemon); }

  @Test
  public void workbenchViewLoadsAndSaves() throws Exception
  {
    // The first agent registered on the service's type is instantiated as the view; the next
    // assertion checks that it is the plugin.
    BWbView view = (BWbView)Sys.getRegistry().getAgents(service.getType()).list()[0].getAgentType().getInstance();
    assertEquals(BTcpIpPlatformServicePlugin.TYPE, view.getType());
    view.loadValue(service, null);
    // Indices 1 and 3 of the host editor's content are read as the hostname and domain fields, so
    // a change in its child order breaks these lookups.
    BWidget[] fields = find(view, BTcpIpHostEditor.class).getContent().getChildWidgets();
    assertEquals("host1", ((BTextField)fields[1]).getText());
    assertEquals("example.test", ((BTextField)fields[3]).getText());
    ((BTextField)fields[1]).setText("host2");
    // Marks the view dirty after the programmatic setText, before saveValue writes back to the
    // daemon.
    view.setModified();
    view.saveValue(null);
    assertEquals("host2", daemon.settings.get("tcpip").get("hostname"));
  }

  @Test
  public void browserEditorWritesAndSavesTheForm() throws Exception
  {
    // The daemon's map is changed directly, so the service has to reload its properties before the
    // editor renders from them.
    daemon.settings.get("tcpip").put("hostname", "host3");
    service.loadPlatformServiceProperties();
    StringWriter page = new StringWriter();
    // An empty form, since write only renders the page.
    BHxTcpIpPlatformServiceEditor.INSTANCE.write(op(page, java.util.Collections.emptyMap()));
    assertTrue(page.toString(), page.toString().contains("value='host3'"));

    Map<String, String> form = new java.util.HashMap<>();
    form.put("settings.hostName", "host4");
    form.put("settings.dnsHosts", "127.0.0.53, 127.0.0.54");
    BHxTcpIpPlatformServiceEditor.INSTANCE.save(op(new StringWriter(), form));
    assertEquals("host4", daemon.settings.get("tcpip").get("hostname"));
    assertEquals("127.0.0.53,127.0.0.54", daemon.settings.get("tcpip").get("dnsHosts"));
    assertEquals("example.test", daemon.settings.get("tcpip").get("domain"));
  }

  @Test
  public void browserEditorSavesNothingWhileTheSystemServiceIsReadonly() throws Exception
  {
    // The hostname at this point depends on which tests ran before, so it is read rather than
    // assumed, both for the check and for the restore.
    String hostname = daemon.settings.get("tcpip").get("hostname");
    // Lowering the access level to user and reloading the local session's host properties is what
    // makes the service read-only for the save below.
    daemon.hostProperties.put("accessLevel", "user");
    com.tridium.platform.daemon.LocalSessionUtil.getLocalSession().reloadHostProperties();
    try
    {
      Map<String, String> form = new java.util.HashMap<>();
      form.put("settings.hostName", "host6");
      BHxTcpIpPlatformServiceEditor.INSTANCE.save(op(new StringWriter(), form));
      assertEquals(hostname, daemon.settings.get("tcpip").get("hostname"));
    }
    finally
    {
      // Restores the hostname and admin access even when the assertion fails, because the daemon
      // and session are shared with the other tests.
      daemon.settings.get("tcpip").put("hostname", hostname);
      daemon.hostProperties.put("accessLevel", "admin");
      com.tridium.platform.daemon.LocalSessionUtil.getLocalSession().reloadHostProperties();
    }
  }

  static HxOp op(StringWriter page, Map<String, String> form) { return op(service, page, form); }

  public static HxOp op(javax.baja.sys.BObject target, StringWriter page, Map<String, String> form)
  {
    PrintWriter writer = new PrintWriter(page, true);
    // Every request method but getParameter returns null, and getParameter answers from the form
    // map, so a missing key reads as null.
    HttpServletRequest req = (HttpServletRequest)Proxy.newProxyInstance(TcpIpEditorsTest.class.getClassLoader(),
      new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getParameter") ? form.get(a[0]) : null);
    // Only getWriter answers, with the writer over the caller's StringWriter that the test reads
    // afterwards.
    HttpServletResponse resp = (HttpServletResponse)Proxy.newProxyInstance(TcpIpEditorsTest.class.getClassLoader(),
      new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getWriter") ? writer : null);
    return new HxOp(new OrdTarget(target), req, resp, null);
  }

  public static <T> T find(BWidget w, Class<T> cls)
  {
    // Pre-order, depth first: the widget itself is tested before its children, the first match
    // wins, and null means nothing in the tree matched.
    if (cls.isInstance(w)) return cls.cast(w);
    for (BWidget k : w.getChildWidgets()) { T t = find(k, cls); if (t != null) return t; }
    return null;
  }

  private static PlatformDaemonStandIn daemon;
  private static BTcpIpPlatformService service;
}
