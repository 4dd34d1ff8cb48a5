/*
 * Supplies the single agent instance of the BQL resolver for the local host. Resolving ignores the
 * session and hands the base target straight to the query, so the result and any exception are
 * whatever the query's own resolve gives.
 */
package com.tridium.bql;

import javax.baja.bql.BqlQuery;
import javax.baja.naming.BISession;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

////////////////////////////////////////////////////////////////
//   Class: BLocalBqlResolver
////////////////////////////////////////////////////////////////

@NiagaraType(
  agent = @AgentOn( types = "baja:LocalHost" )
)
@NiagaraSingleton
public final class BLocalBqlResolver
  extends BSingleton
  implements BIBqlResolver
{
/*
/*@ $com.tridium.bql.BLocalBqlResolver(432693849.p:0:Type INSTANCE = new BLocalBqlResolver();)/@*/

/*
/*@ $com.tridium.bql.BLocalBqlResolver(1132164834.p:0:Type TYPE = Sys.loadType(BLocalBqlResolver.class);)/@*/

/*
/*[*/
  public static final BLocalBqlResolver INSTANCE = new BLocalBqlResolver();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalBqlResolver.class);

  /** Private constructor. */
  private BLocalBqlResolver()
  {
  }

  public OrdTarget resolve(BISession session, OrdTarget base, BqlQuery query)
  {
    // The session argument is not used here.
    return query.resolve(base);
  }

/*]*/

}
