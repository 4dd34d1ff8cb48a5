/*
 * Represents one remote oBIX server as a Niagara device. It opens an ObixSession against the
 * configured lobby only when first needed, tracks an attach state, and attaches or detaches the
 * point and alarm extensions as status, enablement and connection settings change. Actions sent
 * through post are queued on the parent network, so attach, detach, reattach and ping run there
 * rather than on the caller's thread. The read, write, invoke and watch helpers all go through
 * session(), which opens the connection on first use and runs a license check that is marked done
 * once it reaches a verdict. The make* methods convert between oBIX objects and Niagara values,
 * facets, enum ranges and units, fetching referenced range or unit objects from the server when
 * needed.
 */
package javax.baja.obix.driver;

import com.tridium.obix.util.WrapperException;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.baja.data.BIDataValue;
import javax.baja.driver.BDevice;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.obix.driver.alarm.BObixAlarmDeviceExt;
import javax.baja.obix.driver.history.BObixHistoryDeviceExt;
import javax.baja.obix.driver.point.BObixPointDeviceExt;
import javax.baja.obix.driver.schedule.BObixScheduleDeviceExt;
import javax.baja.obix.driver.util.BObixPollScheduler;
import javax.baja.obix.driver.util.BObixState;
import javax.baja.security.BPassword;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BInteger;
import javax.baja.sys.BMonth;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

import obix.Abstime;
import obix.Bool;
import obix.Int;
import obix.Obj;
import obix.Real;
import obix.Reltime;
import obix.Status;
import obix.Str;
import obix.Uri;
import obix.Val;
import obix.io.ObixEncoder;
import obix.net.BatchIn;
import obix.net.ObixSession;
import obix.net.SessionWatch;
import obix.net.WatchListener;

/**
 * BObixClient wraps an obix.net.ObixSession to add
 * configuration and hooks into Niagara subscription
 * framework for polling mechanism.
 *
 */
@NiagaraType
@NiagaraProperties({
  // Changing lobby, authUser or authPass while running clears the cached lobby URI and triggers a
  // reattach. The credentials and sessionTimeout are only read when a new session is opened. A
  // lobby still equal to its default text counts as unconfigured in doAttach and doPing.
  @NiagaraProperty(name="lobby", type="String", defaultValue="http://url/to/lobby/here", flags=64),
  @NiagaraProperty(name="authUser", type="String", defaultValue=""),
  @NiagaraProperty(name="authPass", type="BPassword", defaultValue="BPassword.DEFAULT"),
  @NiagaraProperty(name="debugResponses", type="boolean", defaultValue="false"),
  @NiagaraProperty(name="debugRequests", type="boolean", defaultValue="false"),
  @NiagaraProperty(name="pollScheduler", type="BObixPollScheduler", defaultValue="new BObixPollScheduler()"),
  @NiagaraProperty(name="state", type="BObixState", defaultValue="BObixState.detached", flags=67),
  // Device Extensions
  @NiagaraProperty(name="alarms", type="BObixAlarmDeviceExt", defaultValue="new BObixAlarmDeviceExt()"),
  @NiagaraProperty(name="histories", type="BObixHistoryDeviceExt", defaultValue="new BObixHistoryDeviceExt()"),
  @NiagaraProperty(name="points", type="BObixPointDeviceExt", defaultValue="new BObixPointDeviceExt()"),
  @NiagaraProperty(name="schedules", type="BObixScheduleDeviceExt", defaultValue="new BObixScheduleDeviceExt()", flags=4),
  @NiagaraProperty(name="sessionTimeout", type="BRelTime", defaultValue="BRelTime.makeSeconds(15)", flags=4, 
      facets={@Facet(name="BFacets.SHOW_SECONDS", value="true"), @Facet(name="BFacets.SHOW_MILLISECONDS", value="true")}),
  @NiagaraProperty(name="watchSafetyFactor", type="BRelTime", defaultValue="BRelTime.makeSeconds(10)", 
      facets={@Facet(name="BFacets.SHOW_SECONDS", value="true"), @Facet(name="BFacets.SHOW_MILLISECONDS", value="true"), @Facet(name="BFacets.MIN", value="BRelTime.makeSeconds(5)")}),
})
@NiagaraActions({
  // The attach, detach and reattach actions dispatch to doAttach, doDetach and doReattach. Any
  // invocation that goes through the overridden post is queued on the parent network and runs
  // later.
  @NiagaraAction(name="attach", flags=20),
  @NiagaraAction(name="detach", flags=20),
  @NiagaraAction(name="reattach", flags=16)
})
public class BObixClient extends BDevice
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>lobby</code> property.
   * The obix lobby address to load.
   */
  public static final Property lobby = newProperty(64, "http://url/to/lobby/here", null);

  /**
   * Get the <code>lobby</code> property.
   * The obix lobby address to load.
   * @see BObixClient#lobby
   */
  public String getLobby() { return getString(lobby); }

  /**
   * Set the <code>lobby</code> property.
   * The obix lobby address to load.
   * @see BObixClient#lobby
   */
  public void setLobby(String v) { setString(lobby, v, null); }

  //////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>authUser</code> property.
   */
  public static final Property authUser = newProperty(0, "", null);

  /**
   * Get the <code>authUser</code> property.
   * @see BObixClient#authUser
   */
  public String getAuthUser() { return getString(authUser); }

  /**
   * Set the <code>authUser</code> property.
   * @see BObixClient#authUser
   */
  public void setAuthUser(String v) { setString(authUser, v, null); }

  //////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>authPass</code> property.
   */
  public static final Property authPass = newProperty(0, BPassword.DEFAULT, null);

  /**
   * Get the <code>authPass</code> property.
   * @see BObixClient#authPass
   */
  public BPassword getAuthPass() { return (BPassword)get(authPass); }

  /**
   * Set the <code>authPass</code> property.
   * @see BObixClient#authPass
   */
  public void setAuthPass(BPassword v) { set(authPass, v, null); }

  //////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>debugResponses</code> property.
   */
  public static final Property debugResponses = newProperty(0, false, null);

  /**
   * Get the <code>debugResponses</code> property.
   * @see BObixClient#debugResponses
   */
  public boolean getDebugResponses() { return getBoolean(debugResponses); }

  /**
   * Set the <code>debugResponses</code> property.
   * @see BObixClient#debugResponses
   */
  public void setDebugResponses(boolean v) { setBoolean(debugResponses, v, null); }

  //////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>debugRequests</code> property.
   */
  public static final Property debugRequests = newProperty(0, false, null);

  /**
   * Get the <code>debugRequests</code> property.
   * @see BObixClient#debugRequests
   */
  public boolean getDebugRequests() { return getBoolean(debugRequests); }

  /**
   * Set the <code>debugRequests</code> property.
   * @see BObixClient#debugRequests
   */
  public void setDebugRequests(boolean v) { setBoolean(debugRequests, v, null); }

  //////////////////////////////////////////////////////////////
  // PollScheduler
  //////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>pollScheduler</code> property.
   */
  public static final Property pollScheduler = newProperty(0, new BObixPollScheduler(), null);

  /**
   * Get the <code>pollScheduler</code> property.
   * @see BObixClient#pollScheduler
   */
  public BObixPollScheduler getPollScheduler() { return (BObixPollScheduler)get(pollScheduler); }

  /**
   * Set the <code>pollScheduler</code> property.
   * @see BObixClient#pollScheduler
   */
  public void setPollScheduler(BObixPollScheduler v) { set(pollScheduler, v, null); }

  //////////////////////////////////////////////////////////////
  // State
  //////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>state</code> property.
   * State of the device.
   */
  public static final Property state = newProperty(67, BObixState.detached, null);

  /**
   * Get the <code>state</code> property.
   * State of the device.
   * @see BObixClient#state
   */
  public BObixState getState() { return (BObixState)get(state); }

  /**
   * Set the <code>state</code> property.
   * State of the device.
   * @see BObixClient#state
   */
  public void setState(BObixState v) { set(state, v, null); }

