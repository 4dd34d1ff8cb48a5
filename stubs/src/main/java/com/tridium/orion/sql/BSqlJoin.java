// Stand-in for the Orion module's SQL join of a reference property with the value it refers to.
package com.tridium.orion.sql;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSqlJoin
  extends BObject
{
  public BSqlJoin(Property property, BSimple value)
  {
    this.property = property;
    this.value = value;
  }

  public Property getProperty() { return property; }
  public BSimple getValue() { return value; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSqlJoin.class);

  private final Property property;
  private final BSimple value;
}
