// Stand-in for the security application's threat level setup (entsec module absent): the range of threat levels a station knows.
package com.norderio.entsec.threat;

import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BThreatLevelSetup
  extends javax.baja.sys.BComponent
{
  public static final Property threatLevelRange = newProperty(0, BEnumRange.NULL, null);
  public BEnumRange getThreatLevelRange() { return (BEnumRange)get(threatLevelRange); }
  public void setThreatLevelRange(BEnumRange v) { set(threatLevelRange, v, null); }

  public static final Type TYPE = Sys.loadType(BThreatLevelSetup.class);
  @Override public Type getType() { return TYPE; }
}
