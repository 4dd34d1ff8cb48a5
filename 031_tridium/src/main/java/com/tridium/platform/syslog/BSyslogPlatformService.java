package com.tridium.platform.syslog;

import com.tridium.nre.security.Aes256PasswordEncoderUtil;
import com.tridium.nre.security.KeyRing;
import com.tridium.nre.security.SecretChars;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.nre.syslog.ISyslogStatusListener;
import com.tridium.nre.syslog.SyslogManager;
import com.tridium.platform.BPlatformService;
import com.tridium.platform.alarm.BIAlarmablePlatformService;
import com.tridium.platform.alarm.BPlatformAlarmProxy;
import com.tridium.platform.alarm.BPlatformAlarmSupport;
import com.tridium.platform.alarm.BPlatformServiceAlarmRecord;
import com.tridium.platform.alarm.PlatformServiceAlarmListener;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;
import com.tridium.platform.daemon.message.SyslogStatusMessage;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * BSyslogPlatformService manages station's syslog settings. When running as a
 * station, it interfaces to the local syslog platform service,
 * poll for syslog status, cache updated statuses and submit syslog settings updates.
 * When running as a Platform, it uses SyslogManager directly for
 * querying local syslog status and submitting syslog settings updates.
 */
@NiagaraType
@NiagaraProperties({
/*
 Syslog service configurable properties.
 */
@NiagaraProperty(
  name = "syslogSettings",
  type = "BSyslogSettings",
  defaultValue = "new BSyslogSettings()",
  flags = 3
),
@NiagaraProperty(
  name = "stationServerStatus",
  type = "BStatus",
  defaultValue = "BStatus.down",
  flags = 3
),
@NiagaraProperty(
  name = "queueFullPercentStation",
  type = "int",
  defaultValue = "0",
  facets = @Facet("BFacets.make(BFacets.UNITS, BUnit.getUnit(\"percent\"))"),
  flags = 3
),
@NiagaraProperty(
  name = "platformServerStatus",
  type = "BStatus",
  defaultValue = "BStatus.down",
  flags = 3
),
@NiagaraProperty(
  name = "queueFullPercentPlatform",
  type = "int",
  defaultValue = "0",
  facets = @Facet("BFacets.make(BFacets.UNITS, BUnit.getUnit(\"percent\"))"),
  flags = 3
),
/*
 Platform and station share the same server connection alarm properties and alarm proxy
  -------------- Connection Alarm Properties ----------------
 */
@NiagaraProperty(
  name = "syslogServerConnectionAlarmEnabled",
  type = "boolean",
  defaultValue = "true"
),
@NiagaraProperty(
  name = "syslogServerConnectionAlarmSupport",
  type = "BPlatformAlarmSupport",
  defaultValue = "initSyslogServerConnectionAlarmSupport()"
),
@NiagaraProperty(
  name = "syslogServerConnectionAlarmProxy",
  type = "BPlatformAlarmProxy",
  defaultValue = "new BPlatformAlarmProxy()",
  flags = 6
),
/*
 Platform and station share the same message queue alarm properties and alarm proxy
  -------------- Message Queue Alarm Properties ----------------
 */
@NiagaraProperty(
  name = "syslogMessageQueueAlarmEnabled",
  type = "boolean",
  defaultValue = "true"
),
@NiagaraProperty(
  name = "syslogMessageQueueAlarmSupport",
  type = "BPlatformAlarmSupport",
  defaultValue = "initSyslogMessageQueueAlarmSupport()"
),
@NiagaraProperty(
  name = "syslogMessageQueueAlarmProxy",
  type = "BPlatformAlarmProxy",
  defaultValue = "new BPlatformAlarmProxy()",
  flags = 6
)
})
public final class BSyslogPlatformService
  extends BPlatformService
  implements BIAlarmablePlatformService, ISyslogStatusListener
{
////////////////////////////////////////////////////////////////
// Property accessors
////////////////////////////////////////////////////////////////
  /**
   * Slot for the {@code syslogSettings} property.
   * Configurable properties.
   *
   * @see #getSyslogSettings
   * @see #setSyslogSettings
   */
  public static final Property syslogSettings = newProperty(3, new BSyslogSettings(), null);
  
  /**
   * Get the {@code syslogSettings} property.
   * Configurable properties.
   *
   * @see #syslogSettings
   */
  public BSyslogSettings getSyslogSettings() { return (BSyslogSettings)get(syslogSettings); }
  
  /**
   * Set the {@code syslogSettings} property.
   * Configurable properties.
   * @see #syslogSettings
   */
  public void setSyslogSettings(BSyslogSettings v) { set(syslogSettings, v, null); }
  
  /**
   * Slot for the {@code stationServerStatus} property.
   * @see #getStationServerStatus
   * @see #setStationServerStatus
   */
  public static final Property stationServerStatus = newProperty(3, BStatus.down, null);
  
  /**
   * Get the {@code stationServerStatus} property.
   * @see #stationServerStatus
   */
  public BStatus getStationServerStatus() { return (BStatus)get(stationServerStatus); }
  
  /**
   * Set the {@code stationServerStatus} property.
   * @see #stationServerStatus
   */
  public void setStationServerStatus(BStatus v) { set(stationServerStatus, v, null); }
  
  /**
   * Slot for the {@code queueFullPercentStation} property.
   * @see #getQueueFullPercentStation
   * @see #setQueueFullPercentStation
   */
  public static final Property queueFullPercentStation = newProperty(3, 0, BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code queueFullPercentStation} property.
   * @see #queueFullPercentStation
   */
  public int getQueueFullPercentStation() { return getInt(queueFullPercentStation); }
  
  /**
   * Set the {@code queueFullPercentStation} property.
   * @see #queueFullPercentStation
   */
  public void setQueueFullPercentStation(int v) { setInt(queueFullPercentStation, v, null); }
  
  /**
   * Slot for the {@code platformServerStatus} property.
   * @see #getPlatformServerStatus
   * @see #setPlatformServerStatus
   */
  public static final Property platformServerStatus = newProperty(3, BStatus.down, null);
  
  /**
   * Get the {@code platformServerStatus} property.
   * @see #platformServerStatus
   */
  public BStatus getPlatformServerStatus() { return (BStatus)get(platformServerStatus); }
  
  /**
   * Set the {@code platformServerStatus} property.
   * @see #platformServerStatus
   */
  public void setPlatformServerStatus(BStatus v) { set(platformServerStatus, v, null); }
  
  /**
   * Slot for the {@code queueFullPercentPlatform} property.
   * @see #getQueueFullPercentPlatform
   * @see #setQueueFullPercentPlatform
   */
  public static final Property queueFullPercentPlatform = newProperty(3, 0, BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code queueFullPercentPlatform} property.
   * @see #queueFullPercentPlatform
   */
  public int getQueueFullPercentPlatform() { return getInt(queueFullPercentPlatform); }
  
  /**
   * Set the {@code queueFullPercentPlatform} property.
   * @see #queueFullPercentPlatform
   */
  public void setQueueFullPercentPlatform(int v) { setInt(queueFullPercentPlatform, v, null); }
  
  //////////////////////////////////////////////////////////////// 
  //  Platform and station share the same server connection alarm properties and alarm proxy 
  //////////////////////////////////////////////////////////////// 
  
  /**
   * Slot for the {@code syslogServerConnectionAlarmEnabled} property.
   * @see #getSyslogServerConnectionAlarmEnabled
   * @see #setSyslogServerConnectionAlarmEnabled
   */
  public static final Property syslogServerConnectionAlarmEnabled = newProperty(0, true, null);
  
  /**
   * Get the {@code syslogServerConnectionAlarmEnabled} property.
   * @see #syslogServerConnectionAlarmEnabled
   */
  public boolean getSyslogServerConnectionAlarmEnabled() { return getBoolean(syslogServerConnectionAlarmEnabled); }
  
  /**
   * Set the {@code syslogServerConnectionAlarmEnabled} property.
   * @see #syslogServerConnectionAlarmEnabled
   */
  public void setSyslogServerConnectionAlarmEnabled(boolean v) { setBoolean(syslogServerConnectionAlarmEnabled, v, null); }
  
  /**
   * Slot for the {@code syslogServerConnectionAlarmSupport} property.
   * @see #getSyslogServerConnectionAlarmSupport
   * @see #setSyslogServerConnectionAlarmSupport
   */
  public static final Property syslogServerConnectionAlarmSupport = newProperty(0, initSyslogServerConnectionAlarmSupport(), null);
  
  /**
   * Get the {@code syslogServerConnectionAlarmSupport} property.
   * @see #syslogServerConnectionAlarmSupport
   */
  public BPlatformAlarmSupport getSyslogServerConnectionAlarmSupport() { return (BPlatformAlarmSupport)get(syslogServerConnectionAlarmSupport); }
  
  /**
   * Set the {@code syslogServerConnectionAlarmSupport} property.
   * @see #syslogServerConnectionAlarmSupport
   */
  public void setSyslogServerConnectionAlarmSupport(BPlatformAlarmSupport v) { set(syslogServerConnectionAlarmSupport, v, null); }
  
  /**
   * Slot for the {@code syslogServerConnectionAlarmProxy} property.
   * @see #getSyslogServerConnectionAlarmProxy
   * @see #setSyslogServerConnectionAlarmProxy
   */
  public static final Property syslogServerConnectionAlarmProxy = newProperty(6, new BPlatformAlarmProxy(), null);
  
  /**
   * Get the {@code syslogServerConnectionAlarmProxy} property.
   * @see #syslogServerConnectionAlarmProxy
   */
  public BPlatformAlarmProxy getSyslogServerConnectionAlarmProxy() { return (BPlatformAlarmProxy)get(syslogServerConnectionAlarmProxy); }
  
  /**
   * Set the {@code syslogServerConnectionAlarmProxy} property.
   * @see #syslogServerConnectionAlarmProxy
   */
  public void setSyslogServerConnectionAlarmProxy(BPlatformAlarmProxy v) { set(syslogServerConnectionAlarmProxy, v, null); }
  
  //////////////////////////////////////////////////////////////// 
  //  Platform and station share the same message queue alarm properties and alarm proxy 
  //////////////////////////////////////////////////////////////// 
  
  /**
   * Slot for the {@code syslogMessageQueueAlarmEnabled} property.
   * @see #getSyslogMessageQueueAlarmEnabled
   * @see #setSyslogMessageQueueAlarmEnabled
   */
  public static final Property syslogMessageQueueAlarmEnabled = newProperty(0, true, null);
  
  /**
   * Get the {@code syslogMessageQueueAlarmEnabled} property.
   * @see #syslogMessageQueueAlarmEnabled
   */
  public boolean getSyslogMessageQueueAlarmEnabled() { return getBoolean(syslogMessageQueueAlarmEnabled); }
  
  /**
   * Set the {@code syslogMessageQueueAlarmEnabled} property.
   * @see #syslogMessageQueueAlarmEnabled
   */
  public void setSyslogMessageQueueAlarmEnabled(boolean v) { setBoolean(syslogMessageQueueAlarmEnabled, v, null); }
  
  /**
   * Slot for the {@code syslogMessageQueueAlarmSupport} property.
   * @see #getSyslogMessageQueueAlarmSupport
   * @see #setSyslogMessageQueueAlarmSupport
   */
  public static final Property syslogMessageQueueAlarmSupport = newProperty(0, initSyslogMessageQueueAlarmSupport(), null);
  
  /**
   * Get the {@code syslogMessageQueueAlarmSupport} property.
   * @see #syslogMessageQueueAlarmSupport
   */
  public BPlatformAlarmSupport getSyslogMessageQueueAlarmSupport() { return (BPlatformAlarmSupport)get(syslogMessageQueueAlarmSupport); }
  
  /**
   * Set the {@code syslogMessageQueueAlarmSupport} property.
   * @see #syslogMessageQueueAlarmSupport
   */
  public void setSyslogMessageQueueAlarmSupport(BPlatformAlarmSupport v) { set(syslogMessageQueueAlarmSupport, v, null); }
  
  /**
   * Slot for the {@code syslogMessageQueueAlarmProxy} property.
   * @see #getSyslogMessageQueueAlarmProxy
   * @see #setSyslogMessageQueueAlarmProxy
   */
  public static final Property syslogMessageQueueAlarmProxy = newProperty(6, new BPlatformAlarmProxy(), null);
  
  /**
   * Get the {@code syslogMessageQueueAlarmProxy} property.
   * @see #syslogMessageQueueAlarmProxy
   */
  public BPlatformAlarmProxy getSyslogMessageQueueAlarmProxy() { return (BPlatformAlarmProxy)get(syslogMessageQueueAlarmProxy); }
  
  /**
   * Set the {@code syslogMessageQueueAlarmProxy} property.
   * @see #syslogMessageQueueAlarmProxy
   */
  public void setSyslogMessageQueueAlarmProxy(BPlatformAlarmProxy v) { set(syslogMessageQueueAlarmProxy, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  // Type descriptor that the framework resolves from this class; getType returns it for every
  // instance.
  public static final Type TYPE = Sys.loadType(BSyslogPlatformService.class);
  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////
  
  public BSyslogPlatformService()
  {
    super();
    // The description text comes from the module lexicon, so it follows the station locale rather
    // than a fixed string.
    setPlatformServiceDescription(getLexicon().getText("SyslogPlatformService.description"));
  }
  ////////////////////////////////////////////////////////////////
  // Platform service methods
  ////////////////////////////////////////////////////////////////
  @Override
  public BIcon getIcon() { return ICON; }
  
  // This service registers under its own type only, so a lookup by another platform service type
  // does not find it.
  @Override
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  
  // Reported as valid on every platform, so the service is never hidden by platform checks.
  @Override
  public boolean isValidPlatform() { return true; }
  
  // No license feature is required, so the service starts without any licensing gate.
  @Override
  public String getLicenseFeature() { return null; }
  
  // Slot flags of zero leave the service slot with no extra flags when it is added to the platform
  // services container.
  @Override
  public int getSlotFlags() { return 0; }
  
  @Override
  public void serviceStarted() throws Exception
  {
    // The base class must start first so that the poll and property machinery exist before the
    // settings are loaded.
    super.serviceStarted();
    
    // The settings are pulled from the syslog manager before the listener is registered, so that
    // the first status callback can read the current transport protocol when it computes the UDP
    // null status.
    reloadSyslogSettingProperties(); // initialize service properties
    // Registration is undone in serviceStopped; a start without a matching stop would leave this
    // instance receiving callbacks.
    SyslogManager.getInstance().addSyslogStatusListener(this);
    // Each proxy is bound to the alarm support stored in this component, so alarms fired through
    // the proxy use the templates set up in the init methods below.
    getSyslogServerConnectionAlarmProxy().setAlarmSupport(getSyslogServerConnectionAlarmSupport());
    getSyslogMessageQueueAlarmProxy().setAlarmSupport(getSyslogMessageQueueAlarmSupport());
    
    // Station uses the platform timer to keep track of Platform (Daemon) syslog status.
    if (AccessController.doPrivileged((PrivilegedAction<Boolean>)LocalSessionUtil::localDaemonIsAvailable))
    {
      // A fresh timer per start; serviceStopped cancels it and clears the field, so a restart does
      // not leak the previous timer thread.
      syslogPlatformTimer = new Timer();
      syslogStatusPlatformTask = new SyslogStatusPlatformTask(this);
      // With a delay of 0, the first daemon status check runs right away, and later checks run
      // every 30 seconds at a fixed rate.
      syslogPlatformTimer.scheduleAtFixedRate(syslogStatusPlatformTask, 0, SYSLOG_STATUS_PLATFORM_TASK_INTERVAL);
    }
    else
    {
      // The flag is static, so the warning is printed once per VM and not once per service start
      // or per instance.
      if (!startedWarningPrinted)
      {
        SyslogManager.LOG.warning("Local daemon session not available, skipping niagara daemon syslog monitor initialization");
        startedWarningPrinted = true;
      }
    }
  }
  
  ////////////////////////////////////////////////////////////////
  // Poll service
  ////////////////////////////////////////////////////////////////
  
  @Override
  public void loadPlatformServiceProperties()
  {
    // After the base properties reload, the syslog settings are refreshed so the editor shows what
    // the syslog manager currently holds.
    super.loadPlatformServiceProperties();
    reloadSyslogSettingProperties();
  }
  
  /**
   * Periodically reloads the syslog settings and the station syslog server status.
   */
  @Override
  public void doPoll(Context cx)
  {
    // Polls that arrive after the service stops are ignored, so the syslog manager is not queried.
    if (!isRunning()) return;
    super.doPoll(cx);
    // Each poll overwrites the edited settings with the manager's values; unsaved edits on
    // syslogSettings are lost at the next 5 second poll.
    reloadSyslogSettingProperties();
  }
  
  @Override
  protected boolean startPollTimerOnSubscribe()
  {
    // Polling starts only while a client is subscribed, so the 5 second reload costs nothing when
    // no one is watching.
    return true;
  }
  
  @Override
  public BRelTime getPollFrequency()
  {
    // The station-side poll period; daemon status checks run on their own 30 second timer.
    return BRelTime.makeSeconds(5);
  }
  
  ////////////////////////////////////////////////////////////////
  // Service properties management
  ////////////////////////////////////////////////////////////////
  
  @Override
  public void doSavePlatformServiceProperties() throws Exception
  {
    // Saving is skipped while the service is not running, so the syslog manager is never written
    // from a stopped service.
    if (!isRunning()) return;
    super.doSavePlatformServiceProperties();
    saveSyslogSettingProperties();
  }
  
  /**
   * Write the syslog settings through the syslog manager.
   * @throws Exception if the settings cannot be written.
   */
  private synchronized void saveSyslogSettingProperties() throws Exception
  {
    // The settings are read once outside the privileged block, and every field below comes from
    // this one snapshot.
    final BSyslogSettings syslogSettings = getSyslogSettings();
    
    // The manager and key ring calls need the service's own permissions, not the permissions of
    // the caller that triggered the save.
    AccessController.doPrivileged((PrivilegedExceptionAction<Void>)() ->
      {
        String encodedClientPassword = null;
        // A default password means no password was entered; it stays null, and writeSyslogConfig
        // receives null rather than an encoded empty value.
        try (SecretChars password = syslogSettings.getClientAliasAndPassword().getPassword().isDefault() ? null : syslogSettings.getClientAliasAndPassword().getPassword().getSecretChars())
        {
          KeyRing keyRing = SecurityInitializer.getInstance().getSecurityInfoProvider().getKeyRing();
          
          if (password != null)
          {
            // The same key ring alias is used in reloadSyslogSettingProperties to decode; if the
            // two differ, a stored password can no longer be read back.
            encodedClientPassword = Aes256PasswordEncoderUtil.encodePassword(keyRing, "com.tridium.syslog.clientPassword", password);
          }
        }
        
        // Every value is passed as a string, and the log level tag is upper-cased; the reload path
        // lower-cases it again before it calls BSyslogLevelEnum.make.
        SyslogManager.getInstance().writeSyslogConfig
          (
            String.valueOf(syslogSettings.getEnabled()),
            syslogSettings.getServerHost(),
            String.valueOf(syslogSettings.getServerPort()),
            syslogSettings.getMessageType().getTag(),
            syslogSettings.getTransportProtocol().getTag(),
            syslogSettings.getClientAliasAndPassword().getAlias(),
            encodedClientPassword,
            String.valueOf(syslogSettings.getPlatformLogEnabled()),
            String.valueOf(syslogSettings.getStationLogEnabled()),
            syslogSettings.getLogLevelFilter().getTag().toUpperCase(Locale.ENGLISH),
            String.valueOf(syslogSettings.getStationAuditEnabled()),
            String.valueOf(syslogSettings.getSecurityAuditEnabled()),
            syslogSettings.getFacility().getTag(), 
            String.valueOf(syslogSettings.getQueueSize()));
        
        return null;
      });
  }
  
  /**
   * Update the syslog station settings summary and syslog server status
   * in the station from the syslog manager.
   */
  private synchronized void reloadSyslogSettingProperties()
  {
    // A failure is logged and does not propagate, so a bad manager state cannot stop polling or
    // the service from starting.
    try
    {
      AccessController.doPrivileged((PrivilegedExceptionAction<Void>)() ->
        {
          BSyslogSettings syslogSettings = getSyslogSettings();
          SyslogManager syslogManager = SyslogManager.getInstance();
          // The read-only flag is copied first so the settings object reflects whether edits are
          // allowed before the other fields change.
          syslogSettings.setIsReadonly(syslogManager.getIsReadonly());
          syslogSettings.setEnabled(syslogManager.getEnabled());
          syslogSettings.setServerHost(syslogManager.getServerHost());
          syslogSettings.setServerPort(syslogManager.getServerPort());
          // Enum values are matched by constant name, so the manager enums and the B enums must
          // keep identical tags, or make fails and the reload is aborted.
          syslogSettings.setMessageType(BSyslogMessageTypeEnum.make(syslogManager.getMessageType().name()));
          syslogSettings.setTransportProtocol(BSyslogTransportProtocolEnum.make(syslogManager.getTransportProtocol().name()));
          syslogSettings.getClientAliasAndPassword().setAlias(syslogManager.getClientAlias());
          // A null stored password maps to BPassword.DEFAULT, which saveSyslogSettingProperties
          // treats as no password, so a save and reload round trip keeps it unset.
          if (syslogManager.getClientPassword() == null)
          {
            syslogSettings.getClientAliasAndPassword().setPassword(BPassword.DEFAULT);
          }
          else
          {
            KeyRing keyRing = SecurityInitializer.getInstance().getSecurityInfoProvider().getKeyRing();
            try (SecretChars passwordChars = Aes256PasswordEncoderUtil.decodePassword(keyRing, "com.tridium.syslog.clientPassword", syslogManager.getClientPassword()))
            {
              syslogSettings.getClientAliasAndPassword().setPassword(BPassword.make(passwordChars.get()));
            }
            catch (Exception e)
            {
              // If decoding fails, for example after a key ring change, the password resets to
              // default, and the next save clears the stored password.
              SyslogManager.LOG.log(Level.WARNING, "Error decoding client password", e);
              syslogSettings.getClientAliasAndPassword().setPassword(BPassword.DEFAULT);
            }
          }
          
          syslogSettings.setPlatformLogEnabled(syslogManager.getPlatformLogEnabled());
          syslogSettings.setStationLogEnabled(syslogManager.getStationLogEnabled());
          syslogSettings.setLogLevelFilter(BSyslogLevelEnum.make(syslogManager.getLogLevelFilter().getName().toLowerCase(Locale.ENGLISH)));
          syslogSettings.setStationAuditEnabled(syslogManager.getStationAuditEnabled());
          syslogSettings.setSecurityAuditEnabled(syslogManager.getSecurityAuditEnabled());
          syslogSettings.setFacility(BSyslogFacilityEnum.make(syslogManager.getFacility().name()));
          syslogSettings.setQueueSize(syslogManager.getQueueSize());
          
          // The status is computed after the transport protocol is updated, because
          // getStationSyslogServerStatus reads it to decide the UDP case.
          setStationServerStatus(getStationSyslogServerStatus());
          
          return null;
        });
    }
    catch (PrivilegedActionException e)
    {
      SyslogManager.LOG.log(Level.WARNING, "Error reloading properties", e);
    }
  }
  
  @Override
  public void serviceStopped() throws Exception
  {
    // The timer task is cancelled before the timer itself; the two cancels are independent, and
    // each null check allows a stop without a prior timer start.
    super.serviceStopped();
    if (syslogStatusPlatformTask != null)
    {
      syslogStatusPlatformTask.cancel();
      syslogStatusPlatformTask = null;
    }
    
    if (syslogPlatformTimer != null)
    {
      syslogPlatformTimer.cancel();
      syslogPlatformTimer = null;
    }
    
    // The listener is removed last, so a status callback can still arrive during shutdown and
    // update the properties.
    SyslogManager.getInstance().removeSyslogStatusListener(this);
  }
  
  ////////////////////////////////////////////////////////////////
  // Alarm proxy
  ////////////////////////////////////////////////////////////////
  
  @Override
  public void addPlatformServiceAlarmListener(PlatformServiceAlarmListener listener)
  {
    // One listener is attached to both proxies, so it receives both connection and queue alarms.
    getSyslogServerConnectionAlarmProxy().addPlatformServiceAlarmListener(listener);
    getSyslogMessageQueueAlarmProxy().addPlatformServiceAlarmListener(listener);
  }
  
  @Override
  public void removePlatformServiceAlarmListener(PlatformServiceAlarmListener listener)
  {
    getSyslogServerConnectionAlarmProxy().removePlatformServiceAlarmListener(listener);
    getSyslogMessageQueueAlarmProxy().removePlatformServiceAlarmListener(listener);
  }
  
  /**
   * This method is not supported.
   */
  @Override
  public void firePlatformServiceAlarmEvent(BPlatformServiceAlarmRecord alarm)
  {
    // Alarms are fired only through the two proxies; a direct call to this method always throws.
    throw new IllegalStateException();
  }
  
  /**
   * This method is not supported.
   */
  @Override
  public BBoolean ackAlarm(BPlatformServiceAlarmRecord record)
  {
    // Acknowledgement is not handled by this service; a call always throws.
    throw new IllegalStateException();
  }
  
  ////////////////////////////////////////////////////////////////
  // ISyslogStatusListener methods
  ////////////////////////////////////////////////////////////////
  
  /**
   * The notification method is called by the syslog manager when the 
   * syslog station server connection status changes.
   */
  @Override
  public void onSyslogServerConnectionStatusChanged(boolean isConnected, String details)
  {
    if (SyslogManager.LOG.isLoggable(Level.FINE))
    {
      SyslogManager.LOG.fine("Server Connection Status Changed: " + isConnected + ", " + details);
    }
    
    // The station status property is updated even when syslog is disabled, so the property shows
    // disabled while alarming is skipped below.
    setStationServerStatus(getStationSyslogServerStatus());
    
    // Alarms are evaluated only while syslog is enabled in the manager.
    if (!SyslogManager.getInstance().getEnabled()) return;
    
    checkServerStatusAndTriggerAlarm("station", isConnected);
  }
  
  /**
   * The notification method is called by the syslog manager when the 
   * syslog station message queue size changes.
   */
  @Override
  public void onSyslogMessageQueueChanged(int queueFullPercentage)
  {
    if (SyslogManager.LOG.isLoggable(Level.FINE))
    {
      SyslogManager.LOG.fine("Message Queue Changed: "+queueFullPercentage);
    }
    
    // The percentage is stored before the enabled check, so the property tracks the queue even
    // when no alarm can fire.
    setQueueFullPercentStation(queueFullPercentage);
    
    if (!SyslogManager.getInstance().getEnabled()) return;
    
    checkQueueSizeAndTriggerAlarm("station", queueFullPercentage);
  }
  
  ////////////////////////////////////////////////////////////////
  // Alarm support initialization 
  ////////////////////////////////////////////////////////////////
  
  /**
   * Set the available alarm templates for the platform syslog connection alarm support.
   */
  private static BPlatformAlarmSupport initSyslogServerConnectionAlarmSupport()
  {
    BPlatformAlarmSupport pas = new BPlatformAlarmSupport();
    // The alarm source name resolves to the display name of the parent.
    pas.setSourceName(BFormat.make("%parent.displayName%"));
    pas.setToOffnormalText(BFormat.make("%lexicon(platform:syslogServerConnectionFailure)%"));
    pas.setToNormalText(BFormat.make("%lexicon(platform:syslogServerConnectionSuccessful)%"));
    // Flag 4 is applied to the offnormal, fault and normal text slots of the support, and the same
    // set is used in the queue alarm support.
    pas.setFlags(BPlatformAlarmSupport.toOffnormalText, 4);
    pas.setFlags(BPlatformAlarmSupport.toFaultText, 4);
    pas.setFlags(BPlatformAlarmSupport.toNormalText, 4);
    return pas;
  }
  
  /**
   * Set the available alarm templates for the platform alarm message queue support.
   */
  private static BPlatformAlarmSupport initSyslogMessageQueueAlarmSupport()
  {
    BPlatformAlarmSupport pas = new BPlatformAlarmSupport();
    pas.setSourceName(BFormat.make("%parent.displayName%"));
    pas.setToOffnormalText(BFormat.make("%lexicon(platform:syslogMessageQueueOverflow)%"));
    pas.setToNormalText(BFormat.make("%lexicon(platform:syslogMessageQueueNormal)%"));
    pas.setFlags(BPlatformAlarmSupport.toOffnormalText, 4);
    pas.setFlags(BPlatformAlarmSupport.toFaultText, 4);
    pas.setFlags(BPlatformAlarmSupport.toNormalText, 4);
    return pas;
  }
  
  ////////////////////////////////////////////////////////////////
  // Syslog server status
  ////////////////////////////////////////////////////////////////
  
  /**
   * Read the syslog server connection status from the syslog manager 
   * and return BStatus.
   *
   * @return BStatus station syslog server connection, or
   * {@link BStatus#disabled} if station syslog is disabled.
   */
  public BStatus getStationSyslogServerStatus()
  {
    SyslogManager syslogManager = SyslogManager.getInstance();
    // A disabled station syslog takes priority over the transport protocol, so it shows disabled
    // even when UDP is selected.
    if (syslogManager.isStationSyslogDisabled())
    {
      return BStatus.disabled;
    }
    
    // server connection status does not apply to UDP, set to status Null and reason to clarify
    if (BSyslogTransportProtocolEnum.udp.equals(getSyslogSettings().getTransportProtocol()))
    {
      if (SyslogManager.LOG.isLoggable(Level.FINE))
      {
        SyslogManager.LOG.fine("Station syslog server status not available for UDP");
      }
      // UDP is connectionless, so the status is null with a lexicon reason and not ok or down.
      return UDP_NULL_STATUS;
    }
    else
    {
      return syslogManager.isSyslogServerConnected() ? BStatus.ok : BStatus.down;
    }
  }
  
  /**
   * Query the local daemon for the platform syslog status, update the platform
   * properties and raise alarms as needed.
   */
  public void checkPlatformStatus()
  {
    // A null session means the daemon is not reachable; the check is then skipped quietly, with no
    // log.
    BDaemonSession daemonSession = AccessController.doPrivileged((PrivilegedAction<BDaemonSession>)LocalSessionUtil::getLocalSession);
    if (daemonSession != null)
    {
      try
      {
        XElem syslogElem = XParser.make(daemonSession.getInputStream(new SyslogStatusMessage(), "text/xml")).parse();
        // A missing queueFullPercentage counts as 0, which can send a queue alarm back to normal.
        int queueFullPercentage = syslogElem.geti("queueFullPercentage", 0);
        boolean syslogDisabled = syslogElem.getb("platformSyslogDisabled");
        boolean syslogServerConnected = syslogElem.getb("platformSyslogServerConnected");
        setQueueFullPercentPlatform(queueFullPercentage);
        setPlatformServerStatus(getPlatformSyslogServerStatus(syslogDisabled, syslogServerConnected));
        
        // While platform syslog is disabled, no alarm is raised or cleared, so the existing alarm
        // state stays as it was.
        if (!syslogDisabled)
        {
          checkQueueSizeAndTriggerAlarm("platform", queueFullPercentage);
          checkServerStatusAndTriggerAlarm("platform", syslogServerConnected);
        }
      }
      catch (Exception e)
      {
        // Only the exception text is logged, without a stack trace, so a daemon that stays
        // unreachable adds one warning line every 30 seconds.
        SyslogManager.LOG.log(Level.WARNING, "Failed to check Niagara Daemon Syslog status: " + e);
      }
    }
  }
  
  // Same rules as getStationSyslogServerStatus, but fed with values from the daemon; the UDP check
  // still uses this station's settings.
  public BStatus getPlatformSyslogServerStatus(boolean syslogServerDisabled, boolean syslogServerConnected)
  {
    if (syslogServerDisabled)
    {
      return BStatus.disabled;
    }
    
    // server connection status does not apply to UDP, set to status Null and reason to clarify
    if (BSyslogTransportProtocolEnum.udp.equals(getSyslogSettings().getTransportProtocol()))
    {
      if (SyslogManager.LOG.isLoggable(Level.FINE))
      {
        SyslogManager.LOG.fine("Platform server status not available for UDP");
      }
      return UDP_NULL_STATUS;
    }
    else
    {
      return syslogServerConnected ? BStatus.ok : BStatus.down;
    }
  }
  
  ////////////////////////////////////////////////////////////////
  // Syslog alarm trigger
  ////////////////////////////////////////////////////////////////
  
  private void checkServerStatusAndTriggerAlarm(String environmentTag, boolean isConnected)
  {
    // Return immediately if the server status alarming is disabled
    if (!getSyslogServerConnectionAlarmEnabled())
    {
      // When alarming is turned off, lastConnectedState is not updated, so the first change after
      // it is turned back on is compared against an older state.
      return;
    }
    
    // check if station is started and defer alarm indication until it is
    if (Sys.isStation() && !Sys.isStationStarted())
    {
      // The check returns before lastConnectedState is updated, so the change is evaluated again
      // on the next notification after startup.
      if (SyslogManager.LOG.isLoggable(Level.FINE))
      {
        SyslogManager.LOG.fine(environmentTag + ": Station not started, deferring connection status alarm check");
      }
      return;
    }
    
    // check if the new status requires the alarm callback.
    boolean platform = "platform".equals(environmentTag);
    if (isConnected != (platform ? lastPlatformConnectedState : lastConnectedState))
    {
      // The state is recorded before the alarm is made, so if the alarm service is not running,
      // the transition is not retried.
      if (platform) lastPlatformConnectedState = isConnected; else lastConnectedState = isConnected;
      
      try
      {
        BPlatformServiceAlarmRecord alarm;
        if (!isConnected)
        {
          alarm = getSyslogServerConnectionAlarmSupport().makeNewOffnormalAlarm(
            BFacets.make(MSG_TEXT, environmentTag + ": " +
              LEX.getText("syslogServerConnectionFailure")));
        }
        else
        {
          alarm = getSyslogServerConnectionAlarmSupport().makeToNormal(
            BFacets.make(MSG_TEXT, environmentTag + ": " + LEX.getText("syslogServerConnectionSuccessful")));
        }
        
        // A null record means no alarm is fired, and the state has already changed regardless.
        if (alarm != null)
        {
          getSyslogServerConnectionAlarmProxy().firePlatformServiceAlarmEvent(alarm);
        }
      }
      catch (NotRunningException e)
      {
        SyslogManager.LOG.warning(environmentTag + ": Alarm Service is not running, delaying connection status alarm generation");
      }
    }
  }
  
  private void checkQueueSizeAndTriggerAlarm(String environmentTag, int queueFullPercentage)
  {
    if (!getSyslogMessageQueueAlarmEnabled())
    {
      return;
    }
    
    // check if station is started and defer alarm indication until it is
    if (Sys.isStation() && !Sys.isStationStarted())
    {
      if (SyslogManager.LOG.isLoggable(Level.FINE))
      {
        SyslogManager.LOG.fine(environmentTag + ": Station not started, deferring queue size alarm check");
      }
      return;
    }
    
    try
    {
      // The queue is treated as overflowing at 90 percent or more; for example, 89 counts as
      // normal and 90 raises the alarm.
      boolean platform = "platform".equals(environmentTag);
      if (queueFullPercentage >= 90)
      {
        // Make and trigger an alarm only once as long as the state doesn't change
        if (!(platform ? lastPlatformQueueSizeUpdateCausedAlarm : lastQueueSizeUpdateCausedAlarm))
        {
          BPlatformServiceAlarmRecord alarm = getSyslogMessageQueueAlarmSupport()
            .makeNewOffnormalAlarm(
              BFacets.make(
                MSG_TEXT,
                environmentTag + ": " + LEX.getText("syslogMessageQueueOverflow", new Object[] { queueFullPercentage })
              )
            );
          if (alarm != null)
          {
            // The flag is set only when a record was made, so a failed creation is retried on the
            // next update. Station and platform each keep their own flag.
            if (platform) lastPlatformQueueSizeUpdateCausedAlarm = true; else lastQueueSizeUpdateCausedAlarm = true;
            getSyslogMessageQueueAlarmProxy().firePlatformServiceAlarmEvent(alarm);
          }
        }
      }
      else
      {
        // Return to normal only if the last update raised an alarm.
        if (platform ? lastPlatformQueueSizeUpdateCausedAlarm : lastQueueSizeUpdateCausedAlarm)
        {
          BPlatformServiceAlarmRecord alarm = getSyslogMessageQueueAlarmSupport()
            .makeToNormal(
              BFacets.make(
                MSG_TEXT,
                environmentTag + ": " + LEX.getText("syslogMessageQueueNormal")
              )
            );
          if (alarm != null)
          {
            // The flag is cleared only when a to-normal record was produced, so the normal
            // transition is retried if creation returns null.
            if (platform) lastPlatformQueueSizeUpdateCausedAlarm = false; else lastQueueSizeUpdateCausedAlarm = false;
            getSyslogMessageQueueAlarmProxy().firePlatformServiceAlarmEvent(alarm);
          }
        }
      }
    }
    catch (NotRunningException e)
    {
      // On a NotRunningException the flag stays unchanged, so the same transition is tried again
      // on the next update.
      SyslogManager.LOG.warning(environmentTag + ": Alarm Service is not running, delaying queue size alarm generation");
    }
  }
  
  ////////////////////////////////////////////////////////////////
  // Platform syslog alarm timer task
  ////////////////////////////////////////////////////////////////
  private static class SyslogStatusPlatformTask
    extends TimerTask
  {
    public SyslogStatusPlatformTask(BSyslogPlatformService syslogPlatformService)
    {
      this.syslogPlatformService = syslogPlatformService;
    }
    
    @Override
    public void run()
    {
      // This runs on the timer thread, not the station thread, so it can run at the same time as
      // station callbacks that change the same properties and alarm flags.
      syslogPlatformService.checkPlatformStatus();
    }
    
    private final BSyslogPlatformService syslogPlatformService;
  }
  
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
  
  private static final BIcon ICON = BIcon.std("log.png");
  // The lexicon is shared for alarm texts and the UDP reason.
  private static final Lexicon LEX = Lexicon.make("platform");
  
  private static final String MSG_TEXT = "msgText";
  
  // The label is slot-path escaped because it is used as a facet key in the null status.
  private static final String UDP_STATUS_LABEL = SlotPath.escape(LEX.getText("SyslogPlatformService.serverStatus.nullStatusReason.label"));
  
  private static final BStatus UDP_NULL_STATUS =
    BStatus.make(BStatus.nullStatus, UDP_STATUS_LABEL, BString.make(LEX.getText("SyslogPlatformService.serverStatus.nullStatusReason.text")));
  
  // Starts true, so no to-normal alarm fires when the first report is connected.
  private boolean lastConnectedState = true;
  private boolean lastPlatformConnectedState = true;
  private boolean lastQueueSizeUpdateCausedAlarm;
  private boolean lastPlatformQueueSizeUpdateCausedAlarm;
  
  private Timer syslogPlatformTimer;
  private SyslogStatusPlatformTask syslogStatusPlatformTask;
  private static final long SYSLOG_STATUS_PLATFORM_TASK_INTERVAL = 30000; // 30 seconds
  // Static, so the warning suppression outlives service restarts and applies across all instances.
  private static boolean startedWarningPrinted = false;
}
