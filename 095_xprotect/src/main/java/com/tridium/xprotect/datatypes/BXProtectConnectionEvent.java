/*
 * Describes one connection state change as a pair of BXProtectConnectionState values, fromState
 * and toState, both defaulting to disconnected. The two-argument constructor fills both at once,
 * for example new BXProtectConnectionEvent(connecting, connected), while the public no-argument
 * constructor gives an event with both states at disconnected.
 */
package com.tridium.xprotect.datatypes;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  // The Property fields below mirror this annotation, so any change to a name or default has to be
  // made in both places.
  @NiagaraProperty(
    name = "fromState",
    type = "BXProtectConnectionState",
    defaultValue = "BXProtectConnectionState.disconnected"
  ),
  @NiagaraProperty(
    name = "toState",
    type = "BXProtectConnectionState",
    defaultValue = "BXProtectConnectionState.disconnected"
  )
})
public class BXProtectConnectionEvent
  extends BStruct
{

///////////////////////////////////////////////////////////////////////
// Property: fromState
///////////////////////////////////////////////////////////////////////
/**
 * Slot for the {@code fromState} property.
 * @see com.tridium.xprotect.datatypes.BXProtectConnectionEvent#getFromState
 * @see com.tridium.xprotect.datatypes.BXProtectConnectionEvent#setFromState
 */
public static final Property fromState = newProperty(0, BXProtectConnectionState.disconnected, null);

public BXProtectConnectionState getFromState() {
  // Returns the state the connection left.
  return (BXProtectConnectionState)get(fromState); 
}
public void setFromState(BXProtectConnectionState current) {
  set(fromState, current, null);
}

///////////////////////////////////////////////////////////////////////
// Property: toState
///////////////////////////////////////////////////////////////////////
/**
 * Slot for the {@code toState} property.
 * @see com.tridium.xprotect.datatypes.BXProtectConnectionEvent#getToState
 * @see com.tridium.xprotect.datatypes.BXProtectConnectionEvent#setToState
 */
public static final Property toState = newProperty(0, BXProtectConnectionState.disconnected, null);

public BXProtectConnectionState getToState() {
  // Returns the state the connection entered.
  return (BXProtectConnectionState)get(toState); 
}
public void setToState(BXProtectConnectionState current) {
  set(toState, current, null);
}

///////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }

// Registers the struct with the Niagara type system.
public static final Type TYPE = Sys.loadType(BXProtectConnectionEvent.class);

//no-arg constructor
public BXProtectConnectionEvent() {}

// Delegates to the empty constructor, then sets fromState before toState; neither argument is
// checked here.
public BXProtectConnectionEvent(BXProtectConnectionState from, BXProtectConnectionState to) {
  this();
  setFromState(from);
  setToState(to);
}
}
