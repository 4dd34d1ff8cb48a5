package com.tridium.obix.naming;

import com.tridium.obix.util.BadUriErr;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixRangeScheme resolves a target to its enum range, taken from
 * the target's facets or, failing that, from the enum facets of the
 * target object (if enum).
 */
@NiagaraType
public class BObixRangeScheme
  extends BObject
  implements BIObixScheme
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixRangeScheme.class);

  @Override
  public boolean isCachable() { return true; }

  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query) 
  {
    BEnumRange range = null;
    BFacets f = base.getFacets();
    // Range facets on the target take priority. The enum's own facets are consulted only when the
    // target facets give no range.
    if (f != null)
      range = (BEnumRange)f.get("range");

    if (range == null)
    {
      Object o = base.get();
      if (o instanceof BIEnum)
      {
        f = ((BIEnum)o).getEnumFacets();
        // A "range" facet that is not a BEnumRange throws ClassCastException, here and above,
        // rather than BadUriErr.
        range = (BEnumRange)f.get("range");
      }
    }

    if (range != null)
      return new ObixTarget(base, new BObixRangeSchemeEncoder(range));

    // Neither the facets nor a BIEnum target supplied a range.
    throw new BadUriErr();
  }
  
}
