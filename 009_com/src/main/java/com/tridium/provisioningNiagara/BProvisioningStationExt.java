/*
 * Provides the shared base for provisioning mix-ins that sit under a NiagaraStation. It keeps a
 * computed status and fault cause, built from its own enabled flag, the station's status, the
 * provisioning network ext service and the station's platform connection mix-in. It also runs
 * actions asynchronously on the platform connection's worker. Callers can wait on them through
 * invokeSync, which tags each run with an invoke id and waits for the matching asyncActionComplete
 * topic event. Subclass action bodies register with startAsyncAction, poll checkCanceled, and
 * finish with asyncActionComplete or asyncActionException. cancelAsyncAction flags every listener
 * registered under an id.
 */
package com.tridium.provisioningNiagara;

import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platform.daemon.BDaemonSession;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.driver.BDeviceExt;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.platform.ICancelHint;
import javax.baja.registry.TypeInfo;
import javax.baja.security.AuthenticationException;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * Base class for provisioning mix-ins placed under a NiagaraStation. The status
 * property reports disabled, down and fault states derived from this ext, the
 * station, the provisioning network ext and the station's platform connection.
 */
@NiagaraType
@NiagaraProperties({
  // Status and faultCause are read-only and transient because updateStatus and checkFatalFault
  // recompute them; only enabled is stored.
  @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "status", type = "BStatus", defaultValue = "BStatus.ok", flags = Flags.READONLY | Flags.TRANSIENT),
  @NiagaraProperty(name = "faultCause", type = "String", defaultValue = "", flags = Flags.READONLY | Flags.TRANSIENT)
})
@NiagaraActions({
  // The string parameter of both actions is an invoke id or an action name; cancelAsyncAction is
  // flagged async, so post hands it to the platform connection worker.
  @NiagaraAction(name = "cancelAsyncAction", parameterType = "BString", defaultValue = "BString.DEFAULT", flags = Flags.ASYNC | Flags.HIDDEN),
  @NiagaraAction(name = "makeInvokeId", parameterType = "BString", defaultValue = "BString.DEFAULT", returnType = "BString", flags = Flags.HIDDEN)
})
@NiagaraTopic(name = "asyncActionComplete", eventType = "BAsyncActionEvent", flags = Flags.HIDDEN)
public abstract class BProvisioningStationExt extends BDeviceExt implements BIMixIn, BIStatus
{
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property enabled = newProperty(0, true, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);

  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  public void cancelAsyncAction(BString parameter) { invoke(cancelAsyncAction, parameter, null); }

  public static final Action cancelAsyncAction = newAction(Flags.ASYNC | Flags.HIDDEN, BString.DEFAULT, null);

  public BString makeInvokeId(BString parameter) { return (BString)invoke(makeInvokeId, parameter, null); }

  public static final Action makeInvokeId = newAction(Flags.HIDDEN, BString.DEFAULT, null);

  public void fireAsyncActionComplete(BAsyncActionEvent event) { fire(asyncActionComplete, event, null); }

  public static final Topic asyncActionComplete = newTopic(Flags.HIDDEN, null);

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BProvisioningStationExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  static final int FATAL_FAULT = (1 << 0);
  // Facet name an action must carry as true before invokeSync will run it and wait for its
  // completion event.
  public static final String NOTIFY_ACTION_COMPLETE = "notifyActionComplete";

  /**
   * Cached concrete station ext types
   */
  private static volatile Type[] TYPES;

//////////////////////////////////////////////////////////////////////////
//Status
//////////////////////////////////////////////////////////////////////////

  public final boolean isDown() { return getStatus().isDown(); }
  public final boolean isDisabled() { return getStatus().isDisabled(); }
  public final boolean isFault() { return getStatus().isFault(); }

  /**
   * Return true if down, disabled, or fault.
   */
  public boolean isUnoperational()
  {
    return isDown() || isDisabled() || isFault();
  }

  /**
   * If the device is is down status, should it be propigated to the station's
   * Down status?  Default: false.
   */
  protected boolean propagateDeviceDownStatus() { return false; }

