/*
 * Adapts an Orion alarm database to the BAlarmArchive API. The open, close, flush and save calls
 * are forwarded to the archive database given at construction. Each connection pairs that database
 * with a new Orion session. The session comes from the Orion database that the station's Orion
 * service holds for the provider's rdbms, so a connection can only be made while the provider
 * reports itself operational and both ords resolve.
 */
package com.tridium.alarmOrion.archive;

import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionService;
import com.tridium.orion.OrionException;
import com.tridium.orion.OrionSession;

import java.io.IOException;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.AlarmException;
import javax.baja.alarm.AlarmSpaceConnection;
import javax.baja.alarm.BAlarmArchive;
import javax.baja.alarm.BAlarmDbConfig;
import javax.baja.alarm.BArchiveAlarmProvider;
import javax.baja.alarmOrion.BOrionAlarmDatabase;
import javax.baja.alarmOrion.OrionAlarmDbConnection;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rdb.BRdbms;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BOrionAlarmArchive provides an implementation of BAlarmArchive for use
 * with the OrionAlarm-Service.
 */
@NiagaraType
public class BOrionAlarmArchive
  extends BAlarmArchive
{
 /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BOrionAlarmArchive.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////
  public BOrionAlarmArchive(BArchiveAlarmProvider provider, BOrionAlarmArchiveDatabase db)
  {
    // Both references are fixed at construction. The provider is later read for its operational
    // status and rdb ord, while db backs every lifecycle call and every connection.
    this.provider = provider;
    this.db = db;
  }
  
////////////////////////////////////////////////////////////////
// Attribute of
////////////////////////////////////////////////////////////////
   
  public BOrionAlarmDatabase getOrionAlarmDb()
  {
    return db;
  }
  
  public BArchiveAlarmProvider getProvider()
  {
    return provider;
  }
  
////////////////////////////////////////////////////////////////
// BAlarmArchive
////////////////////////////////////////////////////////////////


  public void doOpen() throws IOException 
  {
    db.open();
  }

  public void doClose()
  {
    db.close();
  }
  
  public void doFlush() throws IOException
  {
   db.flush();
  }

  public void doSave() throws IOException
  {
   db.save();
  }

  public void updateConfig(BAlarmDbConfig config, Property p) throws AlarmException
  {
    // configuration changes are not applied to the archive
  }
   
  public AlarmSpaceConnection getConnection(Context cx)
  {
    // Space connections and alarm database connections are the same object here, so the permission
    // check in getDbConnection applies to this path as well.
    return getDbConnection(cx);
  }
    
  /**
   * Get a connection to the database of alarm records.
   */
  @Override
  public AlarmDbConnection getDbConnection(Context cx)
  {
    // With no context, or a context without a user, the permission check is skipped entirely.
    if (cx != null && cx.getUser() != null)
    {
      if (!cx.getUser().getPermissionsFor(this).hasOperatorRead())
      {
        throw new AlarmException("user needs alarm archive space permissions");
      }
    }
    // Each call opens a new session. The connection wraps db, but the session comes from the Orion
    // database resolved through the provider, and cx is passed through unwrapped.
    return new OrionAlarmDbConnection(db, getOrionSession(cx));
  }

 /*
  * Returns an open OrionSession for this databases rdb:
  */
  private OrionSession getOrionSession(Context cx)
  {
    return getOrionDatabase().createSession(cx);
  }

 /*
  * Return the orion database:
  */
  private BOrionDatabase getOrionDatabase()
  {
    //check the operational status of the archive
    if (!provider.isOperational())
      throw new OrionException(LEX.getText("orionAlarmArchive.archiveNotFound"));
    
    try
    {
      // The cast requires the provider to be a BOrionArchiveAlarmProvider so it can supply its rdb
      // ord. Both this ord and the service ord below are resolved relative to the provider.
      BRdbms rdbms = (BRdbms)((BOrionArchiveAlarmProvider) provider).getRdbOrd().get(provider);
      BOrionService orionService = (BOrionService)BOrd.make("service:orion:OrionService").get(provider);
      return orionService.getOrionDatabase(rdbms);
    }
    catch(UnresolvedException e)
    {
      // An unresolved ord from either lookup above, the rdbms or the Orion service, is reported
      // with the service-not-found text.
      throw new OrionException(LEX.getText("orionAlarmArchive.orionServiceNotFound"));
    }
  }
                  
////////////////////////////////////////////////////////////////
//Attributes
////////////////////////////////////////////////////////////////

  private BArchiveAlarmProvider provider;
  private BOrionAlarmDatabase db;
 
////////////////////////////////////////////////////////////////
//Statics
////////////////////////////////////////////////////////////////
    
  private static final Lexicon LEX = Lexicon.make("alarmOrion");
    
}
