package com.norderio.accessDriver;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Component holding an id and pin for a simulated swipe.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "id", type = "String", defaultValue = ""),
        @NiagaraProperty(name = "pin", type = "String", defaultValue = "")
})
public class BVirtualSwipe extends BComponent {
    //region Property "id"

    /**
     * Slot for the {@code id} property.
     * @see BVirtualSwipe#getId
     * @see BVirtualSwipe#setId
     */
    public static final Property id = newProperty(0, "", null);

    /**
     * Get the {@code id} property.
     * @see BVirtualSwipe#id
     */
    public String getId() { return getString(id); }

    /**
     * Set the {@code id} property.
     * @see BVirtualSwipe#id
     */
    public void setId(String v) { setString(id,v,null); }

    //endregion Property "id"

    //region Property "pin"

    /**
     * Slot for the {@code pin} property.
     * @see BVirtualSwipe#getPin
     * @see BVirtualSwipe#setPin
     */
    public static final Property pin = newProperty(0, "", null);

    /**
     * Get the {@code pin} property.
     * @see BVirtualSwipe#pin
     */
    public String getPin() { return getString(pin); }

    /**
     * Set the {@code pin} property.
     * @see BVirtualSwipe#pin
     */
    public void setPin(String v) { setString(pin,v,null); }

    //endregion Property "pin"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BVirtualSwipe.class);

    //endregion Type

    //region Constructor

    public BVirtualSwipe(){}
    // setFlags replaces all flags on the slot with HIDDEN rather than adding to them.
    public BVirtualSwipe(boolean visibleId, boolean visiblePin){
        if (!visibleId) {
            setFlags(id, Flags.HIDDEN);
        }
        if (!visiblePin) {
            setFlags(pin, Flags.HIDDEN);
        }
    }

    //endregion Constructor
}
