package com.tridium.obix.naming;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;

/**
 * ObixTarget is the target of an object that oBIX reaches without an ord of
 * its own, such as a feed, a table cell or a history, over its base target.
 */
public class ObixTarget
  extends OrdTarget
{
  public ObixTarget(OrdTarget base, BObject obj)
  {
    this(base, obj, null);
  }

  /** The facets, when given, replace those of the base. */
  public ObixTarget(OrdTarget base, BObject obj, BFacets facets)
  {
    super(base, obj);
    this.facets = facets;
  }

  @Override
  public BFacets getFacets()
  {
    // Given facets win. Otherwise the base's facets apply, so an object reached through a value
    // keeps that value's units and ranges.
    if (facets != null) return facets;
    OrdTarget base = getBaseOrdTarget();
    return base == null ? super.getFacets() : base.getFacets();
  }

  private final BFacets facets;
}
