package com.tridium.bql.fox;

import com.tridium.bql.BIBqlResolver;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.data.BDataChannel;
import com.tridium.fox.sys.data.BFoxQueryHandler;

import javax.baja.bql.BqlQuery;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.RemoteQueryable;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BISpaceNode;
import javax.baja.space.BSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFoxBqlResolver resolves BQL queries against a fox session.
 *
 */
@NiagaraType(
  agent = @AgentOn(types = {"fox:FoxSession"})
)
@NiagaraSingleton
public class BFoxBqlResolver
  extends BSingleton
  implements BIBqlResolver
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BFoxBqlResolver INSTANCE = new BFoxBqlResolver();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxBqlResolver.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Resolve
  ////////////////////////////////////////////////////////////////

  public OrdTarget resolve(BISession s, OrdTarget base, BqlQuery query)
  {
    // The session handed in is assumed to be a fox session; any other session type fails this
    // cast.
    BFoxSession session = (BFoxSession)s;

    BObject o = base.get();
    BOrd baseNavOrd = null;
    // Default ord is the base ord with the query appended; replaced below when the base is a nav
    // node, so the query is folded into an absolute nav ord.
    BOrd ord = BOrd.make(base.getOrd(), query).normalize().relativizeToSession();
    if (o instanceof BINavNode)
    {
      baseNavOrd = ((BINavNode)o).getNavOrd();
      BOrd absOrd = BOrd.make(baseNavOrd, query).normalize();
      ord = absOrd.relativizeToSession();
    }

    // See if a RemoteQueryable is in the chain
    OrdTarget qbase = base;
    // Walks outward through base targets until the session itself is reached, letting the nearest
    // RemoteQueryable object or space answer the query.
    while (qbase != null)
    {
      o = qbase.get();
      if (o == s) break;
      if (o instanceof RemoteQueryable)
        return new OrdTarget(base, ((RemoteQueryable)o).bqlQuery(ord, base));
      if (o instanceof BISpaceNode)
      {
        BSpace space = ((BISpaceNode)o).getSpace();
        if (space instanceof RemoteQueryable)
          return new OrdTarget(base, ((RemoteQueryable)space).bqlQuery(ord, base));
      }
      // A null base target ends the walk, so a chain without the session still terminates.
      qbase = qbase.getBaseOrdTarget();
    }

    // see if look ahead
    ord = BFoxQueryHandler.getLookAheadOrd(session, base, baseNavOrd, query);
    // No look-ahead ord means nothing to send over the data channel, so the base target is
    // returned unchanged.
    if (ord == null) return base;

    // do the resolve
    BFoxClientConnection conn = session.getConnection();
    // The "data" channel is assumed to be registered on the connection; if absent this call fails
    // with a null pointer.
    BDataChannel channel = (BDataChannel)conn.getChannels().get("data");
    // Runtime exceptions pass through as-is; checked ones are wrapped so the method signature
    // stays unchecked.
    try { return new OrdTarget(base, channel.resolve(ord)); }
    catch(RuntimeException e) { throw e; }
    catch(Exception e) { throw new BajaRuntimeException(e); }
  }

}
