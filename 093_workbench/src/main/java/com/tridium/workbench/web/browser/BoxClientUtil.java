/*
 * Lets the workbench web browser send string requests to a box service, get string replies, and
 * receive unsolicited events keyed by listener id. makeHandler picks the route: nothing when
 * running inside a station, a FoxBoxHandler over the session's "box" channel for fox sessions, or
 * one shared in-process LocalBoxHandler otherwise. sendBox runs the chosen doSendBox on a shared
 * four-thread pool that is created lazily, and returns a CompletableFuture. The local handler
 * feeds UTF-8 request bytes to its own BBoxService and hands the events it emits to consumers
 * registered by id.
 */
package com.tridium.workbench.web.browser;

import com.tridium.box.BBoxService;
import com.tridium.box.BFoxBoxChannel;
import com.tridium.box.BoxOp;
import com.tridium.box.IBoxEventHandler;
import com.tridium.fox.sys.BFoxSession;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

public final class BoxClientUtil
{
  private BoxClientUtil() {}

  // Support local and remote fox sessions to send json data thru box
  static Optional<BoxHandler> makeHandler(BISession easySession) {
    // There is no such session on station. So disable the Box-Client functionality
    if (Sys.getStation() != null) {
      return Optional.empty();
    }
    else if (easySession instanceof BFoxSession) {
      // Each call makes a new handler, but the handler reuses the connection's existing "box"
      // channel when there is one.
      return Optional.of(new FoxBoxHandler((BFoxSession)easySession));
    }
    else {
      // This mean we are running connected to a local station
      return Optional.of(LocalBoxHandlerHolder.instance);
    }
  }

  interface BoxHandler {

    /**
     * Apply handler on executor service
     */
    default CompletableFuture<String> sendBox(String data) {
      // The pool must exist before submit, because executorSrv is still null on first use.
      initExecutor();
      final CompletableFuture<String> future = new CompletableFuture<>();
      // The caller returns at once. The future completes on a pool thread with the reply, or
      // completes exceptionally with whatever doSendBox threw.
      executorSrv.submit(() -> {
        try {
          future.complete(doSendBox(data));
        }
        catch (Exception e) {
          future.completeExceptionally(e);
        }
      });
      return future;
    }

    /**
     * Apply handler for sending boxData
     */
    String doSendBox(String data) throws Exception;

    void registerUnsolicitedListener(String id, Consumer<String> handler);

    void unregisterUnsolicitedListener (String id);


    /**
     * Return BOrd of session in local host
     */
    BOrd getSessionOrdInHost();

    /**
     * Return BOrd of the session host
     */
    BOrd getHostOrd();

  }

  /**
   * Return active executor service
   */
  static ExecutorService getExecutorService() {
    initExecutor();
    return executorSrv;
  }

  private static void initExecutor() {
    // This is a double-checked test: the volatile flag lets later calls skip the lock, and the
    // second test under the lock stops two racing threads from each creating a pool.
    if (!executorStarted) {
      synchronized (monitor) {
        if (!executorStarted && executorSrv == null) {
          executorSrv = Executors.newFixedThreadPool(4, r -> new Thread(r, "boxUi"));
          executorStarted = true;
        }
      }
    }
  }

  private static final class FoxBoxHandler implements BoxHandler {

    private FoxBoxHandler(BFoxSession foxSession) {
      // Looking the channel up first lets several handlers for one session share one "box" channel
      // instead of each adding its own.
      channel = (BFoxBoxChannel)foxSession.getConnection().getChannels().get("box");
      if (channel == null) {
        channel = new BFoxBoxChannel();
        foxSession.getConnection().getChannels().add("box", channel);
      }
      hostOrd = foxSession.getHost().getAbsoluteOrd();
      sessionOrdInHost = foxSession.getOrdInHost();
    }

    @Override
    public String doSendBox(String data) throws Exception
    {
      // Blocks until the channel returns the reply; sendBox keeps this wait off the caller's
      // thread.
      return channel.sendBox(data);
    }

    @Override
    public void registerUnsolicitedListener(String id, Consumer <String> handler) {
      channel.registerUnsolicitedListener(id, handler);
    }

    @Override
    public void unregisterUnsolicitedListener(String id) {
      channel.unregisterUnsolicitedListener(id);
    }

    @Override
    public BOrd getHostOrd() {
      return hostOrd;
    }

    @Override
    public BOrd getSessionOrdInHost() {
      return sessionOrdInHost;
    }

    ////////////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////////////

    private BFoxBoxChannel channel;
    private final BOrd hostOrd;
    private final BOrd sessionOrdInHost;

  }

  private static final class LocalBoxHandler implements BoxHandler, IBoxEventHandler {

    private LocalBoxHandler() {
      try {
        // A failure here is logged rather than thrown, so the holder's class initialization still
        // succeeds. Web storage is switched off before the service starts.
        service = new BBoxService();
        service.setEnableWebStorage(false);
        service.serviceStarted();
      }
      catch (Exception e) {
        log.log(Level.SEVERE, "Cannot start local BoxService", e);
      }
    }

    @Override
    public String doSendBox(String data) throws Exception
    {
      // The op is marked as a workbench request from the loopback address. It carries this handler
      // as its event handler, so events the service emits reach writeBoxEvents.
      BoxOp op = new BoxOp(BFacets.make("isWorkbench", true), true,"127.0.0.1");
      op.put("boxEventHandler", this);

      StringWriter writer = new StringWriter();
      // The whole reply is collected in memory before it is returned.
      try (InputStream in = new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8))) {
        service.handleRequest(in, writer, op);
      }

      return writer.toString();
    }

    @Override
    public void registerUnsolicitedListener(String id, Consumer <String> handler) {
      unsolicitedListeners.put(id, handler);
    }

    @Override
    public void unregisterUnsolicitedListener(String id) {
      unsolicitedListeners.remove(id);
    }

    @Override
    public void writeBoxEvents(String id, byte[] data, Context cx) {
      // Events for an id with no registered consumer are dropped; the payload is decoded as UTF-8.
      final Consumer<String> handler = unsolicitedListeners.get(id);
      if (handler!=null) {
        handler.accept(new String(data, StandardCharsets.UTF_8));
      }
    }

    @Override
    public boolean isClosed() {
      return false;
    }

    @Override
    public boolean isMuxEnabled() {
      return false;
    }

    @Override
    public BOrd getHostOrd() {
      // Local handling reports the local host ord and an empty session ord in place of the ords a
      // fox session stores.
      return BOrd.make("local:");
    }

    @Override
    public BOrd getSessionOrdInHost() {
      return BOrd.make("");
    }

    private BBoxService service;
    private final Map<String, Consumer<String>> unsolicitedListeners = new HashMap<>();
  }

  public static final class LocalBoxHandlerHolder {
    private static final LocalBoxHandler instance = new LocalBoxHandler();
  }

  private static final Object monitor = new Object();
  private static volatile boolean executorStarted = false;
  private static volatile ExecutorService executorSrv;
  private static final Logger log = Logger.getLogger("box.wb");

}
