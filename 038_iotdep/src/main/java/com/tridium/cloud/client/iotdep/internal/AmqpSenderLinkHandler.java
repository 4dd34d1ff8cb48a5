package com.tridium.cloud.client.iotdep.internal;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.qpid.proton.amqp.Symbol;
import org.apache.qpid.proton.amqp.messaging.Target;
import org.apache.qpid.proton.amqp.transport.SenderSettleMode;
import org.apache.qpid.proton.engine.BaseHandler;
import org.apache.qpid.proton.engine.Delivery;
import org.apache.qpid.proton.engine.EndpointState;
import org.apache.qpid.proton.engine.Event;
import org.apache.qpid.proton.engine.Link;
import org.apache.qpid.proton.engine.Sender;
import org.apache.qpid.proton.message.Message;
import org.apache.qpid.proton.reactor.FlowController;

/**
 * An abstract base class representing attributes and methods common to all AMQP sender link handlers.
 */
public abstract class AmqpSenderLinkHandler extends BaseHandler
{
  /**
   * Instantiation of a new AMQP sender link handler.
   *
   * @param sender the {@link Sender} that this handler will handle (necessary to populate a base class property here)
   * @param linkId the id that the settings for this link are located under
   * @param parent the parent session to which this handler belongs
   */
  protected AmqpSenderLinkHandler(Sender sender, String linkId, IAmqpSessionHandler parent)
  {
    amqpProperties.put(Symbol.getSymbol("com.microsoft:api-version"), "2020-05-31-preview");
    this.id = linkId;
    this.sender = sender;
    this.parentSessionHandler = parent;
    this.inFlight = new HashMap<>();

    BaseHandler.setHandler(sender, this);
    add(new FlowController());
  }

  /**
   * Every pending send future fails with the same IOException. The map is not cleared, so
   * completed futures remain in it.
   */
  void close()
  {
    if (sender.getLocalState() != EndpointState.CLOSED)
    {
      sender.close();
    }

    // clean up inflight
    IOException ex = new IOException("Connection closed");
    for (CompletableFuture<Delivery> future : inFlight.values())
    {
      future.completeExceptionally(ex);
    }
  }

  /**
   * Overridden such that proper initialization can be established for the sender link.
   *
   * @param event the {@link Event} containing the {@link Link} that is being initialized
   */
  @Override
  public void onLinkInit(Event event)
  {
    log.finest(event.toString());

    Link link = event.getLink();
    Target target = new Target();
    target.setAddress(linkAddress);
    link.setTarget(target);
    // UNSETTLED makes the peer send a disposition for each message, which arrives in onDelivery
    // and completes the matching future.
    link.setSenderSettleMode(SenderSettleMode.UNSETTLED);
    link.setProperties(amqpProperties);
    link.open();
  }

  /**
   * Overridden such that additional processing can occur after initialization of the sender link has been completed.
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
   * Overridden such that additional processing can occur after a delivery object has been received.
   *
   * @param event the {@link Event} containing the {@link Delivery} that has been received
   */
  @Override
  public void onDelivery(Event event)
  {
    log.finest(event.toString());

    Delivery delivery = event.getDelivery();
    // The tag is the decimal text of nextTag made in sendMessage; for example tag bytes "42" map
    // back to key 42 in inFlight.
    long transactionId = Long.parseLong(new String(event.getDelivery().getTag()));
    CompletableFuture<Delivery> future = inFlight.remove(transactionId);
    if (future == null)
    {
      log.info("Received acknowledgement for a message that this sender did not send " + transactionId);
    }
    else
    {
      future.complete(delivery);
    }

    // unsettled, so we need to free
    delivery.free();
  }

  /**
   * Overridden such that additional processing can occur upon an unexpected closure of an AMQP sender link.
   *
   * @param event the {@link Event} containing the {@link Link} that has been closed by the remote
   */
  @Override
  public void onLinkRemoteClose(Event event)
  {
    log.finest(event.toString());

    Link link = event.getLink();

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
   * Overridden such that additional processing can occur upon a local closure of an AMQP sender link.
   *
   * @param event the {@link Event} containing the {@link Link} that has been closed at the local host level
   */
  @Override
  public void onLinkLocalClose(Event event)
  {
    log.finest(event.toString());

    Link link = event.getLink();

    if (link.getRemoteState() == EndpointState.CLOSED)
    {
      parentSessionHandler.close();
    }
  }

  /**
   * Encodes and sends a message on this link.
   * <p>
   * Upon receipt of a delivery notification, this handler calls {@link CompletableFuture#complete(Object)}
   * on the future returned by this method.
   *
   * @param message the Proton AMQP {@link Message} to be sent
   *
   * @return a {@link CompletableFuture} that completes when the Proton AMQP {@link Delivery} message returned
   */
  CompletableFuture<Delivery> sendMessage(Message message)
  {
    CompletableFuture<Delivery> future = new CompletableFuture<>();
    Delivery delivery = null;

    int sent;
    try
    {
      int length;
      // The shared 256 KiB buffer caps the encoded size. Encoding, creating the delivery and
      // sending happen under one lock so concurrent sends cannot overwrite each other's bytes.
      synchronized (tmpBuffer)
      {
        // The tag is incremented before use, so the first tag is 1. It wraps to 0 when reaching
        // Long.MAX_VALUE, so that value is never used.
        if (++nextTag == Long.MAX_VALUE)
        {
          nextTag = 0;
        }
        long tag = nextTag;
        byte[] deliveryTag = String.valueOf(tag).getBytes();
        length = message.encode(tmpBuffer, 0, tmpBuffer.length);
        delivery = sender.delivery(deliveryTag);
        sent = sender.send(tmpBuffer, 0, length);
        // Registered before the send result is checked, so a failed send leaves its future in
        // inFlight until a disposition or close().
        inFlight.put(tag, future);
      }

      log.finer(() -> "sent " + sent + " bytes to transport");
      if (!sender.advance() || sent != length)
      {
        future.completeExceptionally(new IOException("unable to send message " + message.getMessageId()));
      }
    }
    catch (Exception ex)
    {
      log.log(Level.INFO, "Error sending AMQP message " + message.getMessageId(), ex);
      future.completeExceptionally(ex);

      // unsettled, so check if we need to free
      sender.advance();

      if (delivery != null)
      {
        delivery.free();
      }
    }

    return future;
  }

  private final byte[] tmpBuffer = new byte[262144];

  protected String id;
  protected Sender sender;
  protected String linkAddress;
  private long nextTag;
  protected Map<Symbol, Object> amqpProperties = new HashMap<>();
  protected final Map<Long, CompletableFuture<Delivery>> inFlight;
  protected IAmqpSessionHandler parentSessionHandler;


  private static final Logger log = Logger.getLogger("cloud.iotmsg.amqp");
}
