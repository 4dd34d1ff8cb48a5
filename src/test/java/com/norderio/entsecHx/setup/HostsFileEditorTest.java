package com.norderio.entsecHx.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsecHx.HxPage;
import com.norderio.entsec.BPlatformSetup;
import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.platform.PlatformTestDaemon;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

import java.util.LinkedHashMap;

import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Test;

/** The hosts file editor, the default view of the platform setup, shows the host's hosts file from the platform daemon and saves the edited text back to it. */
public class HostsFileEditorTest
{
  @Test
  public void loadsTheHostsFileAndSavesTheEditedText() throws Exception
  {
    daemon = PlatformTestDaemon.start();
    daemon.settings.put("tcpip", new LinkedHashMap<>());
    daemon.settings.get("tcpip").put("hostFileContents", "127.0.0.1 localhost\n127.0.0.1 <jace>");
    BTcpIpPlatformService service = new BTcpIpPlatformService();
    Sys.getStation().getServices().add("TcpIpService", service);

    BPlatformSetup setup = new BPlatformSetup();
    Sys.getStation().add("PlatformSetup", setup);
    // The hosts file editor must be the first, default agent of the platform setup. If the
    // registry gives another view first, this cast fails.
    BHostsFileEditor editor = (BHostsFileEditor)setup.getAgents(null).getDefault().getInstance();

    HxPage page = new HxPage();
    editor.write(page.op(setup));
    // The angle brackets in the hosts text come back escaped as &lt; and &gt; inside the textarea.
    // The newline is kept as it is.
    assertTrue(page.out(), page.out().contains("name='contents'>127.0.0.1 localhost\n127.0.0.1 &lt;jace&gt;</textarea>"));

    editor.save(page.op(setup, "contents", "127.0.0.1 localhost sup.local"));
    // The saved text replaces the daemon's hosts contents whole, exactly as it was typed.
    assertEquals("127.0.0.1 localhost sup.local", daemon.settings.get("tcpip").get("hostFileContents"));
  }

  @After
  public void stop()
  {
    // The daemon is null when a test failed before starting it.
    if (daemon != null) PlatformTestDaemon.stop(daemon);
  }

  private PlatformDaemonStandIn daemon;
}
