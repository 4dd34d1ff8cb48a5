package com.tridium.cloud.client.iotdep.internal;

import static com.tridium.cloud.client.iotdep.internal.AmqpConstants.APPLICATION_PROPERTY_STATUS_CODE;
import static com.tridium.cloud.client.iotdep.internal.AmqpConstants.APPLICATION_PROPERTY_STATUS_DESCRIPTION;
import static com.tridium.cloud.client.iotdep.internal.AmqpConstants.CBS_TO;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.qpid.proton.amqp.messaging.Accepted;
import org.apache.qpid.proton.amqp.messaging.Properties;
import org.apache.qpid.proton.amqp.messaging.Released;
import org.apache.qpid.proton.engine.Delivery;
import org.apache.qpid.proton.engine.Event;
import org.apache.qpid.proton.engine.Receiver;

/**
 * This class represents the local or "us" side of the validation process.
 * In Azure terminology we have completed the SaS token exchange (on the sender link) and are waiting for the
 * server to reply with a status of whether the connection is complete and active.
 */
public class AmqpAuthReceiverLinkHandler extends AmqpReceiverLinkHandler
{
  AmqpAuthReceiverLinkHandler(Receiver receiver, IAmqpSessionHandler parent)
  {
    // Each auth receiver gets a random link name, so repeated auth sessions never reuse a link
    // name.
    super(receiver, UUID.randomUUID().toString(), parent);
    this.linkAddress = CBS_TO;
    correlationSet = new HashSet<>();
  }

  @Override
  public void onDelivery(Event event)
  {
    log.finest(event.toString());

    // The link comes from the event rather than this handler's field, so the message is read from
    // whichever receiver delivered it.
    Receiver receiverLink = (Receiver) event.getLink();
    Delivery delivery = event.getDelivery();

    log.fine("Received a message on the CBS receiver link");

    handleCBSResponseMessage(receiverLink);

    // The delivery is freed only after the response handler has settled it, so the disposition is
    // sent before the local state is released.
    delivery.free();
  }

  /**
   * When we receive a completed message on our receiver link we handle the contents of it here.
   */
  private void handleCBSResponseMessage(Receiver receiver)
  {
    // A null result means no complete message was available, and nothing is settled in that case.
    AmqpMessage amqpMessage = getMessageFromReceiverLink(receiver);
    if(amqpMessage != null)
    {
      if(amqpMessage.getMetadata() != null && amqpMessage.getAmqpProperties() != null)
      {
        Properties properties = amqpMessage.getAmqpProperties();

        Object correlationId = properties.getCorrelationId();

        Map<String, Object> applicationProperties = amqpMessage.getMetadata();

        // Removing the id makes each correlation id match at most one response. A duplicate or
        // unknown reply is released and never triggers authentication.
        if (!correlationSet.remove(correlationId))
        {
          // would deal with this later, but log it for now
          log.config("Received cbs authentication message with no correlation id. Ignoring it...");
          amqpMessage.getDelivery().disposition(Released.getInstance());
          amqpMessage.getDelivery().settle();
          return;
        }

        // Only the first integer status-code entry is used; a status code of any other type falls
        // through to the release below.
        for(Map.Entry<String, Object> entry : applicationProperties.entrySet())
        {
          String propertyKey = entry.getKey();
          if(propertyKey.equals(APPLICATION_PROPERTY_STATUS_CODE)
              && entry.getValue() instanceof Integer)
          {
            int authenticationResponseCode = (int) entry.getValue();
            String statusDescription;
            if (applicationProperties.containsKey(APPLICATION_PROPERTY_STATUS_DESCRIPTION))
            {
              // This cast fails if the description is present but not a String.
              statusDescription = (String) applicationProperties.get(APPLICATION_PROPERTY_STATUS_DESCRIPTION);
            }
            else
            {
              statusDescription = "";
            }

            // Only 200 opens the device links. Any other code is logged and accepted, and the
            // client's connect fails with it.
            if (authenticationResponseCode == 200)
            {
              // we authenticated correctly, lets open the device specific links now
              parentSessionHandler.getClient().authenticated();
            }
            else
            {
              // log an authentication failure error
              log.config(() -> String.format("Authentication failed: %d %s", authenticationResponseCode, statusDescription));
              parentSessionHandler.getClient().authenticationFailed(String.format("Authentication failed: %d %s", authenticationResponseCode, statusDescription));
            }
            // ack delivery
            amqpMessage.getDelivery().disposition(Accepted.getInstance());
            amqpMessage.getDelivery().settle();
            return;
          }
        }
      }
      else
      {
        log.config("Could not handle authentication message because it had no application properties or had no system properties");
      }
      // This is reached when metadata or properties are missing, or when no integer status code
      // was found.
      amqpMessage.getDelivery().disposition(Released.getInstance());
      amqpMessage.getDelivery().settle();
    }
  }

  /**
   * This must be called before the reply arrives, otherwise the reply is treated as uncorrelated
   * and released.
   */
  void addAuthenticationMessageCorrelation(UUID correlationId)
  {
    correlationSet.add(correlationId);
  }

  /**
   * used to correlate where a cbs response message matches up against our sent message
   */
  private final Set<UUID> correlationSet;
}
