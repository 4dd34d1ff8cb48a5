/*
 * Holds three integer thresholds as a struct and uses them to classify a raw analog-input reading
 * into one of the four BSdiEnum states. Each threshold is a Baja property with a default (cut
 * 3412, open 2047, closed 682), read and written through the generated getters and setters.
 * getEnumValue reads the current property values on every call, so a change takes effect on the
 * next classification.
 */
package com.tridium.nrio.components;

import com.tridium.nrio.enums.BSdiEnum;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSdiValueConfig defines the mapping between AI value and SDI types.
 *
 */
@NiagaraType

@NiagaraProperty(
        name = "cutValue",
        type = "int",
        defaultValue = "3412"
)
@NiagaraProperty(
        name = "openValue",
        type = "int",
        defaultValue = "2047"
)
@NiagaraProperty(
        name = "closedValue",
        type = "int",
        defaultValue = "682"
)
public class BSdiValueConfig extends BStruct {

    /*
    cutValue
    */
    public static final Property cutValue = newProperty(0, 3412, null);
    public int getCutValue() { return getInt(cutValue); }
    public void setCutValue(int v) {
        setInt(cutValue, v, null);
    }

    /*
    openValue
    */
    public static final Property openValue = newProperty(0, 2047, null);
    public int getOpenValue() { return getInt(openValue); }
    public void setOpenValue(int v) {
        setInt(openValue, v, null);
    }

    /*
    closedValue
    */
    public static final Property closedValue = newProperty(0, 682, null);
    public int getClosedValue() { return getInt(closedValue); }
    public void setClosedValue(int v) {
        setInt(closedValue, v, null);
    }

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BSdiValueConfig.class);

    /**
     * Convert current value to 1 of 4 possible states
     *
     * @param value measured by the AI
     * @return enum
     */
    public BSdiEnum getEnumValue(int value) {
        // The checks run from the highest threshold down, and each uses a strict greater-than, so
        // a reading equal to a threshold falls to the lower state. With the defaults, 3000 yields
        // open, 1000 yields closed, and 682 yields shorted. The checks assume cut > open > closed;
        // if they are configured out of that order, the first check that passes still wins.
        if (value > getCutValue()) {
            return BSdiEnum.cut;
        }
        if (value > getOpenValue()) {
            return BSdiEnum.open;
        }
        if (value > getClosedValue()) {
            return BSdiEnum.closed;
        }
        return BSdiEnum.shorted;
    }

    /**
     * The values are applied in the order given, each through its setter. No ordering between the
     * three is checked here.
     */
    public BSdiValueConfig(int cut, int open, int closed) {
        setCutValue(cut);
        setOpenValue(open);
        setClosedValue(closed);
    }

    /**
     * Leaves all three thresholds at their property defaults.
     */
    public BSdiValueConfig() {
    }
}
