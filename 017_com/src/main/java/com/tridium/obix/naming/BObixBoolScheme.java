/*
 * Resolves a target into an encoder that describes the target's boolean facets as an obix:Range.
 */
package com.tridium.obix.naming;

import com.tridium.obix.util.BadUriErr;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixBoolScheme resolves a target with facets to a
 * BObixBoolSchemeEncoder for those facets.
 */
@NiagaraType
public class BObixBoolScheme
  extends BObject
  implements BIObixScheme
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixBoolScheme.class);

  @Override
  public boolean isCachable() { return true; }

  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query) 
  {
    BFacets f = base.getFacets();
    // Without facets there is nothing to describe, so the URI is rejected; the query itself is
    // never examined.
    if (f == null) throw new BadUriErr();
    return new ObixTarget(base, new BObixBoolSchemeEncoder(f));
  }
  
}
