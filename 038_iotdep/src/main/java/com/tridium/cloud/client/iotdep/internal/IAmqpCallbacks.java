package com.tridium.cloud.client.iotdep.internal;

/**
 * Callbacks through which the AMQP layer reports received messages and lost connections to its
 * client.
 */
public interface IAmqpCallbacks
{
  /**
   * Called upon receipt of a message via AMQP
   *
   * @param amqpMessage the raw AMQP {@link AmqpMessage}
   * @param error an error associated with the receipt, or null if none
   */
  void onMessageReceived(AmqpMessage amqpMessage, Throwable error);

  /**
   * Called if a connection is lost
   *
   * @param amqpClient the {@link AmqpClient} from which a connection was lost
   * @param cause the cause of the lost connection
   */
  void onConnectionLost(AmqpClient amqpClient, Throwable cause);
}
