/*
 * When the inherited trigger decides to fire, exec fires the trigger topic, then replaces any
 * pending sends with one send task per target client and pushes the earliest send time forward by
 * the configured delay. In a station, a background thread started by started() polls the queue,
 * and each time the current time passes nextSend it takes one task, moves nextSend forward again
 * and makes that client send. The queue and nextSend are shared between the caller of exec and
 * that thread. stopped() interrupts the thread, which ends its loop.
 */
package com.tridium.httpClient.util.trigger;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.sys.engine.EngineManager;
import com.tridium.util.PrefixLogUtil;

import java.util.logging.Level;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.ICoalesceable;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
      name = "targets",
      type = "BTargetClientList",
      defaultValue = "new BTargetClientList()"
    ),
  @NiagaraProperty(
    name = "delayBetweenEachRequest",
    type = "BRelTime",
    defaultValue = "BRelTime.make(50)",
    facets = {
        @Facet( name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.TRUE"),
        @Facet( name = "BFacets.MIN", value = "BRelTime.DEFAULT")
    }
  )
})
public class BResponseChain
  extends BResponseTrigger {

  //region Properties

  public static final Property targets = newProperty(0, new BTargetClientList(), null);

  public BTargetClientList getTargets() { return (BTargetClientList) get(targets); }

  public void setTargets(BTargetClientList v) { set(targets, v, null); }

  // Defaults to 50 ms. The thread only notices that the delay has passed when it next wakes, so
  // the real gap can be longer.
  public static final Property delayBetweenEachRequest = newProperty(0, BRelTime.make(50),
      BFacets.make( BFacets.make("showMilliseconds",BBoolean.TRUE), BFacets.make("min",BRelTime.DEFAULT)));

  public BRelTime getDelayBetweenEachRequest() { return (BRelTime) get(delayBetweenEachRequest); }

  public void setDelayBetweenEachRequest(BRelTime relTime) { set(delayBetweenEachRequest, relTime, null); }

  //endregion Properties

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BResponseChain.class);

  //endregion Type

  //region Life Cycle

  @Override
  public void started() {
    // The send thread exists only when running as a station, so outside a station queued tasks are
    // never sent.
    if(Sys.isStation()) {
      chainThread = new ChainThread();
      chainThread.start();
    }
  }

  @Override
  public void stopped() {
    // Guards against stopped() running when started() made no thread or the thread has already
    // ended.
    if(Sys.isStation() && chainThread != null && chainThread.isAlive()) {
      chainThread.interrupt();
    }
  }

  //endregion Life Cycle

  //region Trigger Action

  @Override
  protected void exec(HttpCommResponse response) {
    // Keeps the normal trigger behaviour of firing the topic with the response body before the
    // chain work.
    super.exec(response);

    // A new firing discards sends still pending from the previous one, so only the latest chain
    // runs.
    queue.clear();
    // Sets nextSend before enqueueing, so the first target waits one delay after the firing, e.g.
    // 50 ms.
    nextSend = BAbsTime.now().add(getDelayBetweenEachRequest());
    getTargets().toList().forEach( client -> {

      BComponent clientComp = client.asObject().asComponent();

      PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE,
        () -> "Response Chain queueing send for client: " + clientComp.getName(), this);

      // Tasks coalesce by client handle, so a client listed twice keeps a single queue entry.
      queue.enqueue(new ClientSendTask(client));
    });
  }

  //endregion Trigger Action

  public int queueSize() { return queue.size(); }

  //region ChainThread

  class ChainThread
    extends Thread {
    private ChainThread() {
      // Thread names include the component name so that each chain's thread can be told apart.
      super("ResponseChain" + BResponseChain.this.getName());
    }

    @Override
    public void run() {
      try {
        for( ; ; ) {
          // Polls every two engine sleep periods. This interval bounds how finely the delay is
          // honoured.
          Thread.sleep(EngineManager.engineSleepPeriod * 2L);
          // nextSend stays null until the first exec, so the thread idles until the trigger first
          // fires.
          if(nextSend != null){
            if(BAbsTime.now().isAfter(nextSend)) {
              Object task = queue.dequeue();
              // The type check also skips a null result when nothing is queued.
              if(task instanceof ClientSendTask) {
                // Resets the time before sending, so the delay is measured from the start of this
                // send and not from its end.
                nextSend = BAbsTime.now().add(getDelayBetweenEachRequest());
                ((ClientSendTask)task).run();
              }
            }
          }
        }
      } catch(InterruptedException x) {
        // Restores the interrupt flag and lets run return, which ends the thread after stopped().
        Thread.currentThread().interrupt();
      }
    }
  }

  //endregion ChainThread

  //region ClientSendTask

  static class ClientSendTask
    implements Runnable, ICoalesceable {

    ClientSendTask(BIHttpCommClient client) {
      this.client = client;
    }

    @Override
    public void run() {

      PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE,
        () -> "Request chain sending request for " + client.asObject().asComponent().getName(), this);

      client.send();
    }

    /**
     * Keys on the client component's handle, so tasks for the same client merge in the queue.
     */
    public Object getCoalesceKey() { return client.asObject().asComponent().getHandle(); }

    /**
     * On a merge the newer task replaces the queued one.
     */
    public ICoalesceable coalesce(ICoalesceable newObj) { return newObj; }

    private final BIHttpCommClient client;
  }

  //endregion ClientSendTask

  //region Fields

  private BAbsTime nextSend;
  private ChainThread chainThread;
  private final CoalesceQueue queue = new CoalesceQueue();

  //endregion Fields
}