  /**
   * If the platform connection status is fault or down status, should it
   * be propigated to the station status? Default: true.
   */
  protected boolean propagatePlatformConnectionStatus() { return true; }

  /**
   * Update status based on latest info.
   */
  public void updateStatus()
  {
    // Starts from the current bits so that status flags not handled below are kept unchanged.
    int newStatus = getStatus().getBits();

    BNiagaraStation station = getNiagaraStation();
    if (station == null)
    {
      // A missing station is marked as a fatal fault; the fatal branch further down leaves this
      // fault cause in place.
      fatalFault(true);
      setFaultCause("Not under NiagaraStation");
    }

    // With no station, the device status is treated as ok so that only the fatal fault shows.
    BStatus device = station == null ? BStatus.ok : station.getStatus();
    BProvisioningNiagaraNetworkExt nwExt = null;
    try
    {
      // A missing provisioning network ext service leaves nwExt null, which later counts as both
      // disabled and faulted.
      nwExt = (BProvisioningNiagaraNetworkExt)Sys.getService(BProvisioningNiagaraNetworkExt.TYPE);
    }
    catch (ServiceNotFoundException e) {}
    BStatus conn = BStatus.ok;
    BPlatformConnection platConn = null;
    if (station != null)
    {
      platConn = (BPlatformConnection)station.getMixIn(BPlatformConnection.TYPE);
      // A station without a platform connection mix-in counts as a faulted connection.
      if (platConn == null)
        conn = BStatus.fault;
      else
        conn = platConn.getStatus();
    }


    // disabled
    if (!getEnabled() || device.isDisabled() || nwExt == null || nwExt.isDisabled())
      newStatus |= BStatus.DISABLED;
    else
      newStatus &= ~BStatus.DISABLED;

    // down status
    if ((propagateDeviceDownStatus() && device.isDown()) ||
        (propagatePlatformConnectionStatus() && conn.isDown()))
      newStatus |= BStatus.DOWN;
    else
      newStatus &= ~BStatus.DOWN;

    // fatal fault - most of these we know will never go away
    if (fatalFault())
    {
      // Fault branches are tried in priority order and the first match wins. A fatal fault keeps
      // whatever cause checkFatalFault or the null-station check wrote.
      newStatus |= BStatus.FAULT;
    }
    else if (nwExt == null)
    {
      newStatus |= BStatus.FAULT;
      setFaultCause("No niagara provisioning network ext");
    }
    else if (device.isFault())
    {
      newStatus |= BStatus.FAULT;
      // Reached only with a station present, because device is BStatus.ok when the station is
      // null.
      setFaultCause("Device fault: " + getNiagaraStation().getFaultCause());
    }
    else if (propagatePlatformConnectionStatus() && conn.isFault())
    {
      newStatus |= BStatus.FAULT;
      if (platConn == null)
        setFaultCause("No platform connection mix-in");
      else
        setFaultCause("Platform connection fault: " + platConn.getFaultCause());
    }

    // this fault will always clear up
    else
    {
      // Every fault source has cleared, so the fault bit and the cause are both reset.
      newStatus &= ~BStatus.FAULT;
      setFaultCause("");
    }

    // update the status property
    if (oldStatus == newStatus) return;
    // The property is only written when the bits changed since the last write here, which avoids
    // redundant change events.
    setStatus(BStatus.make(newStatus));
    oldStatus = newStatus;
  }

  /**
   * Return if there is a fatalFault - most of these we know will never go away
   */
  public final boolean isFatalFault() { return fatalFault(); }

