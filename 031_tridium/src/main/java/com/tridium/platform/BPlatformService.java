package com.tridium.platform;

import java.util.Timer;
import java.util.TimerTask;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A service for a part of the host platform. Its properties are loaded from
 * the platform when it starts and saved back by the
 * savePlatformServiceProperties action; while a client is subscribed, a
 * service may poll the platform to refresh them.
 */
@NiagaraType
@NiagaraProperty(
  name = "platformServiceDescription",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY | Flags.TRANSIENT
)
@NiagaraAction(name = "poll", flags = Flags.HIDDEN)
@NiagaraAction(name = "savePlatformServiceProperties")
public abstract class BPlatformService
  extends BAbstractService
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property platformServiceDescription = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getPlatformServiceDescription() { return getString(platformServiceDescription); }
  public void setPlatformServiceDescription(String v) { setString(platformServiceDescription, v, null); }

  public static final Action poll = newAction(Flags.HIDDEN, null);
  public void poll() { invoke(poll, null, null); }

  public static final Action savePlatformServiceProperties = newAction(0, null);
  public void savePlatformServiceProperties() { invoke(savePlatformServiceProperties, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformService.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Platform service
////////////////////////////////////////////////////////////////

  /**
   * True when the service applies to the platform it runs on.
   */
  public boolean isValidPlatform() { return true; }

  /**
   * The licence feature the service needs, null for none.
   */
  public String getLicenseFeature() { return null; }

  /**
   * The flags of the service's slot in its container.
   */
  public int getSlotFlags() { return 0; }

  public void serviceStarted()
    throws Exception
  {
    // Properties are loaded at start, so the first read sees the platform's values rather than the
    // defaults.
    loadPlatformServiceProperties();
  }

  public void serviceStopped()
    throws Exception
  {
    // Stopping the service ends polling even while clients are still subscribed.
    stopPollTimer();
  }

  /**
   * Reads the service's properties from the platform.
   */
  public void loadPlatformServiceProperties()
  {
  }

  /**
   * Writes the service's properties to the platform.
   */
  public void doSavePlatformServiceProperties()
    throws Exception
  {
  }

  /**
   * Refreshes the properties from the platform.
   */
  public void doPoll(Context cx)
  {
    loadPlatformServiceProperties();
  }

////////////////////////////////////////////////////////////////
// Polling
////////////////////////////////////////////////////////////////

  /**
   * True to poll while a client is subscribed.
   */
  protected boolean startPollTimerOnSubscribe() { return false; }

  public BRelTime getPollFrequency() { return BRelTime.MINUTE; }

  public void subscribed()
  {
    // A second subscription does not start a second timer, and services that do not opt in never
    // poll.
    if (!startPollTimerOnSubscribe() || pollTimer != null) return;
    // The timer thread is a daemon, so it does not keep the VM alive.
    pollTimer = new Timer("platformServicePoll:" + getType(), true);
    // The period is at least one second, so a 200 ms frequency polls every 1000 ms. The first poll
    // comes one period after subscribing, not at once.
    long period = Math.max(1000L, getPollFrequency().getMillis());
    pollTimer.scheduleAtFixedRate(new TimerTask()
    {
      // The timer invokes the poll action rather than calling loadPlatformServiceProperties
      // directly.
      public void run() { poll(); }
    }, period, period);
  }

  public void unsubscribed()
  {
    stopPollTimer();
  }

  /**
   * This does nothing when no timer runs, so both stopping the service and unsubscribing can call
   * it. The next subscription then starts a fresh timer.
   */
  private synchronized void stopPollTimer()
  {
    if (pollTimer != null) pollTimer.cancel();
    pollTimer = null;
  }

  private Timer pollTimer;
}
