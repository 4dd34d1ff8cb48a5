package com.tridium.httpClient.datatypes;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Standalone variant: the inherited write and stale timing slots are overridden with flag 4 and
 * zero defaults, leaving writeOnStartRandomization as the only write-timing setting it exposes.
 */
@NiagaraType
@NiagaraProperties
({
  // override = true redeclares the inherited slots with new flags and defaults; the names must
  // match the parent slots exactly.
  @NiagaraProperty(
    name = "minWriteTime",
    type = "BRelTime",
    defaultValue = "BRelTime.DEFAULT",
    flags = 4,
    override = true
  ),
  @NiagaraProperty(
    name = "maxWriteTime",
    type = "BRelTime",
    defaultValue = "BRelTime.DEFAULT",
    flags = 4,
    override = true
  ),
  @NiagaraProperty(
    name = "writeOnUp",
    type = "boolean",
    defaultValue = "false",
    flags = 4,
    override = true
  ),
  @NiagaraProperty(
    name = "staleTime",
    type = "BRelTime",
    defaultValue = "BRelTime.DEFAULT",
    flags = 4,
    override = true
  ),
  @NiagaraProperty(
    name = "writeOnStartRandomization",
    type = "BRelTime",
    defaultValue = "BRelTime.DEFAULT",
    facets = {
      @Facet(name = "BFacets.MIN", value = "BRelTime.DEFAULT"),
      @Facet(name = "BFacets.MAX", value = "BRelTime.make(300_000)"),
    }
  )
})
public class BHttpStandaloneTuningPolicy extends BHttpTuningPolicy {
////////////////////////////////////////////////////////////////
// Property "minWriteTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code minWriteTime} property.
   * @see #getMinWriteTime
   * @see #setMinWriteTime
   */
  public static final Property minWriteTime = newProperty(4, BRelTime.DEFAULT, null);

////////////////////////////////////////////////////////////////
// Property "maxWriteTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code maxWriteTime} property.
   * @see #getMaxWriteTime
   * @see #setMaxWriteTime
   */
  public static final Property maxWriteTime = newProperty(4, BRelTime.DEFAULT, null);

////////////////////////////////////////////////////////////////
// Property "staleTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code staleTime} property.
   * @see #getStaleTime
   * @see #setStaleTime
   */
  public static final Property staleTime = newProperty(4, BRelTime.DEFAULT, null);

////////////////////////////////////////////////////////////////
// Property "writeOnUp"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code writeOnUp} property.
   * @see #getWriteOnUp
   * @see #setWriteOnUp
   */
  public static final Property writeOnUp = newProperty(4, false, null);

////////////////////////////////////////////////////////////////
// Property "writeOnStartRandomization"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code writeOnStartRandomization} property.
   * @see #getWriteOnStartRandomization
   * @see #setWriteOnStartRandomization
   */
  public static final Property writeOnStartRandomization = newProperty(0, BRelTime.DEFAULT,
    BFacets.make(
      BFacets.make(BFacets.MIN, BRelTime.DEFAULT),
      BFacets.make(BFacets.MAX, BRelTime.make(300_000))));

  /**
   * Get the {@code writeOnStartRandomization} property.
   * @see #writeOnStartRandomization
   */
  public BRelTime getWriteOnStartRandomization() { return (BRelTime) get(writeOnStartRandomization); }

  /**
   * Set the {@code writeOnStartRandomization} property.
   * @see #writeOnStartRandomization
   */
  public void setWriteOnStartRandomization(BRelTime v) { set(writeOnStartRandomization, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Loaded after the overriding slots so the type picks up their new flags and defaults.
  public static final Type TYPE = Sys.loadType(BHttpStandaloneTuningPolicy.class);
}
