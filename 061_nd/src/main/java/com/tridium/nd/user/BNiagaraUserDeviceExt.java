package com.tridium.nd.user;

import com.tridium.nd.BNiagaraStation;

import javax.baja.driver.BDeviceExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNiagaraUserDeviceExt is a Niagara station's user synchronization ext:
 * whether users sync in from and out to the station, and the outcome of the
 * last sync.
 */
@NiagaraType
public class BNiagaraUserDeviceExt
  extends BDeviceExt
{
  /**
   * Sync in and sync out both start disabled.
   */
  public static final Property syncInEnabled = newProperty(0, false, null);
  public boolean getSyncInEnabled() { return getBoolean(syncInEnabled); }

  public static final Property syncOutEnabled = newProperty(0, false, null);
  public boolean getSyncOutEnabled() { return getBoolean(syncOutEnabled); }

  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }

  public static final Property syncStrategy = newProperty(0, "prototype", null);
  public String getSyncStrategy() { return getString(syncStrategy); }

  public static final Property syncRequired = newProperty(Flags.READONLY, false, null);
  public boolean getSyncRequired() { return getBoolean(syncRequired); }

  public static final Property syncDelay = newProperty(0, BRelTime.makeSeconds(5), null);
  public static final Property syncRetry = newProperty(0, BRelTime.makeMinutes(5), null);

  public static final Property lastSyncAttempt = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public BAbsTime getLastSyncAttempt() { return (BAbsTime)get(lastSyncAttempt); }

  public static final Property lastSyncSuccess = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public BAbsTime getLastSyncSuccess() { return (BAbsTime)get(lastSyncSuccess); }

  public static final Action sync = newAction(0, null);
  public void sync() { invoke(sync, null, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraUserDeviceExt.class);

  /**
   * Records the attempt; a sync needs the station's fox connection up, else
   * the ext goes to fault with the cause.  With sync out enabled, the local
   * network users are sent to the station over its user sync channel.
   */
  public void doSync(Context cx)
  {
    set(lastSyncAttempt, Clock.time(), null);
    // The ext must sit directly under a station; otherwise it faults just as it does when the
    // station is disconnected.
    BNiagaraStation station = getParent() instanceof BNiagaraStation ? (BNiagaraStation)getParent() : null;
    if (station == null || !station.getClientConnection().isConnected())
    {
      set(status, BStatus.fault, null);
      setString(faultCause, "Station not connected", null);
      return;
    }
    // With sync out off, nothing is sent and the sync still counts as a success.
    if (getSyncOutEnabled())
    {
      try
      {
        java.util.List<javax.baja.user.BUser> users = new java.util.ArrayList<>();
        // Only users marked as network users are sent.
        for (javax.baja.user.BUser u : ((javax.baja.user.BUserService)Sys.getService(javax.baja.user.BUserService.TYPE)).getUsers())
          if (u.getNetworkUser()) users.add(u);
        ((BUserSyncChannel)station.getClientConnection().getChannels().get("userSync", BUserSyncChannel.TYPE)).sendUsers(users.toArray(new javax.baja.user.BUser[0]));
      }
      catch (Exception e)
      {
        set(status, BStatus.fault, null);
        // The cause is the exception's string, while lastSyncSuccess and syncRequired keep their
        // earlier values.
        setString(faultCause, String.valueOf(e), null);
        return;
      }
    }
    set(status, BStatus.ok, null);
    // A success clears any earlier fault cause, then the pending-sync flag.
    setString(faultCause, "", null);
    setBoolean(syncRequired, false, null);
    set(lastSyncSuccess, Clock.time(), null);
  }
}
