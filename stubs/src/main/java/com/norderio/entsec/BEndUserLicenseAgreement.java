// Stand-in for the security application's core module (absent): BEndUserLicenseAgreement, only the members the web UI parts call.
package com.norderio.entsec;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEndUserLicenseAgreement extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BEndUserLicenseAgreement.class);
  @Override public Type getType() { return TYPE; }
}
