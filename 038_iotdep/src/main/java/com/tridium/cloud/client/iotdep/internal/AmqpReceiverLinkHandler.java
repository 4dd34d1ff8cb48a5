package com.tridium.cloud.client.iotdep.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.apache.qpid.proton.Proton;
import org.apache.qpid.proton.amqp.Symbol;
import org.apache.qpid.proton.amqp.messaging.Accepted;
import org.apache.qpid.proton.amqp.messaging.Source;
import org.apache.qpid.proton.amqp.transport.DeliveryState;
import org.apache.qpid.proton.amqp.transport.ReceiverSettleMode;
import org.apache.qpid.proton.engine.BaseHandler;
import org.apache.qpid.proton.engine.Delivery;
import org.apache.qpid.proton.engine.EndpointState;
import org.apache.qpid.proton.engine.Event;
import org.apache.qpid.proton.engine.Link;
import org.apache.qpid.proton.engine.Receiver;
import org.apache.qpid.proton.message.Message;
import org.apache.qpid.proton.reactor.FlowController;

/**
 * An abstract class representing attributes and methods common to all AMQP receiver link handlers.
 */
public abstract class AmqpReceiverLinkHandler extends BaseHandler
{
  /**
   * Instantiation of a new AMQP receiver link handler.
   *
   * @param receiver the {@link Receiver} that this handler will handle (necessary to populate a base class property here)
   * @param linkId the id that the settings for this link are located under
   * @param parent the parent session to which this handler belongs
   */
  protected AmqpReceiverLinkHandler(Receiver receiver, String linkId, IAmqpSessionHandler parent)
  {
    amqpProperties.put(Symbol.getSymbol("com.microsoft:api-version"), "2020-05-31-preview");
    this.id = linkId;
    this.receiver = receiver;
    this.parentSessionHandler = parent;
    this.receivedMessages = ConcurrentHashMap.newKeySet();

    BaseHandler.setHandler(receiver, this);
    add(new FlowController());
  }

  void close()
  {
    if (receiver.getLocalState() != EndpointState.CLOSED)
    {
      receiver.close();
    }
  }

  /**
   * Overridden such that proper initialization can be established for the receiver link.
   *
   * @param event the {@link Event} containing the {@link Link} that is being initialized.
   */
  @Override
  public void onLinkInit(Event event)
  {
    // Runs before the link opens; address, settle mode and properties must be set here because
    // link.open() sends them to the peer.
    log.finest(event.toString());
    Link link = event.getLink();
    Source source = new Source();
    source.setAddress(linkAddress);
    link.setSource(source);
    // FIRST lets this side settle each delivery on its own, which acknowledgeReceivedMessage
    // relies on.
    link.setReceiverSettleMode(ReceiverSettleMode.FIRST);
    link.setProperties(amqpProperties);
    link.open();
  }

  /**
   * Overridden such that additional processing can occur after initialization of the receiver link has been completed.
   *
   * @param event the {@link Event} containing the {@link Link} that has opened
   */
  @Override
  public void onLinkRemoteOpen(Event event)
  {
    log.finest(event.toString());
    parentSessionHandler.linkOpened(this);
  }

  /**
   * Overridden such that additional processing can occur upon receipt of an AMQP delivered object.
   *
   * @param event the {@link Event} containing the {@link Delivery} that has been received
   */
  @Override
  public void onDelivery(Event event)
  {
    log.finest(event.toString());

    Receiver receiverLink = (Receiver) event.getLink();
    AmqpMessage amqpMessage = getMessageFromReceiverLink(receiverLink);
    if (amqpMessage != null)
    {
      // Adding to the set before the callback is what lets acknowledgeReceivedMessage act on it; a
      // message missing from the set is ignored there.
      receivedMessages.add(amqpMessage);
      try
      {
        if (parentSessionHandler.getClient().getCallbackHandler() != null)
        {
          parentSessionHandler.getClient().getCallbackHandler().onMessageReceived(amqpMessage, null);
        }
        else
        {
          log.info("delivery received when client callback handler is null");
        }
      }
      finally
      {
        acknowledgeReceivedMessage(amqpMessage, Accepted.getInstance());
      }
    }
  }

