// Stand-in for the ndriver module's IP device address (ndriver module absent): host and UDP port.
package com.tridium.ndriver.datatypes;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIpAddress
  extends BAddress
{
  public static final Property ipAddress = newProperty(0, "localhost", null);
  public String getIpAddress() { return getString(ipAddress); }
  public void setIpAddress(String v) { setString(ipAddress, v, null); }

  public static final Property port = newProperty(0, 0, null);
  public int getPort() { return getInt(port); }
  public void setPort(int v) { setInt(port, v, null); }

  /** The link-layer session (e.g. TCP socket) the address stands for; -1 for none. */
  public int getSessionId() { return sessionId; }
  public void setSessionId(int id) { sessionId = id; }
  private int sessionId = -1;

  public BIpAddress() {}
  public BIpAddress(String host, int port) { setIpAddress(host); setPort(port); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIpAddress.class);
}
