package com.tridium.obix.naming;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIObixScheme resolves one name of the "obix:" ord scheme against its base target.
 */
@NiagaraType
public interface BIObixScheme
  extends BInterface
{
  Type TYPE = Sys.loadType(BIObixScheme.class);

  boolean isCachable();

  /**
   * Takes the base target and the parsed query, and answers the target that the query names.
   */
  OrdTarget resolve(OrdTarget base, OrdQuery query);
}