  /**
   * Overridden such that additional processing can occur upon an unexpected closure of an AMQP receiver link.
   *
   * @param event the {@link Event} containing the {@link Link} that has been closed by the remote
   */
  @Override
  public void onLinkRemoteClose(Event event)
  {
    log.finest(event.toString());

    Link link = event.getLink();

    // A still-active local end means the peer closed first. The session is told the link was lost
    // and the local end is then closed to match. Otherwise both ends are now closed, so the
    // session closes.
    if (link.getLocalState() == EndpointState.ACTIVE)
    {
      log.config("unexpected remote close of link with id " + this.id);
      parentSessionHandler.linkLost(link.getRemoteCondition(), this);
      link.close();
    }
    else
    {
      parentSessionHandler.close();
    }
  }

  /**
   * Overridden such that additional processing can occur upon a local closure of an AMQP receiver link.
   *
   * @param event the {@link Event} containing the {@link Link} that has been closed at the local host level
   */
  @Override
  public void onLinkLocalClose(Event event)
  {
    log.finest(event.toString());

    Link link = event.getLink();

    // Closes the session only once both ends are closed, so a peer close still in progress is
    // awaited in onLinkRemoteClose.
    if (link.getRemoteState() == EndpointState.CLOSED)
    {
      parentSessionHandler.close();
    }
  }

  /**
   * Called to acknowledge the receipt of an AMQP message.
   *
   * @param message the {@link AmqpMessage} being acknowledged
   * @param ackType the {@link DeliveryState}
   *
   * @return true if the message was unacknowledged and has now been acknowledged, false otherwise
   */
  public boolean acknowledgeReceivedMessage(AmqpMessage message, DeliveryState ackType)
  {
    // Settling is done at most once per message: a second call, or a call for a message never
    // received here, returns false and changes nothing.
    if (receivedMessages.contains(message))
    {
      receivedMessages.remove(message);

      message.getDelivery().disposition(ackType);
      message.getDelivery().settle();

      return true;
    }

    return false;
  }

  /**
   * Called to assist onDelivery(Event) implementations in converting a raw AMQP {@link Delivery} into an
   * {@link AmqpMessage}
   *
   * @param receiver the {@link Receiver} handling the {@link Delivery}
   *
   * @return the {@link Delivery} expressed as an {@link AmqpMessage} or null if unable to do so
   */
  AmqpMessage getMessageFromReceiverLink(Receiver receiver)
  {
    // Returns null for a delivery that is absent, unreadable or still partial. Only the final
    // frame of a multi-frame transfer yields a message.
    Delivery delivery = receiver.current();

    if (delivery != null && delivery.isReadable() && !delivery.isPartial())
    {
      int size = delivery.pending();
      byte[] buffer = new byte[size];
      int bytesRead = receiver.recv(buffer, 0, buffer.length);
      log.finer(() -> String.format("read %d bytes from receiver link %s", bytesRead, receiver.getName()));
      // advance() moves the receiver to the next delivery. The Delivery kept in AmqpMessage stays
      // valid for later settlement.
      boolean receiverLinkAdvanced = receiver.advance();
      if (!receiverLinkAdvanced)
      {
        log.config(() -> String.format("%s receiver link with link correlation id %s did not advance after bytes were read from it",
          getClass().getName(), this.id));
      }

      if (size != bytesRead)
      {
        log.config(() -> String.format("Amqp read from %s receiver link with link correlation id %s did not read the expected amount of bytes. Read %d but expected %d",
          getClass().getName(), this.id, bytesRead, size));
      }

      Message message = Proton.message();
      // The whole buffer is decoded even if fewer bytes were read; a short read is only logged.
      message.decode(buffer, 0, buffer.length);

      return new AmqpMessage(message, delivery);
    }

    return null;
  }


  protected static final Logger log = Logger.getLogger("cloud.iotmsg.amqp");

  protected String id;
  protected Receiver receiver;
  protected String linkAddress;
  protected Map<Symbol, Object> amqpProperties = new HashMap<>();
  protected IAmqpSessionHandler parentSessionHandler;
  protected final Set<AmqpMessage> receivedMessages;
}