  /**
   * Check for fatal faults - these are faults we know will never go away.
   */
  private void checkFatalFault()
  {
    // Once set, the fatal flag is not cleared anywhere in this class, so later calls return at
    // once.
    if (fatalFault()) return;

    // check for no niagara network ext
    try
    {
      // Checks run from the network ext service through the station to the network. The first
      // problem found sets the fatal flag and its cause, then returns.
      BProvisioningNiagaraNetworkExt nwExt = (BProvisioningNiagaraNetworkExt)Sys.getService(BProvisioningNiagaraNetworkExt.TYPE);
      if (nwExt.isFatalFault())
      {
        fatalFault(true);
        setFaultCause("Provisioning niagara network ext fault: " + nwExt.getFaultCause());
        return;
      }
    }
    catch (ServiceNotFoundException e)
    {
      fatalFault(true);
      setFaultCause("No niagara provisioning network ext");
      return;
    }

    // check our own parents
    if (getNiagaraStation() == null)
    {
      fatalFault(true);
      setFaultCause("Not under NiagaraStation");
      return;
    }
    if (getNiagaraStation().isFatalFault())
    {
      fatalFault(true);
      setFaultCause("Device fault: " + getNiagaraStation().getFaultCause());
      return;
    }
    if (getNiagaraNetwork() == null)
    {
      fatalFault(true);
      setFaultCause("Not under NiagaraNetwork");
      return;
    }
    if (getNiagaraNetwork().isFatalFault())
    {
      fatalFault(true);
      setFaultCause("Network fault: " + getNiagaraNetwork().getFaultCause());
      return;
    }

    // if we have no more fatal faults, then clear the fault cause
    setFaultCause("");
  }

////////////////////////////////////////////////////////////////
//Component Framework
////////////////////////////////////////////////////////////////

  public boolean isParentLegal(BComponent parent) { return parent instanceof BNiagaraStation; }

  public void started() throws Exception
  {
    // The fatal check runs first so that updateStatus sees the sticky flag and keeps its cause.
    checkFatalFault();
    updateStatus();
  }

  public void changed(Property property, Context context)
  {
    // Changes before start are ignored, because started performs the first full status
    // computation.
    if (!isRunning()) return;
    if (property == enabled) updateStatus();
  }

////////////////////////////////////////////////////////////////
//Actions
////////////////////////////////////////////////////////////////

  public BValue invokeSync(Action action, ICancelHint cancel, Context cx)
  {
    // The action's declaring type must be this component's runtime type or a subtype of it.
    if (!action.getDeclaringType().is(getType()))
      throw new IllegalArgumentException(action.getName() + " is not an action for " + getType());
    if (!action.getFacets().getb(NOTIFY_ACTION_COMPLETE, false))
      throw new IllegalArgumentException(action.getName() + " does not support synchronous invocation");

    // The action is invoked with the generated invoke id as its argument. The completion event
    // must carry that same id.
    BString invokeId = makeInvokeId(action);
    AsyncActionCompleteSubscriber sub = new AsyncActionCompleteSubscriber(invokeId);
    // Subscribing before the invoke ensures a completion event fired quickly by the worker is not
    // missed.
    sub.subscribe(this, 1);
    invoke(action, invokeId, cx);
    // Completion is polled once per second. A cancel request asks the running action to stop
    // through cancelAsyncAction, then throws to the caller.
    while (!sub.isComplete())
    {
      if (cancel != null && cancel.isCanceled())
      {
        invoke(cancelAsyncAction, invokeId, cx);
        throw new ICancelHint.CanceledException();
      }
      try
      {
        Thread.sleep(1000L);
      }
      catch (InterruptedException ie)
      {
        throw new BajaRuntimeException(ie);
      }
    }
    return sub.getReturnValue();
  }

  @Override
  public IFuture post(Action action, BValue argument, Context cx)
  {
    // Actions on this component are not run on the caller's thread. They are queued on the worker
    // of the station's platform connection.
    return getPlatformConnection().getWorker().postAsync(new Invocation(this, action, argument, cx));
  }

  public void doCancelAsyncAction(BString invokeId, Context cx)
  {
    // The listener map is shared between action threads and cancel requests, so every access locks
    // on it. An id with no listeners is a no-op.
    synchronized (canceledListenersByInvokeId)
    {
      List<CanceledListener> listeners = canceledListenersByInvokeId.get(invokeId);
      if (listeners != null)
        for (CanceledListener listener : listeners)
          listener.setCanceled();
    }
  }

  protected BString makeInvokeId(Action action)
  {
    // The hidden makeInvokeId action is used, so the id comes from doMakeInvokeId.
    return makeInvokeId(BString.make(action.getName()));
  }