/**
 * Encoder used to print debug requests and responses.
 */
private ObixEncoder debugger;

  //////////////////////////////////////////////////////////////
  // Device Extensions
  //////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>alarms</code> property.
   * Alarm device extension.
   */
  public static final Property alarms = newProperty(0, new BObixAlarmDeviceExt(), null);

  /**
   * Get the <code>alarms</code> property.
   * Alarm device extension.
   * @see BObixClient#alarms
   */
  public BObixAlarmDeviceExt getAlarms() { return (BObixAlarmDeviceExt)get(alarms); }

  /**
   * Set the <code>alarms</code> property.
   * Alarm device extension.
   * @see BObixClient#alarms
   */
  public void setAlarms(BObixAlarmDeviceExt v) { set(alarms, v, null); }

  //////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>histories</code> property.
   * History device extension.
   */
  public static final Property histories = newProperty(0, new BObixHistoryDeviceExt(), null);

  /**
   * Get the <code>histories</code> property.
   * History device extension.
   * @see BObixClient#histories
   */
  public BObixHistoryDeviceExt getHistories() { return (BObixHistoryDeviceExt)get(histories); }

  /**
   * Set the <code>histories</code> property.
   * History device extension.
   * @see BObixClient#histories
   */
  public void setHistories(BObixHistoryDeviceExt v) { set(histories, v, null); }

  //////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>points</code> property.
   * Point device extension.
   */
  public static final Property points = newProperty(0, new BObixPointDeviceExt(), null);

  /**
   * Get the <code>points</code> property.
   * Point device extension.
   * @see BObixClient#points
   */
  public BObixPointDeviceExt getPoints() { return (BObixPointDeviceExt)get(points); }

  /**
   * Set the <code>points</code> property.
   * Point device extension.
   * @see BObixClient#points
   */
  public void setPoints(BObixPointDeviceExt v) { set(points, v, null); }

  //////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>schedules</code> property.
   * Schedule device extension.
   */
  public static final Property schedules = newProperty(4, new BObixScheduleDeviceExt(), null);

  /**
   * Get the <code>schedules</code> property.
   * Schedule device extension.
   * @see BObixClient#schedules
   */
  public BObixScheduleDeviceExt getSchedules() { return (BObixScheduleDeviceExt)get(schedules); }

  /**
   * Set the <code>schedules</code> property.
   * Schedule device extension.
   * @see BObixClient#schedules
   */
  public void setSchedules(BObixScheduleDeviceExt v) { set(schedules, v, null); }

  //////////////////////////////////////////////////////////////
  // Misc
  //////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>sessionTimeout</code> property.
   */
  public static final Property sessionTimeout = newProperty(4, BRelTime.makeSeconds(15), 
      BFacets.make(BFacets.make("showSeconds", true), BFacets.make("showMilliseconds", true)));

  /**
   * Get the <code>sessionTimeout</code> property.
   * @see BObixClient#sessionTimeout
   */
  public BRelTime getSessionTimeout() { return (BRelTime)get(sessionTimeout); }

  /**
   * Set the <code>sessionTimeout</code> property.
   * @see BObixClient#sessionTimeout
   */
  public void setSessionTimeout(BRelTime v) { set(sessionTimeout, v, null); }

  //////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>watchSafetyFactor</code> property.
   */
  public static final Property watchSafetyFactor = newProperty(0, BRelTime.makeSeconds(10), 
      BFacets.make(BFacets.make(BFacets.make("showSeconds", true), BFacets.make("showMilliseconds", true)), BFacets.make("min", BRelTime.makeSeconds(5))));

  /**
   * Get the <code>watchSafetyFactor</code> property.
   * @see BObixClient#watchSafetyFactor
   */
  public BRelTime getWatchSafetyFactor() { return (BRelTime)get(watchSafetyFactor); }

  /**
   * Set the <code>watchSafetyFactor</code> property.
   * @see BObixClient#watchSafetyFactor
   */
  public void setWatchSafetyFactor(BRelTime v) { set(watchSafetyFactor, v, null); }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>attach</code> action.
   * @see BObixClient#attach()
   */
  public static final Action attach = newAction(20, null);

  /**
   * Invoke the <code>attach</code> action.
   * @see BObixClient#attach
   */
  public void attach() { invoke(attach, null, null); }

  //////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>detach</code> action.
   * @see BObixClient#detach()
   */
  public static final Action detach = newAction(20, null);

  /**
   * Invoke the <code>detach</code> action.
   * @see BObixClient#detach
   */
  public void detach() { invoke(detach, null, null); }

  //////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>reattach</code> action.
   * @see BObixClient#reattach()
   */
  public static final Action reattach = newAction(16, null);

  /**
   * Invoke the <code>reattach</code> action.
   * @see BObixClient#reattach
   */
  public void reattach() { invoke(reattach, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixClient.class);

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private Uri lobbyUri;
  // Open session, created on first use by session(). Detach sets it back to null, so the next use
  // opens a fresh one.
  private ObixSession session;
  // Nearest BObixNetwork ancestor, cached by getObixNetwork. started() resets it, so the ancestor
  // is looked up again after each start.
  private BObixNetwork network;
  // Set once the license check has reached a verdict. It is read and written under sync.
  private boolean licenseChecked;
  // Cached result of the vendor check. Null means not yet known, so the next check queries the
  // server again.
  private Boolean tridium;

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  @Override
  public final void atSteadyState() throws Exception
  {
    super.atSteadyState();

    // attach() invokes the action, which post queues on the network rather than running it here.
    // The subclass hook below runs whether or not an attach was requested.
    if (getEnabled()) attach();
    deviceAtSteadyState();
  }

  // Reacts to property changes: connection settings trigger a reattach, and status and enabled
  // changes switch the attach state.
  @Override
  public void changed(Property p, Context c)
  {
    super.changed(p, c);

    // ignore changes during decode like addProperty
    if (c == Context.decoding) return;
    // Changes made while decoding, or on a device that is not running, do nothing. This keeps
    // actions from being queued before start.
    if (!isRunning()) return;

////////////////////////////////////////////////////////////////
// Detect config changes that require reattach
////////////////////////////////////////////////////////////////

    if (p.equals(lobby) ||
        p.equals(authUser) ||
        p.equals(authPass))
    {
      // Clearing the cached lobby URI makes lobby() rebuild it from the new text. The reattach
      // then closes the old session and opens one with the new settings.
      lobbyUri = null;
      reattach();
      return; 
    }

////////////////////////////////////////////////////////////////
// Status Attach/Detach switching
////////////////////////////////////////////////////////////////

    if (p.equals(status))
    {
      // Down, disabled or fault detaches an engaged client. A status that is none of these
      // attaches a disengaged one, so clearing a fault attaches again on its own.
      if (isDown() || isDisabled() || isFault())
      {
        if (getState().isEngaged()) detach();
      }
      else if (getState().isDisengaged()) attach();
    }
    else if (p.equals(enabled) && !isDisabled())
    {
      // The session is opened on the network queue, which keeps connection I/O off the thread that
      // made the change. session() also runs the license check.
      getObixNetwork().enqueue(new Runnable() { public void run() { BObixClient.this.session(); } } );
    }
  }

////////////////////////////////////////////////////////////////
// Attach/Detach
////////////////////////////////////////////////////////////////

  public void doAttach()
  {
    // Attach is skipped when the client is already engaged, disabled or in fatal fault.
    if (getState().isEngaged()) return;
    if (isDisabled()) return;
    if (isFatalFault()) return;
    
    // A lobby still equal to the default placeholder is reported as a config fault, and no
    // connection is attempted.
    if (lobby.isEquivalentToDefaultValue(get(lobby)))
    {
      configFail("Configure Lobby URI");
      return;
    }
    
    configOk();
    
    getLogger().fine("Attaching on " + getName());

    // State moves to attaching, then to attached only if session() returns. If opening the session
    // fails, the failure is recorded as a ping failure, the state goes back to detached, and the
    // extensions are not attached.
    try
    {
      // attach
      setAttaching();
      session();
      setAttached();
      pingOk(); 
    }
    catch(Throwable x)
    {
      getLogger().log(Level.SEVERE, "Device attach:" + getName(), x);
      pingFail(x.toString());
      setDetached();
      return;
    }
      
    // attach device extensions
    try { getPoints().attach(); }
    catch(Throwable x)
    {
      getLogger().log(Level.SEVERE, "Point device extension attach:" + getName(), x);
    }
    
    // Each extension is attached in its own try, so a point failure does not stop the alarm
    // attach. Histories and schedules are not attached here.
    try { getAlarms().attach(); }
    catch(Throwable x)
    {
      getLogger().log(Level.SEVERE, "Alarm device extension attach:" + getName(), x);
    }
  }

  // The public detach drops point subscriptions. Reattach uses the private overload to keep them.
  public void doDetach()
  {
    doDetach(false);    
  }
  
  private void doDetach(boolean keepSubs)
  {
    // A disengaged client returns at once, so a repeated detach does nothing.
    if (getState().isDisengaged()) return;
    
    getLogger().fine("Detaching on " + getName());

    // detach self
    try 
    { 
      // State is set to detached before the session is closed. Close errors are ignored and the
      // field is then nulled, so the next session() call opens a new connection.
      setDetached();
      if (session != null) try { session.close(); } catch(Exception e) {}
      session = null; 
    }
    catch(Throwable x)
    {
      getLogger().log(Level.SEVERE, "Device detach:" + getName(), x);
    }
    
    // detach device extensions
    try { getPoints().detach(keepSubs); }
    catch(Throwable x)
    {
      getLogger().log(Level.SEVERE, "Point device extension detach:" + getName(), x);
    }
    
    // Extensions are detached even if closing the session failed. keepSubs is passed only to the
    // point extension.
    try { getAlarms().detach(); }
    catch(Throwable x)
    {
      getLogger().log(Level.SEVERE, "Alarm device extension detach:" + getName(), x);
    }
  }

  public void doReattach()
  {
    // Runs detach with subscriptions kept, then point verification, then attach, directly on the
    // calling thread rather than through the queue.
    doDetach(true);
    getPoints().doVerifyPoints();
    doAttach();
  }
  
  public void doPing()
  {
    try
    {
      // Ping repeats the lobby config check, so fixing the lobby clears the config fault on the
      // next ping.
      if (lobby.isEquivalentToDefaultValue(get(lobby)))
      {
        configFail("Configure Lobby URI");
        return;
      }
      
      configOk();

      // When attached, a real round trip is made with session().ping() and both extensions are
      // attached again. When detached, the attach action is posted instead. In any other state
      // only the config check runs.
      if (getState().isAttached()) 
      {
        session().ping();
        getPoints().attach();
        getAlarms().attach();
        pingOk();
      }
      else if (getState().isDetached()) attach();
    }
    catch(Throwable t) 
    { 
      // Any failure, including wrapped session errors, is logged and recorded as a ping failure
      // with the exception message.
      getLogger().log(Level.SEVERE, "Ping failed", t);
      pingFail(t.getMessage());
    }
  }
  
////////////////////////////////////////////////////////////////
// kids
////////////////////////////////////////////////////////////////

  public Type getNetworkType() { return BObixNetwork.TYPE; }

////////////////////////////////////////////////////////////////
// API
////////////////////////////////////////////////////////////////

  /**
   * Return absolute uri based on lobby uri.
   */
  public final Uri getAbsoluteUri(Uri arg)
  {
    if (arg.isAbsolute()) return arg;
    // Relative URIs are resolved against lobby(), which always ends with a slash so the lobby path
    // acts as the base. Absolute URIs are returned unchanged.
    return arg.normalize(lobby());
  }

  /**
   * Get parent ObixNetwork, or null if there is none.
   */
  public final BObixNetwork getObixNetwork()
  {
    // The parent chain is walked only while the cache is null. If no ancestor is a BObixNetwork,
    // null is returned and the search runs again on the next call.
    if (network == null)
      for(BComplex cur = getParent(); cur != null; cur = cur.getParent())
        if (cur instanceof BObixNetwork) { network = (BObixNetwork)cur; break; }
    return network;
  }
  
  /**
   * Return relative URI the given Uri by removing
   * the server authority if possible.
   */
  public final Uri getRelativeUri(Uri arg)
  {
    if (arg.isRelative()) return arg;
    Uri lobbyUri = lobby();
    // An absolute URI that does not start with the lobby text is returned as is. Otherwise a
    // number of leading characters equal to the length of the lobby's authority is cut off, one
    // fewer when the authority ends in a slash.
    if (arg.get().startsWith(lobbyUri.get()))
    {
      String abs = arg.get();
      String auth = lobbyUri.getAuthority();
      if (auth.endsWith("/"))
        return new Uri(abs.substring(auth.length()-1));
      else
        return new Uri(abs.substring(auth.length()));

    }
    else
    {
      return arg;
    }
  }

  /**
   * Return if this server is a tridium niagara server.
   * The result is cached after the first successful check.
   */
  public final Boolean isTridiumServer()
  {
    // Goes through session(), so calling this may open the connection and run the license check. A
    // null result means the vendor could not be determined yet.
    return isTridiumServer(session());
  }

  /**
   * Make a BatchIn.
   */
  public BatchIn makeBatch()
    throws Exception
  {
    // Opens the session first if needed. Failures surface as WrapperException.
    return session().makeBatch();
  }

  /**
   * Make facets for a bool uri.
   */
  public BFacets makeBoolRange(Uri uri)
  {
    // The range object is read and all its refs expanded before its true and false children are
    // inspected. Either label falls back to the literal text when the child or its display name is
    // missing.
    Obj obj = obixRead(uri);
    obixReadFully(obj);

    String trueText  = "true";
    Obj tmpObj     = obj.get("true");
    if (tmpObj != null)
      if (tmpObj.getDisplayName() != null) trueText = tmpObj.getDisplayName(); 

    String falseText = "false";
    tmpObj           = obj.get("false");
    if (tmpObj != null)
      if (tmpObj.getDisplayName() != null) falseText = tmpObj.getDisplayName(); 

    return BFacets.makeBoolean(BString.make(trueText), BString.make(falseText));
  }
  
  /**
   * Make facets for any data type.
   */
  public BFacets makeFacets(BFacets base, Obj obj)
  {
    // Facets to add are collected in t and merged into ret at the end. Removals are applied to ret
    // directly.
    BFacets ret                                  = base;
    Hashtable<String, BIDataValue> t = new Hashtable<String, BIDataValue>();

    if (obj.isVal())
    {
      if (obj.isBool())
      {
        Bool oBool = (Bool)obj;  
        // normalize returns null when the bool has no range, which strips the true and false text
        // facets. Otherwise boolUri is added only when its text differs from the one already in
        // base.
        Uri uri    = normalize(oBool, oBool.getRange());
        if (uri != null)
        {
          String current = base.gets("boolUri", "");
          if (!uri.get().equals(current))
          {
            t.put("boolUri",  BString.make(getRelativeUri(uri).get()));
          }
        }
        else
        {
          ret = BFacets.makeRemove(ret, "trueText");
          ret = BFacets.makeRemove(ret, "falseText");
        }
      }
      else if (obj.isReal())
      {
        Real oReal = (Real)obj;
        // min, max and precision are placed in t on every call, taken straight from the Real.
        t.put("min", BDouble.make(oReal.getMin()));
        t.put("max", BDouble.make(oReal.getMax()));
        t.put("precision", BInteger.make(oReal.getPrecision()));

        Uri uri    = normalize(oReal, oReal.getUnit());
        if (uri != null)
        {
          String current = base.gets("unitsUri", "");
          if (!uri.get().equals(current))
          {
            t.put("unitsUri",  BString.make(getRelativeUri(uri).get()));
          }
        }
        else
        {
          ret = BFacets.makeRemove(ret, "units");
        }
      }
      else if (obj.isInt())
      {
        Int oInt   = (Int)obj;
        // Int limits are stored as doubles, the same facet type used for Real. No precision facet
        // is added.
        t.put("min", BDouble.make(oInt.getMin()));
        t.put("max", BDouble.make(oInt.getMax()));

        Uri uri    = normalize(oInt, oInt.getUnit());
        if (uri != null)
        {
          String current = base.gets("unitsUri", "");
          if (!uri.get().equals(current))
          {
            t.put("unitsUri",  BString.make(getRelativeUri(uri).get()));
          }
        }
        else
        {
          ret = BFacets.makeRemove(ret, "units");
        }
      }
      else if (obj.isEnum())
      {
        obix.Enum oEnum = (obix.Enum)obj;
        // A missing enum range removes the range facet, so the range from base is not carried
        // over.
        Uri uri    = normalize(oEnum, oEnum.getRange());
        if (uri != null)
        {
          String current = base.gets("enumUri", "");
          if (!uri.get().equals(current))
          {
            t.put("enumUri",  BString.make(getRelativeUri(uri).get()));
          }
        }
        else
        {
          ret = BFacets.makeRemove(ret, "range");
        }
      }
      else if (obj.isReltime())
      {
        // Reltime values are counted in milliseconds, matching the raw count that makeSimple and
        // makeStatusValue read.
        t.put("units", BUnit.getUnit("millisecond"));
      }
    }

    // When t is empty, ret is base minus any removed keys. This is also the result whenever obj is
    // not a Val.
    if (!t.isEmpty()) ret = BFacets.make(ret, BFacets.make(t));
    return ret;
  }

  /**
   * Make BEnumRange from uri reference.
   */
  public BEnumRange makeEnumRange(Uri uri)
  {
    String val = uri.get();
    // The standard obix: ranges map to the built-in weekday and month ranges, since any member's
    // getRange gives the full range. Any other obix: URI throws.
    if (val.startsWith("obix:"))
    {
      if ("obix:Weekday".equals(val)) return BWeekday.sunday.getRange();
      if ("obix:Month".equals(val)) return BMonth.may.getRange();
      throw new RuntimeException("Unknown range: " + val);
    }

    // Other ranges are read from the server with refs expanded. Each child's slot-escaped name
    // becomes a tag whose ordinal is its list position, so children on, off give on=0, off=1.
    Obj obj = obixRead(uri);
    obixReadFully(obj);

    Obj [] kids = obj.list();
    int len = kids.length;
    String [] tags = new String[len];
    for(int i = 0; i < len; i++)
    {
      tags[i] = SlotPath.escape(kids[i].getName());
    }
    return BEnumRange.make(tags);
  }

  /**
   * Make an Obj for a Niagara value.
   */
  public Obj makeObj(BValue val, Context cx)
  {
    // A null value becomes an obix Obj flagged null rather than a null reference.
    if (val == null)
    {
      Obj ret = new Obj();
      ret.setNull(true);
      return ret;
    }

    Obj o;
    // Type tests run in order and the first match wins. BInteger is tested before the general
    // BINumeric case so it yields an Int, and any value not matched becomes a Str.
    if (val instanceof BIBoolean)
    {
      BIBoolean v = (BIBoolean)val;
      o = new Bool(v.getBoolean());
    }
    else if (val instanceof BAbsTime)
    {
      BAbsTime v = (BAbsTime)val;
      // The time zone is looked up by the Niagara zone id through java.util.TimeZone. An id Java
      // does not know yields GMT.
      o = new Abstime(v.getMillis(), TimeZone.getTimeZone(v.getTimeZone().getId()));
    }
    else if (val instanceof BRelTime)
    {
      BRelTime v = (BRelTime)val;
      o = new Reltime(v.getMillis());
    }
    else if (val instanceof BInteger)
    {
      BInteger v = (BInteger)val;
      o = new Int(v.getInt());
    }
    else if (val instanceof BINumeric)
    {
      BINumeric v = (BINumeric)val;
      o = new Real(v.getNumeric());
    }
    else if (val instanceof BIEnum)
    {
      BIEnum v = (BIEnum)val;
      obix.Enum oEnum = new obix.Enum();
      oEnum.set(SlotPath.unescape(v.getEnum().getTag()));

      BEnumRange range = null;
      // The tag first comes from the enum itself. It is then replaced by the tag for the same
      // ordinal from a range, looked up first in the context facets and then in the value's own
      // facets.
      if (cx != null) range = (BEnumRange)cx.getFacets().get(BFacets.RANGE);

      if (range == null) range = (BEnumRange)v.getEnumFacets().get(BFacets.RANGE);

      if (range != null)
        oEnum.set(SlotPath.unescape(range.getTag(v.getEnum().getOrdinal())));

      o = oEnum;
    }
    else  
    {
      o = new Str();
      try
      {
        // Simple values use their string encoding and other values use toString. If encoding
        // throws, toString is used instead.
        if (val.isSimple())
        {
          ((Str)o).set(val.asSimple().encodeToString());
        }
        else
        {
          ((Str)o).set(val.toString(cx));
        }
      }
      catch(Exception x)
      {
        ((Str)o).set(val.toString(cx));
      } 
    }
    
    
    if (val instanceof BIStatus)
    {
      BIStatus status = (BIStatus)val;
      BStatus s = status.getStatus();

      // Status flags map in priority order: disabled, fault, down, alarm with unacked, alarm,
      // unacked alone, overridden. Only the first match is applied, so a value that is both
      // disabled and faulty reports disabled.
      if (s.isDisabled()) o.setStatus(Status.disabled);
      else if (s.isFault()) o.setStatus(Status.fault);
      else if (s.isDown()) o.setStatus(Status.down);
      else if (s.isAlarm() && s.isUnackedAlarm()) o.setStatus(Status.unackedAlarm); 
      else if (s.isAlarm()) o.setStatus(Status.alarm);
      else if (s.isUnackedAlarm()) o.setStatus(Status.unacked);
      else if (s.isOverridden()) o.setStatus(Status.overridden);

      // The result is flagged null if the status says null, if the value itself is null, or if a
      // status value's inner value is null.
      if (s.isNull()) o.setNull(true);
    }

    if (val.isNull()) o.setNull(true);
    else if (val instanceof BStatusValue)
    {
      BStatusValue sv = (BStatusValue)val;
      if (sv.getValueValue().isNull()) o.setNull(true);
    }

    return o;
  }

  /**
   * Make a Niagara simple for an Obj.
   */
  public BSimple makeSimple(Obj obj, Context cx)
  {
    BValue value;
    if (obj.isBool())
    {
      Bool oBool = (Bool)obj;
      if (oBool.get()) value = BBoolean.TRUE;
      else value = BBoolean.FALSE;
    }
    else if (obj.isReal())
    {
      Real oReal = (Real)obj;
      value = BDouble.make(oReal.get());
    }
    else if (obj.isInt())
    {
      Int oInt = (Int)obj;
      value = BInteger.make((int)oInt.get());
    }
    else if (obj.isEnum())
    {
      // Enum conversion needs a non-null cx because its facets are read. Without a range, the enum
      // text must be an integer ordinal; for example "3" gives dynamic enum 3.
      BEnumRange range = (BEnumRange)cx.getFacets().get(BFacets.RANGE);
      obix.Enum oEnum   = (obix.Enum)obj;
      if (range == null)
      {
        try { value = BDynamicEnum.make(Integer.parseInt(oEnum.get())); }
        catch(Exception x) { throw new WrapperException(x); }
      }          
      else try 
      { 
        value = range.get(SlotPath.escape(oEnum.get())); 
      }
      catch(Exception x)
      {
        // A tag not found in the range falls back to parsing the text as an ordinal. If that also
        // fails, the original lookup exception is wrapped.
        try { value = BDynamicEnum.make(Integer.parseInt(oEnum.get())); }
        catch(Exception e) { throw new WrapperException(x); }
      }          
    }
    else if (obj.isReltime())
    {
      Reltime oRel = (Reltime)obj;
      value = BRelTime.make(oRel.get());
    }
    else if (obj.isVal())
    {
      // Other Val types keep their obix encoding as a string. Non-Val objects use their display
      // string.
      Val oVal = (Val)obj;
      value = BString.make(oVal.encodeVal());
    }
    else
    {
      value = BString.make(obj.toDisplayString());
    }
    // Every branch assigns a BSimple, so the cast holds.
    return (BSimple) value;
  }

  /**
   * Make a BStatusValue for an Obj.
   */
  public BStatusValue makeStatusValue(Obj obj, BFacets facets)
  {
    BStatusValue ret;
    // Real, Int and Reltime all become BStatusNumeric holding a double; Reltime gives
    // milliseconds.
    if (obj.isBool())
    {
      Bool oBool = (Bool)obj;
      ret = new BStatusBoolean();
      ((BStatusBoolean)ret).setValueValue(BBoolean.make(oBool.get()));
    }
    else if (obj.isReal())
    {
      Real oReal = (Real)obj;
      ret = new BStatusNumeric();
      ((BStatusNumeric)ret).setValueValue(BDouble.make(oReal.get()));
    }
    else if (obj.isInt())
    {
      Int oInt = (Int)obj;
      ret = new BStatusNumeric();
      ((BStatusNumeric)ret).setValueValue(BDouble.make(oInt.get()));
    }
    else if (obj.isEnum())
    {
      // Unlike makeSimple, the range comes from the facets argument, which must be non-null for
      // enums.
      BEnumRange range = (BEnumRange)facets.get(BFacets.RANGE);
      obix.Enum oEnum   = (obix.Enum)obj;
      ret = new BStatusEnum();
      if (range == null)
      {
        try { ((BStatusEnum)ret).setValue(BDynamicEnum.make(Integer.parseInt(oEnum.get()))); }
        catch(Exception x) { throw new WrapperException(x); }
      }          
      else
      {
        try 
        { 
          ((BStatusEnum)ret).setValue(range.get(SlotPath.escape(oEnum.get()))); 
        }
        catch(Exception x)
        {
          // A tag missing from the range falls back to parsing the ordinal. If that also fails,
          // the lookup exception is wrapped.
          try { ((BStatusEnum)ret).setValueValue(BDynamicEnum.make(Integer.parseInt(oEnum.get()))); }
          catch(Exception e) { throw new WrapperException(x); }
        }          
      }
    }
    else if (obj.isReltime())
    {
      Reltime oRel = (Reltime)obj;
      ret = new BStatusNumeric();
      ((BStatusNumeric)ret).setValueValue(BDouble.make(oRel.get()));
    }
    else if (obj.isVal())
    {
      Val oVal = (Val)obj;
      ret = new BStatusString();
      ((BStatusString)ret).setValueValue(BString.make(oVal.encodeVal()));
    }
    else
    {
      ret = new BStatusString();
      ((BStatusString)ret).setValueValue(BString.make(obj.toDisplayString()));
    }

    // Obix status maps back onto Niagara status. Unacked alone becomes BStatus.unackedAlarm, while
    // unackedAlarm sets the alarm bit on top of it. Statuses not listed leave the new value's
    // default status.
    Status s = obj.getStatus();
    if (s == Status.alarm)
      ret.setStatus(BStatus.alarm); 
    else if (s == Status.disabled)
      ret.setStatus(BStatus.disabled); 
    else if (s == Status.down)
      ret.setStatus(BStatus.down); 
    else if (s == Status.fault)
      ret.setStatus(BStatus.fault); 
    else if (s == Status.ok)
      ret.setStatus(BStatus.ok); 
    else if (s == Status.overridden)
      ret.setStatus(BStatus.overridden); 
    else if (s == Status.unacked)
      ret.setStatus(BStatus.unackedAlarm); 
    else if (s == Status.unackedAlarm)
      ret.setStatus(BStatus.makeAlarm(BStatus.unackedAlarm, true));
      
    String displ = obj.getDisplay();
    if (displ != null)
    {
      // If the display text has an @ after its first character, the trimmed text after it is
      // stored as the activeLevel status facet; for example "on @ 8" stores "8".
      int at = displ.indexOf('@');
      if (at > 0) ret.setStatus("activeLevel", BString.make(displ.substring(at+1).trim()));
    }

    // Null is applied last, so it is kept alongside any status set above.
    if (obj.isNull()) ret.setStatusNull(true);
    
    return ret;
  }

  /**
   * Make BUnit from a uri reference.
   */
  public BUnit makeUnits(Uri uri)
  {
    // Standard obix:units/ names map to built-in units after underscores become spaces; for
    // example obix:units/kilowatt_hour looks up "kilowatt hour". An unknown name throws.
    if (uri.get().startsWith("obix:units/"))
    {
      String s = uri.get().substring("obix:units/".length());
      s = s.replace('_', ' ');
      BUnit unit = BUnit.getUnit(s);
      if (unit == null) throw new RuntimeException("Unit not found: " + s);
      return unit;
    }
    else
    {
      // read the units from obix
      Obj obj = obixRead(uri);
      obixReadFully(obj);

      // if we already have this one, use it
      String name = obj.getDisplay();
      // Server-defined units are matched by display name first. Only unknown ones are built from
      // symbol, scale and the seven dimension exponents, all of which must be present.
      BUnit ret = BUnit.getUnit(name);
      if (ret != null) return ret;

      // it's not there, we must make it
      String symbol = obj.get("symbol").getStr();
      double scale  = obj.get("scale").getReal();
      Obj dim       = obj.get("dimension");
      BDimension dimension = BDimension.make((int)dim.get("m").getInt(), (int)dim.get("kg").getInt(),
                                             (int)dim.get("sec").getInt(), (int)dim.get("A").getInt(),
                                             (int)dim.get("K").getInt(), (int)dim.get("mol").getInt(),
                                             (int)dim.get("cd").getInt()); 
      return BUnit.make(name, symbol, dimension, scale);
    }
  }

  /**
   * Convenience for <pre>session().makeWatch(...)</pre>
   */
  public SessionWatch makeWatch(String name, long watchPollRate, WatchListener listener)
    throws Exception
  {
    // The poll rate and listener are passed straight to the session. Opening the session here can
    // throw WrapperException.
    return session().makeWatch(name, watchPollRate, listener);
  }

  /**
   * Invoke the given URI with the given argument.
   */
  public Obj obixInvoke(Uri uri, Obj arg)
  {
    try
    {
      // Request and response are echoed only when the matching debug property is on. Checked
      // exceptions are rethrown as WrapperException, so callers need no throws clause.
      debug(true, "Invoke Request: " + uri.get(), arg);
      Obj ret = session().invoke(getAbsoluteUri(uri), arg);
      debug(false, "Invoke Response: ", ret);
      return ret;
    }
    catch(Exception x) { throw new WrapperException(x); }
  }

  /**
   * Read the given URI response from the server.
   */
  public Obj obixRead(Uri uri)
  {
    try 
    { 
      debug(true, "Read Request: ", uri);
      // Relative URIs are resolved against the lobby before the read.
      Obj ret = session().read(getAbsoluteUri(uri));
      debug(false, "Read Response: ", ret);
      return ret;
    }
    catch(Exception x) { throw new WrapperException(x); }
  }

  /**
   * Read any direct child refs of the given object through obix
   * and replace the existing child Obj in the tree with them.
   */
  public void obixReadChildren(Obj obj)
  {
    Obj[] kids = obj.list();
    // Only direct children are replaced, and the fetched objects are not expanded further. A null
    // child list means there is nothing to read.
    if (kids == null) return;

    int i = kids.length;
    while(--i >= 0)
      if (kids[i].isRef())
      {
        Obj kid  = obixRead(kids[i].getNormalizedHref());
        obj.replace(kids[i], kid);
      }
  }

  /**
   * Recursively read any child refs of the given object through obix
   * and replace the existing child Obj in the tree with them.
   */
  public void obixReadFully(Obj obj)
  {
    // Each fetched replacement is stored back into kids so the recursion descends into the fetched
    // object rather than the old ref. Children that are not refs are recursed into too.
    Obj[] kids = obj.list();
    int i = kids.length;
    while(--i >= 0)
    {
      if (kids[i].isRef())
      {
        Obj kid  = obixRead(kids[i].getNormalizedHref());
        obj.replace(kids[i], kid);
        kids[i] = kid;
      }
      obixReadFully(kids[i]);
    }
  }

  /**
   * Write the given object through obix.
   */
  public Obj obixWrite(Obj arg)
  {
    try 
    { 
      debug(true, "Write Request: ", arg);
      // The argument's href is rewritten in place to its absolute form, so the caller's object is
      // changed by the write.
      arg.setHref(getAbsoluteUri(arg.getHref()));
      Obj ret = session().write(arg);
      debug(false, "Write Response: ", ret);
      return ret;
    }
    catch(Exception x) { throw new WrapperException(x); }
  }

  public InputStream open(Uri uri)
    throws Exception
  {
    // The stream comes from the session for the absolute URI. Closing it is left to the caller.
    return session().open(getAbsoluteUri(uri));
  }
  
  public IFuture post(Action a, BValue arg, Context cx)
  {
    // Posted actions are queued on the network and run later, so the returned future is always
    // null and callers cannot wait on the result. This needs getObixNetwork to find a parent
    // network.
    getObixNetwork().enqueue(new Invocation(this, a, arg, cx));
    return null;
  } 
  
  public IFuture postPing()
  {
    // Ping is queued the same way, also with a null future.
    getObixNetwork().enqueue(new Invocation(this, ping, null, null));
    return null;
  }
  
////////////////////////////////////////////////////////////////
// Spy
////////////////////////////////////////////////////////////////
  
  /**
   * Spy.
   */
  @Override 
  public void spy(SpyWriter out) 
    throws Exception
  {
    out.startProps("ObixClient");
    // licenseChecked is read through the locked accessor. The other fields are shown as currently
    // cached and may be null.
    out.prop("licenseChecked", licenseChecked());
    out.prop("session", session);
    out.prop("network", network);
    out.prop("lobbyUri", lobbyUri);
    out.endProps();
    super.spy(out);
  }
  
////////////////////////////////////////////////////////////////
// Subclassing
////////////////////////////////////////////////////////////////

  /**
   * After our steady state is entered (this is called from within our atSteadyState callback).
   */
  protected void deviceAtSteadyState() throws Exception { }


  /**
   * When our device is started up.
   */
  protected void deviceStarted() throws Exception { }

  /**
   * Return the full relative Uri for obj and uri.
   */
  protected Uri getFullRelativeUri(Obj obj, Uri uri)
  {
    // Hook called by normalize before resolving against the root href. The default keeps uri
    // unchanged.
    return uri;
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  /**
   * Invoked when our device is started.
   */
  @Override
  public final void started() throws Exception
  {
    // Clearing the cached network before the base start makes getObixNetwork search the parent
    // chain again. The subclass hook runs after the base start.
    network = null;
    super.started();
    deviceStarted();
  }

  /**
   * Invoked when our device is stopped.
   */
  @Override
  public void stopped() throws Exception
  {
    try
    {
      // Marks the device down and detaches an engaged client. Any exception is swallowed so
      // super.stopped still runs.
      setStatus(BStatus.makeDown(getStatus(), true));
      if (getState().isEngaged()) detach(); 
    }
    catch(Exception e) {}
    super.stopped();
  }

////////////////////////////////////////////////////////////////
// ToString
////////////////////////////////////////////////////////////////

  @Override
  public String toString(Context c) 
  { 
    return "ObixClient:" + getName(); 
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  /**
   * Check obix limit only runs once.
   */
  private void checkObixLicense(ObixSession s)
  {
    // The check is skipped while down. It also returns without marking done when the vendor result
    // is still null, so a later session() call tries again.
    if (licenseChecked()) return;
    
    if (isDown()) return;
    
    synchronized(sync)
    {
      try
      {
        Boolean isTridium = isTridiumServer(s);
        if (isTridium == null) return;
        
        if (isTridium == false)
        {
          // Only a server not identified by the vendor check counts against the network's foreign
          // device limit. A non-null message from that check becomes a fatal config fault.
          String licenseFault = getObixNetwork().checkObixLimit("foreignDevice.limit");
          if (licenseFault != null)
            configFatal(licenseFault);
        }
      }
      catch(Exception e)
      {
        // Any error during the check is also a fatal config fault. The check is then marked done
        // and is not retried.
        e.printStackTrace();
        configFatal(e.toString());
      }
      this.licenseChecked = true;
    }    
  }
  
  private void debug(boolean request, String title, Obj obj)
  {
    // Requests and responses are gated by separate properties. The encoder is made on first use
    // and writes to standard output, and print errors are ignored.
    if (request && !getDebugRequests()) return;
    if (!request && !getDebugResponses()) return;

    try
    {
      if (debugger == null) debugger = ObixEncoder.make(System.out, null);
      System.out.println(title);
      debugger.encode(obj);
      debugger.flush();
    }
    catch(Exception e) {}
  }

  /**
   * Guess if we are a tridium server, used for licensing.
   */
  private Boolean isTridiumServer(ObixSession s)
  {
    // A cached answer is reused. While down, null is returned without contacting the server.
    if (tridium != null) return tridium;
    if (isDown()) return null;
    
    try
    {
      // The lobby's about child must carry an href to the object read next. Both its vendorName
      // and productName strings must match for TRUE; an about child without an href caches FALSE.
      Obj lobby = s.read(lobby());
      if (lobby == null) return null;
      Obj about = lobby.get("about");
      if (about == null) return null;
      if (about.getHref() != null)
      {
        about = s.read(about.getNormalizedHref());
        Obj vn = about.get("vendorName");
        String vnstr = vn.getStr();
        if (vnstr.contains(TextUtil.capitalize("tridium")))
        {
          Obj pn = about.get("productName");
          String pnstr = pn.getStr();
          if (pnstr.contains("Niagara"))
          {
            tridium = Boolean.TRUE;
            return tridium;
          }
        }
      }
      tridium = Boolean.FALSE;
    }
    catch(ConnectException e)
    {
      // A connection failure records a ping failure and leaves the cache unset, so null is
      // returned and a later call retries. Other errors cache FALSE.
      pingFail(e.toString());
    }
    catch(Exception e)
    {
      e.printStackTrace();
      tridium = Boolean.FALSE;
    }
    return tridium;
  }
  
  // Reads the flag under sync so spy and session() see the value written in checkObixLicense.
  private boolean licenseChecked() { synchronized(sync) { return licenseChecked; } }
  
  private Uri lobby()
  {
    if (lobbyUri == null)
    {
      String s = getLobby();
      // The trailing slash is added once, and the result is cached until a lobby or credential
      // change clears it. For example, a lobby text ending in obix becomes one ending in obix/.
      if (!s.endsWith("/")) s = s + '/';
      lobbyUri = new Uri(s);
    }
    return lobbyUri;
  }

  private Uri normalize(Obj obj, Uri uri)
  {
    // A null or empty uri yields null, which makeFacets reads as no range or unit. With no obj or
    // no root href the uri is returned as is; otherwise it passes through getFullRelativeUri and
    // is resolved against the root's absolute href.
    if ((uri == null) || ("".equals(uri.get())))
      return null;
    if (obj == null)
      return uri;

    Uri base = getAbsoluteUri(obj.getRoot().getHref());
    if ((base == null) || ("".equals(base.get())))
      return uri;

    Uri fruri = getFullRelativeUri(obj, uri);
    return fruri.normalize(base);
  }

  private ObixSession session()
  {    
    try
    {
      if (session == null)
      {
        // The session uses the raw lobby text, the user, the password read inside a privileged
        // block, and the timeout in milliseconds cast to int. It is stored only after open
        // succeeds, so a failed open leaves the field null and the next call retries.
        ObixSession s = new ObixSession(new Uri(getLobby()), getAuthUser(), AccessController.doPrivileged((PrivilegedAction<String>)getAuthPass()::getValue), (int)getSessionTimeout().getMillis());
        s.open();
        session = s;
      }

      // The license check runs on every call until it reaches a verdict. Nesting the lock on sync
      // inside checkObixLicense works because Java monitors are reentrant.
      synchronized(sync)
      {
        if (!licenseChecked()) checkObixLicense(session); 
      }
    }
    catch(IOException x) 
    { 
      // I/O errors also record a ping failure. Every failure is rethrown as the unchecked
      // WrapperException.
      pingFail(x.toString());
      throw new WrapperException(x); 
    }
    catch(Exception x)   
    { 
      throw new WrapperException(x); 
    }
      
    return session;
  }

  private void setAttached() { setState(BObixState.attached); }
  private void setAttaching() { setState(BObixState.attaching); }
  private void setDetached() { setState(BObixState.detached); }

  // Lock guarding licenseChecked and the license check. It is an instance field, so each client
  // locks separately.
  private final Object sync = new Object();
}
