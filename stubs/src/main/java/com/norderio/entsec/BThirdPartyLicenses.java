// Stand-in for the security application's core module (absent): BThirdPartyLicenses, only the members the web UI parts call.
package com.norderio.entsec;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BThirdPartyLicenses extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BThirdPartyLicenses.class);
  @Override public Type getType() { return TYPE; }
}
