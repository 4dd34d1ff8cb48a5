/*
 * Wraps a Proton AMQP message, either decoded from a received delivery that is kept for later
 * settlement, or built from a byte payload as a Data body. Accessors read that body back as bytes
 * or a length and return the message and correlation ids as strings. Callers also attach a Niagara
 * message type and a string future, which the class only stores.
 */
package com.tridium.cloud.client.iotdep.internal;

import com.tridium.cloud.client.NiagaraMessageType;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.apache.qpid.proton.Proton;
import org.apache.qpid.proton.amqp.Binary;
import org.apache.qpid.proton.amqp.messaging.ApplicationProperties;
import org.apache.qpid.proton.amqp.messaging.Data;
import org.apache.qpid.proton.amqp.messaging.Properties;
import org.apache.qpid.proton.amqp.messaging.Section;
import org.apache.qpid.proton.engine.Delivery;
import org.apache.qpid.proton.message.Message;

/**
 * A class that encapsulates a Proton {@link Message} along with the {@link Delivery} used to acknowledge it.
 */
public class AmqpMessage
{
  /**
   * The constructor.
   *
   * @param message the Proton AMQP {@link Message} represented by this class
   * @param delivery the {@link Delivery} object which shall be used for acknowledgement of a received message
   */
  public AmqpMessage(Message message, Delivery delivery)
  {
    this.message = message;
    this.delivery = delivery;
  }

  /**
   * Wraps the payload in a Binary inside a Data section and sends the metadata as AMQP application
   * properties; delivery stays null, so getDelivery returns null for messages built this way.
   */
  public AmqpMessage(byte[] payload, Map<String, Object> metadata)
  {
    message = Proton.message();
    Binary binary = new Binary(payload);
    Section section = new Data(binary);
    message.setBody(section);
    message.setApplicationProperties(new ApplicationProperties(metadata));
  }

  /**
   * Same as the metadata constructor, but no application properties are set on the message.
   */
  public AmqpMessage(byte[] payload)
  {
    message = Proton.message();
    Binary binary = new Binary(payload);
    Section section = new Data(binary);
    message.setBody(section);
  }

  public int getLength()
  {
    Section section = message.getBody();
    // A body that is absent or of another section type yields length 0.
    if (section instanceof Data)
    {
      Data body = (Data) section;
      Binary binary = body.getValue();

      return binary.getLength();
    }

    return 0;
  }

  public byte[] getPayload()
  {
    Section section = message.getBody();
    if (section instanceof Data)
    {
      Data body = (Data) section;
      Binary binary = body.getValue();

      // With a zero offset the backing array is returned directly, not copied, so writing to the
      // result changes the message body.
      if (binary.getArrayOffset() == 0)
      {
        return binary.getArray();
      }
      else
      {
        // Copies only the Binary's window; for example, offset 4 and length 10 copy indices 4
        // through 13.
        return Arrays.copyOfRange(binary.getArray(), binary.getArrayOffset(),
          binary.getArrayOffset() + binary.getLength());
      }
    }

    // A body that is absent or not Data yields this shared zero-length array rather than null.
    return EMPTY_BYTES;

  }

  public String getMessageId()
  {
    // String.valueOf turns an unset id into the text "null" rather than returning null.
    return String.valueOf(getMessage().getMessageId());
  }

  public void setMessageId(String messageId)
  {
    getMessage().setMessageId(messageId);
  }

  public String getCorrelationId()
  {
    return String.valueOf(getMessage().getCorrelationId());
  }

  public void setCorrelationId(String correlationId)
  {
    getMessage().setCorrelationId(correlationId);
  }

  public Map<String, Object> getMetadata()
  {
    return message.getApplicationProperties().getValue();
  }

  public Properties getAmqpProperties()
  {
    return message.getProperties();
  }

  public Delivery getDelivery()
  {
    return delivery;
  }

  public Message getMessage()
  {
    return message;
  }

  public NiagaraMessageType getNiagaraMessageType()
  {
    return this.niagaraMessageType;
  }

  public void setNiagaraMessageType(NiagaraMessageType niagaraMessageType)
  {
    this.niagaraMessageType = niagaraMessageType;
  }

  public CompletableFuture<String> getFuture()
  {
    return this.future;
  }

  public void setFuture(CompletableFuture<String> future)
  {
    this.future = future;
  }

  private NiagaraMessageType niagaraMessageType;
  private CompletableFuture<String> future;

  private final Message message;
  /**
   * Not final, and left null by the payload constructors.
   */
  private Delivery delivery;

  public static final byte[] EMPTY_BYTES = new byte[0];
}
