// Stand-in for the security application's core module (absent): BKeypadFormat, a keypad data format.
package com.norderio.entsec.access.orion;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BKeypadFormat extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Property keypadFormatId = newProperty(0, javax.baja.util.BUuid.DEFAULT, javax.baja.sys.BFacets.make("key", true));
  public static final Property keypadFormatName = newProperty(0, "", null);
  public static final Property keypadDataShift = newProperty(0, 0, null);
  public static final Property keypadDataMask = newProperty(0, 0, null);
  public javax.baja.util.BUuid getKeypadFormatId() { return (javax.baja.util.BUuid)get(keypadFormatId); }
  public String getKeypadFormatName() { return getString(keypadFormatName); }
  public int getKeypadDataShift() { return getInt(keypadDataShift); }
  public int getKeypadDataMask() { return getInt(keypadDataMask); }

  public static final Type TYPE = Sys.loadType(BKeypadFormat.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
}
