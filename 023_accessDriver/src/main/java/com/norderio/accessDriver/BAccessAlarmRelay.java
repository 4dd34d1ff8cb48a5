package com.norderio.accessDriver;

import com.norderio.accessDriver.enums.BRelayEnum;

import javax.baja.alarm.ext.BAlarmState;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Relay used to set an output to match the overall alarm state of a component.
 */

@NiagaraType

@NiagaraProperties
({
  @NiagaraProperty(
    name = "out", 
    type = "BStatusBoolean", 
    defaultValue = "new BStatusBoolean(false)", 
    flags = -2147483647,
    facets = 
    {
      @Facet(name="BFacets.TRUE_TEXT", value="BAccessNetwork.lex.getText(\"active\")"),
      @Facet(name="BFacets.FALSE_TEXT", value="BAccessNetwork.lex.getText(\"inactive\")")
    }
    
  ),
  @NiagaraProperty(
    name = "relayOut", 
    type = "BStatusBoolean", 
    defaultValue = "new BStatusBoolean(false)", 
    flags = Integer.MIN_VALUE,
    facets = 
    {
      @Facet(name="BFacets.FIELD_EDITOR", value="\"entsec:PointKnobChooserFE\"")
    }
  ),
  @NiagaraProperty(
    name = "in", 
    type = "BAlarmState", 
    defaultValue = "BAlarmState.normal", 
    flags = Integer.MIN_VALUE,
    facets = 
    {
      @Facet(name="BFacets.FIELD_EDITOR", value="\"entsec:AlarmRelayAssignmentChooserFE\"")
    }
  ),
  @NiagaraProperty(
    name = "relayType", 
    type = "BRelayEnum", 
    defaultValue = "BRelayEnum.follow", 
    flags = Integer.MIN_VALUE
  ),
})

