package com.tridium.orion;

import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An Orion object of the tests.
 */
public class BTestRecord
  extends BOrionObject
{
  /**
   * The id is the key, assigned on insert from 1 upward.
   */
  public static final Property id = newProperty(0, 0, ID_KEY);
  public static final Property name = newProperty(0, "", BFacets.make("width", 64));

  public BTestRecord() {}
  public BTestRecord(String n) { setString(name, n, null); }

  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BTestRecord.class);
  /**
   * The cast only works because the loaded type is an OrionType.
   */
  public static final OrionType ORION_TYPE = (OrionType)TYPE;
}
