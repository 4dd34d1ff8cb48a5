// Stand-in for the platform module's TCP/IP service (package absent): the host's TCP/IP settings, read from and written to the platform daemon's tcpip servlet.
package com.tridium.platform.tcpip;

import java.io.InputStream;

import javax.baja.naming.BHost;
import javax.baja.naming.BLocalHost;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import com.tridium.platform.BPlatformService;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;
import com.tridium.platform.daemon.message.UpdateTcpIpHostMessage;

public class BTcpIpPlatformService
  extends BPlatformService
{
  public static final Property settings = newProperty(0, new BTcpIpHostSettings(), null);
  public BTcpIpHostSettings getSettings() { return (BTcpIpHostSettings)get(settings); }

  /** The host the settings are of. */
  public BHost getHost() { return BLocalHost.INSTANCE; }

  /** Reads the settings once when they were never read. */
  public void checkPropertiesLoaded() { if (!loaded) loadPlatformServiceProperties(); }

  /** Reads the host name, domain, gateway and DNS hosts from the daemon. */
  public void loadPlatformServiceProperties()
  {
    super.loadPlatformServiceProperties();
    BDaemonSession session = LocalSessionUtil.getLocalSession();
    if (session == null) return;
    try (InputStream in = session.getInputStream("tcpip", 0, "text/xml", null))
    {
      XElem e = XParser.make(in).parse();
      BTcpIpHostSettings s = getSettings();
      s.setHostName(e.get("hostname", s.getHostName()));
      s.setDomain(e.get("domain", s.getDomain()));
      s.setDefaultGateway(e.get("defaultGateway", s.getDefaultGateway()));
      s.setHostFileContents(e.get("hostFileContents", s.getHostFileContents()));
      String dns = e.get("dnsHosts", null);
      if (dns != null)
      {
        s.getDnsHosts().removeAll();
        int i = 0;
        for (String h : dns.split(",")) if (!h.trim().isEmpty()) s.getDnsHosts().add("host" + i++, BString.make(h.trim()));
      }
      loaded = true;
    }
    catch (Exception ex)
    {
      com.tridium.platform.BPlatform.log.log(java.util.logging.Level.WARNING, "Cannot read the TCP/IP settings", ex);
    }
  }

  /** Sends the settings to the daemon. */
  public void doSavePlatformServiceProperties()
    throws Exception
  {
    super.doSavePlatformServiceProperties();
    BDaemonSession session = LocalSessionUtil.getLocalSession();
    if (session == null) return;
    session.sendMessage(new UpdateTcpIpHostMessage(getSettings()));
    // the hosts file goes to the tcpip servlet too
    String hosts = "tcpip?update=true&hostFileContents=" + java.net.URLEncoder.encode(getSettings().getHostFileContents(), "UTF-8");
    session.sendMessage(new com.tridium.platform.daemon.message.DaemonMessage()
    {
      public String getMessageString() { return hosts; }
      public boolean isStateChangeMessage() { return true; }
    });
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTcpIpPlatformService.class);

  private boolean loaded;
}
