/*
 * Wraps one MAC address string as a component whose mac property is read-only to users but is set
 * through setMac by the constructors. It also renders itself as an indented debug line for the
 * vector's listing.
 */
package com.tridium.platwifi;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
        name = "mac",
        type = "String",
        defaultValue = "",
        flags = Flags.READONLY
)
public class BWifiMacAddress extends BComponent {
    /*--------------------------------------
    | Parameter properties
    |--------------------------------------*/

    public String getMac() {
        return getString(mac);
    }

    /**
     * Set the mac property.
     */
    public void setMac(String v) {
        setString(mac, v, null);
    }

    /**
     * Slot for the {@code mac} property.
     *
     * @see #getMac
     * @see #setMac
     */
    public static final Property mac = newProperty(Flags.READONLY, "", null);

    /*--------------------------------------
    | Type
    |--------------------------------------*/

    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BWifiMacAddress.class);

    /**
     * Constructor
     */
    public BWifiMacAddress() {
        // The no-argument form starts with an empty address, matching the property default.
        setMac("");
    }

    /**
     * Specific Constructor
     */
    public BWifiMacAddress(String mac){
        setMac(mac);
    }

    public String toDebugString() {
        // The two-space indent nests this line under the vector header; e.g. mac "00:11" gives "
        // BWifiMacAddress:00:11".
        StringBuilder sb = new StringBuilder("  BWifiMacAddress:");
        sb.append(getMac());
        return sb.toString();
    }
}
