/*
 * Acts as a client-side proxy for the alarm database of a remote host reached over a Fox session.
 * Connections, BQL queries and permissions all go through the channel registered as alarmdb on the
 * session's connection, and the channel prototype is registered on demand. The remote archive is
 * looked up once and cached; init resets the cache, cleanup clears it, and nav events below the
 * alarm ord clear it again so the next lookup asks the remote host afresh. While registered as a
 * nav listener between init and cleanup, it can also rebuild the nav tree when an archive appears.
 */
package com.tridium.alarm.fox;

import com.tridium.fox.sys.BFoxChannelRegistry;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.BIFoxProxySpace;
import com.tridium.nav.BINavSupport;

import java.util.Optional;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.AlarmException;
import javax.baja.alarm.BAlarmArchive;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmDbConfig;
import javax.baja.bql.Queryable;
import javax.baja.bql.RemoteQueryable;
import javax.baja.category.BCategoryMask;
import javax.baja.naming.BOrd;
import javax.baja.nav.BNavRoot;
import javax.baja.nav.NavEvent;
import javax.baja.nav.NavListener;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Alarm database proxy.  This is a proxy object for the 
 * alarm database on the remote host.
 */
@NiagaraType
public class BFoxAlarmDatabase
  extends BAlarmDatabase
    implements BIFoxProxySpace, Queryable, RemoteQueryable, NavListener, BIFoxAlarmDatabase
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxAlarmDatabase.class);

  public BFoxAlarmDatabase() {}
  
  public BFoxAlarmDatabase(BFoxSession session)
  {
    this.session = session;
  }

  @Override
  public AlarmDbConnection getDbConnection(Context cx)
  {
    // The operator-read check only applies when the context carries a user; a null context or a
    // context without a user goes straight to a connection.
    if (cx != null && cx.getUser() !=null && !cx.getUser().getPermissionsFor(this).hasOperatorRead())
     throw new AlarmException("user needs alarm space permissions");
    return FoxAlarmDbConnection.make(this, cx);
  }

  @Override
  public void updateConfig(BAlarmDbConfig config, Property p)
  {
  }

  public BAlarmDbChannel getChannel()
  {
    BAlarmDbChannel channel=null;
    try
    {
      channel = (BAlarmDbChannel)getSession().getConnection().getChannels().get("alarmdb", BAlarmDbChannel.TYPE);
    }
    catch (Exception e)
    { // register the channel in the prototype registry and retry
      // On any lookup failure the channel prototype is registered under alarmdb and the lookup is
      // repeated once; a second failure propagates to the caller.
      BFoxChannelRegistry.getPrototype().add("alarmdb", new BAlarmDbChannel());
      channel = (BAlarmDbChannel)getSession().getConnection().getChannels().get("alarmdb", BAlarmDbChannel.TYPE);
    }
    return channel;
  }

  public BFoxSession getSession()
  {
    return getFoxSession();
  }

  @Override
  public BFoxSession getFoxSession()
  {
    if (session == null)
    {
      // Assumes the nav parent is the Fox session; the cast fails for any other parent type.
      session = (BFoxSession)getNavParent();
    }
    return session;
  }

  @Override
  protected Optional<BAlarmArchive> getAlarmArchive()
  {
    // null means not yet looked up, an empty Optional means absent or failed, and a present value
    // is the remote archive; the remote call happens only while the field is null.
    if (cachedAlarmArchive == null)
    {
      try
      {
        cachedAlarmArchive = getChannel().getArchive();
      }
      catch (Exception e)
      {
        cachedAlarmArchive = Optional.empty();
      }
    }
    return cachedAlarmArchive;
  }

  /**
   * This is the nav ord of this object
   */
  @Override
  public BOrd getNavOrd()
  {
    // Built once from the session's nav ord joined by a pipe to ALARM_ORD.
    if (navOrd == null && getFoxSession() != null)
      navOrd = BOrd.make(getFoxSession().getNavOrd()+"|"+ALARM_ORD);
    return navOrd;
  }

  ////////////////////////////////////////////////////////////////
  // Lifecycle
  ////////////////////////////////////////////////////////////////

  public void init(BFoxSession foxSession)
    throws Exception
  {
    session = foxSession;
    permissions = getChannel().getPermissions();
    BNavRoot.INSTANCE.addNavListener(this);
    cachedAlarmArchive = null;
  }

  public void cleanup(BFoxSession foxSession)
    throws Exception
  {
    cachedAlarmArchive=null;
    BNavRoot.INSTANCE.removeNavListener(this);
  }

/////////////////////////////////////////////////////////////////
// NavHandler
/////////////////////////////////////////////////////////////////
  public void navEvent(NavEvent event)
  {
    // Events are ignored until the archive has been looked up once, since there is no cached
    // answer to discard yet.
    if (cachedAlarmArchive==null) return; // wait until get it first time
    String parentOrd = event.getParentOrd().relativizeToSession().encodeToString();
    // When no archive was found and an event with id 1 arrives under the alarm ord, the cache is
    // cleared and the nav tree rebuilt so that a newly appeared archive can show.
    if (!cachedAlarmArchive.isPresent() && event.getId()==1 && parentOrd.startsWith(ALARM_ORD))
    {
      cachedAlarmArchive=null;   
      refreshNavTree();
    }
    else if ((event.getId()==2 || event.getId()==5)
             && parentOrd.startsWith(ALARM_ORD))
      cachedAlarmArchive=null;            
  }

   private void refreshNavTree()
  {
    BINavSupport support = BINavSupport.getNavSupport();
    if (support != null)
    {
      // One Work wrapper is created and reused; its running flag stops a new refresh from being
      // queued while the previous one is still running.
      if (work == null) work = new Work(support.makeNavTreeWork(this));
      if (!work.running) support.runNavTreeWork(work);
    }
  }

  /**
   * Resolve a BQL query through the channel on the remote host.
   */
  public BObject bqlQuery(BOrd ord)
  {
    try
    {
      return getChannel().resolve(ord);
    }
    catch(Exception e)
    {
      // Any failure reaches the caller as an AlarmException, with other exceptions wrapped.
      throw (e instanceof AlarmException) ?
        (AlarmException) e : new AlarmException(e);
    }
  }

  @Override
  public BPermissions getPermissions(Context cx)
  {
    if(permissions == null)
    {
      // A failed fetch returns none without caching it, so the next call tries the channel again.
      try { permissions = getChannel().getPermissions(); }
      catch(Exception e) { e.printStackTrace(); return BPermissions.none; }
    }
    return permissions;
  }

  @Override
  public BCategoryMask getAppliedCategoryMask(){
    throw new BajaRuntimeException("Categories are unavailable in a remote VM.");
  }

  @Override
  public BCategoryMask getCategoryMask(){
    throw new BajaRuntimeException("Categories are unavailable in a remote VM.");
  }
  
  /**
   * Wraps the nav tree job and sets running for its duration; the finally block resets the flag
   * even when the job throws.
   */
  protected static class Work implements Runnable
  {
    public Work(Runnable work)
    {
      this.work = work;
    }

    public void run()
    {
      try
      {
        running = true;
        work.run();
      }
      finally
      {
        running = false;
      }
    }

    public boolean running = false;
    Runnable work;
  }  


  private static final String ALARM_ORD="alarm:";
  private BFoxSession session;
  private Optional<BAlarmArchive> cachedAlarmArchive;
  private BPermissions permissions;
  private BOrd navOrd;
  protected Work work = null;
}
