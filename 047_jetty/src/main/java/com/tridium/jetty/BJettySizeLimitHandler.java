/*
 * Holds the on/off switch and the byte limits for request and response sizes as a Niagara struct.
 * Each limit is a long tagged with a floor of -1 and byte units, and defaults to that floor. The
 * handler is off by default.
 */
package com.tridium.jetty;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
  // Disabled by default, so the limit values below have no part in the default configuration.
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "requestLimit",
    type = "long",
    defaultValue = "-1",
    facets = {
      @Facet(name = "BFacets.MIN", value = "-1"),
      @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"byte\")")
    }
  ),
  @NiagaraProperty(
    name = "responseLimit",
    type = "long",
    defaultValue = "-1",
    facets = {
      @Facet(name = "BFacets.MIN", value = "-1"),
      @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"byte\")")
    }
  )
})
public class BJettySizeLimitHandler
  extends BStruct
{

  //region Properties
  public boolean getEnabled() { return getBoolean(enabled); }
  // Uses the plain boolean slot setter with no context, like all the setters in this struct.
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public static final Property enabled = newProperty(0, false, null);

  public long getRequestLimit() { return getLong(requestLimit); }
  public void setRequestLimit(long v) { setLong(requestLimit, v, null); }
  // The two single-entry facet sets are merged into one, carrying a min of -1 and the byte unit.
  // The default of -1L sits at that min.
  public static final Property requestLimit = newProperty(0, -1L,
      BFacets.make(BFacets.make("min", -1), BFacets.make("units", BUnit.getUnit("byte"))));

  public long getResponseLimit() { return getLong(responseLimit); }
  public void setResponseLimit(long v) { setLong(responseLimit, v, null); }
  // Built in the same way as requestLimit, with the same default and facets.
  public static final Property responseLimit = newProperty(0, -1L,
      BFacets.make(BFacets.make("min", -1), BFacets.make("units", BUnit.getUnit("byte"))));
  //endregion Properties

  //region Type
  @Override
  public Type getType() { return TYPE; }
  // Registers the Niagara Type for this struct once, when the class initialises.
  public static final Type TYPE = Sys.loadType(BJettySizeLimitHandler.class);
  //endregion Type
}
