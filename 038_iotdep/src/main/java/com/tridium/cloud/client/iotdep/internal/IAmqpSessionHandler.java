package com.tridium.cloud.client.iotdep.internal;

import org.apache.qpid.proton.amqp.transport.ErrorCondition;
import org.apache.qpid.proton.engine.BaseHandler;

/**
 * Owner of the link handlers; links report opening, loss and full closure to it, and reach the
 * client through it.
 */
public interface IAmqpSessionHandler
{
  /**
   * Notification method to be called from a link upon opening.
   */
  void linkOpened(BaseHandler linkHandler);

  /**
   * Notification method to be called from a link upon unexpected closure.
   */
  void linkLost(ErrorCondition remoteErrorCondition, BaseHandler linkHandler);


  /**
   * Close the session.
   */
  void close();

  /**
   * Gets the parent {@link AmqpClient}.
   * @return The parent {@link AmqpClient}.
   */
  AmqpClient getClient();
}
