package com.norderio.entsecHx.access.managers;

import javax.baja.control.util.BBooleanOverride;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A boolean override whose value carries the point's facets, so the override dialog shows the
 * point's own true and false texts.
 */
@NiagaraType
public class BCustomBooleanOverride
  extends BBooleanOverride
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCustomBooleanOverride.class);

  /**
   * With no facets given, getSlotFacets always falls back to the inherited facets.
   */
  public BCustomBooleanOverride() {}

  public BCustomBooleanOverride(BFacets pointFacets)
  {
    this.pointFacets = pointFacets;
  }

  public BFacets getSlotFacets(Slot slot)
  {
    // Only the value slot takes the point's facets; every other slot keeps the inherited facets.
    return slot == value && pointFacets != null ? pointFacets : super.getSlotFacets(slot);
  }

  private BFacets pointFacets;
}
