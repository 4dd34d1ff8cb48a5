package com.tridium.xprotect.soap;

import java.net.URL;

/**
 * The client of the XProtect bridge service at its WSDL location.
 */
public abstract class MIPService
{
  protected MIPService(URL wsdlLocation)
  {
    this.wsdlLocation = wsdlLocation;
  }

  /**
   * The client posts to this location with any query removed.
   */
  public URL getWSDLDocumentLocation()
  {
    return wsdlLocation;
  }

  /** The service's operations over its basic HTTP binding. */
  public abstract IMIPService getBasicHttpBindingIMIPService();

  private final URL wsdlLocation;
}
