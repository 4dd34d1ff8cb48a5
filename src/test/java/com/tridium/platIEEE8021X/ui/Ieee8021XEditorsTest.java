package com.tridium.platIEEE8021X.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.agent.AgentInfo;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.OrdTarget;
import javax.baja.registry.Registry;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.platIEEE8021X.BIEEE8021XAdapterSettings;
import com.tridium.platIEEE8021X.BIEEE8021XPlatformService;
import com.tridium.platIEEE8021X.hx.BHxIEEE8021XAdapterSettingsEditor;
import com.tridium.platIEEE8021X.hx.BHxIEEE8021XPlatformServiceEditor;
import com.tridium.platform.PlatformTestDaemon;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;
import com.tridium.platform.ui.tcpip.TcpIpEditorsTest;

/** The 802.1X plugin and Hx editor on a station service whose settings the daemon stand-in holds: adapter eth0, PEAP, identity alice. */
public class Ieee8021XEditorsTest
{
  private PlatformDaemonStandIn daemon;
  private BIEEE8021XPlatformService service;

  @Before
  public void start() throws Exception
  {
    daemon = PlatformTestDaemon.start();
    Map<String, String> cfg = new LinkedHashMap<>();
    cfg.put("eth0.ieee8021XEnabled", "true");
    cfg.put("eth0.eapMethod", "peap");
    cfg.put("eth0.identity", "alice");
    // Settings are keyed "adapter.property" under the "ieee8021x" group, which the service reads
    // from the daemon.
    daemon.settings.put("ieee8021x", cfg);
    service = new BIEEE8021XPlatformService();
    Sys.getStation().getServices().add("IEEE8021XPlatformService", service);
    Sys.getStation().getServices().add("CertManagerService", new com.tridium.platcrypto.core.BCertManagerService());
  }

  @After
  public void stop() { PlatformTestDaemon.stop(daemon); }

  @Test
  public void pluginLoadsAdapterFromDaemonAndSavesEdit() throws Exception
  {
    BIEEE8021XPlatformServicePlugin plugin = null;
    // Picks the agent by exact class; the last match wins, and if none matches, plugin stays null.
    for (AgentInfo ai : Registry.getInstance().getAgents(service.getType()).list())
      if (ai.getAgentType().getTypeClass() == BIEEE8021XPlatformServicePlugin.class) plugin = (BIEEE8021XPlatformServicePlugin)ai.getInstance();
    plugin.loadValue(service);
    BIEEE8021XAdapterSettings eth0 = (BIEEE8021XAdapterSettings)service.getSettings().getAdapterSettings().get("eth0");
    assertEquals("alice", eth0.getIdentity());
    assertEquals("peap", eth0.getEapMethod().getTag());
    BTextField identity = field(plugin, "alice");
    identity.setText("bob");
    // textModified is fired by hand so the plugin sees the edit before isModified is checked.
    identity.fire(BTextField.textModified, null);
    assertTrue(plugin.isModified());
    plugin.saveValue();
    assertEquals("bob", daemon.settings.get("ieee8021x").get("eth0.identity"));
    // Saving writes the edited key and leaves the untouched ones as they were.
    assertEquals("true", daemon.settings.get("ieee8021x").get("eth0.ieee8021XEnabled"));
  }

