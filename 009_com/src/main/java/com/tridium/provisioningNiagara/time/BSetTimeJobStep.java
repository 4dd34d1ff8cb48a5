/*
 * Sets the clock or NTP configuration of a remote station's platform. The timeSetMethod property
 * picks one of three modes, and the constructors preset it. The no-argument constructor picks
 * supervisor, the BNtpSettings constructor picks ntp, and the date-time and zone constructor picks
 * selected. doRun opens a ProvisioningConnectionUtil and requires full access on the daemon
 * session's host. It then either sends an UpdateTimeMessage to the daemon or edits the remote NTP
 * platform service over the fox session and saves it. Every exception is logged as a warning and
 * rethrown.
 */
package com.tridium.provisioningNiagara.time;

import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.daemon.message.UpdateTimeMessage;
import com.tridium.platform.npsdk.BNtpPlatformServiceNpsdk;
import com.tridium.platform.ntp.BNtpPlatformService;
import com.tridium.platform.ntp.BNtpServerVector;
import com.tridium.platform.qnx.BNtpPlatformServiceQnx;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import java.util.Collections;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDate;
import javax.baja.sys.BTime;
import javax.baja.sys.BajaException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;

/**
 * Perform related station operation remotely
 * including setting system time and ntp settings.
 * This is intended as a step in the station provisioning workflow.
 */
@NiagaraType
@NiagaraProperties({
  // In selected mode, date and time are used only when dateTime is BAbsTime.NULL. ntpSettings is
  // read only in ntp mode.
  @NiagaraProperty(
    name = "date",
    type = "BDate",
    defaultValue = "BDate.NULL"
  ),
  @NiagaraProperty(
    name = "time",
    type = "BTime",
    defaultValue = "BTime.DEFAULT"
  ),
  @NiagaraProperty(
    name = "dateTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL"
  ),
  @NiagaraProperty(
    name = "timeZone",
    type = "BTimeZone",
    defaultValue = "BTimeZone.NULL"
  ),
  @NiagaraProperty(
    name = "ntpSettings",
    type = "BNtpSettings",
    defaultValue = "BNtpSettings.NULL"
  ),
  @NiagaraProperty(
    name = "timeSetMethod",
    type = "BTimeStepEnum",
    defaultValue = "BTimeStepEnum.DEFAULT"
  )
})
/**
 * Job step to apply time settings on a remote station
 */
