// Stand-in for the NRIO driver's point value conversion that 067_nrio does not hold: BNrioThermistorType3Conversion, only the members the web UI parts call.
package com.tridium.nrio.conv;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNrioThermistorType3Conversion extends javax.baja.driver.point.conv.BProxyConversion
{
  public static final Type TYPE = Sys.loadType(BNrioThermistorType3Conversion.class);
  @Override public Type getType() { return TYPE; }
  public static final BNrioThermistorType3Conversion DEFAULT = new BNrioThermistorType3Conversion();
}
