package com.tridium.cloud.client.iotdep;

import static org.junit.Assert.*;

import com.tridium.cloud.client.BICloudConnector;
import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.cloud.client.iotdep.internal.AmqpMessage;
import com.tridium.cloud.client.iothub.BNullMessageClient;
import com.tridium.cloud.client.sentience.BSentienceConnectorImpl;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.baja.sys.Type;

import org.junit.Test;

public class BMessageQueueTest
{
  @Test
  public void queueHoldsRetriesAndCompletesMessagesWithinItsSize() throws Exception
  {
    BMessageQueue q = new BMessageQueue();
    q.setInt(BMessageQueue.queueSize, 1024, null);
    CompletableFuture<String> f1 = new CompletableFuture<>(), f2 = new CompletableFuture<>(), f3 = new CompletableFuture<>();
    AmqpMessage m1 = new AmqpMessage(new byte[1000]);
    AmqpMessage m2 = new AmqpMessage(new byte[100]);
    q.enqueueMessage(m1, f1);
    q.enqueueMessage(m2, f2);
    q.enqueueMessage(new AmqpMessage(new byte[10]), f3);
    try
    {
      f3.get();
      fail();
    }
    catch (ExecutionException e)
    {
      assertEquals(BIMessageQueue.QUEUE_FULL_MESSAGE, e.getCause().getMessage());
    }
    assertSame(m1, q.pullMessage());
    q.retryMessage(m1.getMessageId());
    assertSame(m1, q.pullMessage());
    q.dequeueMessage(m1.getMessageId(), null);
    assertEquals(m1.getMessageId(), f1.get());
    assertSame(m2, q.pullMessage());
    q.dequeueMessage(m2.getMessageId(), new java.io.IOException("rejected"));
    assertTrue(f2.isCompletedExceptionally());
    assertTrue(q.isEmpty());
  }

  /** A message being pulled while another thread clears the queue is cancelled with the rest. */
  @Test
  public void clearWhilePullingCancelsThePulledMessage() throws Exception
  {
    BMessageQueue q = new BMessageQueue();
    CompletableFuture<String> f = new CompletableFuture<>();
    Thread clearer = new Thread(q::clear);
    AmqpMessage m = new AmqpMessage(new byte[10])
    {
      public String getMessageId()
      {
        // the pulling thread lets the clear run, or wait for the queue, as it files the message as pending
        if (Thread.currentThread() != clearer && clearer.getState() == Thread.State.NEW)
        {
          clearer.start();
          for (long end = System.currentTimeMillis() + 60000; clearer.getState() != Thread.State.BLOCKED
            && clearer.getState() != Thread.State.TERMINATED && System.currentTimeMillis() < end; ) Thread.yield();
        }
        return super.getMessageId();
      }
    };
    q.enqueueMessage(m, f);
    assertSame(m, q.pullMessage());
    clearer.join(60000);
    assertTrue(f.isCancelled());
  }

  /** Removing the queued messages of a type cancels their futures; the others stay queued. */
  @Test
  public void removingMessagesOfATypeCancelsTheirFutures() throws Exception
  {
    BMessageQueue q = new BMessageQueue();
    CompletableFuture<String> alarmFuture = new CompletableFuture<>(), pointFuture = new CompletableFuture<>();
    AmqpMessage alarm = new AmqpMessage(new byte[10]), point = new AmqpMessage(new byte[20]);
    alarm.setNiagaraMessageType(NiagaraMessageType.alarm);
    point.setNiagaraMessageType(NiagaraMessageType.hiPriPoint);
    q.enqueueMessage(alarm, alarmFuture);
    q.enqueueMessage(point, pointFuture);
    q.remove(NiagaraMessageType.alarm);
    assertTrue(alarmFuture.isCancelled());
    assertFalse(pointFuture.isDone());
    assertSame(point, q.pullMessage());
    assertTrue(q.isEmpty());
  }

  @Test
  public void upgraderSwitchesTheConnectorsMessageClient()
  {
    StringBuilder calls = new StringBuilder();
    BSentienceConnectorImpl impl = new BSentienceConnectorImpl();
    impl.setCloudConnector(new BICloudConnector()
    {
      public void connectOk() {}
      public void pingOk() {}
      public void reconnectAsync() {}
      public void reconnect() { calls.append("reconnect;"); }
      public Type getType() { return TYPE; }
    });
    BMessageClientUpgrader up = new BMessageClientUpgrader();
    impl.add("upgrader", up);
    up.switchToIotHubMessageClient();
    assertTrue(impl.getMessageClient() instanceof BIotHubMessageClient);
    assertTrue(impl.getCloudCertVerification());
    up.switchToNullMessageClient();
    assertTrue(impl.getMessageClient() instanceof BNullMessageClient);
    assertTrue(impl.getCloudCertVerification());
    assertEquals("reconnect;reconnect;", calls.toString());
  }
}
