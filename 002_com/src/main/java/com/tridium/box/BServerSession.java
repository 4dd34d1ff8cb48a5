/*
 * Keeps one client session inside the station, placed under a BServerSessionChannel, and hosts
 * BServerSessionHandler children that the client creates, calls and removes by escaped id. A
 * client can collect pending events by calling pollChanges. For version 2 or later requests that
 * carry an event handler, events are also pushed: a handler calls newEvents, which sets
 * hasNewEvent and wakes a BrokerPoller running on a shared daemon thread pool. The poller waits 20
 * ms, sends the detached events either as multiplexed envelope fragments or directly, and then
 * sleeps for POLL_INTERVAL. brokerMonitor serializes event detaching and the one-time binding of
 * the handler. Every renew pushes the expire action further away, and expire removes the session
 * on a pool thread.
 */
package com.tridium.box;

import com.tridium.box.json.BoxWriter;
import com.tridium.box.mux.BoxEnvelope;
import com.tridium.box.mux.BoxEnvelopeDemux;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;

import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.function.RunnableCanThrowException;
import javax.baja.nre.function.SupplierCanThrowException;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.web.WebOp;
import javax.servlet.http.HttpSession;

/**
 * An instance of BServerSession represents a session between a remote client and the station.
 * Each instance of this type is identified by a server session id and is tied to the http
 * session of the request that created it. It manages the lifetime of the data associated with a channel, and has logic to process unsolicited events from child slots
 * ({@link com.tridium.box.BServerSessionHandler server session handlers}) and send them to the appropriate place on the client.
 *
 */
