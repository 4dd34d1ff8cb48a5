package com.tridium.cloud.client.iotdep;

import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.cloud.client.iotdep.internal.AmqpMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Default implementation of BIMessageQueue.
 * A framework for a user defined messaging queue a IoT Hub Connector interacts with.
 */
@NiagaraType
@NiagaraProperties
(
  {
    @NiagaraProperty
    (
      name  = "queueSize",
      type  = "long",
      defaultValue  ="1048576",
      facets = 
      {
        @Facet(name = "BFacets.MIN", value = "1024"),
        @Facet(name = "BFacets.MAX", value = "Long.MAX_VALUE")
      }
    ),
    @NiagaraProperty
    (
      name  = "weight",
      type  = "int",
      defaultValue  = "1",
      facets = 
      {
        @Facet(name = "BFacets.MIN", value = "1"),
        @Facet(name = "BFacets.MAX", value = "Integer.MAX_VALUE")
      }
    )
  }
)
public class BMessageQueue
  extends BComponent
  implements BIMessageQueue
{
/*+ ------------ BEGIN BAJADOC - Do not edit! ------------ +*/
/*@ BMessageQueue.queueSize(...) BEGIN @*/
  /**
   * Slot for the <code>queueSize</code> property.
   * The queueSize allocates a certain amount of memory in the form of bytes which
   * the queue is allowed to reserve to queue messages. In default implementation,
   * after this limit is reached, the message in question is failed via completable future
   * @see BMessageQueue#getQueueSize
   * @see BMessageQueue#setQueueSize
   */
  public static final Property queueSize = newProperty(0, 1048576, BFacets.make(BFacets.make(BFacets.MIN, 1024), BFacets.make(BFacets.MAX, Long.MAX_VALUE)));

  /**
   * Get the <code>queueSize</code> property.
   * The queueSize allocates a certain amount of memory in the form of bytes which
   * the queue is allowed to reserve to queue messages. In default implementation,
   * after this limit is reached, the message in question is failed via completable future
   * @see BMessageQueue#queueSize
   */
  public long getQueueSize() { return getLong(queueSize); }

  /**
   * Set the <code>queueSize</code> property.
   * The queueSize allocates a certain amount of memory in the form of bytes which
   * the queue is allowed to reserve to queue messages. In default implementation,
   * after this limit is reached, the message in question is failed via completable future
   * @see BMessageQueue#queueSize
   */
  public void setQueueSize(long v) { setLong(queueSize, v, null); }
/*@ BMessageQueue.queueSize(...) END @*/

/*@ BMessageQueue.weight(...) BEGIN @*/
  /**
   * Slot for the <code>weight</code> property.
   * @see BMessageQueue#getWeight
   * @see BMessageQueue#setWeight
   */
  public static final Property weight = newProperty(0, 1, BFacets.make(BFacets.make(BFacets.MIN, 1), BFacets.make(BFacets.MAX, Integer.MAX_VALUE)));

  /**
   * Get the <code>weight</code> property.
   * @see BMessageQueue#weight
   */
  public int getWeight() { return getInt(weight); }

  /**
   * Set the <code>weight</code> property.
   * @see BMessageQueue#weight
   */
  public void setWeight(int v) { setInt(weight, v, null); }
/*@ BMessageQueue.weight(...) END @*/

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMessageQueue.class);
  
  //endregion Type
  
//region Lifecycle

  @Override
  public void started() throws Exception
  {
    super.started();
    queue.clear();
    pendingSet.clear();
    dataSize.set(0L);
  }
  
  @Override
  public void stopped() throws Exception 
  {
    clear();
    super.stopped();
  }
  
//endregion
  
