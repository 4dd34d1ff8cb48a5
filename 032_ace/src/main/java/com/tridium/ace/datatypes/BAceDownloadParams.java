package com.tridium.ace.datatypes;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Parameter struct for a download request: a target address list, a file name, the file contents
 * as a blob, and a flag that is on by default.
 */
@NiagaraType
@NiagaraProperties(
        {
                // The property defaults set here are what the no-arg constructor leaves in place.
                // An empty address list, an empty file name and BBlob.DEFAULT are the unset
                // values.
                @NiagaraProperty(name = "addressList", type = "String", defaultValue = ""),
                @NiagaraProperty(name = "fileName", type = "String", defaultValue = ""),
                @NiagaraProperty(name = "data", type = "BBlob", defaultValue = "BBlob.DEFAULT"),
                @NiagaraProperty(name = "checkMissingModules", type = "boolean", defaultValue = "true")
        }
)

public class BAceDownloadParams extends BStruct{

    //region Constructors
    public BAceDownloadParams() {}
    // Sets all four properties through their setters, in declaration order. Values are passed to
    // the setters as given, with no checking.
    public BAceDownloadParams(String addrList, String fileName, BBlob v, boolean check) {
        setAddressList(addrList);
        setFileName(fileName);
        setData(v);
        setCheckMissingModules(check);
    }
    //endregion
    ////////////////////////////////////////////////////////////////
// Property "addressList"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code addressList} property.
     * @see #getAddressList
     * @see #setAddressList
     */
    public static final Property addressList = newProperty(0, "", null);

    /**
     * Get the {@code addressList} property.
     * @see #addressList
     */
    public String getAddressList() { return getString(addressList); }

    /**
     * Set the {@code addressList} property.
     * @see #addressList
     */
    public void setAddressList(String v) { setString(addressList, v, null); }

    ////////////////////////////////////////////////////////////////
// Property "fileName"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code fileName} property.
     * @see #getFileName
     * @see #setFileName
     */
    public static final Property fileName = newProperty(0, "", null);

    /**
     * Get the {@code fileName} property.
     * @see #fileName
     */
    public String getFileName() { return getString(fileName); }

    /**
     * Set the {@code fileName} property.
     * @see #fileName
     */
    public void setFileName(String v) { setString(fileName, v, null); }

    ////////////////////////////////////////////////////////////////
// Property "data"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code data} property.
     * @see #getData
     * @see #setData
     */
    public static final Property data = newProperty(0, BBlob.DEFAULT, null);

    /**
     * Get the {@code data} property.
     * @see #data
     */
    public BBlob getData() { return (BBlob)get(data); }

    /**
     * Set the {@code data} property.
     * @see #data
     */
    public void setData(BBlob v) { set(data, v, null); }

    ////////////////////////////////////////////////////////////////
// Property "checkMissingModules"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code checkMissingModules} property.
     * @see #getCheckMissingModules
     * @see #setCheckMissingModules
     */
    public static final Property checkMissingModules = newProperty(0, true, null);

    /**
     * Get the {@code checkMissingModules} property.
     * @see #checkMissingModules
     */
    public boolean getCheckMissingModules() { return getBoolean(checkMissingModules); }

    /**
     * Set the {@code checkMissingModules} property.
     * @see #checkMissingModules
     */
    public void setCheckMissingModules(boolean v) { setBoolean(checkMissingModules, v, null); }

    ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    // Type registration depends on the generated slot declarations above. Rename a property in the
    // annotation and its slot together.
    public static final Type TYPE = Sys.loadType(BAceDownloadParams.class);
}