public class BSetTimeJobStep
  extends BDeviceJobStep
{
  //region Properties

  public static final Property date = newProperty(0, BDate.NULL, null);
  
  public BDate getDate() { return (BDate) get(date); }
  
  public void setDate(BDate v) { set(date, v, null); }

  public static final Property time = newProperty(0, BTime.DEFAULT, null);
  
  public BTime getTime() { return (BTime) get(time); }
  
  public void setTime(BTime v) { set(time, v, null); }

  public static final Property dateTime = newProperty(0, BAbsTime.NULL, null);
  
  public BAbsTime getDateTime() { return (BAbsTime) get(dateTime); }
  
  public void setDateTime(BAbsTime v) { set(dateTime, v, null); }

  public static final Property timeZone = newProperty(0, BTimeZone.NULL, null);
  
  public BTimeZone getTimeZone() { return (BTimeZone) get(timeZone); }
  
  public void setTimeZone(BTimeZone v) { set(timeZone, v, null); }

  public static final Property ntpSettings = newProperty(0, BNtpSettings.NULL, null);
  
  public BNtpSettings getNtpSettings() { return (BNtpSettings) get(ntpSettings); }
  
  public void setNtpSettings(BNtpSettings v) { set(ntpSettings, v, null); }

  public static final Property timeSetMethod = newProperty(0, BTimeStepEnum.DEFAULT, null);
  
  public BTimeStepEnum getTimeSetMethod() { return (BTimeStepEnum) get(timeSetMethod); }
  
  public void setTimeSetMethod(BTimeStepEnum v) { set(timeSetMethod, v, null); }

  //endregion Properties

  //region Type

  @Override
    public Type getType() { return TYPE; }
    @SuppressWarnings("hiding")
    public static final Type TYPE = Sys.loadType(BSetTimeJobStep.class);

  //endregion Type

  //region Constructors

  /**
   * Default Constructor
   */
  public BSetTimeJobStep()
  { super();
    // A step built with no arguments pushes the supervisor's current clock and zone.
    setTimeSetMethod(BTimeStepEnum.supervisor);
  }

  /**
   * Constructor
   */
  public BSetTimeJobStep(BNtpSettings settings)
  { super();
    setTimeSetMethod(BTimeStepEnum.ntp);
    setNtpSettings(settings);
  }

  /**
   * Constructor
   */
  public BSetTimeJobStep(BAbsTime dateTime, BTimeZone timeZone)
  { super();
    // Because dateTime is set here, doRun uses it rather than the date and time properties unless
    // the value passed is BAbsTime.NULL itself.
    setTimeSetMethod(BTimeStepEnum.selected);
    setDateTime(dateTime);
    setTimeZone(timeZone);
  }

  //endregion Constructors

  //region Job Methods

  protected void doRun( BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    try (ProvisioningConnectionUtil connectionUtil = new ProvisioningConnectionUtil(device, details)) {


      // The access check runs before any message is sent. Without full access the BajaException is
      // caught below, logged and rethrown, so nothing on the station changes.
      if (!connectionUtil.getDaemonSession().getHostProperties().hasFullAccess()) {
        throw new BajaException(LEX.getText("SetTimeJobStep.readOnly"));

      }
      // The switch has no default branch, so an ordinal outside the three handled values goes
      // straight to details.success with no change made.
      switch (getTimeSetMethod().getOrdinal()) {
        case BTimeStepEnum.ORDINAL_supervisor:
        {
          // The time and its zone both come from this supervisor's clock at the moment the step
          // runs.
          BAbsTime time = BAbsTime.now();
          connectionUtil.sendDaemonMessage(new UpdateTimeMessage(time, null, time.getTimeZone(), false));
          break;
        }
        case BTimeStepEnum.ORDINAL_selected:
        {
          // When dateTime is NULL, the separate date and time properties are combined in the
          // chosen zone instead.
          if(getDateTime() != BAbsTime.NULL) {
            connectionUtil.sendDaemonMessage(new UpdateTimeMessage(BAbsTime.make(getDateTime(), getTimeZone()), null, getTimeZone(), false));
          } else {
            connectionUtil.sendDaemonMessage(new UpdateTimeMessage(BAbsTime.make(getDate(), getTime(), getTimeZone()), null, getTimeZone(), false));
          }
          break;
        }
        case BTimeStepEnum.ORDINAL_ntp:
        {
          // Each remote service proxy is leased before its values are read or changed, here with
          // the largest int as the lease time.
          BSystemPlatformService systemService = (BSystemPlatformService) BOrd.make("service:platform:SystemPlatformService").get(connectionUtil.getEngagedFoxSession());
          systemService.lease(Integer.MAX_VALUE);
          Version daemonVersion;
          // An empty version string is treated as 3.0. That is below HOST_MODE_VERSION, so a QNX
          // or NPSDK service always gets the host-mode message.
          if (systemService.getNiagaraVersion().equals("")) {
            daemonVersion = new Version("3.0");
          } else {
            daemonVersion = new Version(systemService.getNiagaraVersion());
          }

          BNtpPlatformService service = (BNtpPlatformService) BOrd.make("service:platform:NtpPlatformService").get(connectionUtil.getEngagedFoxSession());
          service.lease(Integer.MAX_VALUE);

          // Example: a daemon version of 4.8 compares below 4.9 and adds a notSupported message
          // naming the host and both versions, while 4.9 or later adds nothing. Either way the
          // step goes on to apply the settings.
          if ((service instanceof BNtpPlatformServiceNpsdk || service instanceof BNtpPlatformServiceQnx) && daemonVersion.compareTo(HOST_MODE_VERSION) < 0) {
            details.message("provisioningNiagara", "SetTimeJobStep.hostMode.notSupported", new String[]{systemService.getHost().toString(), daemonVersion.toString(), HOST_MODE_VERSION.toString()});
          }

          // Only the QNX and NPSDK service types are written to, each getting the same six
          // settings. Any other type throws ntpReadOnly.notSupported before the server list is
          // touched.
          if (service instanceof BNtpPlatformServiceQnx) {
            BNtpPlatformServiceQnx qnxService = (BNtpPlatformServiceQnx) service;
            qnxService.setEnabled(getNtpSettings().getNtpEnabled());
            qnxService.setHostMode(getNtpSettings().getHostMode());
            qnxService.setNtp(getNtpSettings().getSyncLocal());
            qnxService.setLocalBackup(getNtpSettings().getLocalAsBackup());
            qnxService.setStatistics(getNtpSettings().getNtpStats());
            qnxService.setSyncAtBoot(getNtpSettings().getSyncAtBoot());
          } else if (service instanceof BNtpPlatformServiceNpsdk) {
            BNtpPlatformServiceNpsdk npsdkService = (BNtpPlatformServiceNpsdk) service;
            npsdkService.setEnabled(getNtpSettings().getNtpEnabled());
            npsdkService.setHostMode(getNtpSettings().getHostMode());
            npsdkService.setNtp(getNtpSettings().getSyncLocal());
            npsdkService.setLocalBackup(getNtpSettings().getLocalAsBackup());
            npsdkService.setStatistics(getNtpSettings().getNtpStats());
            npsdkService.setSyncAtBoot(getNtpSettings().getSyncAtBoot());
          } else {
            throw new BajaException(LEX.getText("SetTimeJobStep.ntpReadOnly.notSupported"));
          }
          // Replace the remote time servers with the configured ";"-separated list
          BNtpServerVector servers = service.getTimeServers();
          servers.lease();
          servers.removeAll();
          String[] serverStrs = getNtpSettings().getServers().split(";");
          servers.sync(serverStrs);

          // The changes are saved to the platform before the fox session is disengaged, and this
          // disengage happens only in ntp mode.
          service.savePlatformServiceProperties();
          connectionUtil.disengageFoxSession();
          break;
        }
      }

      details.success();
    } catch (Exception ex) {
      logger.log(Level.WARNING, lexValue("unexpectedError"), ex);
      throw ex;
    }
  }

  public Set<BDevice> getParallelExecutionConflicts( BBatchJobService svc, BDevice target, Set<BDevice> executing, DeviceNetworkJobOp op )
  {
    // The conflict set contains only the target device.
    return Collections.singleton(target);
  }

  // The lowest daemon version at which no host-mode message is added for QNX or NPSDK services.
  private static final Version HOST_MODE_VERSION = new Version("4.9");
  protected static final Lexicon LEX = Lexicon.make("provisioningNiagara");
  //endregion Job Methods
  @Override
  public String toString(Context context) {
    // The display text is the chosen mode's localized name inserted into the
    // SetTimeJobStep.display lexicon entry.
    String text = getTimeSetMethod().toString(context);
    return getLexicon().getText("SetTimeJobStep.display", new Object[] {text});
  }
  private final static Logger logger = Logger.getLogger("provisioningNiagara");

}
