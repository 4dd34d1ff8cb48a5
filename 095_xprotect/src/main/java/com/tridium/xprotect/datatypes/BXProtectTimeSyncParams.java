/*
 * Groups three time sync settings in one struct: an enable flag that is off by default, an
 * interval of 5 minutes and a tolerance of 30 seconds. The interval and tolerance slots carry MIN
 * and MAX facets, 1 minute to 24 hours and 2 seconds to 5 minutes, which editors use as allowed
 * ranges. setInterval and setTolerance pass values straight to set, with no range check of their
 * own.
 */
package com.tridium.xprotect.datatypes;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Time sync settings: enable flag, sync interval and tolerance.
 * 
 */
@NiagaraType
@NiagaraProperties({
  // The Property fields below mirror this annotation, so a change to a default or facet has to be
  // made in both places.
  @NiagaraProperty(
    name = "enable",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "interval",
    type = "BRelTime",
    defaultValue = "BRelTime.makeMinutes(5)",
    facets = { @Facet("BFacets.make(BFacets.MIN, BRelTime.makeMinutes(1), BFacets.MAX, BRelTime.makeHours(24))") }
  ),
  @NiagaraProperty(
    name = "tolerance",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(30)",
    facets = { @Facet("BFacets.make(BFacets.MIN, BRelTime.makeSeconds(2), BFacets.MAX, BRelTime.makeMinutes(5))") }
  )
})
public class BXProtectTimeSyncParams
  extends BStruct

{

///////////////////////////////////////////////////////////////////////
// Property: enable
///////////////////////////////////////////////////////////////////////
/**
 * Slot for the {@code enable} property.
 * @see com.tridium.xprotect.datatypes.BXProtectTimeSyncParams#getEnable
 * @see com.tridium.xprotect.datatypes.BXProtectTimeSyncParams#setEnable
 */
public static final Property enable = newProperty(0, false, null);

public boolean getEnable() {
  // False by default, so a new instance has sync turned off.
  return getBoolean(enable); 
}
public void setEnable(boolean current) {
  setBoolean(enable, current, null);
}

///////////////////////////////////////////////////////////////////////
// Property: interval
///////////////////////////////////////////////////////////////////////
/**
 * Slot for the {@code interval} property.
 * @see com.tridium.xprotect.datatypes.BXProtectTimeSyncParams#getInterval
 * @see com.tridium.xprotect.datatypes.BXProtectTimeSyncParams#setInterval
 */
public static final Property interval = newProperty(0, BRelTime.makeMinutes(5), BFacets.make(BFacets.MIN, BRelTime.makeMinutes(1), BFacets.MAX, BRelTime.makeHours(24)));

public BRelTime getInterval() {
  // Returns 5 minutes unless changed; e.g. 1 minute sits exactly at the MIN facet.
  return (BRelTime)get(interval); 
}
public void setInterval(BRelTime current) {
  set(interval, current, null);
}

///////////////////////////////////////////////////////////////////////
// Property: tolerance
///////////////////////////////////////////////////////////////////////
/**
 * Slot for the {@code tolerance} property.
 * @see com.tridium.xprotect.datatypes.BXProtectTimeSyncParams#getTolerance
 * @see com.tridium.xprotect.datatypes.BXProtectTimeSyncParams#setTolerance
 */
public static final Property tolerance = newProperty(0, BRelTime.makeSeconds(30), BFacets.make(BFacets.MIN, BRelTime.makeSeconds(2), BFacets.MAX, BRelTime.makeMinutes(5)));

public BRelTime getTolerance() {
  // Returns 30 seconds unless changed; the facets allow 2 seconds up to 5 minutes.
  return (BRelTime)get(tolerance); 
}
public void setTolerance(BRelTime current) {
  set(tolerance, current, null);
}

///////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }

// Registers the struct with the Niagara type system.
public static final Type TYPE = Sys.loadType(BXProtectTimeSyncParams.class);

	  //  Icon
  @Override
  public BIcon getIcon() { return icon; }
  // Loaded once with BIcon.std and shared by every instance through getIcon.
  private static final BIcon icon = BIcon.std("clock.png");


}
