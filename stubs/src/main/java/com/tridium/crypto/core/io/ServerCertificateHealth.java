// Stand-in for the host's crypto module (absent): which server certificate a TLS server got, and whether it was the one asked for.
package com.tridium.crypto.core.io;

public final class ServerCertificateHealth
{
  public ServerCertificateHealth(String requestedCert, String returnedCert)
  {
    this.requestedCert = requestedCert;
    this.returnedCert = returnedCert;
  }

  public String getRequestedCert() { return requestedCert; }
  public String getReturnedCert() { return returnedCert; }
  public boolean isHealthy() { return requestedCert.equals(returnedCert); }

  private final String requestedCert;
  private final String returnedCert;
}
