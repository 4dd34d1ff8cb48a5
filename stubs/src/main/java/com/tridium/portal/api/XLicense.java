// Stand-in for the licensing portal's licence request (portal module absent): the host, brand and version a licence is asked for.
package com.tridium.portal.api;

import javax.baja.sys.Sys;

public class XLicense
{
  /** A request for this host. */
  public XLicense() { this(PortalApi.MY_HOST_ID); }

  public XLicense(String hostId) { this.hostId = hostId; }

  /** The request as text to send by mail: one key=value a line. */
  public String toSubmitString()
  {
    return "hostId=" + hostId + "\nbrand=" + PortalApi.getLocalBrandId() + "\nversion=" + Sys.getBajaVersion() + "\n";
  }

  private final String hostId;
}