public class BAccessAlarmRelay
  extends BComponent 
  implements BIStatus
{

  //region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  //@formatter:off

  //-------------------------------------------------------------------------
  // Property "out"
  //-------------------------------------------------------------------------

  /**
   * Slot for the {@code out} property.
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty(-2147483647, new BStatusBoolean(false), BFacets.make(BFacets.make(BFacets.TRUE_TEXT,BAccessNetwork.lex.getText("active")),BFacets.make(BFacets.FALSE_TEXT,BAccessNetwork.lex.getText("inactive"))));

  /**
   * Get the {@code out} property.
   * @see #out
   */
  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }

  /**
   * Set the {@code out} property.
   * @see #out
   */
  public void setOut(BStatusBoolean v) { set(out, v, null); }


  //-------------------------------------------------------------------------
  // Property "relayOut"
  //-------------------------------------------------------------------------

  /**
   * Slot for the {@code relayOut} property.
   * @see #getRelayOut
   * @see #setRelayOut
   */
  public static final Property relayOut = newProperty(Integer.MIN_VALUE, new BStatusBoolean(false), BFacets.make(BFacets.FIELD_EDITOR, "entsec:PointKnobChooserFE"));

  /**
   * Get the {@code relayOut} property.
   * @see #relayOut
   */
  public BStatusBoolean getRelayOut() { return (BStatusBoolean)get(relayOut); }

  /**
   * Set the {@code relayOut} property.
   * @see #relayOut
   */
  public void setRelayOut(BStatusBoolean v) { set(relayOut, v, null); }


  //-------------------------------------------------------------------------
  // Property "in"
  //-------------------------------------------------------------------------

  /**
   * Slot for the {@code in} property.
   * @see #getIn
   * @see #setIn
   */
  public static final Property in = newProperty(Integer.MIN_VALUE, BAlarmState.normal, BFacets.make(BFacets.FIELD_EDITOR, "entsec:AlarmRelayAssignmentChooserFE"));

  /**
   * Get the {@code in} property.
   * @see #in
   */
  public BAlarmState getIn() { return (BAlarmState)get(in); }

  /**
   * Set the {@code in} property.
   * @see #in
   */
  public void setIn(BAlarmState v) { set(in, v, null); }


  //-------------------------------------------------------------------------
  // Property "relayType"
  //-------------------------------------------------------------------------

  /**
   * Slot for the {@code relayType} property.
   * @see #getRelayType
   * @see #setRelayType
   */
  public static final Property relayType = newProperty(Integer.MIN_VALUE, BRelayEnum.follow, null);

  /**
   * Get the {@code relayType} property.
   * @see #relayType
   */
  public BRelayEnum getRelayType() { return (BRelayEnum)get(relayType); }

  /**
   * Set the {@code relayType} property.
   * @see #relayType
   */
  public void setRelayType(BRelayEnum v) { set(relayType, v, null); }

  //endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  //@formatter:on
  //api type
  @Override
  public Type getType() { return TYPE; }
  // Type registration for this relay; getType returns it.
  public static final Type TYPE = Sys.loadType(BAccessAlarmRelay.class);

  // current state of the input
  private boolean active;
  
  /////////////////////////////////////////////////////////////////
  // Lifecycle
  /////////////////////////////////////////////////////////////////

  @Override
  public void started() 
    throws Exception
  {
    // active is seeded from the current alarm state before initRelay, so the starting output
    // already reflects it. changed() only reacts to transitions after this point.
    super.started();
    active = getIn().isInAlarm();
    initRelay();
  }
  
  @Override
  public String getDisplayName(Slot slot, Context cx)
  {
    if (slot == out)
    {
      return BAccessNetwork.lex.getText("AccessAlarmRelay.out");
    }
    else if (slot == in)
    {
      return BAccessNetwork.lex.getText("AccessAlarmRelay.in");
    }
    return super.getDisplayName(slot, cx);
  }  

  //////////////////////////////////////////////////////////////////////////
  // Property changes
  //////////////////////////////////////////////////////////////////////////

  @Override
  public void changed(Property p, Context cx)
  {
    // Before start, changes are ignored. After a restart, started() recomputes active and out.
    if (!isRunning())
    {
      return;
    }
    if (p.equals(in))
    {
      boolean newActive = getIn().isInAlarm();
      // Only real transitions into or out of alarm act on the relay. A new BAlarmState value that
      // keeps isInAlarm the same, for example one alarm state replaced by another, leaves out
      // unchanged, which matters for the toggle mode.
      if (newActive == active)
      {
        return;
      }
      active = newActive;
      if (getRelayType().equals(BRelayEnum.follow))
      {
        getOut().setValue(active);
      }
      else if (getRelayType().equals(BRelayEnum.inverse))
      {
        getOut().setValue(!active);
      }
      else if (active && getRelayType().equals(BRelayEnum.toggleOnActive))
      {
        // Toggle on active flips out only on going into alarm, toggle on inactive only on
        // returning to normal.
        getOut().setValue(!getOut().getValue());
      }
      else if (!active && getRelayType().equals(BRelayEnum.toggleOnInactive))
      {
        getOut().setValue(!getOut().getValue());
      }
    }
    else if (p.equals(out))
    {
      // relayOut mirrors out's value only. Its status is left as it is.
      getRelayOut().setValue(getOut().getValue());
    }
    else if (p.equals(relayType))
    {
      // Changing relayType resets out to the new mode's starting value. Follow and inverse use the
      // current active state; every other type starts at false.
      initRelay();
    }
  }

  private void initRelay()
  {
    if (getRelayType().equals(BRelayEnum.follow))
    {
      getOut().setValue(active);
    }
    else if (getRelayType().equals(BRelayEnum.inverse))
    {
      getOut().setValue(!active);
    }
    else
    {
      // other relay types start inactive
      getOut().setValue(false);
    }
  }
  
  // BIStatus
  
  /**
   * Overriden to return the current status of out. Override as necessary.
   */
  @Override
  public BStatus getStatus()
  {
    // The component status is out's status, not the status of in or relayOut.
    return getOut().getStatus();
  }
}
