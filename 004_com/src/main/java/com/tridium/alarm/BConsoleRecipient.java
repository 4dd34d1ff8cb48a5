/*
 * Alarm recipient that passes each routed alarm to in-process handlers registered at runtime, and
 * answers queries for the open alarms a console should show. On component start it creates the
 * handler set and asks the alarm service whether a console limit has been exceeded. If so, it
 * marks itself fatally faulted and sets the fault bit in its status. Handler registration, alarm
 * delivery and the open-alarm queries all require isOperational (not disabled, not faulted) and
 * throw NotRunningException otherwise. Open alarms come from resolving a query string built by
 * AlarmUtil for the caller's user, or the admin user when there is none.
 */
package com.tridium.alarm;

import com.tridium.bql.util.BDynamicTimeRange;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BAlarmSource;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

@NiagaraType
@NiagaraProperties
({
  // status is the property that updateStatus writes and isOperational reads; faultCause holds the
  // text returned by the console-limit check.
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.ok",
    flags = 75
  ),
  @NiagaraProperty(
    name = "faultCause",
    type = "BString",
    defaultValue = "BString.DEFAULT",
    flags = 67

  ),
  @NiagaraProperty(
    name = "transitions",
    type = "BAlarmTransitionBits",
    defaultValue = "BAlarmTransitionBits.ALL",
    facets = @Facet("BFacets.make(\"showNormal\", BBoolean.FALSE)"),
    override = true
  ),
  @NiagaraProperty(
    name = "routeAcks",
    type = "boolean",
    defaultValue = "true",
    flags= 1,
    override = true
  ),
  @NiagaraProperty(
    name = "defaultTimeRange",
    type = "BDynamicTimeRange",
    defaultValue = "BDynamicTimeRange.DEFAULT"
  ),

})
/**
 * A console recipient is a system which interacts with
 * the user.   This might be a console which is attached
 * directly to the host.  But it also could be a remote
 * client such as another Niagara station, a Web Client,
 * a tablet client, etc.
 */
public class BConsoleRecipient
  extends BAlarmRecipient
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.alarm.BConsoleRecipient(1729884509)1.0$ @*/

////////////////////////////////////////////////////////////////
// status
////////////////////////////////////////////////////////////////
public static final Property status = newProperty(75, BStatus.ok,null);

/**
 * Status
 */
public BStatus getStatus() { return (BStatus)get(status); }

/**
 * Status
 */
public void setStatus(BStatus v) { set(status,v,null); }

////////////////////////////////////////////////////////////////
// faultCause
////////////////////////////////////////////////////////////////
public static final Property faultCause = newProperty(67, BString.DEFAULT,null);

/**
 * Fault cause.
 */
public String getFaultCause() { return getString(faultCause); }

/**
 * Fault cause.
 */
public void setFaultCause(String v) { setString(faultCause,v,null); }

////////////////////////////////////////////////////////////////
// transitions
////////////////////////////////////////////////////////////////
public static final Property transitions = newProperty(0, BAlarmTransitionBits.ALL, BFacets.make("showNormal", BBoolean.FALSE));

////////////////////////////////////////////////////////////////
// routeAcks
////////////////////////////////////////////////////////////////
public static final Property routeAcks = newProperty(1, true,null);

////////////////////////////////////////////////////////////////
// defaultTimeRange
////////////////////////////////////////////////////////////////
public static final Property defaultTimeRange = newProperty(0, BDynamicTimeRange.DEFAULT,null);

/**
 * Default time range.
 */
public BDynamicTimeRange getDefaultTimeRange() { return (BDynamicTimeRange)get(defaultTimeRange); }

/**
 * Default time range.
 */
public void setDefaultTimeRange(BDynamicTimeRange v) { set(defaultTimeRange,v,null); }

//region Type

@Override public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BConsoleRecipient.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  @Override
  public final Object fw(final int m, Object a, Object b, Object c, Object d)
  {
    // 11: component started
    if (m == 11) fwStarted();

    // Every framework call, the start call included, still reaches the base class after fwStarted
    // has run.
    return super.fw(m, a, b, c, d);

  }

  private void fwStarted() {
    // Each start replaces the handler set, so handlers registered before a restart no longer
    // receive alarms. The copy-on-write set lets handleAlarm iterate while handlers are added or
    // removed.
    alarmHandlers = new CopyOnWriteArraySet<>();
    
    // Are we fatal faulted due to exceeding the allowed number of consoles?
    try {
      // If no alarm service is present, the lookup throws ServiceNotFoundException and start
      // continues without the limit check.
      BAlarmService service = (BAlarmService) Sys.getService(BAlarmService.TYPE);
      // A non-null string back from the service is treated as the fault text; null means the limit
      // has not been exceeded.
      String consoleLimitFault = (String) service.fw(501, "console.limit", null, null, null);
      if (consoleLimitFault != null) {
        // Nothing in this class sets fatalFault back to false, so once set it keeps the fault bit
        // on for the life of this instance.
        fatalFault = true;
        setFaultCause(consoleLimitFault);
        updateStatus(service);
      }
    }
    catch (ServiceNotFoundException e) {
      // Continue
    }
  }
  
  public final void updateStatus(BAlarmService service)
  {
    // Starts from the current bits so that other flags, such as disabled, are kept and only bit 2
    // changes. Example: current bits 0 with the service faulted gives 0 | 2 = 2.
    int newStatus = getStatus().getBits();

    // bit 2 is the fault status bit
    if (fatalFault || service.isFault()) newStatus |= 2;
    // Once a fatal fault is present we remain in fault until it is cleared.
    else if (!fatalFault) newStatus &= ~2;

    // oldStatus holds the last bits written, starting at 0, so an unchanged result does not write
    // the property again.
    if (oldStatus == newStatus) return;
    setStatus(BStatus.make(newStatus));
    oldStatus = newStatus;
  }