  @Test
  public void hxEditorWritesAdapterSettingsReadonly() throws Exception
  {
    StringWriter page = new StringWriter();
    PrintWriter writer = new PrintWriter(page, true);
    // The request answers null to every call; a method with a primitive return would throw
    // NullPointerException through the proxy.
    HttpServletRequest req = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> null);
    // The response only answers getWriter, so the page lands in the StringWriter.
    HttpServletResponse resp = (HttpServletResponse)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getWriter") ? writer : null);
    HxOp op = new HxOp(new OrdTarget(service), req, resp, null);
    BObject view = null;
    for (AgentInfo ai : Registry.getInstance().getAgents(BIEEE8021XPlatformServicePlugin.TYPE).list())
      if (ai.getAgentType().getTypeClass() == BHxIEEE8021XPlatformServiceEditor.class) view = ai.getInstance();
    ((BHxIEEE8021XPlatformServiceEditor)view).write(op);
    // The Hx writer is flushed so buffered output reaches the page before it is read.
    op.getHtmlWriter().flush();
    String html = page.toString();
    assertTrue(html, html.contains("alice"));
    assertTrue(html, html.contains("eth0"));
  }

  /** The daemon session's 802.1X view, found among the session's agents, edits the host's adapters through the host and adapter editors. */
  @Test
  public void daemonSessionPluginLoadsAndSavesThroughAdapterEditors() throws Exception
  {
    BDaemonSession session = LocalSessionUtil.getLocalSession();
    BIEEE8021XDaemonSessionPlugin plugin = null;
    for (AgentInfo ai : Registry.getInstance().getAgents(session.getType()).list())
      if (ai.getAgentType().getTypeClass() == BIEEE8021XDaemonSessionPlugin.class) plugin = (BIEEE8021XDaemonSessionPlugin)ai.getInstance();
    plugin.loadValue(session);
    // The host editor is found inside the plugin, and the adapter editor inside that.
    BIEEE8021XHostSettingsEditor host = TcpIpEditorsTest.find(plugin, BIEEE8021XHostSettingsEditor.class);
    BIEEE8021XAdapterSettingsEditor eth0 = TcpIpEditorsTest.find(host, BIEEE8021XAdapterSettingsEditor.class);
    assertEquals("alice", eth0.getAdapterSettings().getIdentity());
    BTextField identity = field(eth0, "alice");
    identity.setText("carol");
    identity.fire(BTextField.textModified, null);
    assertTrue(plugin.isModified());
    plugin.saveValue();
    assertEquals("carol", daemon.settings.get("ieee8021x").get("eth0.identity"));
    assertEquals("peap", daemon.settings.get("ieee8021x").get("eth0.eapMethod"));
  }

  /** The browser forms of the host and adapter editors, found as agents of the workbench editors, show the daemon's settings for editing. */
  @Test
  public void hxHostAndAdapterEditorsWriteWritableForm() throws Exception
  {
    // Polled first so the service's settings hold the daemon's values the form shows.
    service.poll();
    StringWriter page = new StringWriter();
    PrintWriter writer = new PrintWriter(page, true);
    HttpServletRequest req = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> null);
    HttpServletResponse resp = (HttpServletResponse)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getWriter") ? writer : null);
    HxOp op = new HxOp(new OrdTarget(service.getSettings()), req, resp, null);
    ((BHxView)Registry.getInstance().getAgents(BIEEE8021XHostSettingsEditor.TYPE).list()[0].getInstance()).write(op);
    // The first agent of the adapter editor type must be the Hx adapter editor, which the host
    // form embeds.
    assertEquals(BHxIEEE8021XAdapterSettingsEditor.class, Registry.getInstance().getAgents(BIEEE8021XAdapterSettingsEditor.TYPE).list()[0].getAgentType().getTypeClass());
    op.getHtmlWriter().flush();
    String html = page.toString();
    // The input's name joins the adapter and the field, and the value is filled in, so the form is
    // writable.
    assertTrue(html, html.contains("name='eth0.eapIdentity.value' value='alice'/>"));
  }

  /** Under a daemon session whose host serves 802.1X settings, the factory adds the 802.1X node. */
  @Test
  public void navNodeFactoryAddsNodeForSessionServing8021X()
  {
    BIEEE8021XNavNodeFactory factory = new BIEEE8021XNavNodeFactory();
    factory.bind(LocalSessionUtil.getLocalSession());
    factory.connect();
    // The local session serves 802.1X settings, so exactly one node is added.
    assertEquals(1, factory.getNavNodes().length);
  }

  /**
   * Depth-first search in child order for the first text field showing the text; returns null if
   * none does.
   */
  static BTextField field(BWidget w, String text)
  {
    if (w instanceof BTextField && ((BTextField)w).getText().equals(text)) return (BTextField)w;
    for (BWidget k : w.getChildWidgets())
    {
      BTextField f = field(k, text);
      if (f != null) return f;
    }
    return null;
  }
}
