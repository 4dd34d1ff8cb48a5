package com.tridium.cloud.client.iotdep.internal;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.qpid.proton.amqp.transport.ErrorCondition;
import org.apache.qpid.proton.engine.BaseHandler;
import org.apache.qpid.proton.engine.EndpointState;
import org.apache.qpid.proton.engine.Event;
import org.apache.qpid.proton.engine.Receiver;
import org.apache.qpid.proton.engine.Sender;
import org.apache.qpid.proton.engine.Session;

/**
 * This class represents the AMQP session that is used
 * when sending the initial SaS token for Azure to recognize creation and authentication of a
 * device.
 */
public class AmqpAuthSessionHandler extends BaseHandler implements IAmqpSessionHandler
{
  AmqpAuthSessionHandler(Session session, AmqpClient client)
  {
    this.client = client;
    this.session = session;
    // The handler is registered before open, so the local-open event for this session reaches this
    // object.
    BaseHandler.setHandler(session, this);
    session.open();
  }

  @Override
  public void onSessionLocalOpen(Event event)
  {
    log.finest(event.toString());

    // Links are created only for the session this handler owns. This guard prevents a second pair
    // of links being created from another session's event.
    if(event.getSession() != session)
    {
      log.config("onSessionLocalOpen called for a session we are not managing.");
      return;
    }

    Sender sender = session.sender("cbs-sender");
    senderHandler = new AmqpAuthSenderLinkHandler(sender, this);
    Receiver receiver = session.receiver("cbs-receiver");
    receiverHandler = new AmqpAuthReceiverLinkHandler(receiver, this);
  }

  @Override
  public void onSessionLocalClose(Event event)
  {
    log.finest(event.toString());
    // Closing the auth session always closes the whole connection, so the device session goes down
    // with it.
    session.getConnection().close();
    close();
  }

  @Override
  public void onSessionRemoteClose(Event event)
  {
    log.finest(event.toString());
    Session sess = event.getSession();
    // A remote close while we are still locally active is unexpected, so it is reported as a lost
    // connection. A close we started ourselves is not reported.
    if (sess.getLocalState() == EndpointState.ACTIVE)
    {
      log.config("Amqp CBS session closed remotely unexpectedly");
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
   * Need to make sure both links on this session are ready before we sent the auth message.
   */
  @Override
  public void linkOpened(BaseHandler linkHandler)
  {
    // Link handlers are matched by identity with the two handlers created in onSessionLocalOpen.
    if(linkHandler == senderHandler)
    {
      senderOpen = true;
    }
    else if(linkHandler == receiverHandler)
    {
      receiverOpen = true;
    }

    // The auth token is sent only once both links are up. This ensures the reply cannot arrive
    // before its correlation id is registered with a receiver.
    if(senderOpen && receiverOpen)
    {
      try
      {
        // Sending returns the id, which is registered after the send call. This relies on replies
        // being processed on the same reactor thread, after this method returns.
        receiverHandler.addAuthenticationMessageCorrelation(senderHandler.sendAuthenticationMessage());
      }
      catch(IOException ex)
      {
        // A send failure is only logged; the connect future is not completed here.
        log.log(Level.INFO, "unable to authenticate,", ex);
      }
    }
  }

  @Override
  public void linkLost(ErrorCondition condition, BaseHandler linkHandler)
  {
    log.config("Auth link closed unexpectedly, closing auth session");
    close();
    client.getCallbackHandler().onConnectionLost(client, new IOException("auth link closed unexpectedly"));
  }

  @Override
  public void close()
  {
    if(senderHandler != null)
      senderHandler.close();
    if(receiverHandler != null)
      receiverHandler.close();
    session.close();
  }

  @Override
  public AmqpClient getClient()
  {
    return client;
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
  private AmqpAuthSenderLinkHandler senderHandler;

  /**
   * Handler for the receiver link.
   */
  private AmqpAuthReceiverLinkHandler receiverHandler;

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
