package javax.baja.web;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWebServer is the base of the HTTP server that a BWebService runs: it starts and stops the
 * server with the service, keeps the registered servlets and restarts the server when the
 * service's configuration changes.
 */
@NiagaraType
@NiagaraProperty(name = "serverState", type = "String", defaultValue = "stopped", flags = Flags.READONLY | Flags.TRANSIENT)
@NiagaraAction(name = "restart")
public abstract class BWebServer
  extends BAbstractService
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Slot for the {@code serverState} property. */
  public static final Property serverState = newProperty(Flags.READONLY | Flags.TRANSIENT, ServerState.stopped.name(), null);

  /** Get the {@code serverState} property. */
  public String getServerState() { return getString(serverState); }

  /** Set the {@code serverState} property. */
  public void setServerState(String v) { setString(serverState, v, null); }

  /** Slot for the {@code restart} action. */
  public static final Action restart = newAction(0, null);

  /** Invoke the {@code restart} action. */
  public void restart() { invoke(restart, null, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebServer.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** The states that serverState takes. */
  public enum ServerState { stopped, starting, started, stopping }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  /** A web server lives in its web service. */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BWebService;
  }

  /** The server starts once its settings below it are running. */
  @Override
  public void descendantsStarted()
    throws Exception
  {
    // With the service disabled the server is not started here, and serverState stays "stopped".
    if (getWebService().getEnabled()) startWebServer();
  }

  @Override
  public void stopped()
    throws Exception
  {
    // Cancelled first so that a restart scheduled earlier cannot start the server again after this
    // stop.
    restartTicket.cancel();
    stopWebServer(null);
  }

  public BWebService getWebService()
  {
    // The cast holds because isParentLegal admits only a BWebService parent.
    return (BWebService)getParent();
  }

  /**
   * Synchronized with stopWebServer so that start and stop never interleave. On failure the state
   * goes back to "stopped", and the exception is rethrown after logging.
   */
  public final synchronized void startWebServer()
    throws Exception
  {
    setServerState(ServerState.starting.name());
    try
    {
      doStartWebServer();
      setServerState(ServerState.started.name());
    }
    catch (Exception e)
    {
      BWebService.log.log(Level.SEVERE, "Cannot start web server", e);
      setServerState(ServerState.stopped.name());
      throw e;
    }
  }

  public final synchronized void stopWebServer(Context cx)
    throws Exception
  {
    // The server is already stopped, e.g. after a failed start, so there is nothing to do.
    if (ServerState.stopped.name().equals(getServerState())) return;
    setServerState(ServerState.stopping.name());
    try
    {
      doStopWebServer(cx);
    }
    finally
    {
      // The state ends "stopped" even when doStopWebServer throws; the exception still reaches the
      // caller.
      setServerState(ServerState.stopped.name());
    }
  }

  public abstract void doStartWebServer() throws Exception;
  public abstract void doStopWebServer() throws Exception;

  /** Stops the server; the context may ask to keep the sessions. */
  public void doStopWebServer(Context cx)
    throws Exception
  {
    doStopWebServer();
  }

  public void doRestart(Context cx)
    throws Exception
  {
    stopWebServer(cx);
    // Starts again only while this component runs and the service is enabled, so a restart of a
    // disabled service leaves it stopped.
    if (isRunning() && getWebService().getEnabled()) startWebServer();
  }

////////////////////////////////////////////////////////////////
// Configuration changes
////////////////////////////////////////////////////////////////

  /** Called by the web service when one of its own properties changes while running. */
  public void webServiceConfigurationChanged(Property property, Context cx)
  {
    // Changes that arrive while the server component is not running are dropped.
    if (!isRunning()) return;
    doWebServiceConfigurationChanged(property, cx);
    // isRestartRequired defaults to true, so every configuration change leads to a restart unless
    // a subclass narrows it.
    if (isRestartRequired(property, cx)) scheduleRestart();
  }

  protected void doWebServiceConfigurationChanged(Property property, Context cx) {}

  protected boolean isRestartRequired(Property property, Context cx)
  {
    return true;
  }

  /**
   * The delay is five seconds. Each call cancels the pending ticket, so several changes within the
   * delay cause a single restart.
   */
  public void scheduleRestart() { scheduleRestart(RESTART_DELAY); }

  public void scheduleRestart(BRelTime delay) { scheduleRestart(delay, false); }

  protected synchronized void scheduleRestart(BRelTime delay, boolean cacheSessions)
  {
    restartTicket.cancel();
    // While stopped nothing is scheduled, and any pending restart stays cancelled.
    if (isRunning()) restartTicket = Clock.schedule(this, delay, restart, null);
  }

  /** Runs work off the caller's thread, one task at a time. */
  protected void post(Runnable task)
  {
    // Runs on a single daemon thread: tasks run in the order posted and do not keep the VM alive.
    worker.execute(task);
  }

////////////////////////////////////////////////////////////////
// Servlets
////////////////////////////////////////////////////////////////

  public final void register(BINiagaraWebServlet servlet) { doRegister(servlet); }
  public final void unregister(BINiagaraWebServlet servlet) { doUnregister(servlet); }

  protected abstract void doRegister(BINiagaraWebServlet servlet);
  protected abstract void doUnregister(BINiagaraWebServlet servlet);

  public void spy(SpyWriter out)
    throws Exception
  {
    out.startProps();
    out.prop("serverState", getServerState());
    out.endProps();
  }

  protected static final BWebServlet[] EMPTY_WEB_SERVLET_ARRAY = new BWebServlet[0];

  /**
   * Starts as an expired ticket so that cancel() can be called before any restart was scheduled.
   */
  protected Clock.Ticket restartTicket = Clock.expiredTicket;
  private static final BRelTime RESTART_DELAY = BRelTime.makeSeconds(5);
  private final ExecutorService worker = Executors.newSingleThreadExecutor(r ->
  {
    Thread t = new Thread(r, "WebServer:Worker");
    t.setDaemon(true);
    return t;
  });
}
