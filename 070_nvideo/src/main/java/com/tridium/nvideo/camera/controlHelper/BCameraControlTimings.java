/*
 * Holds the timing settings that the movement, zoom, iris and focus control helpers read through
 * their camera's control timing. Each function has a resend interval, which sets how often an
 * active command is sent again, and a watchdog timeout, which ends the command when no keep-alive
 * arrives in time. With the defaults of one second and five seconds, a held command that gets no
 * fresh control call is resent about once a second. It is stopped on the first run after more than
 * 5000 ms have passed since the last keep-alive.
 */
package com.tridium.nvideo.camera.controlHelper;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The annotation block lists the same names, defaults and facets as the slot fields below; keep
 * both in step when a timing is added or changed.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(  
      name = "moveWatchdogTimeout",  
      type = "BRelTime",  
      defaultValue = "BRelTime.makeSeconds(5)",  
      facets = @Facet("sf")
  ),
  @NiagaraProperty(  
      name = "moveInterval",  
      type = "BRelTime",  
      defaultValue = "BRelTime.makeSeconds(1)",  
      facets = @Facet("sf")
  ),
  @NiagaraProperty(  
      name = "zoomWatchdogTimeout",  
      type = "BRelTime",  
      defaultValue = "BRelTime.makeSeconds(5)",  
      facets = @Facet("sf")
  ),
  @NiagaraProperty(  
      name = "zoomInterval",  
      type = "BRelTime",  
      defaultValue = "BRelTime.makeSeconds(1)",  
      facets = @Facet("sf")
  ),
  @NiagaraProperty(  
      name = "irisWatchdogTimeout",  
      type = "BRelTime",  
      defaultValue = "BRelTime.makeSeconds(5)",  
      facets = @Facet("sf")
  ),
  @NiagaraProperty(  
      name = "irisInterval",  
      type = "BRelTime",  
      defaultValue = "BRelTime.makeSeconds(1)",  
      facets = @Facet("sf")
  ),
  @NiagaraProperty(  
      name = "focusWatchdogTimeout",  
      type = "BRelTime",  
      defaultValue = "BRelTime.makeSeconds(5)",  
      facets = @Facet("sf")
  ),
  @NiagaraProperty(  
      name = "focusInterval",  
      type = "BRelTime",  
      defaultValue = "BRelTime.makeSeconds(1)",  
      facets = @Facet("sf")
  )
}) 
public class BCameraControlTimings extends BStruct {
  //region Static Fields
  private static BFacets sf = BFacets.make(BFacets.make("min", BRelTime.make(0)), "showMilliseconds", BBoolean.TRUE);
  // Every timing uses sf, which sets a minimum of zero and asks for milliseconds to be shown. A
  // zero interval is allowed: the helper then sends the command once and schedules no resend. A
  // zero watchdog ends control once any time has passed since the last keep-alive.
  public static final Property moveWatchdogTimeout = newProperty(0, BRelTime.makeSeconds(5), sf);
  public BRelTime getMoveWatchdogTimeout() { return (BRelTime) get(moveWatchdogTimeout); }
  public void setMoveWatchdogTimeout(BRelTime v) { set(moveWatchdogTimeout, v, null); }
  
  // The movement interval defaults to a fifth of the movement watchdog, so a held pan or tilt is
  // sent again several times before the watchdog can stop it.
  public static final Property moveInterval = newProperty(0, BRelTime.makeSeconds(1), sf);
  public BRelTime getMoveInterval() { return (BRelTime) get(moveInterval); }
  public void setMoveInterval(BRelTime v) { set(moveInterval, v, null); }
  
  public static final Property zoomWatchdogTimeout = newProperty(0, BRelTime.makeSeconds(5), sf);
  public BRelTime getZoomWatchdogTimeout() { return (BRelTime) get(zoomWatchdogTimeout); }
  public void setZoomWatchdogTimeout(BRelTime v) { set(zoomWatchdogTimeout, v, null); }
  
  public static final Property zoomInterval = newProperty(0, BRelTime.makeSeconds(1), sf);
  public BRelTime getZoomInterval() { return (BRelTime) get(zoomInterval); }
  public void setZoomInterval(BRelTime v) { set(zoomInterval, v, null); }
  
  public static final Property irisWatchdogTimeout = newProperty(0, BRelTime.makeSeconds(5), sf);
  public BRelTime getIrisWatchdogTimeout() { return (BRelTime) get(irisWatchdogTimeout); }
  public void setIrisWatchdogTimeout(BRelTime v) { set(irisWatchdogTimeout, v, null); }
  
  public static final Property irisInterval = newProperty(0, BRelTime.makeSeconds(1), sf);
  public BRelTime getIrisInterval() { return (BRelTime) get(irisInterval); }
  public void setIrisInterval(BRelTime v) { set(irisInterval, v, null); }
  
  public static final Property focusWatchdogTimeout = newProperty(0, BRelTime.makeSeconds(5), sf);
  public BRelTime getFocusWatchdogTimeout() { return (BRelTime) get(focusWatchdogTimeout); }
  public void setFocusWatchdogTimeout(BRelTime v) { set(focusWatchdogTimeout, v, null); }
  
  public static final Property focusInterval = newProperty(0, BRelTime.makeSeconds(1), sf);
  public BRelTime getFocusInterval() { return (BRelTime) get(focusInterval); }
  public void setFocusInterval(BRelTime v) { set(focusInterval, v, null); }
  
  @Override 
  public Type getType() { return TYPE; }
  
  /** Type for this object. */
  public static final Type TYPE = Sys.loadType(BCameraControlTimings.class); 

}
