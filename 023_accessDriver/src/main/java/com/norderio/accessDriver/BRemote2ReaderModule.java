/*
 * Remote form of the two-reader access module. The constructor sets the NRIO device type to
 * remoteReader, and a hidden, read-only isRemote property defaults to true. The points property is
 * declared again with a BRemote2ReaderPoints default, so this module carries that point set.
 */
package com.norderio.accessDriver;

import com.tridium.nrio.enums.BNrioDeviceTypeEnum;
import com.norderio.accessDriver.points.BRemote2ReaderPoints;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties(
        {
                // With override = true, points declares an inherited property again. The static
                // points field below repeats the new default and must stay in step with this
                // annotation.
                @NiagaraProperty(
                        name = "isRemote",
                        type = "boolean",
                        flags = Flags.READONLY | Flags.HIDDEN,
                        defaultValue = "true"
                ),
                @NiagaraProperty(
                        name = "points",
                        type = "BNrioPointDeviceExt",
                        defaultValue = "new BRemote2ReaderPoints()",
                        override = true
                )
        })
public class BRemote2ReaderModule extends BAccess2ReaderModule
{

///////////////////////////////////////////////////////////////////////////
// Properties
///////////////////////////////////////////////////////////////////////////

    /** Slot for the <code>isRemote</code> property. */
    public static final Property isRemote = newProperty(Flags.READONLY | Flags.HIDDEN, true, null);
    /**
     * True if this device is a Remote 2 Reader device.
     */
    public boolean getIsRemote() {
        return getBoolean(isRemote);
    }

    public void setIsRemote(boolean v) {
        setBoolean(isRemote, v, null);
    }

    /** Slot for the <code>points</code> property. */
    public static final Property points = newProperty(0, new BRemote2ReaderPoints(), null);

///////////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BRemote2ReaderModule.class );

///////////////////////////////////////////////////////////////////////////
// Construction
///////////////////////////////////////////////////////////////////////////

    public BRemote2ReaderModule(){
        // The device type is set in the constructor, before started runs, so an instance reports
        // remoteReader from the moment it is created.
        this.setDeviceType(BNrioDeviceTypeEnum.remoteReader);
    }
    // started adds nothing to the inherited startup; it only calls super.started().
    public void started() throws Exception {
        super.started();
    }
    
}
