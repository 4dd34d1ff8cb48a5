package com.tridium.cloud.client.iotdep.internal;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;

import org.apache.qpid.proton.amqp.transport.ErrorCondition;
import org.apache.qpid.proton.engine.BaseHandler;
import org.apache.qpid.proton.engine.Delivery;
import org.apache.qpid.proton.engine.EndpointState;
import org.apache.qpid.proton.engine.Event;
import org.apache.qpid.proton.engine.Receiver;
import org.apache.qpid.proton.engine.Sender;
import org.apache.qpid.proton.engine.Session;

/**
 * This class represents the AMQP session used when
 * communicating telemetry data to the cloud.
 */
public class AmqpDeviceSessionHandler extends BaseHandler implements IAmqpSessionHandler
{
  AmqpDeviceSessionHandler(Session session, AmqpClient client)
  {
    this.client = client;
    this.session = session;
    BaseHandler.setHandler(session, this);
    session.open();
  }

  public CompletableFuture<Delivery> send(AmqpMessage message)
  {
    // Throws if openLinks has not run yet; the client guards this through isConnected.
    return senderHandler.sendMessage(message.getMessage());
  }

  @Override
  public void onSessionLocalClose(Event event)
  {
    log.finest(event.toString());
    log.fine("Amqp device session closed locally");

    // Only the links are closed here; close() closes the session itself.
    closeLinks();
  }

  @Override
  public void onSessionRemoteClose(Event event)
  {
    log.finest(event.toString());
    Session sess = event.getSession();
    if (sess.getLocalState() == EndpointState.ACTIVE)
    {
      log.config("Amqp device session closed remotely unexpectedly");
      client.getCallbackHandler().onConnectionLost(client, new IOException(sess.getRemoteCondition().toString()));
      session.close();
    }
  }

  public boolean isConnected()
  {
    return session != null
        && session.getLocalState() == EndpointState.ACTIVE
        && session.getRemoteState() == EndpointState.ACTIVE;
  }

  /**
   * Need to make sure both links on this session are ready before we send messages.
   */
  @Override
  public void linkOpened(BaseHandler linkHandler)
  {
    if(linkHandler == senderHandler)
    {
      senderOpen = true;
    }
    else if(linkHandler == receiverHandler)
    {
      receiverOpen = true;
    }

    // Both device links open means the connect future completes, at most once, since it is nulled
    // afterwards.
    if(senderOpen && receiverOpen)
    {
      client.connected();
    }
  }

  @Override
  public void linkLost(ErrorCondition condition, BaseHandler linkHandler)
  {
    close();
    // The condition is assumed non-null here, unlike the auth session, which ignores it.
    client.getCallbackHandler().onConnectionLost(client, new IOException(condition.getDescription()));
  }

  @Override
  public void close()
  {
    closeLinks();
    session.close();
  }

  @Override
  public AmqpClient getClient()
  {
    return client;
  }

  void openLinks()
  {
    // One UUID ties the sender and receiver tags together as a pair.
    String linkId = UUID.randomUUID().toString();
    Sender sender = session.sender(AmqpTelemetrySenderLinkHandler.getTag(client.getConnectionInfo().get("id"), linkId));
    senderHandler = new AmqpTelemetrySenderLinkHandler(sender, linkId, this);
    Receiver receiver = session.receiver(AmqpTelemetryReceiverLinkHandler.getTag(client.getConnectionInfo().get("id"), linkId));
    receiverHandler = new AmqpTelemetryReceiverLinkHandler(receiver, linkId, this);
  }

  void closeLinks()
  {
    if(senderHandler != null)
    {
      senderHandler.close();
    }
    if(receiverHandler != null)
    {
      receiverHandler.close();
    }
  }

  /**
   * Owning AMQP client.
   */
  private final AmqpClient client;

  /**
   * Qpid proton Session.
   */
  private final Session session;

  /**
   * Handler for the sender link.
   */
  private AmqpTelemetrySenderLinkHandler senderHandler;

  /**
   * Handler for the receiver link.
   */
  private AmqpTelemetryReceiverLinkHandler receiverHandler;

  /**
   * Whether the sender has successfully been initialized. Sender and receiver links must be open before communication.
   */
  private boolean senderOpen;

  /**
   * Whether the receiver has successfully been initialized. Sender and receiver links must be open before communication.
   */
  private boolean receiverOpen;

  private static final Logger log = Logger.getLogger("cloud.iotmsg.amqp");
}