////////////////////////////////////////////////////////////////
// BAlarmRecipient
////////////////////////////////////////////////////////////////

  public final boolean isOperational()
  {
    BStatus status = getStatus();
    // Uses the local status value read above, not the static status Property.
    return !status.isDisabled() && !status.isFault();
  }
  
  @Override
  public void handleAlarm(BAlarmRecord alarmRecord)
  {
    // A null handler set means the start step has not run yet.
    if (!isOperational() || alarmHandlers == null)
      throw new NotRunningException(String.format("The ConsoleRecipient: %s is not operational", getName()));
    
    if (logger.isLoggable(Level.FINE)) 
      logger.fine("BConsoleRecipient.handleAlarm: " + alarmRecord.getSourceState());
    
    // Iterates over a snapshot, so a handler may unregister itself during delivery without
    // disturbing the loop.
    for(BiConsumer<BConsoleRecipient, BAlarmRecord> handler : alarmHandlers) 
    {
      try 
      {
        // Each handler receives this recipient and the record. An exception from one handler is
        // logged only at FINE and does not stop the remaining handlers.
        handler.accept(this, alarmRecord);
      } 
      catch(Exception e)
      {
        if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, "Handling alarm from console recipient", e);
      }
    }
  }


  public void registerAlarmHandler(BiConsumer<BConsoleRecipient, BAlarmRecord> listener)
  {
    if (!isOperational() || alarmHandlers == null)
      throw new NotRunningException(String.format("The ConsoleRecipient: %s is not operational", getName()));

    // Set semantics: registering the same listener twice keeps a single entry, and one unregister
    // removes it.
    alarmHandlers.add(listener);
  }


  public void unregisterAlarmHandler(BiConsumer<BConsoleRecipient, BAlarmRecord> listener)
  {
    // Has no operational check, so handlers can still be removed while the recipient is faulted or
    // disabled. Before start it does nothing.
    if (alarmHandlers != null) alarmHandlers.remove(listener);
  }

  
  public void unregisterAllAlarmHandlers()
  {
    if (alarmHandlers != null) alarmHandlers.clear();
  }
  
  public Cursor<BAlarmSource> getOpenAlarmSources(Context context)
  {
    if (!isOperational()) throw new NotRunningException(String.format("The ConsoleRecipient: %s is not operational", getName()));
    // Converts the open-alarm record cursor below into a cursor of their sources.
    return new AlarmsToSourcesCursor(getOpenAlarms(context));
  }
  
  public Cursor<BAlarmRecord> getOpenAlarms(Context context)
  {
    if (!isOperational()) throw new NotRunningException(String.format("The ConsoleRecipient: %s is not operational", getName()));

    String query = getInitialAlarmQuery(context);
    // The query is resolved as an ord relative to this component, and the result is cast to a
    // table of alarm records whose one-time cursor is returned.
    return ((BITable<BAlarmRecord>) BOrd.make(query).resolve(this).get()).cursor();
  }

  public String getInitialAlarmQuery(Context context)
  {
    if (!isOperational()) throw new NotRunningException(String.format("The ConsoleRecipient: %s is not operational", getName()));

    BUser user = null;
    // Prefers the user carried by the context and falls back to the user service's admin. That
    // service lookup throws if no user service exists.
    if (context != null) user = context.getUser();
    if (user == null)
    {
      BUserService userService = (BUserService) Sys.getService(BUserService.TYPE);
      user = userService.getAdmin();
    }
    return getInitialAlarmQuery(user);
  }

  public String getInitialAlarmQuery(BUser user)
  {
    if (!isOperational()) throw new NotRunningException(String.format("The ConsoleRecipient: %s is not operational", getName()));

    // Delegates query construction to AlarmUtil for the station's alarm service, passing this
    // recipient and the chosen user.
    return AlarmUtil.make((BAlarmService)Sys.getService(BAlarmService.TYPE)).getInitialAlarmQuery(this, user, true);
  }
  
//////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon() { return icon; }

  @Override
  public void spy(SpyWriter out)
      throws Exception
  {
    // The spy page adds a table listing the toString of each registered handler, followed by the
    // base class output.
    out.startTable(true);

    out.write("<tr>");
    out.thTitle("Registered Alarm Handlers");
    out.write("</tr>");

    for(BiConsumer<BConsoleRecipient, BAlarmRecord> handlers : alarmHandlers)
    {
      out.tr(handlers.toString());
    }
    out.endTable();

    super.spy(out);
  }

  // Computer icon with an alarm badge, shared by all instances.
  private static final BIcon icon = BIcon.make(BIcon.std("computer.png"),BIcon.std("badges/alarm.png"));
  public static final Logger logger = Logger.getLogger("alarm");
  // Last status bits written by updateStatus.
  private int oldStatus = 0;
  // Set during start when the console-limit check reports a fault.
  private boolean fatalFault;
  // Null until the component starts.
  private Set<BiConsumer<BConsoleRecipient, BAlarmRecord>> alarmHandlers;
}
