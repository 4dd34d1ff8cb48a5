package com.tridium.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import javax.baja.agent.AgentInfo;
import javax.baja.hx.BHxView;
import javax.baja.naming.BIpHost;
import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;
import javax.baja.xml.XElem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.platform.BPlatformServiceContainer;
import com.tridium.platform.PlatformTestDaemon;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.hx.BHxNtpPlatSvcQnxEditor;
import com.tridium.platform.npsdk.BSystemPlatformServiceNpsdk;
import com.tridium.platform.ntp.BNtpServer;
import com.tridium.platform.qnx.BNtpPlatformServiceQnx;
import com.tridium.platform.qnx.BSystemPlatformServiceQnx;
import com.tridium.platform.ui.tcpip.BIpHostVectorFE;
import com.tridium.platform.ui.tcpip.TcpIpEditorsTest;

/**
 * The daemon session agent keeps a session's port; the platform services' views, found among the
 * agents of the service, show what the daemon (or the host's ntp.conf) holds and save edits to it;
 * the field editors save what they load.
 */
public class PlatformPluginsTest
{
  @BeforeClass public static void start() throws Exception { daemon = PlatformTestDaemon.start(); }
  @AfterClass public static void stop() { PlatformTestDaemon.stop(daemon); }

  @Test
  public void daemonSessionAgentPicklesThePort()
  {
    // The first agent registered for the session type is taken as the session agent.
    BDaemonSessionAgent agent = (BDaemonSessionAgent)Sys.getRegistry().getAgents(BDaemonSession.TYPE).list()[0].getAgentType().getInstance();
    XElem pickle = new XElem("session");
    agent.pickle(new BDaemonSession("127.0.0.1", 4911), pickle);
    // The pickle round trip keeps the port. The host is the one passed to unpickle.
    assertEquals(4911, ((BDaemonSession)agent.unpickle(new BIpHost("127.0.0.1"), pickle)).getPort());
  }

  @Test
  public void systemServiceViewLoadsAndSaves() throws Exception
  {
    daemon.hostProperties.put("serialNumber", "SN-7");
    daemon.hostProperties.put("failureRebootLimit", "4");
    BSystemPlatformServiceNpsdk service = new BSystemPlatformServiceNpsdk();
    Sys.getStation().getServices().add("NpsdkService", service);
    service.loadPlatformServiceProperties();
    assertEquals("SN-7", service.getSerialNumber());

    BSystemPlatformServiceNpsdkPlugin view = new BSystemPlatformServiceNpsdkPlugin();
    view.loadValue(service, null);
    BWbFieldEditor limit = find(view);
    // Before any edit, saveValue returns the loaded value: the daemon's 4.
    assertEquals(BInteger.make(4), limit.saveValue(null, null));
    limit.loadValue(BInteger.make(6), null);
    // The edit is reported to the view before the view saves.
    view.rebootLimitModified();
    view.saveValue(null);
    // The daemon stores the limit as a string in its updatedaemon settings.
    assertEquals("6", daemon.settings.get("updatedaemon").get("failureRebootLimit"));
  }

  /** The container's view shows its QNX system service's view, which saves the reboot limit to the daemon. */
  @Test
  public void containerShowsTheQnxSystemViewThatSaves() throws Exception
  {
    daemon.hostProperties.put("serialNumber", "SN-9");
    daemon.hostProperties.put("failureRebootLimit", "5");
    BPlatformServiceContainer container = new BPlatformServiceContainer();
    BSystemPlatformServiceQnx qnx = new BSystemPlatformServiceQnx();
    container.add("SystemService", qnx);
    Sys.getStation().getServices().add("PlatformContainer", container);
    // The first agent of the container is its plugin view; the next line checks this.
    BWbView view = (BWbView)Sys.getRegistry().getAgents(container.getType()).list()[0].getAgentType().getInstance();
    assertEquals(BPlatformServiceContainerPlugin.TYPE, view.getType());
    view.loadValue(container, null);
    BSystemPlatformServiceQnxPlugin inner = TcpIpEditorsTest.find(view, BSystemPlatformServiceQnxPlugin.class);
    BWbFieldEditor limit = find(inner);
    assertEquals(BInteger.make(5), limit.saveValue(null, null));
    limit.loadValue(BInteger.make(7), null);
    inner.rebootLimitModified();
    // An edit in the inner view marks the container view modified, so saving the container saves
    // it.
    assertTrue(view.isModified());
    view.saveValue(null);
    assertEquals("7", daemon.settings.get("updatedaemon").get("failureRebootLimit"));
  }

  /** A platform service's property sheet saves the edited properties, the service sends them to the daemon, and the reloaded service shows them. */
  @Test
  public void propertySheetOfAPlatformServiceSavesToTheDaemon() throws Exception
  {
    daemon.hostProperties.put("failureRebootLimit", "2");
    BSystemPlatformServiceQnx qnx = new BSystemPlatformServiceQnx();
    Sys.getStation().getServices().add("QnxService", qnx);
    BPlatformServiceProperties sheet = null;
    for (AgentInfo ai : Sys.getRegistry().getAgents(qnx.getType()).list())
      if (ai.getAgentType().getTypeClass() == BPlatformServiceProperties.class) sheet = (BPlatformServiceProperties)ai.getInstance();
    sheet.loadValue(qnx, null);
    assertEquals(BInteger.make(2), limit(sheet).saveValue(null, null));
    limit(sheet).loadValue(BInteger.make(8), null);
    sheet.saveValue(null);
    assertEquals("8", daemon.settings.get("updatedaemon").get("failureRebootLimit"));
    // After the service reloads from the daemon and the sheet reloads from the service, the 8
    // comes from the daemon and not from the old editor.
    qnx.loadPlatformServiceProperties();
    sheet.loadValue(qnx, null);
    assertEquals(BInteger.make(8), limit(sheet).saveValue(null, null));
  }

