package com.tridium.alarm;

import com.tridium.alarm.db.AlarmQuery;
import com.tridium.alarm.db.BIAlarmResolver;

import javax.baja.agent.AgentInfo;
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
 * The "alarm:" ord scheme: "alarm:" is the alarm database, "alarm:archive" the alarm archive, and
 * "uuid=..." one record in either. It is resolved by the alarm resolver of the session the base
 * belongs to, or of the local host.
 */
@NiagaraType(ordScheme = "alarm")
@NiagaraSingleton
public final class BAlarmScheme
  extends BOrdScheme
{
  public static final BAlarmScheme INSTANCE = new BAlarmScheme();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmScheme.class);

  private BAlarmScheme()
  {
    super("alarm");
  }

  @Override
  public OrdQuery parse(String body)
  {
    return new AlarmQuery(body);
  }

  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BISession session = null;
    // The nearest session in the chain of base targets wins; the loop ends as soon as one is
    // found.
    for (OrdTarget t = base; t != null && session == null; t = t.getBaseOrdTarget())
      if (t.get() instanceof BISession) session = (BISession)t.get();

    // With no session in the chain, the local host's agents are searched, and the resolver is
    // passed a null session.
    BObject host = session == null ? BLocalHost.INSTANCE : (BObject)session;
    // The first agent whose type is an alarm resolver answers; the query is taken to be an
    // AlarmQuery, as parse makes.
    for (AgentInfo agent : host.getAgents().list())
      if (agent.getAgentType().is(BIAlarmResolver.TYPE))
        return ((BIAlarmResolver)agent.getInstance()).resolve(session, base, (AlarmQuery)query);
    // A host without an alarm resolver agent cannot resolve any alarm ord.
    throw new UnresolvedException("No alarm resolver for " + host.getType());
  }
}
