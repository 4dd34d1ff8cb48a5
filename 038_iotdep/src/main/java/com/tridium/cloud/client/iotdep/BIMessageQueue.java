package com.tridium.cloud.client.iotdep;

import com.tridium.cloud.client.iotdep.internal.AmqpMessage;

import java.util.concurrent.CompletableFuture;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface for BMessageQueue.
 * A framework for a user defined messaging queue a IoT Hub Connector interacts with.
 */
@NiagaraType
public interface BIMessageQueue
  extends BInterface
{
  /**
   * Enqueue a message onto the AMQP queue 
   * @param amqpMessage the message to enqueue.
   * @param future the completable future to signal back to the enqueuer of success or failure
   */
  void enqueueMessage(AmqpMessage amqpMessage, CompletableFuture<String> future);
  
  /**
   * Pull the next available message.
   * When the next message is retrieved, the implementation must retain the reference to the CompletableFuture
   * and associate it with the message in case of failure.
   * The caller of this should then immediately seek acknowledgement either with a retry or a dequeue.
   * @return AmqpMessage next available message
   */
  AmqpMessage pullMessage();
  
  /**
   * After pull a message, while processing it, an exception occurred that requires 
   * the message to be redelivered
   * @param messageId id of the message (this ID is attached to the AmqpMessage after submitting a message to the queue)
   */
  void retryMessage(String messageId);
  
  /**
   * After pull a message, while processing it, if we want to remove the message from the queue.
   * @param messageId id of the message (this ID is attached to the AmqpMessage after submitting a message to the queue)
   */
  void dequeueMessage(String messageId, Throwable t);
  
  /**
   * Method to optimistically set the amount of memory available to the Message Queue. 
   * The exact implementation details are free to vary.
   * @param queueSize the amount of memory in bytes.
   */
  void setQueueSize(long queueSize);
  
  /**
   * Method to set the weight of this queue
   * @param weight the weight of this queue
   */
  void setWeight(int weight);
  
  /**
   * @return the current weight of this queue
   */
  int getWeight();
  
  /**
   * Clear the queue. Used during switchover to empty an old queue which will be abandoned.
   */
  void clear();
  
  /**
   * @return if the queue is empty
   */
  boolean isEmpty();
  
  /**
   * @return if the queue is full - based on the queue size.
   */
  boolean isFull();
  
  /*+ ------------ BEGIN BAJADOC - Do not edit! ------------ +*/
  // @formatter:off
  
  public static final String QUEUE_FULL_MESSAGE = "Queue full, try again later.";
  public static final int QUEUE_FULL_SLEEP_DELAY = 1000; // one second in ms
  
  public static final Type TYPE = Sys.loadType(BIMessageQueue.class);
  
  // @formatter:on
  /*+ ------------ END BAJADOC - Do not edit ------------ +*/
}
