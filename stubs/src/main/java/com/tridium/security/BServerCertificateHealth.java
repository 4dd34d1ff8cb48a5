// Stand-in for the host framework's certificate status display (security module absent): the server certificate a web service asked for and the one it got.
package com.tridium.security;

import com.tridium.crypto.core.io.ServerCertificateHealth;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BServerCertificateHealth
  extends BStruct
{
  public static final Property requestedCert = newProperty(0, "", null);
  public static final Property returnedCert = newProperty(0, "", null);

  public BServerCertificateHealth() {}

  public BServerCertificateHealth(ServerCertificateHealth health)
  {
    setString(requestedCert, health.getRequestedCert(), null);
    setString(returnedCert, health.getReturnedCert(), null);
  }

  public String getRequestedCert() { return getString(requestedCert); }
  public String getReturnedCert() { return getString(returnedCert); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServerCertificateHealth.class);
}
