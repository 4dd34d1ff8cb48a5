// Stand-in for the security application's core module (absent): BPersonInfo, a person's info columns, keyed by the person.
package com.norderio.entsec.access.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPersonInfo extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Type TYPE = Sys.loadType(BPersonInfo.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property person = newProperty(0, com.tridium.orion.BRef.make(BPerson.TYPE.getTypeSpec()), javax.baja.sys.BFacets.make("key", true));
  public static final javax.baja.sys.Property info1 = newProperty(0, "", null);
  public static final javax.baja.sys.Property info2 = newProperty(0, "", null);
  public static final javax.baja.sys.Property info3 = newProperty(0, "", null);
  public static final javax.baja.sys.Property info4 = newProperty(0, "", null);
  public static final javax.baja.sys.Property info5 = newProperty(0, "", null);
  public static final javax.baja.sys.Property info6 = newProperty(0, "", null);
  public static final javax.baja.sys.Property info7 = newProperty(0, "", null);
  public static final javax.baja.sys.Property info8 = newProperty(0, "", null);
  public static final javax.baja.sys.Property info9 = newProperty(0, "", null);
  public static final javax.baja.sys.Property info10 = newProperty(0, "", null);
}
