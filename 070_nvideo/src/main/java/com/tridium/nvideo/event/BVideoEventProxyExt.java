package com.tridium.nvideo.event;

import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import com.tridium.videoDriver.enums.BVideoEventTypesEnum;
import com.tridium.videoDriver.event.BIVideoEventDetection;
import com.tridium.videoDriver.event.BIVideoEventSource;
import com.tridium.videoDriver.event.BVideoEvent;

import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BStringPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.license.LicenseException;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  // Flag 1 on this property, as set in the slot below; it holds a copy of the last event handled
  // by readOk.
  @NiagaraProperty(name="mostRecentEvent",type="BVideoEvent" , defaultValue="BVideoEvent.makeNoEvent()",
      flags=1),
      @NiagaraProperty(name="autoExpiration",type="boolean",defaultValue="true"),
      @NiagaraProperty(name="autoExpirationInterval",type="BRelTime",defaultValue="DEFAULT_EVENT_EXPIRATION")
})
@NiagaraActions({
  // eventExpired carries flag 4; it is scheduled by readOk's expiration timer.
  @NiagaraAction(name="enableDetection"),
  @NiagaraAction(name="disableDetection"),
  @NiagaraAction(name="eventExpired", flags=4)
})
@NiagaraTopic(name="videoEventOccurred",eventType="BVideoEvent")
public abstract class BVideoEventProxyExt extends BProxyExt implements BIVideoEventSource, BIVideoEventDetection 
{
  /** Default interval after which an offnormal event automatically expires. */
  public static final BRelTime DEFAULT_EVENT_EXPIRATION = BRelTime.makeSeconds(45);
    
    /**
     * Slot for the <code>mostRecentEvent</code> property.
     */
    public static final Property mostRecentEvent = newProperty(1, BVideoEvent.makeNoEvent(),null);

    /**
     * Get the <code>mostRecentEvent</code> property.
     * @see #mostRecentEvent
     */
    public BVideoEvent getMostRecentEvent() { return (BVideoEvent)get(mostRecentEvent); }

    /** Set the <code>mostRecentEvent</code> property. */
    public void setMostRecentEvent(BVideoEvent v) { set(mostRecentEvent,v,null); }    

    
  //////////////////////////////////////////////////////////////////////
  // Properties
  //////////////////////////////////////////////////////////////////////  
    
    /**
     * Slot for the <code>autoExpiration</code> property.
     * @see com.tridium.nvideo.event.BVideoEventProxyExt#getAutoExpiration
     * @see com.tridium.nvideo.event.BVideoEventProxyExt#setAutoExpiration
     */
    public static final Property autoExpiration = newProperty(0,true,null);

    /**
     * Get the <code>autoExpiration</code> property.
     * @see com.tridium.nvideo.event.BVideoEventProxyExt#autoExpiration
     */
    public boolean getAutoExpiration() { return getBoolean(autoExpiration); }

    /**
     * Set the <code>autoExpiration</code> property.
     * @see com.tridium.nvideo.event.BVideoEventProxyExt#autoExpiration
     */
    public void setAutoExpiration(boolean v) { setBoolean(autoExpiration,v,null); }
    

    
    /**
     * Slot for the <code>autoExpirationInterval</code> property.
     * @see com.tridium.nvideo.event.BVideoEventProxyExt#getAutoExpirationInterval
     * @see com.tridium.nvideo.event.BVideoEventProxyExt#setAutoExpirationInterval
     */
    public static final Property autoExpirationInterval = newProperty(0,DEFAULT_EVENT_EXPIRATION,null);

    /**
     * Get the <code>autoExpirationInterval</code> property.
     * @see com.tridium.nvideo.event.BVideoEventProxyExt#autoExpirationInterval
     */
    public BRelTime getAutoExpirationInterval() { return (BRelTime)get(autoExpirationInterval); }

    /**
     * Set the <code>autoExpirationInterval</code> property.
     * @see com.tridium.nvideo.event.BVideoEventProxyExt#autoExpirationInterval
     */
    public void setAutoExpirationInterval(BRelTime v) { set(autoExpirationInterval,v,null); }
    
