/*
 * Resolves alarm: ord queries on the local host by looking up the alarm service from the base
 * target. Bodies starting with archive go to the alarm archive, others to the alarm database; in
 * both cases a body without parameters yields the store itself, and one with parameters is handed
 * to AlarmUtil.resolveUuidQuery. Any failure inside the try block comes back as an
 * UnresolvedException naming the store.
 */
package com.tridium.alarm.db;

import com.tridium.alarm.AlarmUtil;

import javax.baja.agent.BIAgent;
import javax.baja.alarm.BAlarmService;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent=@AgentOn(types={"baja:LocalHost"}))
@NiagaraSingleton
public final class BLocalAlarmResolver extends BSingleton implements BIAlarmResolver, BIAgent {

  ////////////////////////////////////////////////////////////
  // Singleton
  ////////////////////////////////////////////////////////////
  public static final BLocalAlarmResolver INSTANCE = new BLocalAlarmResolver();
  private BLocalAlarmResolver() {}

  /**
   * Resolves the query against the local alarm service: the alarm database,
   * the alarm archive, or a record in either one by uuid.
   */
  public OrdTarget resolve(BISession session, OrdTarget base, AlarmQuery query)
  {
    // The service is looked up relative to the base target's object, and this happens before the
    // try block, so a failure here is not wrapped.
    BOrd serviceOrd = BOrd.make("service:alarm:AlarmService");
    BAlarmService alarmService = (BAlarmService)serviceOrd.resolve(base.get()).get();
    boolean archiveQuery = false;

    if(query!=null)
    {
      if (query.getBody()!=null && query.getBody().startsWith(AlarmQuery.ARCHIVE))
        archiveQuery = true;
    }

    try
    {
      if (archiveQuery)
      {
        if (!alarmService.getAlarmArchive().isPresent())
          throw new UnresolvedException("Alarm archive is not present");

        // Strip the archive prefix and its separator to get the remaining query
        String queryBody = query.getBody().replace(AlarmQuery.ARCHIVE, "");
        // Example: the body "archive" becomes empty here and resolves to the archive component
        // itself.
        if (queryBody.isEmpty())
          return new OrdTarget(base, alarmService.getAlarmArchive().get());
        // Skips the prefix plus one separator character: "archive;uuid=x" leaves "uuid=x" for the
        // uuid lookup.
        query = new AlarmQuery(query.getBody().substring((AlarmQuery.ARCHIVE.length() + 1)));
        return AlarmUtil.resolveUuidQuery(base, query, alarmService.getAlarmArchive().get());
      }
      else
      {
        if (query.isDbQuery())
          return new OrdTarget(base, alarmService.getAlarmDb());
        else
          return AlarmUtil.resolveUuidQuery(base, query, alarmService.getAlarmDb());
      }
    }
    catch(Exception e)
    {
      // Every exception from the try block, including the missing-archive one, is rethrown wrapped
      // with the original as its cause.
      StringBuilder message = new StringBuilder("Cannot access alarm ");
      message.append(archiveQuery ? "archive" : "database");
      throw new UnresolvedException(message.toString(), e);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalAlarmResolver.class);
}
