/*
 * Supplies the alarm database behind an Orion archive provider, taking both its status and its
 * Orion database from the provider's optional rdbms. When no rdbms is configured, the status is
 * fault and getOrionDatabase throws, so getDbConnection fails too. Otherwise the Orion database
 * comes from the orion: space resolved against the provider. Each connection wraps the caller's
 * context in the SkipLocalAlarmClassUpdates marker before opening its session.
 */
package com.tridium.alarmOrion.archive;

import com.tridium.alarmOrion.SkipLocalAlarmClassUpdates;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionSpace;
import com.tridium.orion.OrionException;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.AlarmException;
import javax.baja.alarmOrion.BOrionAlarmDatabase;
import javax.baja.alarmOrion.OrionAlarmDbConnection;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rdb.BRdbms;
import javax.baja.status.BStatus;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BOrionAlarmArchiveDatabase provides the DB for
 * use with the alarm archive.
 */
@NiagaraType
public class BOrionAlarmArchiveDatabase 
  extends BOrionAlarmDatabase
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionAlarmArchiveDatabase.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////    
    
  public BOrionAlarmArchiveDatabase(BOrionArchiveAlarmProvider provider)
  {
    this.provider = provider;
  }    
    
////////////////////////////////////////////////////////////////
//BAlarmDatabase
////////////////////////////////////////////////////////////////
  @Override
  public BStatus getStatus()
  {
    // A missing rdbms is reported as a fault status.
    if (!provider.getRdbms().isPresent())
      return BStatus.fault;
    else
    {
      BRdbms rdbms = provider.getRdbms().get();
      // The rdbms's own status is passed through unchanged, so a configured but unavailable
      // database reports whatever status the rdbms holds.
      return rdbms.getStatus();
    }
  }
  @Override
  public BOrionDatabase getOrionDatabase()
  {
    if (!provider.getRdbms().isPresent())
      throw new OrionException(LEX.getText("Database is not configured."));
    else
    {
      BRdbms rdbms = provider.getRdbms().get();
      // The orion: ord is resolved with the provider as its base, and the resulting space hands
      // out the Orion database for this rdbms.
      BOrionSpace orionSpace = (BOrionSpace)BOrd.make("orion:").resolve(provider).get();

      return orionSpace.getOrionDatabase(rdbms);
    }
  }

  @Override
  public AlarmDbConnection getDbConnection(Context cx)
  {
    // A null context or null user skips the read permission check. Otherwise, a user without
    // operator read on this database gets an AlarmException.
    if (cx != null && cx.getUser() != null)
    {
      if (!cx.getUser().getPermissionsFor(this).hasOperatorRead())
      {
        throw new AlarmException("user needs alarm space permissions");
      }
    }
    // The session is opened under a SkipLocalAlarmClassUpdates context that keeps cx as its
    // parent, and the connection is tied to this database rather than to the archive.
    return new OrionAlarmDbConnection(this, getOrionDatabase().createSession(new SkipLocalAlarmClassUpdates(cx)));
  }
  
////////////////////////////////////////////////////////////////
// AlarmStats stuff...
////////////////////////////////////////////////////////////////

  @Override
  public void recalculateAlarmClassStatistics()
  {
    // the archive does not recalculate alarm class statistics
  }

  private final BOrionArchiveAlarmProvider provider;

  public static final Lexicon LEX = Lexicon.make("alarmOrion");
  
}