//region BIMessageQueue

  @Override
  public void enqueueMessage(AmqpMessage amqpMessage, CompletableFuture<String> future)
  {
    if(log.isLoggable(Level.FINER)){log.finer(() -> "entering enqueueMessage for " + amqpMessage.getMessageId());}
    amqpMessage.setFuture(future);
    if (getQueueSize() <= dataSize.get())
    {
      future.completeExceptionally(new IOException(QUEUE_FULL_MESSAGE));
      if(log.isLoggable(Level.FINER)){log.finer(() -> "exiting enqueueMessage, queue full enqueue failed for " + amqpMessage.getMessageId());}
      return;
    }
    else
    {
      synchronized(queue)
      {
        queue.add(amqpMessage);
        dataSize.getAndAdd(amqpMessage.getPayload().length);
      }
      if(log.isLoggable(Level.FINER)){log.finer(() -> "exiting enqueueMessage for " + amqpMessage.getMessageId());}
    }
  }

  @Override
  public AmqpMessage pullMessage()
  {
    //    pullMessage() -- in here, retrieve message from queue and when retrieved, add it to a  (pending) synchronized hash map. The reference to completable needs to be saved off for later
    if(log.isLoggable(Level.FINER)){log.finer(()->"entering pullMessage");}
    if (queue.isEmpty())
    {
      if(log.isLoggable(Level.FINER)){log.finer(()->"exiting pullMessage, queue empty");}
      return null;
    }
    AmqpMessage message;
    try
    {
      synchronized(queue)
      {
        message = queue.remove(0);
        pendingSet.put(message.getMessageId(), message);
      }
    }
    catch(IndexOutOfBoundsException ex)
    {
      if (log.isLoggable(Level.FINER)) {log.finer(() -> "exiting pullMessage, queue empty (out of bounds)");}
      return null; // some other thread got it first
    }
    
    // the try/catch above, not the isEmpty check, covers another thread emptying the queue in between
    if(log.isLoggable(Level.FINER)){log.finer(()->"exiting pullMessage, returning message " + message.getMessageId());}
    return message;
  }

  @Override
  public void retryMessage(String messageId)
  {
    if(log.isLoggable(Level.FINER)){log.finer(() -> "entering retryMessage for " + messageId);}
    boolean messageFound = false;
    // put the pending message back at the front of the queue
    synchronized(queue)
    {
      AmqpMessage message = pendingSet.remove(messageId);
      if (message != null)
      {
        queue.add(0, message);
        messageFound = true;
      }
    }
    if(messageFound && log.isLoggable(Level.FINER)){log.finer(() -> "exiting retryMessage, message requeued for " + messageId);}
    if(!messageFound && log.isLoggable(Level.FINER)){log.finer(() -> "exiting retryMessage, message not found for " + messageId);}
  }

  @Override
  public void dequeueMessage(String messageId, Throwable ex)
  {
    if(log.isLoggable(Level.FINER)){log.finer(() -> "entering dequeueMessage for " + messageId);}
    AmqpMessage removedMessage;
    synchronized (queue)
    {
      removedMessage = pendingSet.remove(messageId);
      if (removedMessage != null)
      {
        dataSize.getAndAdd(-removedMessage.getPayload().length);
      }
    }
    if (removedMessage != null)
    {
      if (dataSize.get() < 0)
      {
        synchronized (queue)
        {
          ++queueDataSizeErrorCount;
          // This shouldn't ever happen, nonetheless a log message here is very helpful if it happens
          // Recalculate the data size since there is an error
          long start = BAbsTime.now().getMillis();
          dataSize.set(0L);
          for (AmqpMessage am : queue)
          {
            dataSize.getAndAdd(am.getPayload().length);
          }
          for (AmqpMessage am : pendingSet.values())
          {
            dataSize.getAndAdd(am.getPayload().length);
          }
          long recalcTime = BAbsTime.now().getMillis() - start;
          log.warning(() -> String.format("BMessageQueue, dataSize below zero recalculated queue size in %d ms.", recalcTime));
          totalQueueDataSizeRecalculationTime += recalcTime;
        }
      }
      
      if (ex == null)
      {
        removedMessage.getFuture().complete(messageId);
        if(log.isLoggable(Level.FINER)){log.finer(() -> "exiting dequeueMessage, success for " + messageId);}
      }
      else
      {
        removedMessage.getFuture().completeExceptionally(ex);
        if(log.isLoggable(Level.FINER)){log.finer(() -> "exiting dequeueMessage, exceptionally for " + messageId);}
      }
    }
    else
    {
      if(log.isLoggable(Level.FINER)){log.finer(() -> "exiting retryMessage, message not found for " + messageId);}
    }
  }
  
  @Override
  public void clear()
  {
    if(log.isLoggable(Level.FINER)){log.finer(() -> "entering clear");}
    
    synchronized(queue)
    {
      // cancel all enqueued messages
      for (AmqpMessage am : queue)
      {
        final AmqpMessage amf = am;
        log.finest(() -> "removing queued message with id " + amf.getMessageId());
        am.getFuture().cancel(true);
      }
      // cancel all dequeued messages
      for (AmqpMessage am : pendingSet.values())
      {
        final AmqpMessage amf = am;
        log.finest(() -> "removing pending message with id " + amf.getMessageId());
        am.getFuture().cancel(true);
      }
      
      queue.clear();
      pendingSet.clear();
      dataSize.set(0L);
    }
    if(log.isLoggable(Level.FINER)){log.finer(() -> "exiting clear");}    
  }
  
  @Override
  public boolean isEmpty()
  {
    return queue.isEmpty();
  }
  
  @Override
  public boolean isFull()
  {
    return getQueueSize() <= dataSize.get();
  }

  /**
   * Remove messages of the passed Niagara Message Type from the queue.
   * @param msgType the type of message to be removed.
   */
  public void remove(NiagaraMessageType msgType)
  {
    if(log.isLoggable(Level.FINER)){log.finer(() -> "entering remove");} 
    ArrayList<String> messageIds = new ArrayList<>();
    synchronized(queue)
    {
      int i;
      for (i = queue.size() - 1; i >= 0; --i)
      {
        AmqpMessage message = queue.get(i);
        
        if (message == null || message.getNiagaraMessageType() == null)
        {
          continue;
        }
        
        if (message.getNiagaraMessageType().name().equals(msgType.name()))
        {
          queue.remove(i);
          dataSize.getAndAdd(-message.getPayload().length);
          message.getFuture().cancel(true);
          messageIds.add(message.getMessageId());
        }
      }
    }
    for (String messageId : messageIds)
    {
      if (log.isLoggable(Level.FINER)) {log.finer(() -> "removing message from queue, success for " + messageId);}
    }
    if(log.isLoggable(Level.FINER)){log.finer(() -> "exiting remove");}
  }

  @Override
  public void spy(SpyWriter out)
    throws Exception
  {
    out.startProps("IoT Hub Message Queue");
    out.prop("Queue Data Size Error Count", queueDataSizeErrorCount);
    out.prop("Total Queue Data Size Recalculation time (ms)", totalQueueDataSizeRecalculationTime);
    out.endProps();

    super.spy(out);
  }

//endregion
  
//region Attributes

  private final ArrayList<AmqpMessage> queue = new ArrayList<>();
  private final Map<String,AmqpMessage> pendingSet = new HashMap<>();
  private final AtomicLong dataSize = new AtomicLong(0L);
  private long queueDataSizeErrorCount = 0L;
  private long totalQueueDataSizeRecalculationTime = 0L;
  private static final Logger log = Logger.getLogger("cloud.iotmsg.queue");
  
//endregion

}
