package com.tridium.cloud.client.iotdep.internal;

import org.apache.qpid.proton.amqp.Symbol;
import org.apache.qpid.proton.engine.Receiver;

/**
 * Receiver link for messages the service sends to this device, addressed by the "id" in the
 * client's connection info.
 */
public class AmqpTelemetryReceiverLinkHandler extends AmqpReceiverLinkHandler
{
  /**
   * Instantiation of a new AmqpReceiverLinkHandler of Telemetry type
   *
   * @param receiver the {@link Receiver} that this handler will handle (necessary to populate a base class property here)
   * @param linkId the id that the settings for this link are located under
   * @param parent the parent session to which this handler belongs
   */
  AmqpTelemetryReceiverLinkHandler(Receiver receiver, String linkId, IAmqpSessionHandler parent)
  {
    super(receiver, linkId, parent);
    String deviceId = parent.getClient().getConnectionInfo().get("id");
    // For example id "dev1" gives "/devices/dev1/messages/devicebound". The address must be set
    // after super(), since onLinkInit reads linkAddress.
    linkAddress = String.format("/devices/%s/messages/devicebound", deviceId);

    amqpProperties.put(Symbol.getSymbol("com.microsoft:client-version"),
      String.format("com.tridium.cloudconnector.amqp/0.0.1 (%s; %s; %s)", AmqpConstants.JAVA_RUNTIME, AmqpConstants.OPERATING_SYSTEM, AmqpConstants.PROCESSOR_ARCHITECTURE));
    amqpProperties.put(Symbol.getSymbol("com.microsoft:channel-correlation-id"), Symbol.getSymbol(deviceId));
  }

  /**
   * For example deviceId "dev1" and linkId "a" give "receiver_link_telemetry-dev1-a".
   */
  static String getTag(String deviceId, String linkId)
  {
    return "receiver_link_telemetry-" + deviceId + '-' + linkId;
  }
}
