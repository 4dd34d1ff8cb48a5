/*
 * Adds or removes cloud alarm recipients in the station's alarm service. Adding reuses an existing
 * recipient as a skipped step. Otherwise it creates one, points it at the cloud device, and links
 * every alarm class that passes the link check into the recipient's routeAlarm. Removing deletes
 * every recipient found and reports their ords.
 */
package com.tridium.fcEasyOnboard;

import com.tridium.fcEasyOnboard.utils.OnboardUtils;
import com.tridium.nc.alarms.BCloudAlarmRecipient;
import com.tridium.nc.devices.sentience.BCloudSentienceDevice;

import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmService;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Sys;

public class CloudAlarmsHelper {

  /**
   * @param device an instance of {@link BCloudSentienceDevice} that a Cloud Alarm Recipient uses to send alarms to
   *               Cloud.
   */
  public ActivityStatus addCloudAlarmRecipient(BCloudSentienceDevice device) {

    // A missing device throws instead of returning a status, so the calling step fails.
    if (device == null) {
      throw new RuntimeException("A Cloud Device needs to exist");
    }

    logger.fine("Checking for the existence of Cloud Alarm Recipient");

    // if there's a Cloud Alarm recipient, we should have it reuse that one.
    BCloudAlarmRecipient recipient = OnboardUtils.getCloudAlarmRecipient();
    // If a recipient already exists, nothing is created and no links are added, even if that
    // recipient has none.
    if (recipient != null) {
      logger.fine("Cloud Alarm Recipient already exists");
      return ActivityStatus.makeSkip("Cloud Alarm Recipient already exists - " + OnboardUtils.toOrd(recipient));
    }

    logger.fine("Cloud Alarm Recipient is absent.  Attempting to create it.");

    BAlarmService alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    BCloudAlarmRecipient cloudAlarmRecipient = new BCloudAlarmRecipient();

    alarmService.add("cloudAlarmRecipient", cloudAlarmRecipient);

    logger.fine("Cloud Alarm Recipient added to the Alarm Service");
    // The device is referred to through its slot path in the local station rather than held
    // directly.
    String strOrd = "station:|" + device.getSlotPath().toString();
    logger.fine("Found Cloud Device for the Cloud Alarm Recipient (" + strOrd + ')');

    cloudAlarmRecipient.setDevice(BOrd.make(strOrd));
    BAlarmClass[] alarmClasses = alarmService.getAlarmClasses();

    logger.fine("Attempting to add links with the Cloud Alarm Recipient.");
    for (BAlarmClass alarmClass : alarmClasses) {

      // Alarm classes whose link check fails are left out silently; only valid pairs get a link.
      LinkCheck linkCheck = cloudAlarmRecipient.checkLink(alarmClass, BAlarmClass.alarm,
        BAlarmRecipient.routeAlarm, null);

      if (linkCheck.isValid()) {
        BLink link = cloudAlarmRecipient.makeLink(alarmClass, BAlarmClass.alarm,
          BAlarmRecipient.routeAlarm, null);
        // The "?" suffix lets the framework pick a unique name for each link. The link is
        // activated only after it has been added.
        cloudAlarmRecipient.add("link?", link);
        link.activate();
        logger.fine("New Link Created between " + alarmClass.getName() + " and Cloud Alarm Recipient.");
      }
    }

    // This count covers all links on the recipient, which here are only those created above.
    logger.fine("Number of Links Created:" + cloudAlarmRecipient.getLinks().length);

    return ActivityStatus.makeSuccess("Adds cloud alarm recipient - "
      + OnboardUtils.toOrd(cloudAlarmRecipient));
  }

  public ActivityStatus removeCloudAlarmRecipient() {
    List<BCloudAlarmRecipient> list = OnboardUtils.getCloudAlarmRecipients();
    // The ords are gathered before anything is removed, so the result message can still name each
    // recipient.
    String ordList = list.stream()
      .map(OnboardUtils::toOrd)
      .collect(Collectors.joining("\n"));

    for (BCloudAlarmRecipient comp : list) {
      BComponent parent = (BComponent) comp.getParent();
      // Each recipient is removed by name from its own parent, so recipients outside the alarm
      // service are removed too.
      parent.remove(comp.getName());
    }

    return ActivityStatus.makeSuccess("Removed Cloud Alarm Recipients - " + ordList);
  }

  private static final Logger logger = Logger.getLogger("fcEasyOnboard");
}
