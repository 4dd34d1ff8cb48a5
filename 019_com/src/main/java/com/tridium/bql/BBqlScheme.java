package com.tridium.bql;

import javax.baja.agent.AgentInfo;
import javax.baja.bql.BqlQuery;
import javax.baja.naming.BISession;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBqlScheme is the "bql" ord scheme. The query is handed to the resolver
 * agent of the session the base lies in, or of the local host.
 */
@NiagaraType(ordScheme = "bql")
@NiagaraSingleton
public final class BBqlScheme
  extends BOrdScheme
{
  public static final BBqlScheme INSTANCE = new BBqlScheme();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlScheme.class);

  private BBqlScheme()
  {
    super("bql");
  }

  @Override
  public OrdQuery parse(String body)
  {
    return BqlQuery.make(body);
  }

  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BISession session = null;
    // Walks outward from the base, so the nearest enclosing session is the one used.
    for (OrdTarget t = base; t != null && session == null; t = t.getBaseOrdTarget())
      if (t.get() instanceof BISession) session = (BISession)t.get();

    // With no session, the local host's agents are searched and the resolver is given a null
    // session.
    BObject host = session == null ? BLocalHost.INSTANCE : (BObject)session;
    // The first agent of the resolver type answers, and any later ones are never asked.
    for (AgentInfo agent : host.getAgents().list())
      if (agent.getAgentType().is(BIBqlResolver.TYPE))
        return ((BIBqlResolver)agent.getInstance()).resolve(session, base, (BqlQuery)query);
    throw new UnresolvedException("No BQL resolver for " + host.getType());
  }
}
