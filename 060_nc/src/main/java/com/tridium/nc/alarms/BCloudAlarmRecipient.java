package com.tridium.nc.alarms;

import com.tridium.cloud.client.BICloudConnector;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.devices.CloudEncodeMsg;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A {@link BAlarmRecipient} that sends the alarms routed to it to the cloud through the connector
 * of a {@link BCloudDevice}; lastSentToCloud is the time of the last alarm the cloud took, from
 * which the device replays alarms after a reconnect.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "device",
    type = "BOrd",
    defaultValue = "BOrd.NULL",
    facets = @Facet(name = "BFacets.TARGET_TYPE", value = "BString.make(\"baja:Component\")")),
  @NiagaraProperty(
    name = "lastSentToCloud",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = Flags.READONLY)
})
public class BCloudAlarmRecipient
  extends BAlarmRecipient
{
//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property device = newProperty(0, BOrd.NULL, BFacets.make("targetType", BString.make("baja:Component")));

  public BOrd getDevice() { return (BOrd)get(device); }

  public void setDevice(BOrd v) { set(device, v, null); }

  public static final Property lastSentToCloud = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  public BAbsTime getLastSentToCloud() { return (BAbsTime)get(lastSentToCloud); }

  public void setLastSentToCloud(BAbsTime v) { set(lastSentToCloud, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudAlarmRecipient.class);

//endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void started()
  {
    // Seeds the timestamp on first start only; a saved value survives restarts.
    if (getLastSentToCloud().isNull())
      setLastSentToCloud(BAbsTime.now());
  }

  /**
   * Sends the alarm to the cloud: a new alarm (not yet acknowledged or back to normal) as a new
   * alarm message, any later transition as an alarm changed message.
   */
  @Override
  public void handleAlarm(BAlarmRecord record)
  {
    BCloudDevice cloudDevice = getCloudDevice();
    // The device is resolved on every alarm, so a changed device ord takes effect at the next one.
    if (cloudDevice == null || !CloudUtilities.canSendMessage(cloudDevice))
    {
      log.fine(() -> String.format("Cloud alarm recipient %s cannot send alarm %s", getName(), record.getUuid()));
      return;
    }
    BICloudConnector connector = cloudDevice.resolveConnector();
    // New only while both the ack time and the normal time are still null; any later transition is
    // a change.
    boolean isNew = record.getAckTime().isNull() && record.getNormalTime().isNull();
    CloudEncodeMsg msg = isNew ? cloudDevice.getFactory().createNewAlarmMsg() : cloudDevice.getFactory().createAlarmChangedMsg();
    Map<String, Object> properties = new HashMap<>();
    properties.put("Alarm", record);
    properties.put("SystemGuid", connector.getId());
    // Taken before the send, so lastSentToCloud records when the alarm went out, not when the
    // cloud answered.
    BAbsTime lastUpdate = BAbsTime.now();
    // The send is asynchronous; handleAlarm returns before the cloud answers.
    connector.sendMessage(msg.encode(properties), msg.getProperties(null))
      .whenComplete((resp, err) ->
      {
        // On failure lastSentToCloud keeps its older time, so a replay after reconnect still
        // covers this alarm.
        if (err != null)
          log.warning(() -> String.format("Failed to send alarm %s to cloud: %s", record.getUuid(), err));
        else
          setLastSentToCloud(lastUpdate);
      });
  }

  /** The cloud device the device ord names, or null when it names none. */
  public final BCloudDevice getCloudDevice()
  {
    // Both failures are logged at warning on every call, once per alarm while the ord stays wrong.
    try
    {
      // A null ord yields null without resolving; an ord that resolves to another component type
      // throws ClassCastException below.
      return getDevice().isNull() ? null : (BCloudDevice)getDevice().get();
    }
    catch (ClassCastException | UnresolvedException e)
    {
      log.warning(String.format("Cloud Alarm Recipient %s has an invalid ord; the ord must point to a Cloud Device.", getName()));
      return null;
    }
  }

  private static final Logger log = Logger.getLogger("ncloud.alarm");
}
