/*
 * Sends the SAS token to the hub over the CBS sender link. The auth session handler calls
 * sendAuthenticationMessage once both CBS links are open. It then passes the returned UUID to the
 * receiver link handler, which accepts a status reply only if that reply's correlation id matches.
 * The device, host and token all come from the client's connection info map.
 */
package com.tridium.cloud.client.iotdep.internal;

import static com.tridium.cloud.client.iotdep.internal.AmqpConstants.CBS_REPLY;
import static com.tridium.cloud.client.iotdep.internal.AmqpConstants.CBS_TO;
import static com.tridium.cloud.client.iotdep.internal.AmqpConstants.DEVICES_PATH;
import static com.tridium.cloud.client.iotdep.internal.AmqpConstants.NAME_KEY;
import static com.tridium.cloud.client.iotdep.internal.AmqpConstants.OPERATION_KEY;
import static com.tridium.cloud.client.iotdep.internal.AmqpConstants.OPERATION_VALUE;
import static com.tridium.cloud.client.iotdep.internal.AmqpConstants.TYPE_KEY;
import static com.tridium.cloud.client.iotdep.internal.AmqpConstants.TYPE_VALUE;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.qpid.proton.Proton;
import org.apache.qpid.proton.amqp.messaging.AmqpValue;
import org.apache.qpid.proton.amqp.messaging.ApplicationProperties;
import org.apache.qpid.proton.amqp.messaging.Properties;
import org.apache.qpid.proton.amqp.messaging.Section;
import org.apache.qpid.proton.engine.Sender;
import org.apache.qpid.proton.message.Message;

/**
 * This class represents the local or "us" side of the validation process.
 * It sends the SaS token to the server on the CBS link.
 */
public class AmqpAuthSenderLinkHandler extends AmqpSenderLinkHandler
{
  AmqpAuthSenderLinkHandler(Sender sender, IAmqpSessionHandler parent)
  {
    // A fresh random UUID is used as this link's id, and the link address is then set to the CBS
    // node.
    super(sender, UUID.randomUUID().toString(), parent);
    linkAddress = CBS_TO;
  }

  /**
   * Each call builds and sends a new message under a new random UUID. The caller must register the
   * returned id with the receiver before a reply can be matched.
   */
  UUID sendAuthenticationMessage() throws IOException
  {
    UUID correlationId = UUID.randomUUID();
    Message outgoingMessage = createAuthMessage(correlationId);

    sendMessage(outgoingMessage);

    return correlationId;
  }

  private Message createAuthMessage(UUID correlationId)
  {
    Message message = Proton.message();

    Properties properties = new Properties();
    // The correlation UUID goes out as the message id. The CBS reply returns it as its correlation
    // id.
    properties.setMessageId(correlationId);

    properties.setTo(CBS_TO);
    // The CBS node is the target of the message, and the reply is sent back to the cbs reply
    // address.
    properties.setReplyTo(CBS_REPLY);

    message.setProperties(properties);

    // Build out the application properties to send
    Map<String, Object> userProperties = new HashMap<>(3);
    // These fixed operation and type values mark the body as a SAS token put.
    userProperties.put(OPERATION_KEY, OPERATION_VALUE);
    userProperties.put(TYPE_KEY, TYPE_VALUE);

    Map<String, String> connectionString = parentSessionHandler.getClient().getConnectionInfo();
    final String host = connectionString.get("hostName");
    // The name is the host, then the devices path, then the device id; for example hostName "hub"
    // and id "dev1" give "hub/devices/dev1".
    userProperties.put(NAME_KEY, host + DEVICES_PATH + connectionString.get("id"));

    ApplicationProperties applicationProperties = new ApplicationProperties(userProperties);
    message.setApplicationProperties(applicationProperties);

    // The token string from the connection info is sent as the AmqpValue body.
    Section section = new AmqpValue(connectionString.get("token"));
    message.setBody(section);

    return message;
  }
}
