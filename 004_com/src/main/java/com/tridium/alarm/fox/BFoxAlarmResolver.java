/*
 * Resolves the alarm ord scheme against a Fox session into remote alarm objects. A query body
 * beginning with archive is sent to the remote archive, found through a temporary
 * BFoxAlarmDatabase proxy. A database query yields a new BFoxAlarmDatabase proxy, and any other
 * query is resolved as a UUID lookup against the remote database. Every failure, including a
 * missing archive, is rethrown as one UnresolvedException that says whether the archive or the
 * database was being accessed.
 */
package com.tridium.alarm.fox;

import com.tridium.alarm.AlarmUtil;
import com.tridium.alarm.db.AlarmQuery;
import com.tridium.alarm.db.BIAlarmResolver;
import com.tridium.fox.sys.BFoxSession;

import java.util.Optional;

import javax.baja.agent.BIAgent;
import javax.baja.alarm.BAlarmArchive;
import javax.baja.naming.BISession;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType( agent=@AgentOn( types={"fox:FoxSession"} ))
@NiagaraSingleton
public class BFoxAlarmResolver
  extends BSingleton
  implements BIAlarmResolver, BIAgent
{
/////////////////////////////////////////////////////////////////
// BObject
/////////////////////////////////////////////////////////////////

  public static final BFoxAlarmResolver INSTANCE = new BFoxAlarmResolver();
  
/////////////////////////////////////////////////////////////////
// Access
/////////////////////////////////////////////////////////////////

  public Type getType() 
  { 
    return TYPE; 
  }
  
  public static final Type TYPE = Sys.loadType(BFoxAlarmResolver.class);

/////////////////////////////////////////////////////////////////
// BIAlarmResolver
/////////////////////////////////////////////////////////////////

  public OrdTarget resolve(BISession session, OrdTarget base, AlarmQuery query)
  {
    BFoxSession foxSession = (BFoxSession)session;
    // Built per call only to reach the remote channel and archive; it is not initialised, so the
    // archive lookup goes to the remote host each time.
    BFoxAlarmDatabase foxAlarmDb = new BFoxAlarmDatabase(foxSession);
    boolean isAlarmArchive = (query != null && query.getBody() != null && query.getBody().startsWith("archive"));
    try 
    {
      if (isAlarmArchive)
      {
        Optional<BAlarmArchive> foxAlarmArchive = foxAlarmDb.getAlarmArchive();
        if (!foxAlarmArchive.isPresent())
        {
          // Thrown inside the try, so the catch below replaces it with the generic archive
          // message, with this one as its cause.
          throw new UnresolvedException("Alarm archive is not present");
        }
        // Every occurrence of archive is removed, so a body that is exactly archive leaves an
        // empty string and resolves to the archive itself.
        String queryBody = query.getBody().replace("archive", "");
        if (queryBody.isEmpty()) // must be a resolution of 'alarm:|alarm:archive', hard codes fox alarm archive on the wire
        {
          return new OrdTarget(base, new BFoxAlarmArchive(foxSession));
        }
        // Drops the seven letters of archive plus the one separator character after them, and
        // resolves the rest as a UUID query on the archive.
        query = new AlarmQuery(query.getBody().substring("archive".length() + 1));
        return AlarmUtil.resolveUuidQuery(base, query, foxAlarmArchive.get());
      }
      else if (query.isDbQuery())
      {
        return new OrdTarget(base, new BFoxAlarmDatabase(foxSession));
      }

      return AlarmUtil.resolveUuidQuery(base, query, foxAlarmDb);
    }
    catch (Exception e)
    {
      StringBuilder message = new StringBuilder("Cannot access alarm ");
      message.append(isAlarmArchive ? "archive" : "database");
      throw new UnresolvedException(message.toString(), e);
    }
  }
}
