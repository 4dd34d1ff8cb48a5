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
 * Parameter struct for writing a file. It pairs a target name with the ord of the file to write.
 */
@NiagaraType
@NiagaraProperties(
        {
                // fileToWrite defaults to BOrd.DEFAULT, while BAceReadFileParams.dev uses
                // BOrd.NULL. Check which one callers test for before changing either.
                @NiagaraProperty(name = "fileNameInDevice", type = "String", defaultValue = ""),
                @NiagaraProperty(name = "fileToWrite", type = "BOrd", defaultValue = "BOrd.DEFAULT")
        }
)

public class BAceWriteFileParams extends BStruct{

    ////////////////////////////////////////////////////////////////
// Property "fileNameInDevice"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code fileNameInDevice} property.
     * @see #getFileNameInDevice
     * @see #setFileNameInDevice
     */
    public static final Property fileNameInDevice = newProperty(0, "", null);

    /**
     * Get the {@code fileNameInDevice} property.
     * @see #fileNameInDevice
     */
    public String getFileNameInDevice() { return getString(fileNameInDevice); }

    /**
     * Set the {@code fileNameInDevice} property.
     * @see #fileNameInDevice
     */
    public void setFileNameInDevice(String v) { setString(fileNameInDevice, v, null); }

    ////////////////////////////////////////////////////////////////
// Property "fileToWrite"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code fileToWrite} property.
     * @see #getFileToWrite
     * @see #setFileToWrite
     */
    public static final Property fileToWrite = newProperty(0, BOrd.DEFAULT, null);

    /**
     * Get the {@code fileToWrite} property.
     * @see #fileToWrite
     */
    public BOrd getFileToWrite() { return (BOrd)get(fileToWrite); }

    /**
     * Set the {@code fileToWrite} property.
     * @see #fileToWrite
     */
    public void setFileToWrite(BOrd v) { set(fileToWrite, v, null); }

    ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    // This class has only the no-arg constructor, so both properties must be set through their
    // setters.
    public static final Type TYPE = Sys.loadType(BAceWriteFileParams.class);
}
