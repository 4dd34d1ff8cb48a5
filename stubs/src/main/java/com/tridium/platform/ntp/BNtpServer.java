// Stand-in for the platform module's NTP service (package absent): one time source line of ntp.conf, its mode (server, peer, ...), address and options.
package com.tridium.platform.ntp;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNtpServer
  extends BStruct
{
  public static final Property mode = newProperty(0, "server", null);
  public static final Property address = newProperty(0, "", null);
  public static final Property options = newProperty(0, "iburst", null);

  public BNtpServer() {}

  /** A server from an ntp.conf line such as "server pool.example iburst". */
  public BNtpServer(String line)
  {
    String[] words = line.trim().split("\\s+", 3);
    setString(mode, words[0]);
    setString(address, words.length > 1 ? words[1] : "");
    setString(options, words.length > 2 ? words[2] : "");
  }

  public String getMode() { return getString(mode); }
  public String getAddress() { return getString(address); }
  public String getOptions() { return getString(options); }

  /** The ntp.conf line of the server. */
  public String getServerString() { return (getMode() + " " + getAddress() + " " + getOptions()).trim(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNtpServer.class);
}
