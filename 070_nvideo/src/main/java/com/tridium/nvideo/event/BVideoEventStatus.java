package com.tridium.nvideo.event;

import com.tridium.videoDriver.event.BVideoEvent;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStatusValue subclass wrapper for video event updates
 */
@NiagaraType
@NiagaraProperty(name="videoEvent", type="BVideoEvent", defaultValue="BVideoEvent.makeNoEvent()")
public class BVideoEventStatus  extends BStatusValue 
{  
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>videoEvent</code> property.
   * @see #getVideoEvent
   */
  public static final Property videoEvent = newProperty(0, BVideoEvent.makeNoEvent(), null);
  
  /**
   * Get the <code>videoEvent</code> property.
   * @see #videoEvent
   */
  public BVideoEvent getVideoEvent() { return (BVideoEvent)get(videoEvent); }
  
  /**
   * Set the <code>videoEvent</code> property.
   * @see #videoEvent
   */
  public void setVideoEvent(BVideoEvent v) { set(videoEvent,v,null); }
  
  //////////////////////////////////////////////////////////////////////
  // Types
  //////////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * getType must return this so the status value is seen as its concrete type.
   */
  public static final Type TYPE = Sys.loadType(BVideoEventStatus.class);
  
  ////////////////////////////////////////////////////////////////
  // Construction / Initialization
  ////////////////////////////////////////////////////////////////
  
  /** Construct a videoEventStatus. */
  public BVideoEventStatus() {}
  
  /** Construct a videoEventStatus with the given event. */
  public BVideoEventStatus(BVideoEvent videoEvent)
  {
    // The event is stored as the wrapped value, so getValueValue and valueToString both reflect
    // it; readOk requires this wrapper type.
    this.setVideoEvent(videoEvent);
  }
  
  ////////////////////////////////////////////////////////////////
  // BStatusValue overrides
  ////////////////////////////////////////////////////////////////
  
  /**
   * Subclasses must return the property which this
   * status value wraps.
   */
  @Override
  public Property getValueProperty() { return videoEvent; }

  /**
   * Subclasses should return the current value of the
   * property wrapped by getValueProperty().
   */
  @Override
  public BValue getValueValue() { return getVideoEvent(); }
  
  /**
   * Return a short display string for this value.  This method
   * is not intended for presentation.
   */
  @Override
  public String valueToString(Context cx) { return getVideoEvent().toString(cx); }
  
  
}
