package javax.baja.obix.driver.schedule;

import java.util.logging.Level;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.BObixClient;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

import obix.Abstime;
import obix.Contract;
import obix.List;
import obix.Obj;
import obix.Uri;

@NiagaraType
@NiagaraProperties
(
  {
    @NiagaraProperty(
      name = "eventsPerUpdate",
      type = "int",
      defaultValue = "25",
      override = false,
      facets = {@Facet(name="BFacets.MIN",value="BInteger.make(0)"),@Facet(name="BFacets.MAX",value="BInteger.make(50)")}
    ),
    @NiagaraProperty(
      name = "maxLookAheadDays",
      type = "int",
      defaultValue = "30",
      override = false,
      facets = {@Facet(name="BFacets.UNITS",value="BUnit.getUnit(\"day\")"),@Facet(name="BFacets.MIN",value="BInteger.make(1)"),@Facet(name="BFacets.MAX",value="BInteger.make(90)")}
    ),
    @NiagaraProperty(
      name = "forceEventAtMidnight",
      type = "boolean",
      defaultValue = "true",
      override = false
    )
  }
)
public class BR2ScheduleDeviceExt
  extends BObixScheduleDeviceExt
{

////////////////////////////////////////////////////////////////
// Property: eventsPerUpdate
///////////////////////////////////////////////////////////////

  /**
   * Get the {@code eventsPerUpdate} property.
   */
  public int getEventsPerUpdate() { return getInt(eventsPerUpdate); }
  
  /**
   * Set the {@code eventsPerUpdate} property.
   */
  public void setEventsPerUpdate(int v) { setInt(eventsPerUpdate, v, null); }
  
  /**
   * Slot for the {@code eventsPerUpdate} property.
   */
  public static final Property eventsPerUpdate = newProperty(0, 25, BFacets.make(BFacets.make("min", BInteger.make(0)), BFacets.make("max", BInteger.make(50))));

////////////////////////////////////////////////////////////////
// Property: maxLookAheadDays
///////////////////////////////////////////////////////////////

  /**
   * Get the {@code maxLookAheadDays} property.
   */
  public int getMaxLookAheadDays() { return getInt(maxLookAheadDays); }
  
  /**
   * Set the {@code maxLookAheadDays} property.
   */
  public void setMaxLookAheadDays(int v) { setInt(maxLookAheadDays, v, null); }
  
  /**
   * Slot for the {@code maxLookAheadDays} property.
   */
  public static final Property maxLookAheadDays = newProperty(0, 30, BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("day")), BFacets.make("min", BInteger.make(1))), BFacets.make("max", BInteger.make(90))));

