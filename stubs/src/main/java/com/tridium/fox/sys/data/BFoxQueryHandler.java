// Stand-in for the host framework's fox query handler (fox module absent): the ord a query is sent to the remote station as.
package com.tridium.fox.sys.data;

import com.tridium.fox.sys.BFoxSession;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxQueryHandler
  extends BObject
{
  /** The session-relative ord of the query on its base. */
  public static BOrd getLookAheadOrd(BFoxSession session, OrdTarget base, BOrd baseNavOrd, OrdQuery query)
  {
    BOrd b = baseNavOrd != null ? baseNavOrd : base.getOrd();
    return BOrd.make(b, query).relativizeToSession();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxQueryHandler.class);
}
