// Stand-in for the BACnet stack's device-manager request base (BACnet module absent).
package com.tridium.bacnet.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRequestConfig
  extends BStruct
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRequestConfig.class);
}