@NiagaraType
@NiagaraProperties({
  // userName is filled from the op in init, created is stamped in started, and lastPollChanges is
  // updated on each pollChanges call.
  @NiagaraProperty(
    name = "userName",
    type = "String",
    defaultValue = "",
    flags = 65
  ),
  @NiagaraProperty(
    name = "created",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 65
  ),
  @NiagaraProperty(
    name = "lastPollChanges",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 65
  )
})
@NiagaraActions({
  // renew runs doRenew, which moves the expiry timer back; expire runs doExpire, which removes
  // this session from its parent.
  @NiagaraAction(
    name = "renew",
    flags = 20
  ),
  @NiagaraAction(
    name = "expire",
    flags = 20
  )
})
public final class BServerSession
  extends BComponent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  ////////////////////////////////////////////////////////////////
  // Property "userName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code userName} property.
   * @see #getUserName
   * @see #setUserName
   */
  public static final Property userName = newProperty(65, "", null);
  
  /**
   * Get the {@code userName} property.
   * @see #userName
   */
  public String getUserName() { return getString(userName); }
  
  /**
   * Set the {@code userName} property.
   * @see #userName
   */
  public void setUserName(String v) { setString(userName, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "created"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code created} property.
   * @see #getCreated
   * @see #setCreated
   */
  public static final Property created = newProperty(65, BAbsTime.NULL, null);
  
  /**
   * Get the {@code created} property.
   * @see #created
   */
  public BAbsTime getCreated() { return (BAbsTime)get(created); }
  
  /**
   * Set the {@code created} property.
   * @see #created
   */
  public void setCreated(BAbsTime v) { set(created, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "lastPollChanges"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code lastPollChanges} property.
   * @see #getLastPollChanges
   * @see #setLastPollChanges
   */
  public static final Property lastPollChanges = newProperty(65, BAbsTime.NULL, null);
  
  /**
   * Get the {@code lastPollChanges} property.
   * @see #lastPollChanges
   */
  public BAbsTime getLastPollChanges() { return (BAbsTime)get(lastPollChanges); }
  
  /**
   * Set the {@code lastPollChanges} property.
   * @see #lastPollChanges
   */
  public void setLastPollChanges(BAbsTime v) { set(lastPollChanges, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "renew"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code renew} action.
   * @see #renew()
   */
  public static final Action renew = newAction(20, null);
  
  /** Invoke the {@code renew} action. */
  public void renew() { invoke(renew, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "expire"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code expire} action.
   * @see #expire()
   */
  public static final Action expire = newAction(20, null);
  
  /** Invoke the {@code expire} action. */
  public void expire() { invoke(expire, null, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServerSession.class);

  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
//@formatter:on

  public BServerSession()
  {
    // The id is final, so a session built with this constructor keeps the empty id for its whole
    // life; that id is what goes into unsolicited messages and the demux.
    this("");
  }

  public BServerSession(String id)
  {
    this.id = id;
  }

  // Sessions can only be added under a BServerSessionChannel.
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return (parent instanceof BServerSessionChannel);
  }

  // Counts the session with the box service, stamps its creation time and calls renew to arm the
  // first expiry timer. A session that is never renewed after this is expired once
  // serverSessionExpiryTime has passed.
  @Override
  public void started()
    throws Exception
  {
    getBoxService().incrementSessionCount();
    setCreated(BAbsTime.now());

    renew();

    if (log.isLoggable(Level.FINE))
    {
      log.fine("Server Session Started: " + toPathString());
    }
  }

  // Undoes started: it reports the HTTP session through the listener, stops any running poller and
  // decrements the session count that started incremented.
  @Override
  public void stopped()
    throws Exception
  {
    if (httpSession != null)
    {
      BoxWsHttpSessionListener.boxSessionExpired(httpSession);
      httpSession = null;
    }
    if (brokerPoller != null)
    {
      brokerPoller.stop();
      brokerPoller = null;
    }
    getBoxService().decrementSessionCount();
  }

  @Override
  public boolean isNavChild()
  {
    return false;
  }

  // Only renew actions that pass through this override add to renewCount, which getRenewCount
  // reports.
  @Override
  public IFuture post(Action action, BValue argument, Context cx)
  {
    if (action == renew)
    {
      renewCount++;
    }
    return super.post(action, argument, cx);
  }

  // Binds the event handler if needed, renews, and writes the detached events. For example, if
  // handler "a" has events E, the output is [{"scid":"a","evs":E}]; if no handler has events, it
  // writes an empty array.
  public void pollChanges(BoxWriter out, BoxOp op)
    throws Exception
  {
    initEventHandler(op);
    renew();
    setLastPollChanges(BAbsTime.now());

    if (log.isLoggable(Level.FINE))
    {
      log.fine("Server Session Poll Changes: " + toPathString());
    }

    JSONArray resp = detachEvents(op);
    out.value((resp == null) ? new JSONArray() : resp);
  }

  // Runs under brokerMonitor so that pollChanges and the poller thread never drain handlers at the
  // same time. It clears hasNewEvent and returns null rather than an empty array when no handler
  // returned events. The slot name is unescaped because makeServerSessionHandler escaped the
  // client's scid.
  private JSONArray detachEvents(BoxOp op)
    throws Exception
  {
    return synchronizedOnEventBroker(() -> {
      hasNewEvent = false;
      BServerSessionHandler[] sessionComps = ((BServerSessionHandler[])getChildren(BServerSessionHandler.class));
      JSONArray resp = null;
      for (BServerSessionHandler sessionComp : sessionComps)
      {
        Object events = sessionComp.detachEvents(op);
        if (events != null)
        {
          if (resp == null)
          {
            resp = new JSONArray();
          }
          JSONObject obj = new JSONObject();
          obj.put("scid", SlotPath.unescape(sessionComp.getName()));
          obj.put("evs", events);
          resp.put(obj);
        }
      }
      return resp;
    });
  }

  <T, E extends Exception> T synchronizedOnEventBroker(SupplierCanThrowException<T, E> supplier)
    throws E
  {
    // Both overloads lock the same brokerMonitor, so any supplier or runnable passed in is
    // mutually exclusive with detaching events and with binding the handler.
    synchronized (brokerMonitor)
    {
      return supplier.get();
    }
  }

  <E extends Exception> void synchronizedOnEventBroker(RunnableCanThrowException<E> runnable)
    throws E
  {
    synchronized (brokerMonitor)
    {
      runnable.run();
    }
  }

  // Runs on the poller thread with the op that first bound the handler.
  private void sendUnsolicitedEventsToClient(BoxOp op)
  {
    // The flag is cleared before detaching, so an event that arrives while sending sets it again,
    // and the poller sends another round.
    hasNewEvent = false;

    boolean muxEnabled = eventHandler.isMuxEnabled();
    JSONArray events;
    try
    {
      events = detachEvents(op);
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Error decoding events: " + toPathString(), e);
      return;
    }
    if (events != null)
    {
      // The message has protocol "box", version "2.3" and one unsolicited message of kind "evs" on
      // "ssession", carrying this id and the events. When mux is enabled, the whole message is
      // wrapped in one more array.
      byte[] data = BoxEnvelope.writeStrings(writer -> {
        BoxWriter out = new BoxWriter(writer);
        if (muxEnabled)
        {
          out.array();
        }
        out.object()
          .key("p")
          .value("box")
          .key("v")
          .value("2.3")
          .key("m")
          .array()
          .object()
          .key("t")
          .value("u")
          .key("c")
          .value("ssession")
          .key("k")
          .value("evs")
          .key("b")
          .object()
          .key("id")
          .value(getId())
          .key("d")
          .value(events)
          .endObject()
          .endObject()
          .endArray()
          .endObject();
        if (muxEnabled)
        {
          out.endArray();
        }
      });
      BBoxService service = getBoxService();
      if (service.hasListeners())
      {
        service.notifyListeners(op, BBoxRecordType.unsolicited, data);
      }
      String serverSessionId = getId();
      if (muxEnabled)
      {
        // Each muxed push gets the next envelopeCounter value as its envelope id. The envelope is
        // then split into fragments bounded by the WebSocket text message size and the maximum
        // envelope size.
        BoxEnvelope env = BoxEnvelope.unsolicited(serverSessionId, envelopeCounter++, BoxWebSocketServlet.MAX_TEXT_MESSAGE_SIZE, BoxEnvelope.MAX_ENVELOPE_SIZE);
        env.append(data);
        env.writeBoxFragments(eventHandler, op);
      }
      else
      {
        eventHandler.writeBoxEvents(serverSessionId, data, op);
      }
    }
  }

  // The handler comes from the op's "boxEventHandler" attribute and is null when the request has
  // none.
  private static IBoxEventHandler getEventHandler(BoxOp op)
  {
    return (IBoxEventHandler)op.get("boxEventHandler");
  }

  // Uses a check, then a second check under the lock, so that only the first version 2+ op with a
  // handler binds it and starts one poller. If the poller later clears eventHandler because it was
  // closed, the next qualifying op binds a new handler and starts a new poller.
  private void initEventHandler(BoxOp op)
  {
    IBoxEventHandler handler = getEventHandler(op);
    if (handler != null && eventHandler == null && op.isVersion2OrGreater())
    {
      synchronizedOnEventBroker(() -> {
        if (eventHandler == null)
        {
          eventHandler = handler;
          brokerPoller = new BrokerPoller(op);
          brokerPoller.start();
        }
        return null;
      });
    }
  }

  // Both the pollers and the expiry removal run on the shared pool in ThreadPoolHolder.
  private static void submitToThreadPool(Runnable r)
  {
    ThreadPoolHolder.threadPool.submit(r);
  }

  // Without a poller, the flag is left untouched and nothing is pushed; the events stay in their
  // handlers until pollChanges or a later push detaches them.
  public void newEvents(BServerSessionHandler handler)
  {
    if (brokerPoller != null)
    {
      hasNewEvent = true;
      brokerPoller.newEvent();
    }
  }

  String getId()
  {
    return id;
  }

  // Must run before handleFragment, because the demux is created only here. It also captures the
  // HTTP session that stopped later reports.
  public void init(BoxOp op)
  {
    WebOp webOp = op.getWebOp();
    if (webOp != null)
    {
      httpSession = webOp.getRequest().getSession();
    }
    setUserName(op.getUsername());
    initEventHandler(op);
    demux = new BoxEnvelopeDemux(getId(), BoxWebSocketServlet.MAX_TEXT_MESSAGE_SIZE, BoxEnvelope.MAX_ENVELOPE_SIZE, envelope -> envelopeComplete((BoxEnvelope)envelope));
  }

  // The handler is added before init so that it is already in the component tree. If init throws,
  // the slot is removed and the exception is rethrown, so no half-built handler is left behind.
  // The handler's response becomes the output value.
  public void makeServerSessionHandler(JSONObject body, BoxWriter out, BoxOp op)
    throws Exception
  {
    initEventHandler(op);
    String scid = SlotPath.escape(JSONUtil.getString(body, "scid"));
    Type type = Sys.getType(JSONUtil.getString(body, "scts"));
    Object arg = body.get("scarg");
    BServerSessionHandler handler = (BServerSessionHandler)type.getInstance();
    Property prop = add(scid, handler, 3);
    Object resp;
    try
    {
      resp = handler.init(arg, op);
    }
    catch (Exception e)
    {
      remove(prop);
      throw e;
    }
    out.value(resp);
  }

  public void removeServerSessionHandler(JSONObject body, BoxOp op)
    throws Exception
  {
    initEventHandler(op);
    String scid = SlotPath.escape(JSONUtil.getString(body, "scid"));
    remove(scid);
  }

  // The key is interned, so it is identical to any equal string literal. A missing handler, or a
  // handler that returns false for the key, ends in an exception.
  public void service(JSONObject body, BoxWriter out, BoxOp op)
    throws Exception
  {
    initEventHandler(op);
    String scid = SlotPath.escape(JSONUtil.getString(body, "scid"));
    String sckey = JSONUtil.getString(body, "sck").intern();
    Object arg = null;
    if (body.has("scarg"))
    {
      arg = body.get("scarg");
    }
    BServerSessionHandler handler = (BServerSessionHandler)get(scid);
    if (handler == null)
    {
      throw new Exception("Could not find Server Session Handler: " + scid);
    }
    boolean handled = handler.service(sckey, arg, out, op);
    if (!handled)
    {
      throw new Exception("Unsupported Key: " + sckey + " for Server Session Handler: " + scid);
    }
  }

  // Passes each fragment to the demux, which was built in init with envelopeComplete as its
  // callback.
  public void handleFragment(long envelopeId,
                             int fragmentCount,
                             int fragmentIndex,
                             byte[] payload,
                             BoxOp op)
  {
    demux.receiveFragment(envelopeId, fragmentCount, fragmentIndex, payload, op);
  }

  // Uses the handler from the envelope's own op, not the handler bound to the session, and fails
  // if that op carries none.
  private void envelopeComplete(BoxEnvelope envelope)
    throws Exception
  {
    BoxOp op = envelope.getOp();
    IBoxEventHandler eventHandler = getEventHandler(op);
    if (eventHandler == null)
    {
      throw new IllegalStateException("no event handler present");
    }
    envelope.respond(getBoxService(), eventHandler, op);
  }

  // Cancels the previous ticket and schedules a new one, so the expiry always counts from the
  // latest renew; with the default of 90000 ms, a renew at time t moves expiry to t + 90 s.
  // lastRenewTime is recorded even when the session is not running.
  public void doRenew()
  {
    expireTicket.cancel();
    if (isRunning())
    {
      expireTicket = Clock.schedule(this, serverSessionExpiryTime, expire, null);
    }
    lastRenewTime = System.currentTimeMillis();
  }

  // The path is captured first because the removal below changes where the component sits. The
  // removal itself is handed to the pool, and removing the session leads to stopped, which stops
  // the poller.
  public void doExpire()
  {
    final boolean isFine = log.isLoggable(Level.FINE);
    final String pathString = isFine ? toPathString() : null;
    if (isFine)
    {
      log.fine("Server Session expired: " + pathString);
    }
    expireTicket.cancel();

    submitToThreadPool(() -> {
      BBoxService service = getBoxService();
      if (service.hasListeners())
      {
        service.notifyListeners(BFacets.DEFAULT,
                                BBoxRecordType.status,
                                ("Server Session Expired: " + pathString).getBytes(StandardCharsets.UTF_8));
      }

      ((BComponent)getParent()).remove(this);

      if (isFine)
      {
        log.fine("Server Session removed: " + pathString);
      }
    });
  }

  public long getRenewCount()
  {
    return renewCount;
  }

  // Attributes live in a plain HashMap, so both reads and writes lock the map.
  public Object getAttribute(String key)
  {
    synchronized (sessionMap)
    {
      return sessionMap.get(key);
    }
  }

  public synchronized void setAttribute(String key, Object value)
  {
    synchronized (sessionMap)
    {
      sessionMap.put(key, value);
    }
  }

  // Shows "n/a" until the first renew has set lastRenewTime.
  @Override
  public void spy(SpyWriter out)
    throws Exception
  {
    out.startProps("Server Session");
    out.prop("Last renew time",
             (lastRenewTime <= 0L)
             ? "n/a"
             : BAbsTime.make(lastRenewTime).toString(BFacets.make("showMilliseconds", BBoolean.TRUE)));
    out.endProps();
    super.spy(out);
  }

  // Assumes the parent is a BBoxChannel; any other parent fails the cast.
  private BBoxService getBoxService()
  {
    return ((BBoxChannel)getParent()).getBoxService();
  }

  public static final String KEY = "serverSession";

  private static final Logger log = Logger.getLogger("box." + KEY);
  // Read from the box.serverSessionPollInterval system property, default 2000 ms; negative values
  // are clamped to 0, so -5 becomes 0.
  private static final int POLL_INTERVAL = Math.max(AccessController.doPrivileged((PrivilegedAction<Integer>)() -> Integer.getInteger("box." + KEY + "PollInterval",
                                                                                                                                     2000)),
                                                    0);
  // Read from box.serverSessionExpiryTime, default 90000, and passed to BRelTime.make as
  // milliseconds.
  private static final BRelTime serverSessionExpiryTime = BRelTime.make(AccessController.doPrivileged((PrivilegedAction<Integer>)() -> Integer.getInteger("box." + KEY + "ExpiryTime",
                                                                                                                                                        90000)));

  // Guards handler binding and event detaching; it is separate from the poller's newEventsMonitor,
  // which only handles wake-ups.
  private final Object brokerMonitor = new Object();
  private final Map<String, Object> sessionMap = new HashMap<>();
  private final String id;

  // Volatile because init and request threads bind the handler while the poller thread reads it
  // and may clear it.
  private volatile IBoxEventHandler eventHandler;
  private BrokerPoller brokerPoller;
  // Set by newEvents and cleared by detaching; the poller reads it outside any lock to decide
  // whether to wait or to send.
  private volatile boolean hasNewEvent;
  private BoxEnvelopeDemux demux;
  private long envelopeCounter;

  private HttpSession httpSession;

  // Starts as an already expired ticket, so the first cancel in doRenew or doExpire has nothing
  // live to cancel.
  private Clock.Ticket expireTicket = Clock.expiredTicket;
  private long lastRenewTime;
  private long renewCount;

  // Pool settings come from the box.serverSession.corePoolSize, .maxThreads and .keepAliveSeconds
  // properties, with defaults of 2, Integer.MAX_VALUE and 60 seconds.
  private static final int CORE_POOL_SIZE = AccessController.doPrivileged((PrivilegedAction<Integer>)() -> Integer.getInteger("box." + KEY + ".corePoolSize",
                                                                                                                             2));
  private static final int MAX_THREADS = AccessController.doPrivileged((PrivilegedAction<Integer>)() -> Integer.getInteger("box." + KEY + ".maxThreads",
                                                                                                                          Integer.MAX_VALUE));
  private static final int KEEP_ALIVE_SECONDS = AccessController.doPrivileged((PrivilegedAction<Integer>)() -> Integer.getInteger("box." + KEY + ".keepAliveSeconds",
                                                                                                                                 60));

  // The pool is built the first time threadPool is read, which is when submitToThreadPool is first
  // called.
  private interface ThreadPoolHolder
  {
    static ExecutorService makeThreadPool()
    {
      // With a SynchronousQueue, a task that no idle thread can take gets a new thread, up to
      // MAX_THREADS. Each running poller keeps its thread until its loop ends. The threads are
      // daemons, so they do not keep the JVM alive.
      return new ThreadPoolExecutor(CORE_POOL_SIZE,
                                    MAX_THREADS,
                                    KEEP_ALIVE_SECONDS,
                                    TimeUnit.SECONDS,
                                    new SynchronousQueue<>(),
                                    r -> {
                                      Thread t = new Thread(r, "BServerSession.BrokerPoller" + threadCounter++);
                                      t.setDaemon(true);
                                      return t;
                                    });
    }

    ExecutorService threadPool = makeThreadPool();
  }

  private static int threadCounter = 0;

  // Each poller keeps the op it was created with and reuses it for every push.
  private class BrokerPoller
    implements Runnable
  {
    private BrokerPoller(BoxOp originatingOp)
    {
      this.originatingOp = originatingOp;
    }

    /**
     * For example, with the default interval, events at 0 ms and 500 ms are handled like this: the
     * first wakes the poller and is sent at about 20 ms; the second finds the flag already set
     * after the 2000 ms sleep, so it is sent at about 2040 ms without waiting.
     */
    @Override
    public void run()
    {
      try
      {
        while (activelyPollingForEvents)
        {
          synchronized (newEventsMonitor)
          {
            // A wake-up with no new event, including the one from stop, goes back round the loop,
            // which then checks activelyPollingForEvents.
            if (!hasNewEvent)
            {
              newEventsMonitor.wait();
            }
          }
          // Once the handler reports closed, the poller clears it and ends its loop, so a later
          // initEventHandler can bind a new one.
          if (eventHandler.isClosed())
          {
            eventHandler = null;
            activelyPollingForEvents = false;
            continue;
          }
          try
          {
            // The short pause lets events that arrive close together go out in one push.
            Thread.sleep(20);
          }
          catch (InterruptedException ignore)
          {
          }
          if (hasNewEvent)
          {
            sendUnsolicitedEventsToClient(originatingOp);
            try
            {
              Thread.sleep(POLL_INTERVAL);
            }
            catch (InterruptedException ignore)
            {
            }
          }
        }
      }
      catch (InterruptedException ignore)
      {
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, "Exception processing unsolicited BOX message", e);
      }
    }

    /**
     * Wakes the poller if it is waiting; if it is sleeping instead, the hasNewEvent flag carries
     * the event to the next round.
     */
    private void newEvent()
    {
      synchronized (newEventsMonitor)
      {
        newEventsMonitor.notifyAll();
      }
    }

    private void start()
    {
      submitToThreadPool(this);
    }

    /**
     * Clears the loop flag and wakes a waiting poller so that it can exit; a poller that is
     * sleeping exits only after its sleep ends.
     */
    private void stop()
    {
      activelyPollingForEvents = false;
      synchronized (newEventsMonitor)
      {
        newEventsMonitor.notifyAll();
      }
    }

    private final BoxOp originatingOp;
    private final Object newEventsMonitor = new Object();
    private volatile boolean activelyPollingForEvents = true;
  }
}
