package com.tridium.fcEasyOnboard;

import com.tridium.fcEasyOnboard.utils.OnboardUtils;
import com.tridium.nc.devices.sentience.BCloudSentienceDevice;
import com.tridium.nc.events.BCloudEventRecipient;

import java.util.List;
import java.util.stream.Collectors;

import javax.baja.event.BEventService;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

/**
 * Creates or removes the event recipient that sends station events to the cloud device.
 */
public class CloudEventsHelper
{
  public ActivityStatus addCloudEventRecipient(BCloudSentienceDevice device)
  {
    // A missing device is an error even when a recipient already exists, because this check runs
    // first.
    if (device == null)
    {
      throw new RuntimeException("A Cloud Device needs to exist");
    }
    BCloudEventRecipient recipient = OnboardUtils.getCloudEventRecipient();
    if (recipient != null)
    {
      return ActivityStatus.makeSkip("Cloud Event Recipient already exists - " + OnboardUtils.toOrd(recipient));
    }
    BEventService eventService = (BEventService)Sys.getService(BEventService.TYPE);
    BCloudEventRecipient cloudEventRecipient = new BCloudEventRecipient();
    eventService.add("cloudEventRecipient", cloudEventRecipient);
    // The device is set after the recipient is added, as an absolute station ord built from the
    // device's slot path.
    cloudEventRecipient.setDevice(BOrd.make("station:|" + device.getSlotPath().toString()));
    return ActivityStatus.makeSuccess("Adds cloud event recipient - " + OnboardUtils.toOrd(cloudEventRecipient));
  }

  public ActivityStatus removeCloudEventRecipient()
  {
    List<BCloudEventRecipient> list = OnboardUtils.getCloudEventRecipients();
    // The ords are collected before removal so the message can still name the removed recipients.
    String ordList = list.stream().map(OnboardUtils::toOrd).collect(Collectors.joining("\n"));
    for (BCloudEventRecipient comp : list)
    {
      ((BComponent)comp.getParent()).remove(comp.getName());
    }
    return ActivityStatus.makeSuccess("Removed Cloud Event Recipients - " + ordList);
  }
}
