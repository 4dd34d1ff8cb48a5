package com.tridium.cloud.client.iotdep.internal;

import org.apache.qpid.proton.amqp.Symbol;
import org.apache.qpid.proton.engine.Sender;

/**
 *  A class representing attributes and methods for the AMQP TelemetrySenderLinkHandler
 */
public class AmqpTelemetrySenderLinkHandler extends AmqpSenderLinkHandler
{
  /**
   * Instantiation of a new AmqpSenderLinkHandler of Telemetry type
   *
   * @param sender the {@link Sender} that this handler will handle (necessary to populate a base class property here)
   * @param linkId the id that the settings for this link are located under
   * @param parent the parent session to which this handler belongs
   */
  AmqpTelemetrySenderLinkHandler(Sender sender, String linkId, IAmqpSessionHandler parent)
  {
    super(sender, linkId, parent);
    String deviceId = parent.getClient().getConnectionInfo().get("id");
    // Sender link address for device-to-cloud messages; for example "dev1" gives
    // "/devices/dev1/messages/events". It is set after super() and before onLinkInit reads it.
    linkAddress = String.format("/devices/%s/messages/events", deviceId);

    amqpProperties.put(Symbol.getSymbol("com.microsoft:client-version"),
      String.format("com.tridium.cloudconnector.amqp/0.0.1 (%s; %s; %s)", AmqpConstants.JAVA_RUNTIME, AmqpConstants.OPERATING_SYSTEM, AmqpConstants.PROCESSOR_ARCHITECTURE));
    amqpProperties.put(Symbol.getSymbol("com.microsoft:channel-correlation-id"), Symbol.getSymbol(deviceId));
  }

  /**
   * For example deviceId "dev1" and linkId "a" give "sender_link_telemetry-dev1-a", distinct from
   * the receiver tag.
   */
  static String getTag(String deviceId, String linkId)
  {
    return "sender_link_telemetry-" + deviceId + '-' + linkId;
  }
}
