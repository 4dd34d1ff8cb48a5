/*
 * Struct of arguments for a door activation. It records whether to unlock or lock the door, how
 * long to stay unlocked, whether an emergency override is on or should stop at once, whether the
 * request is a manual override, and an authorization string. It only holds these values through
 * plain getters and setters, and the code that receives it decides what to do with them.
 */
package com.norderio.accessDriver;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Extends BStruct, so its set of properties is fixed by these declarations and an instance cannot
 * gain dynamic slots.
 */
@NiagaraType
@NiagaraProperties(
        {
                // By default the struct describes an unlock for BRelTime.DEFAULT, with no
                // emergency or manual override and an empty authorization. isManualOverride and
                // stopEmergencyOverride carry flags 4 here, and the static fields below use the
                // matching 0x4, which must be changed together with these annotations.
                @NiagaraProperty(name = "unlock", type = "boolean", defaultValue = "true"),
                @NiagaraProperty(name = "time", type = "BRelTime", defaultValue = "BRelTime.DEFAULT"),
                @NiagaraProperty(name = "emergencyOverride", type = "boolean", defaultValue = "false"),
                @NiagaraProperty(name = "isManualOverride", type = "boolean", defaultValue = "false", flags = 4),
                @NiagaraProperty(name = "authorization", type = "String", defaultValue = ""),
                @NiagaraProperty(name = "stopEmergencyOverride", type = "boolean", defaultValue = "false", flags = 4)
        })
public class BRexActivation extends BStruct {

    /*
     * Unlock (true) or lock (false) the door.
     */
    public static final Property unlock = newProperty( 0, true, null );
    //@Property("unlock")
    public boolean getUnlock() { return getBoolean( unlock ); }
    //@Property("unlock")
    public void setUnlock( boolean v ) { setBoolean( unlock, v, null ); }

    /*
     * Duration to unlock (if 'unlock' is true)
     */
    public static final Property time = newProperty( 0, BRelTime.DEFAULT, null );
    //@Property("time")
    public BRelTime getTime() { return (BRelTime) get( time ); }
    //@Property("time")
    public void setTime( BRelTime v ) { set( time, v, null ); }

    /*
     * Emergency override state
     */
    public static final Property emergencyOverride = newProperty( 0, false, null );
    //@Property("emergencyOverride")
    public boolean getEmergencyOverride() { return getBoolean( emergencyOverride ); }
    //@Property("emergencyOverride")
    public void setEmergencyOverride( boolean v ) { setBoolean( emergencyOverride, v, null ); }

    /*
     * Manual override state
     */
    public static final Property isManualOverride = newProperty( 0x4, false, null );
    //@Property("isManualOverride")
    public boolean getIsManualOverride() { return getBoolean( isManualOverride ); }
    //@Property("isManualOverride")
    public void setIsManualOverride( boolean v ) { setBoolean( isManualOverride, v, null ); }

    /*
     * Authorization string
     */
    public static final Property authorization = newProperty( 0, "", null );
    //@Property("authorization")
    public String getAuthorization() { return getString( authorization ); }
    //@Property("authorization")
    public void setAuthorization( String v ) { setString( authorization, v, null ); }

    /*
     * Indicates immediate stop of emergency override
     */
    public static final Property stopEmergencyOverride = newProperty( 0x4, false, null );
    //@Property("stopEmergencyOverride")
    public boolean getStopEmergencyOverride() { return getBoolean( stopEmergencyOverride ); }
    //@Property("stopEmergencyOverride")
    public void setStopEmergencyOverride( boolean v ) { setBoolean( stopEmergencyOverride, v, null ); }

///////////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////////

    //@ Type
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BRexActivation.class);
}