  public BString doMakeInvokeId(BString actionName)
  {
    // Appends a per-instance counter to the action name. For example, two calls for "install" give
    // "install1" and then "install2". The counter starts at 1 and is never reset.
    return BString.make(actionName.toString() + asyncInvokeId++);
  }

////////////////////////////////////////////////////////////////
//Methods
////////////////////////////////////////////////////////////////

  protected void checkCanceled(CanceledListener listener)
  {
    // A null listener means the action was run without an invoke id, so there is nothing to check.
    if (listener != null) listener.checkCanceled();
  }

  // A null invoke id returns null, and checkCanceled, asyncActionComplete and asyncActionException
  // then treat the run as untracked. Several listeners may share one id, so each id maps to a
  // list.
  protected CanceledListener startAsyncAction(BString invokeId, Context cx)
  {
    if (invokeId == null) return null;
    CanceledListener result;
    synchronized (canceledListenersByInvokeId)
    {
      List<CanceledListener> listeners = canceledListenersByInvokeId.get(invokeId);
      if (listeners == null)
        canceledListenersByInvokeId.put(invokeId, listeners = new ArrayList<CanceledListener>());
      result = new CanceledListener(invokeId);
      listeners.add(result);
    }
    return result;
  }

  protected void asyncActionComplete(CanceledListener listener, BValue returnValue, Context cx)
  {
    // Untracked runs fire no topic, so nothing waits on them.
    if (listener == null) return;
    // remove the staged CanceledListener
    synchronized (canceledListenersByInvokeId)
    {
      List<CanceledListener> listeners = canceledListenersByInvokeId.get(listener.getInvokeId());
      // CanceledListener equality is identity, so only this run's listener is removed. An emptied
      // list is dropped from the map.
      if (listeners != null && listeners.remove(listener) && listeners.size() == 0)
        canceledListenersByInvokeId.remove(listener.getInvokeId());
    }
    // fire the topic
    fireAsyncActionComplete(new BAsyncActionEvent(listener.getInvokeId(), returnValue));
  }

  protected void asyncActionException(CanceledListener listener, Exception e, Context cx)
    throws Exception
  {
    // Without a listener the exception goes back to the caller. With one, it is reported through
    // the topic event instead of thrown.
    if (listener == null) throw e;
    // remove the staged CanceledListener
    synchronized (canceledListenersByInvokeId)
    {
      List<CanceledListener> listeners = canceledListenersByInvokeId.get(listener.getInvokeId());
      if (listeners != null && listeners.remove(listener) && listeners.size() == 0)
        canceledListenersByInvokeId.remove(listener.getInvokeId());
    }
    // fire the topic
    fireAsyncActionComplete(new BAsyncActionEvent(listener.getInvokeId(), e));
  }

  // Casts the driver device and network, so this ext is expected to sit under a NiagaraStation
  // inside a NiagaraNetwork, as isParentLegal requires.
  public BNiagaraStation getNiagaraStation() { return (BNiagaraStation)getDevice(); }

  public BNiagaraNetwork getNiagaraNetwork() { return (BNiagaraNetwork)getNetwork(); }

  public BPlatformConnection getPlatformConnection()
  {
    return (BPlatformConnection)getNiagaraStation().getMixIn(BPlatformConnection.TYPE);
  }

  protected BDaemonSession getDaemonSession()
    throws Exception
  {
    // Returns null when the platform connection is missing, faulted, disabled or has a failed
    // health. A down status alone does not block getting the session.
    BPlatformConnection platformConn = getPlatformConnection();

    if (platformConn == null ||
        platformConn.getStatus().isFault() ||
        platformConn.getStatus().isDisabled() ||
        platformConn.getHealth().inFailure()
       )
    {
      return null;
    }

    return platformConn.getDaemonSession();
  }

////////////////////////////////////////////////////////////////
//Mix-In discovery/filtering
////////////////////////////////////////////////////////////////

