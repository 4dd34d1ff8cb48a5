/*
 * Maps the status of an IStatus target to one oBIX status word and puts that word in place of the
 * "status" attribute while encoding. The flag checks run in a fixed priority order, so the first
 * flag that matches wins and any later flags are not reported.
 */
package com.tridium.obix.server;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent=@AgentOn(types="baja:IStatus"))
public class BObixStatusAgent
  extends BObixAgent
{
/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixStatusAgent.class);

/*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  public static String getStatus(OrdTarget target)
  {
    Object o = target.get();
    if (!(o instanceof BIStatus)) return null;
    // The OrdTarget overload returns null when the target is not an IStatus; otherwise it hands
    // the object to the BIStatus overload.
    return getStatus(((BIStatus)o).getStatus());
  }

  public static String getStatus(BIStatus istatus)
  {
    BStatus status = istatus.getStatus();
    
    // Priority runs disabled, fault, down, then the alarm flags, then overridden; for example, a
    // status that is both disabled and in alarm yields "disabled".
    if (status.isDisabled()) return "disabled";
    if (status.isFault())    return "fault";
    if (status.isDown())     return "down";
    
    boolean alarm = status.isAlarm();
    boolean unacked = status.isUnackedAlarm();
    // Alarm and unacked together give "unackedAlarm"; either one alone gives "alarm" or "unacked".
    if (unacked && alarm) return "unackedAlarm";
    if (alarm) return "alarm";
    if (unacked) return "unacked";
    
    if (status.isOverridden()) return "overridden";
    
    // Null when none of the checked flags is set, as for a plain ok status.
    return null;
  }

////////////////////////////////////////////////////////////////
// Attr
////////////////////////////////////////////////////////////////

  public String processAttr(String name, String value)
  {
    // The incoming value for "status" is always replaced, even by null; every other attribute
    // passes through unchanged.
    if (name.equals("status")) value = getStatus(getTarget());
    return value;
  }

}
