package com.tridium.ace.datatypes;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Parameter struct for reading a file: the ord of the source component and the name of the file to
 * read.
 */
@NiagaraType
@NiagaraProperties(
        {
                // dev defaults to BOrd.NULL, so a struct built with the no-arg constructor names
                // no component until dev is set.
                @NiagaraProperty(name = "dev", type = "BOrd", defaultValue = "BOrd.NULL"),
                @NiagaraProperty(name = "appFileName", type = "String", defaultValue = "")
        }
)
public class BAceReadFileParams extends BStruct{

    /*----------------------------------------
|Constructors|
----------------------------------------*/
    public BAceReadFileParams() {}
    // The fileName argument is stored in the appFileName property, not under a property of its
    // own.
    public BAceReadFileParams(BOrd dev, String fileName) {
        setDev(dev);
        setAppFileName(fileName);
    }

////////////////////////////////////////////////////////////////
// Property "dev"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code dev} property.
     * @see #getDev
     * @see #setDev
     */
    public static final Property dev = newProperty(0, BOrd.NULL, null);

    /**
     * Get the {@code dev} property.
     * @see #dev
     */
    public BOrd getDev() { return (BOrd)get(dev); }

    /**
     * Set the {@code dev} property.
     * @see #dev
     */
    public void setDev(BOrd v) { set(dev, v, null); }

    ////////////////////////////////////////////////////////////////
// Property "appFileName"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code appFileName} property.
     * @see #getAppFileName
     * @see #setAppFileName
     */
    public static final Property appFileName = newProperty(0, "", null);

    /**
     * Get the {@code appFileName} property.
     * @see #appFileName
     */
    public String getAppFileName() { return getString(appFileName); }

    /**
     * Set the {@code appFileName} property.
     * @see #appFileName
     */
    public void setAppFileName(String v) { setString(appFileName, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    // Slots are looked up by the names declared in the annotation, so keep the annotation and the
    // generated code in step.
    public static final Type TYPE = Sys.loadType(BAceReadFileParams.class);
}