  public static Type[] getStationExtTypes()
  {
    // The concrete subtypes are loaded lazily from the registry and cached in a volatile field.
    // Two threads racing on the first call may each build the array, and the last one written is
    // kept.
    if (TYPES == null)
    {
      TypeInfo[] t = Sys.getRegistry().getConcreteTypes(TYPE.getTypeInfo());
      Type[] temp = new Type[t.length];
      for(int i = 0; i < t.length; i++)
        temp[i] = t[i].getTypeSpec().getResolvedType();
      TYPES = temp;
    }
    return TYPES;
  }

////////////////////////////////////////////////////////////////
//Exceptions
////////////////////////////////////////////////////////////////

  /**
   * We know of special failures that are ok and need to be swallowed; in
   * which case, nothing thrown.  Unexpected failures will be thrown
   */
  protected void processException(Exception e)
    throws Exception
  {
    // AuthenticationException, ConnectException and their subclasses are swallowed; any other
    // exception is rethrown unchanged.
    if (!(e instanceof AuthenticationException) &&
        !(e instanceof ConnectException))
       throw e;
  }

  // The FATAL_FAULT bit, bit 0, of the private flags field marks the sticky fatal fault.
  private boolean fatalFault() { return (flags & FATAL_FAULT) != 0; }

  private void fatalFault(boolean fault)
  {
    if (fault) flags |= FATAL_FAULT;
    else flags &= ~FATAL_FAULT;
  }

////////////////////////////////////////////////////////////////
//Fields
////////////////////////////////////////////////////////////////

  private int flags = 0;

  /**
   * Last status integer we set
   */
  private int oldStatus = -1;

  // Maps each invoke id to the cancel listeners of the runs using it. Entries are added in
  // startAsyncAction and removed on completion or exception.
  private final Map<BString, List<CanceledListener>> canceledListenersByInvokeId =
    new HashMap<BString, List<CanceledListener>>();
  private long asyncInvokeId = 1;

////////////////////////////////////////////////////////////////
// Util
////////////////////////////////////////////////////////////////

  protected static class CanceledListener implements ICancelHint
  {
    /**
     * Serves as the cancel hint handed to one run of an async action. setCanceled is called from
     * doCancelAsyncAction.
     */
    public CanceledListener(BString invokeId) { this.invokeId = invokeId; }
    public boolean isCanceled() { return isCanceled; }
    /**
     * Lets long-running action code stop at a safe point by throwing ICancelHint's
     * CanceledException.
     */
    public void checkCanceled() { if (isCanceled) throw new CanceledException(); }
    public void setCanceled() { isCanceled = true; }
    /**
     * Equality is by instance and the hash is by invoke id, so listeners sharing an id are still
     * told apart in the list.
     */
    public boolean equals(Object o) { if (!(o instanceof ICancelHint)) return false; return o == this; }
    @Override
    public int hashCode()
    {
      return invokeId.hashCode();
    }
    public BString getInvokeId()
    {
      return invokeId;
    }

    private boolean isCanceled;
    private final BString invokeId;
  }

  private static class AsyncActionCompleteSubscriber extends Subscriber
  {
    /**
     * Waits for the asyncActionComplete event whose invoke id matches the one passed in, then
     * records the result of that run.
     */
    public AsyncActionCompleteSubscriber(BString invokeId) { this.invokeId = invokeId; }
    @Override
    public void event(BComponentEvent event)
    {
      // only topic fired events for the asyncActionComplete topic
      if (event.getId() != 5)
        return;
      if (event.getSlot() != asyncActionComplete)
        return;
      BAsyncActionEvent actionEvent = (BAsyncActionEvent)event.getValue();
      // Events for other invoke ids are ignored. On a match it unsubscribes first, then stores the
      // return value before setting complete, which invokeSync polls.
      if (actionEvent.getInvokeId().equals(invokeId))
      {
        unsubscribeAll();
        returnValue = actionEvent.getReturnValue();
        complete = true;
      }
    }
    public boolean isComplete() { return complete; }
    public BValue getReturnValue() { return returnValue; }
    private boolean complete = false;
    private final BString invokeId;
    private BValue returnValue;
  }
}