  //////////////////////////////////////////////////////////////////////
  // Actions
  //////////////////////////////////////////////////////////////////////
    /**
     * Slot for the <code>enableDetection</code> action.
     * @see com.tridium.nvideo.event.BVideoEventProxyExt#enableDetection()
     */
    public static final Action enableDetection = newAction(0,null);
    
    /**
     * Invoke the <code>enableDetection</code> action.
     * @see com.tridium.nvideo.event.BVideoEventProxyExt#enableDetection
     */
    public void enableDetection() 
    {
      invoke(enableDetection,null,null);
    }
    

    
    /**
     * Slot for the <code>disableDetection</code> action.
     * @see com.tridium.nvideo.event.BVideoEventProxyExt#disableDetection()
     */
    public static final Action disableDetection = newAction(0,null);
    
    /**
     * Invoke the <code>disableDetection</code> action.
     * @see com.tridium.nvideo.event.BVideoEventProxyExt#disableDetection
     */
    public void disableDetection() 
    {
      invoke(disableDetection,null,null);
    }
    

    
    /**
     * Slot for and invocation of the <code>eventExpired</code> action.
     * @see com.tridium.nvideo.event.BVideoEventProxyExt#eventExpired
     */
    public final static Action eventExpired = newAction(4,null);
    // Called by the Clock ticket scheduled in readOk when an offnormal event outlives its
    // expiration interval.
    public void eventExpired()
    {
      invoke(eventExpired, null, null);
    }    

