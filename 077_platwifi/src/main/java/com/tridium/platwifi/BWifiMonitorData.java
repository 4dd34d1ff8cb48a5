package com.tridium.platwifi;

import com.tridium.platwifi.status.BWifiSwitchEnum;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWifiMonitorData is a component to hold wifi monitor status information
 */
@NiagaraProperties({
        // All three properties are READONLY and TRANSIENT: users cannot edit them and they are not
        // saved, so they hold their defaults until set again after a restart.
        @NiagaraProperty(
                name = "wifiEnabled",
                type = "boolean",
                defaultValue = "false",
                flags = Flags.READONLY | Flags.TRANSIENT
        ),
        @NiagaraProperty(
                name = "wifiSwitchPosition",
                type = "BWifiSwitchEnum",
                defaultValue = "BWifiSwitchEnum.off",
                flags = Flags.READONLY | Flags.TRANSIENT
        ),
        @NiagaraProperty(
                name = "wifimonState",
                type = "String",
                defaultValue = "Unknown",
                flags = Flags.READONLY | Flags.TRANSIENT
        ),
})
@NiagaraType
public class BWifiMonitorData extends BComponent {

    /**
     * Get the {@code wifiEnabled} property.
     */
    public boolean getWifiEnabled() {
        return getBoolean(wifiEnabled);
    }

    /**
     * Set the {@code wifiEnabled} property.
     */
    public void setWifiEnabled(boolean v) {
        setBoolean(wifiEnabled, v, null);
    }

    /**
     * Slot for the {@code wifiEnabled} property.
     */
    public static final Property wifiEnabled = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);

    /**
     * Get the {@code wifiSwitchPosition} property.
     * Current position of the wifi switch
     */
    public BWifiSwitchEnum getWifiSwitchPosition() {
        return (BWifiSwitchEnum) get(wifiSwitchPosition);
    }

    /**
     * Set the {@code wifiSwitchPosition} property.
     * Current position of the wifi switch
     */
    public void setWifiSwitchPosition(BWifiSwitchEnum v) {
        set(wifiSwitchPosition, v, null);
    }

    /**
     * Slot for the {@code wifiSwitchPosition} property.
     * Current position of the wifi switch
     */
    public static final Property wifiSwitchPosition = newProperty(Flags.READONLY | Flags.TRANSIENT, BWifiSwitchEnum.off, null);

    /**
     * Get the {@code wifimonState} property.
     * The current state of the monitor
     */
    public String getWifimonState() {
        return getString(wifimonState);
    }

    /**
     * Set the {@code wifimonState} property.
     * The current state of the monitor
     */
    public void setWifimonState(String v) {
        setString(wifimonState, v, null);
    }

    /**
     * Slot for the {@code wifimonState} property.
     * The current state of the monitor
     */
    public static final Property wifimonState = newProperty(Flags.READONLY | Flags.TRANSIENT, "Unknown", null);

    // The type is loaded once when the class loads and is shared by every instance.
    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BWifiMonitorData.class);

}