////////////////////////////////////////////////////////////////
// Property: forceEventAtMidnight
///////////////////////////////////////////////////////////////

  /**
   * Get the {@code forceEventAtMidnight} property.
   */
  public boolean getForceEventAtMidnight() { return getBoolean(forceEventAtMidnight); }
  
  /**
   * Set the {@code forceEventAtMidnight} property.
   */
  public void setForceEventAtMidnight(boolean v) { setBoolean(forceEventAtMidnight, v, null); }
  
  /**
   * Slot for the {@code forceEventAtMidnight} property.
   */
  public static final Property forceEventAtMidnight = newProperty(0, true, null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * Type for this class.
   */
  public static final Type TYPE = Sys.loadType(BR2ScheduleDeviceExt.class);

////////////////////////////////////////////////////////////////
//Execute Override
////////////////////////////////////////////////////////////////
  
  /** 
   * @see BObixScheduleDeviceExt#execute(BObixScheduleExport)
   */
  @Override
  public void execute(BObixScheduleExport export)
  {
    BObixClient oc = getObixClient();
    
    // the list we are going to assemble
    List eventList = new List("eventList", EVENT_CONTRACT);
    
    // get the schedule subordinate off the device
    BAbstractSchedule asch = export.getSchedule();
    // Only boolean schedules are exported; any other schedule type leaves the subordinate
    // unwritten and its expiry unchanged.
    if (!(asch instanceof BBooleanSchedule))
      return;
    BBooleanSchedule sch = (BBooleanSchedule)asch; 
    BAbsTime t1;
    boolean v;
    
    // start scanning at midnight of the current day
    BAbsTime t0 = BAbsTime.make(BAbsTime.now(), BTime.DEFAULT);
    // With the default 30 days the window is t0 plus 720 hours; the facets keep it between 24 and
    // 2160 hours.
    BAbsTime maxLookAheadTime = t0.add(BRelTime.makeHours(24 * getMaxLookAheadDays()));
    int eventCounter = 0;
   
    // under the case that we are creating new all day events
    // that we need to force at midnight
    if (getForceEventAtMidnight())
    {
      // iterate toward 'infinity'...
      while (t0.isBefore(maxLookAheadTime) && eventCounter < getEventsPerUpdate())
      {
        // nextCov returns the next change of value after t0, or null once no later change is
        // known; the null case is handled before t1 is used.
        t1 = sch.nextCov(t0);
        // The value is read at t0, so every event built in this pass carries the output that holds
        // from t0 until t1.
        v = getValue(sch, t0);
        
        // t1 is null when we scan past the last active COV on the schedule
        if (t1 == null)
        {
          // fill the remaining events with whole days at the current value
          if (getLogger().isLoggable(Level.FINE))System.out.println("t1 is null! add full days at default for remaining events");
          // The post-increment counts the failed check too, so eventCounter ends one past the
          // limit; harmless only because the outer loop exits by the break below.
          while (eventCounter++ < getEventsPerUpdate())
          {
            // When on, an event lasts to the next midnight; when off, a zero-length event (start
            // equals end) still marks the day.
            if(v)
              addEvent(sch, t0, BAbsTime.make(t0.nextDay(), BTime.DEFAULT), eventList);
            else
              addEvent(sch, t0, t0, eventList);
            t0 = BAbsTime.make(t0.nextDay(), BTime.DEFAULT);
          }
          break;
        }

        if (getLogger().isLoggable(Level.FINE))System.out.println("while(" + eventCounter + "): t0=" +
          t0 + " t1=" + t1 + " v=" + v);
        
        // For every day visited, generate a complete all 
        // day event on or off, until t0 is within the range 
        // of t1
        //       
        while(!t0.dateEquals(t1) && eventCounter < getEventsPerUpdate())
        {
          // Midnight of the following day; used both as the end of an "on" event and as the next
          // start.
          BAbsTime t2 = BAbsTime.make(t0.nextDay(), BTime.DEFAULT);
          
          // if on, add Event from t0 to t2 (i.e. midnight)
          // if off, add event with duration of 0
          addEvent(sch, t0, v ? t2 : t0, eventList);
          
          eventCounter++;
          t0 = t2;
        }   
        
        // If schedule has scanned past t1(the time 
        // of next COV) then create an Event from t0 to t1
        // with duration of what scanned out at t0
        addEvent(sch, t0, v ? t1 : t0, eventList);
        
        // Every event counts toward eventsPerUpdate, zero-length off events included, so a long
        // off stretch uses up the budget as fast as on periods do.
        eventCounter++;   

        // set t0=t1 and restart while()
        t0 = t1;
      }
    }
    else
    {
      v = getValue(sch, t0);
      while (t0.isBefore(maxLookAheadTime) && eventCounter < getEventsPerUpdate())
      {
        // If t1 is null here, the current period is taken to last until the end of the window,
        // which also ends the loop.
        t1 = sch.nextCov(t0);  // warning t1 is null at end of next cov array
        if (t1 == null)
          t1 = maxLookAheadTime;
        v = getValue(sch, t0); // schedule output value during event
        
        // In this mode only "on" periods are sent; off periods show only as gaps between events,
        // and only on events count toward the limit.
        if(v)
        {
          addEvent(sch, t0, t1, eventList);
          eventCounter++;
        }
       
        // set t0=t1 and restart while()        
        t0 = t1;
      }      
    }
    
    // invoke the write to schedule and set the subordinate expiration
    if(getLogger().isLoggable(Level.FINE))
    {
      System.out.println("\n\neventList from execute():");
      eventList.dump();
    }
    // The remote schedule operation replies with an Abstime, and that time becomes the
    // subordinate's expiration.
    Abstime expires = (Abstime)oc.obixInvoke(new Uri(export.getSubordinate() + ".schedule"), eventList);
    
    export.setSubordinateExpires(BAbsTime.make(expires.getMillis()));
  }
  
////////////////////////////////////////////////////////////////
//getScheduleContract
////////////////////////////////////////////////////////////////
  
  /** 
   * @see BObixScheduleDeviceExt#getScheduleContract()
   */
  @Override
  public Uri getScheduleContract()
  {
    return CONTRACT;
  }
  
////////////////////////////////////////////////////////////////
//addEvent(BAbstractSchedule, BAbsTime, BAbsTime, List) : BAbsTime
////////////////////////////////////////////////////////////////
  
  /**
   * Add a new event to the given list, named after the schedule
   * that supplies the output at start.
   */
  private BAbsTime addEvent(BAbstractSchedule schedule, BAbsTime start, BAbsTime end, List l)
  {
    // The event is named after the grandparent of the schedule that supplies the output at start,
    // or "defaultOutput" when the schedule's own default applies.
    BAbstractSchedule outSource = schedule.getOutputSource(start);
    String name = "defaultOutput";
    if (outSource != schedule)
      name = outSource.getParent().getParent().getName();
    
    Obj event = makeEvent(start, end);
    addEvent(l, name, event);
    return end;
  }

/////////////////////////////////////////////////
// addEvent( List, String, Obj)
/////////////////////////////////////////////////

  /**
   * Add the event under the given name, appending a numeric
   * suffix if that name is already taken.
   */
  private static void addEvent(List l, String name, Obj event) {
    // Names must be unique in the list: a second "defaultOutput" becomes "defaultOutput1", the
    // next "defaultOutput2", and so on.
    Obj o = l.get(name);
    if (o == null) {
      l.add(name, event);
    }
    else {
      int i = 0;
      while (o != null) {
        o = l.get(name + ++i);
      }
      l.add(name + i, event);
    }
  }
  
////////////////////////////////////////////////////////////////
//getValue(BAbstractSchedule, BAbsTime)
////////////////////////////////////////////////////////////////
  
  /**
   * This returns the boolean output of the schedule at the given
   * time; a null output counts as false.
   */
  private static boolean getValue(BAbstractSchedule sched, BAbsTime t)
  {
    BStatusValue sv = sched.getOutput(t);
    
    // A schedule whose output is not boolean is a configuration error and stops the whole execute
    // call.
    if (!(sv instanceof BIBoolean))
    {
      throw new IllegalArgumentException(
        "Obix Schedule Export must reference BooleanSchedule type!"); 
    }
    
    boolean val = false;
    // A null status value counts as off, so gaps in the schedule are sent as off periods.
    if (!sv.isNull())
      val = ((BIBoolean)sv).getBoolean();
    
    return val;
  }
  
/////////////////////////////////////////////////
//makeEvent(BAbsTime, BAbstime) : Obj
/////////////////////////////////////////////////

  /**
   * Turn two BAbsTimes into an Obj with dtstart and dtend
   * values
   */
  private static Obj makeEvent(BAbsTime start, BAbsTime end)
  {
    Obj event = new Obj();
    event.setIs(EVENT_CONTRACT);
    event.add("dtstart", new Abstime(start.getMillis()));
    event.add("dtend", new Abstime(end.getMillis()));
    return event;
  }
  
////////////////////////////////////////////////////////////////
// Static Obix Capability
////////////////////////////////////////////////////////////////
  
  private static final Uri CONTRACT = new Uri("/obix/def/tridium.apps.ScheduleNode");
  private static final Uri EVENT_CONTRACT_URI = new Uri("/obix/def/norderio.obix.ScheduleEvent");
  // Every event Obj and the list itself declare this one contract.
  private static final Contract EVENT_CONTRACT = new Contract(new Uri[]{EVENT_CONTRACT_URI});
}