    //////////////////////////////////////////////////////////////////////
    // Events
    //////////////////////////////////////////////////////////////////////
    public static final Topic videoEventOccurred = newTopic(0, null);
    public void fireVideoEventOccurred(BVideoEvent event) 
    {
      fire(videoEventOccurred,event,null);
    }
    
///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BVideoEventProxyExt.class);

///////////////////////////////////////////////////////////////
// Methods
///////////////////////////////////////////////////////////////


/**
 * Start the VirtualProxyExt by flagging as not stale and passively gathering events.
 */
@Override
public final void started() throws Exception
{
  // Without the videoDriver license the extension goes to config fault and videoProxyExtStarted is
  // skipped.
  try
  {
    // Check for the videoDriver module license
    Sys.getLicenseManager().checkFeature("tridium", "videoDriver");
    // do extended start up
    videoProxyExtStarted();
  }
  catch (LicenseException fnle)
  {
    configFatal(fnle.toString());
  }
 
  // Runs whether or not the license check passed.
  super.started();
}

public void videoProxyExtStarted()
{
  // Flag parentPoint as no longer stale. If the device state is
  // {down/fault/disabled} the parent (point) status overrides and
  // ignores this value anyway.
  this.setStale(false,null);
} 

/**
 * BVideoEventProxyExt following mode depends on the assoc control points
 * writability (writable point=readWrite) (read point=readonly).
 * Returns [readWrite|readonly]
 */
public BReadWriteMode getMode()
{
  // A writable parent point makes this extension readWrite, any other point readonly.
  return this.getParentPoint().isWritablePoint()? BReadWriteMode.readWrite: BReadWriteMode.readonly;
}

/**
 * getVideoDvr traverses up parent chain and returns first
 * instance of BIVideoDvr.  Returns null if none is found.
 */
public BIVideoDvr getVideoDvr()
{
  // Traverse up parent chain until BIVideoDvr is reached
  BComplex parent = getParent();
  // Walks every ancestor, so a camera's extension still finds the DVR above it.
  while (null != parent)
  {
    if (parent instanceof BIVideoDvr)
    {
      return (BIVideoDvr)parent;
    }
    parent = parent.getParent();
  }
  // Reached end of chain
  return null;
}

/**
 * getVideoCamera traverses up parent chain and returns first
 * instance of BIVideoCamera.  Returns null if none is found.
 */
public BIVideoCamera getVideoCamera()
{
  // Traverse up parent chain until BIVideoCamera is reached
  BComplex parent = getParent();
  while (null != parent)
  {
    if (parent instanceof BIVideoCamera)
    {
      return (BIVideoCamera)parent;
    }
    parent = parent.getParent();
  }
  // Reached end of chain
  return null;
}

/**
 * Returns the EventType represented by this proxy's extension
 */
public BVideoEventTypesEnum getEventTypeEnum()
{
  // Subclasses override to name the event they proxy; the base reports nullEvent.
  return BVideoEventTypesEnum.nullEvent;
}

/**
 * Override in subclass to return appropriate videoEventOccurred topic
 */
public Topic getVideoEventTopic()
{
  return videoEventOccurred;
}

/**
 * Method is invoked when an automatic timer expires. It copies the most
 * recent event, marks it as expired with the opposite normal state and
 * passes it to {@link #readOk(BStatusValue)}.
 */
public void doEventExpired() 
{
  // Works on a copy so mostRecentEvent keeps the original until readOk stores the expiration
  // event; flipping isNormal turns an offnormal event into a normal one, clearing the alarm and
  // tracker.
  BVideoEvent expirationEvent = (BVideoEvent)getMostRecentEvent().newCopy();
  expirationEvent.setTimestamp(BAbsTime.now());
  expirationEvent.setEventType(BVideoEventTypesEnum.eventExpired);
  expirationEvent.setIsNormal(!expirationEvent.getIsNormal());
  readOk(new BVideoEventStatus(expirationEvent));    
}

/**
 * Returns whether or not the video event given is active or not.  Extenders 
 * must override this method to overwrite default values
 * @param videoEvent BVideoEvent to determine status from
 * @return boolean to indicate whether or not event is not in active status
 */
public boolean isEventNormal(BVideoEvent videoEvent) 
{
  return videoEvent.getIsNormal();
}

/** Return (true) if the event is active. */
public boolean isEventOffnormal(BVideoEvent videoEvent)
{
  return !isEventNormal(videoEvent);
}

/**
 * Returns whether or not event should expire based on time elapsed.
 * @return whether or not event should automatically expire
 */
public boolean isAutomaticExpiration(BVideoEvent videoEvent) { return true; }

/**
 * Returns the time elapsed in which to allow event to remain offnormal prior 
 * to automatically arrive at a normal condition
 * @return BRelTime for interval between offnormal state arriving & normal
 */
public BRelTime getAutomaticExpirationInterval(BVideoEvent videoEvent)
{
  return this.getAutoExpirationInterval();
}

/**
 * Interface method invoked by the announce() of successfully 
 * received events from the server.
 * @param newValue  BVideoEventStatus holding the BVideoEvent response
 * @throws IllegalArgumentException if argument is not a BVideoEventStatus
 */
@Override
public void readOk(BStatusValue newValue)
{
    // Ensure we are given a valid BVideoEvent
    if (!(newValue instanceof BVideoEventStatus))
    {
      throw new IllegalArgumentException("Given 'newValue' needs to be an instance of BVideoEventStatus");
    }
    BVideoEventStatus videoEventStatus = (BVideoEventStatus)newValue;
    BVideoEvent videoEvent = videoEventStatus.getVideoEvent();
    
    // Stores a copy so later edits to the incoming event do not change the saved state.
    setMostRecentEvent((BVideoEvent)videoEvent.newCopy());
    fireVideoEventOccurred(videoEventStatus.getVideoEvent());
    
    BControlPoint parentPoint = getParentPoint();
    
    // If there is a event expiration timer being counted down, we cancel it
    if (null != eventExpirationTicket)
    {
      // Any new event cancels the pending expiration; an offnormal one schedules a fresh timer
      // below, so repeated offnormal events keep extending the deadline.
      eventExpirationTicket.cancel();
    }
    boolean isOffNormalEvent = isEventOffnormal(videoEvent);
    
    // If this event is offnormal and not already tracked, update the alarm ext
    if (isOffNormalEvent)
    {
      // Only the first offnormal event in a run updates the alarm extension; repeats are kept out
      // until a normal event clears the tracker.
      if (null == currentOffNormalEvent)
      {
        videoEvent.updateProxyAlarmExt(this, BOrd.NULL);
        // Set this event as the tracker for future events
        this.currentOffNormalEvent = videoEvent;
      }
      if (this.getAutoExpiration())
      {
        // One-shot timer that invokes the eventExpired action after the interval, 45 seconds by
        // default.
        eventExpirationTicket 
        = Clock.schedule(this,getAutomaticExpirationInterval(videoEvent),eventExpired,null);
      }
    }
    else // Current event is normal, update the alarmExt and clear the tracker
    {
      videoEvent.updateProxyAlarmExt(this, BOrd.NULL);
      this.currentOffNormalEvent = null;
    }
    
    // A numeric point receives the event timestamp in milliseconds; expiration events are skipped
    // so the point keeps the time of the real event.
    if (parentPoint instanceof BINumeric) 
    {
      // Only generate an update when it isn't an eventExpired
      if (videoEvent.getEventType() != BVideoEventTypesEnum.eventExpired)
      {
        super.readOk(new BStatusNumeric(videoEvent.getTimestamp().getMillis()));
      }
    }
    else if (parentPoint instanceof BIBoolean) 
    {
      super.readOk(new BStatusBoolean(isOffNormalEvent));
    }
    else if (parentPoint instanceof BIEnum) 
    {
      BStatusEnum e = (BStatusEnum)((BEnumPoint)parentPoint).getOut();
      // Ordinal 1 means offnormal and 0 normal, reusing the range already on the point's output.
      super.readOk(new BStatusEnum (BDynamicEnum.make(isEventOffnormal(videoEvent) ? 1: 0,e.getValue().getRange())));
    }
    else if (parentPoint instanceof BStringPoint) 
    {
      super.readOk(new BStatusString(videoEvent.toString(CONTEXT_PROXY_UPDATE)));
    }
    else {
      // Only numeric, boolean, enum and string points are supported.
      throw new IllegalArgumentException("Unsupported control point type: " + parentPoint.getType().getTypeSpec());
     }
}

//////////////////////////////////////////////////
//Action Handlers
/////////////////////////////////////////////////

/**
 * Top-level run method for 'enableDetection' action. Catches any exceptions thrown 
 * by {@link #implEnableDetection(boolean)} and forwards exception message to 
 * return path of action.
 */
public void doEnableDetection()
{
  try 
  {
    this.implEnableDetection(true); 
    // Echoes the current read value as the write result so the point shows success without a new
    // value.
    this.writeOk(this.getReadValue());
  }
  catch (Exception e)
  {
    // Any failure from the server call is reported as a write failure rather than thrown to the
    // caller.
    this.writeFail(e.toString());
  }    
}

/**
 * Top-level run method for 'disableDetection' action. Catches any exceptions thrown 
 * by {@link #implEnableDetection(boolean)} and forwards exception message to 
 * return path of action.
 */
public void doDisableDetection()
{
  try 
  {
    this.implEnableDetection(false); 
    this.writeOk(this.getReadValue());
  }
  catch (Exception e)
  {
    this.writeFail(e.toString());
  }    
}

/**
 * Abstract method responsible for enabling detection on server-side event
 * proxied by this BVideoEventExtension.  Method should ensure that the 
 * boolean is passed to the server, and interpret the response to the command.
 * @param state boolean specifying the provided state of the event extension
 * @throws Exception if the server implementation of this method fails
 */
protected abstract void implEnableDetection(boolean state) throws Exception;

// Null until the first offnormal event with auto expiration enabled; holds the pending expiration
// timer.
protected Clock.Ticket eventExpirationTicket;
// Non-null while an offnormal run is open; cleared by the next normal event.
protected BVideoEvent currentOffNormalEvent = null;
/** Context used to identify new values */
public static final BasicContext CONTEXT_PROXY_UPDATE = new BasicContext();
}
