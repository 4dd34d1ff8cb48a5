/*
 * Acts as a client-side proxy for a remote alarm archive reached over a Fox session. Requests go
 * through the channel registered under the archive channel name on the session's connection, and
 * BQL queries are resolved there remotely. The session is either given to the constructor or set
 * in init, or else found lazily by climbing nav parents. Permissions and the nav ord are computed
 * once and cached, and getDbConnection returns a FoxAlarmArchiveConnection only when the alarm
 * service shows a single enabled archive provider.
 */
package com.tridium.alarm.fox;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.BIFoxProxySpace;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.AlarmException;
import javax.baja.alarm.BAlarmArchive;
import javax.baja.alarm.BAlarmDbConfig;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BArchiveAlarmProvider;
import javax.baja.bql.RemoteQueryable;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BFoxAlarmArchive
  extends BAlarmArchive
    implements BIFoxProxySpace, RemoteQueryable, BIFoxAlarmDatabase
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxAlarmArchive.class);

  public BFoxAlarmArchive(BFoxSession session)
  {
    this.session = session;
  }

  protected BAlarmService getAlarmService()
  {
    // The service is leased to depth 1 before it is returned, so that its provider children can be
    // read by isAlarmArchiveEnabled.
    BAlarmService svc = super.getAlarmService();
    svc.lease(1);
    return svc;
  }

  private boolean isAlarmArchiveEnabled()
  {
    BAlarmService svc = getAlarmService();
    BArchiveAlarmProvider[] providers = (BArchiveAlarmProvider[])svc.getChildren(BArchiveAlarmProvider.class);
    // Zero providers or more than one count as disabled.
    return providers.length == 1 && providers[0].getEnabled();
  }

  @Override
  public AlarmDbConnection getDbConnection(Context cx)
  {
   if (isAlarmArchiveEnabled())
   {
     // Returns null when the archive is disabled, so callers must handle a missing connection.
     return FoxAlarmArchiveConnection.make(this, cx);
   }
    else return null;
  }

  @Override
  public void updateConfig(BAlarmDbConfig config, Property p)
    throws AlarmException
  {
  }

  ////////////////////////////////////////////////////////////////
  // Lifecycle
  ////////////////////////////////////////////////////////////////

  public void init(BFoxSession foxSession)
    throws Exception
  {
    session = foxSession;
    // Permissions are fetched from the remote channel once the session is known, so init must
    // follow the session being set up.
    permissions = getChannel().getPermissions();
  }

  public void cleanup(BFoxSession foxSession)
    throws Exception
  {
  }

  ////////////////////////////////////////////////////////////////
  // RemoteQueryable
  ////////////////////////////////////////////////////////////////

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

  public BISession getSession() { return getFoxSession(); }

  /**
   * This is the nav ord of this object
   */
  @Override
  public BOrd getNavOrd()
  {
    // Built on first use from the session's nav ord plus the archive suffix; it stays null until a
    // session can be found.
    if (navOrd == null && getFoxSession() != null)
      navOrd = BOrd.make(getFoxSession().getNavOrd()+"|alarm:archive");
    return navOrd;
  }

  /*
   * Return the fox session, searching the nav parents if it is not set
   */
  public BFoxSession getFoxSession()
  {
    if (session != null)
      return session;
    else
    {
      // The first BFoxSession found among the ancestors is cached in session, so the walk runs
      // only once; with no session ancestor the result is null.
      for (BINavNode navSession = getNavParent();
           navSession != null; navSession = navSession.getNavParent())
        if (navSession instanceof BFoxSession)
        {
          session = (BFoxSession)navSession;
          break;
        }

      return session;
    }
  }

  /**
   * Return the channel to receive replies to queries
   */
  public BAlarmDbChannel getChannel()
  {
    return (BAlarmDbChannel)getFoxSession().getConnection().getChannels().get(
      BAlarmArchiveChannel.NAME,
      BAlarmArchiveChannel.TYPE);
  }

  @Override
  public BPermissions getPermissions(Context cx)
  {
    // A failed fetch returns none without caching it, so the next call tries the channel again.
    if(permissions == null)
    {
      try { permissions = getChannel().getPermissions(); }
      catch(Exception e) { e.printStackTrace(); return BPermissions.none; }
    }
    return permissions;
  }

  public BArchiveAlarmProvider getProvider()
  {
    return null;
  }

  private BPermissions permissions;
  private BFoxSession session;
  private BOrd navOrd;
}
