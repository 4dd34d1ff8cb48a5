// Stand-in for the platform module's Windows NTP service (package absent): the host's time servers, "address,0xflags" entries read from and written to the platform daemon's ntp servlet.
package com.tridium.platform.win32;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;
import com.tridium.platform.ntp.BNtpMode;
import com.tridium.platform.ntp.BNtpPlatformService;

public class BNtpPlatformServiceWin32
  extends BNtpPlatformService
{
  /** Reads the time servers, the daemon's space separated ntpServer entries. */
  public void loadPlatformServiceProperties()
  {
    super.loadPlatformServiceProperties();
    BDaemonSession session = LocalSessionUtil.getLocalSession();
    if (session == null) return;
    try (InputStream in = session.getInputStream("ntp", 0, "text/xml", null))
    {
      XElem e = XParser.make(in).parse();
      getTimeServers().removeAll();
      int i = 0;
      for (String entry : e.get("ntpServer", "").trim().split("\\s+"))
        if (!entry.isEmpty()) getTimeServers().add("server" + i++, server(entry));
    }
    catch (Exception ex)
    {
      com.tridium.platform.BPlatform.log.log(java.util.logging.Level.WARNING, "Cannot read the NTP settings", ex);
    }
  }

  /** Sends the time servers to the daemon. */
  public void doSavePlatformServiceProperties()
    throws Exception
  {
    super.doSavePlatformServiceProperties();
    BDaemonSession session = LocalSessionUtil.getLocalSession();
    if (session == null) return;
    List<String> entries = new ArrayList<>();
    for (BNtpServerWin32 s : getTimeServers().getChildren(BNtpServerWin32.class)) entries.add(s.getServerString());
    String msg = "ntp?update=true&ntpServer=" + java.net.URLEncoder.encode(String.join(" ", entries), "UTF-8");
    session.sendMessage(new com.tridium.platform.daemon.message.DaemonMessage()
    {
      public String getMessageString() { return msg; }
      public boolean isStateChangeMessage() { return true; }
    });
  }

  /** The server of an "address,0xflags" entry. */
  private static BNtpServerWin32 server(String entry)
  {
    String[] p = entry.split(",");
    int flags = p.length > 1 ? Integer.decode(p[1]) : 0;
    BNtpServerWin32 s = new BNtpServerWin32();
    s.setAddress(p[0]);
    s.setUseSpecialPollInterval((flags & 0x1) != 0);
    s.setFallbackOnly((flags & 0x2) != 0);
    s.setPeerMode((flags & 0x4) != 0 ? BNtpMode.symmetricActive : (flags & 0x8) != 0 ? BNtpMode.client : BNtpMode.unspecified);
    return s;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNtpPlatformServiceWin32.class);
}
