// Stand-in for the security application's core module (absent): BWiegandFormat, a Wiegand card data format.
package com.norderio.entsec.access.orion;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWiegandFormat extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Property wiegandFormatId = newProperty(0, javax.baja.util.BUuid.DEFAULT, javax.baja.sys.BFacets.make("key", true));
  public static final Property wiegandFormatName = newProperty(0, "", null);
  public static final Property facilityCode = newProperty(0, 0, null);
  public static final Property bitLength = newProperty(0, 0, null);
  public static final Property credentialStart = newProperty(0, 0, null);
  public static final Property credentialLength = newProperty(0, 0, null);
  public static final Property facilityStart = newProperty(0, 0, null);
  public static final Property facilityLength = newProperty(0, 0, null);
  public static final Property parityBits = newProperty(0, "", null);
  public static final Property format = newProperty(0, "", null);
  public static final Property parity = newProperty(0, "", null);
  public static final Property validationBits = newProperty(0, "", null);
  public javax.baja.util.BUuid getWiegandFormatId() { return (javax.baja.util.BUuid)get(wiegandFormatId); }
  public String getWiegandFormatName() { return getString(wiegandFormatName); }
  public int getFacilityCode() { return getInt(facilityCode); }
  public int getBitLength() { return getInt(bitLength); }
  public int getCredentialStart() { return getInt(credentialStart); }
  public int getCredentialLength() { return getInt(credentialLength); }
  public int getFacilityStart() { return getInt(facilityStart); }
  public int getFacilityLength() { return getInt(facilityLength); }
  public String getParityBits() { return getString(parityBits); }
  public String getFormat() { return getString(format); }
  public String getParity() { return getString(parity); }
  public String getValidationBits() { return getString(validationBits); }

  public static final Type TYPE = Sys.loadType(BWiegandFormat.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
}
