package com.tridium.platform.ui;

import static org.junit.Assert.assertEquals;

import javax.baja.naming.BIpHost;
import javax.baja.sys.BInteger;
import javax.baja.sys.Sys;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.xml.XElem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.platform.PlatformTestDaemon;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.npsdk.BSystemPlatformServiceNpsdk;

/**
 * The daemon session agent keeps a session's port; the system service's view shows the figures the
 * daemon reports and saves the reboot limit to it.
 */
public class PlatformPluginsTest
{
  @BeforeClass public static void start() throws Exception { daemon = PlatformTestDaemon.start(); }
  @AfterClass public static void stop() { PlatformTestDaemon.stop(daemon); }

  @Test
  public void daemonSessionAgentPicklesThePort()
  {
    BDaemonSessionAgent agent = (BDaemonSessionAgent)Sys.getRegistry().getAgents(BDaemonSession.TYPE).list()[0].getAgentType().getInstance();
    XElem pickle = new XElem("session");
    agent.pickle(new BDaemonSession("127.0.0.1", 4911), pickle);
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
    assertEquals(BInteger.make(4), limit.saveValue(null, null));
    limit.loadValue(BInteger.make(6), null);
    view.rebootLimitModified();
    view.saveValue(null);
    assertEquals("6", daemon.settings.get("updatedaemon").get("failureRebootLimit"));
  }

  /** The first integer editor of the view: the reboot limit. */
  static BWbFieldEditor find(javax.baja.ui.BWidget w)
  {
    if (w instanceof BWbFieldEditor && ((BWbFieldEditor)w).getCurrentValue() instanceof BInteger) return (BWbFieldEditor)w;
    for (javax.baja.ui.BWidget k : w.getChildWidgets()) { BWbFieldEditor f = find(k); if (f != null) return f; }
    return null;
  }

  private static PlatformDaemonStandIn daemon;
}
