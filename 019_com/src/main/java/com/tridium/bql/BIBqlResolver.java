/*
 * Declares an agent interface that resolves a BQL query against a base target within a session;
 * the local-host singleton is the implementation shown.
 */
package com.tridium.bql;

import javax.baja.agent.BIAgent;
import javax.baja.bql.BqlQuery;
import javax.baja.naming.BISession;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

////////////////////////////////////////////////////////////////
//   Class: BIBqlResolver
////////////////////////////////////////////////////////////////

@NiagaraType
public interface BIBqlResolver
  extends BInterface, BIAgent
{
/*
/*@ $com.tridium.bql.BIBqlResolver(1272523858.p:0:Type TYPE = Sys.loadType(BIBqlResolver.class);)/@*/

/*
/*[*/
  public static final Type TYPE = Sys.loadType(BIBqlResolver.class);

  /**
   * Returns the target produced by running the query from base; implementations may use the
   * session or ignore it.
   */
  OrdTarget resolve(BISession session, OrdTarget base, BqlQuery query);

}