  private static BWbFieldEditor limit(BPlatformServiceProperties sheet)
  {
    BWidget[] rows = sheet.getContent().getChildWidgets();
    // Rows come in label and editor pairs, so the editor is the row after its label.
    for (int i = 0; i < rows.length; i++) if (rows[i] instanceof BLabel && "failureRebootLimit".equals(((BLabel)rows[i]).getText())) return (BWbFieldEditor)rows[i + 1];
    return null;
  }

  /** The browser form of the QNX NTP service shows the host's ntp.conf and writes the edit back to it. */
  @Test
  public void ntpBrowserEditorLoadsAndSavesTheHostsNtpConf() throws Exception
  {
    // the host's ntp.conf is named by a setting read once, when the service class loads
    if (System.getProperty("platform.qnx.ntpConf") == null) System.setProperty("platform.qnx.ntpConf", new File(Files.createTempDirectory("ntp").toFile(), "ntp.conf").getPath());
    // The path is fixed once the class loads, so the test uses whatever it names, whether set here
    // or by an earlier test.
    Path conf = Paths.get(BNtpPlatformServiceQnx.NTP_CONF_PATH);
    // The folder may not exist yet under a fresh temporary path.
    Files.createDirectories(conf.getParent());
    Files.write(conf, "server 127.0.0.1 iburst\ntinker panic 300\n".getBytes(StandardCharsets.UTF_8));
    BNtpPlatformServiceQnx ntp = new BNtpPlatformServiceQnx();
    Sys.getStation().getServices().add("NtpService", ntp);
    BHxView editor = null;
    for (AgentInfo ai : Sys.getRegistry().getAgents(ntp.getType()).list())
      if (BHxNtpPlatSvcQnxEditor.class.isAssignableFrom(ai.getAgentType().getTypeClass())) editor = (BHxView)ai.getInstance();
    StringWriter page = new StringWriter();
    editor.write(TcpIpEditorsTest.op(ntp, page, Collections.emptyMap()));
    // The form's panic field shows the "tinker panic" value from the file.
    assertTrue(page.toString(), page.toString().contains("name='panic' value='300'"));
    editor.save(TcpIpEditorsTest.op(ntp, new StringWriter(), Collections.singletonMap("panic", "600")));
    String text = new String(Files.readAllBytes(conf), StandardCharsets.UTF_8);
    // Only the panic value changes; the server line is kept.
    assertTrue(text, text.contains("tinker panic 600") && text.contains("server 127.0.0.1"));
  }

  /**
   * Each field editor, made as the program makes it, saves the value it loaded and then the edit of
   * its first text field (the DNS vector's rows are IP host editors).
   */
  @Test
  public void fieldEditorsSaveWhatTheyLoadAndTheEdit() throws Exception
  {
    BVector dns = new BVector();
    dns.add("a", BString.make("127.0.0.53"));
    dns.add("b", BString.make("127.0.0.54"));
    // The ord editor case is loaded with the wbMenu facet set.
    Context menu = new BasicContext(BFacets.make("wbMenu", BString.make("true")));
    // Each row holds: editor (null means made by makeFor), value, load context, text typed into
    // the first text field, expected saved text.
    Object[][] cases = {
      { new BIpHostVectorFE(), dns, null, "127.0.0.55", "127.0.0.55,127.0.0.54" },
      { null, new BNtpServer("peer 127.0.0.1 prefer"), null, "127.0.0.2", "peer 127.0.0.2 prefer" },
      { new BDaemonSessionOrdFE(), BOrd.make("ip:127.0.0.1|platform:4911"), menu, "127.0.0.2", "ip:127.0.0.2|platform:4911" } };
    for (Object[] c : cases)
    {
      BObject value = (BObject)c[1];
      BWbFieldEditor fe = c[0] == null ? BWbFieldEditor.makeFor(value) : (BWbFieldEditor)c[0];
      fe.loadValue(value, (Context)c[2]);
      String loaded = text(value);
      // Saving with no edit must give back exactly what was loaded.
      assertEquals(loaded, text(fe.saveValue(value, null)));
      TcpIpEditorsTest.find(fe, BTextField.class).setText((String)c[3]);
      // The editor type labels a failing case.
      assertEquals(fe.getType().toString(), c[4], text(fe.saveValue(value, null)));
    }
  }

  static String text(BObject v)
  {
    // NTP servers are compared by their server string.
    if (v instanceof BNtpServer) return ((BNtpServer)v).getServerString();
    if (!(v instanceof BVector)) return v.toString();
    StringBuilder s = new StringBuilder();
    // Vector values are joined with commas in property order, e.g. a="x", b="y" gives "x,y".
    for (Property p : ((BVector)v).getPropertiesArray()) s.append(s.length() > 0 ? "," : "").append(((BVector)v).get(p));
    return s.toString();
  }

  /** The first integer editor of the view: the reboot limit. */
  static BWbFieldEditor find(BWidget w)
  {
    if (w instanceof BWbFieldEditor && ((BWbFieldEditor)w).getCurrentValue() instanceof BInteger) return (BWbFieldEditor)w;
    // Depth-first search; the first match wins.
    for (BWidget k : w.getChildWidgets()) { BWbFieldEditor f = find(k); if (f != null) return f; }
    return null;
  }

  private static PlatformDaemonStandIn daemon;
}
