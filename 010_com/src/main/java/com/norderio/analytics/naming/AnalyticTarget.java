/*
 * Wraps a resolved object as an ord target that reports its base target's component and carries
 * facets of its own.
 */
package com.norderio.analytics.naming;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;

class AnalyticTarget extends OrdTarget {
    public AnalyticTarget(OrdTarget base, BObject obj) {
        super(base, obj);
    }

    public AnalyticTarget(OrdTarget base, BObject obj, BFacets f) {
        super(base, obj);
        setFacets(f);
    }

    @Override
    public BComponent getComponent() {
        // The wrapped object need not be a component, so the component is taken from the base
        // target.
        return getBaseOrdTarget().getComponent();
    }

    BFacets facets;

    @Override
    public BFacets getFacets() {
        return facets;
    }

    public void setFacets(BFacets f) {
        // Merges the new facets into those already held instead of replacing them, so successive
        // calls add up their keys.
        facets = BFacets.make(getFacets(), f);
    }
}
