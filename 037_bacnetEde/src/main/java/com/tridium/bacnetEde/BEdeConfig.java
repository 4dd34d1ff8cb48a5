package com.tridium.bacnetEde;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEdeConfig holds the parameters needed to read an EDE file: the EDE and state text file paths,
 * the field delimiter and the device object instance.
 */
@NiagaraType
@NiagaraProperties
({
  // Only the first character of delimiter is used by BEdeReader; an empty or null delimiter keeps
  // the reader's own ',' default. For example, "; " splits on ';'. The edePath must point at a
  // file, or BEdeReader throws. stateTextsPath may be left unset, and then no state text ranges
  // are built. deviceObjInstance is hidden from the property sheet and stays -1 until something
  // sets it.
  @NiagaraProperty
  (
     name = "configName",
     type = "String",
     defaultValue = ""
  ),
  @NiagaraProperty
  (
     name = "stateTextsPath",
     type = "BOrd",
     defaultValue = "BOrd.NULL",
     facets = @Facet
     (
        name = "BFacets.TARGET_TYPE",
        value = "\"baja:IFile\""
     )
  ),
  @NiagaraProperty
  (
     name = "edePath",
     type = "BOrd",
     defaultValue = "BOrd.NULL",
     facets = @Facet
     (
        name = "BFacets.TARGET_TYPE",
        value = "\"baja:IFile\""
     )
  ),
  @NiagaraProperty
  (
     name = "delimiter",
     type = "String",
     defaultValue = ","
  ),
  @NiagaraProperty
  (
     name = "deviceObjInstance",
     type = "int",
     defaultValue = "-1",
     flags = Flags.HIDDEN
  )
})
public class BEdeConfig extends BStruct
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// Property "configName"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code configName} property.
   * @see #getConfigName
   * @see #setConfigName
   */
  public static final Property configName = newProperty(0, "", null);

  /**
   * Get the {@code configName} property.
   * @see #configName
   */
  public String getConfigName() { return getString(configName); }

  /**
   * Set the {@code configName} property.
   * @see #configName
   */
  public void setConfigName(String v) { setString(configName, v, null); }

////////////////////////////////////////////////////////////////
// Property "stateTextsPath"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code stateTextsPath} property.
   * @see #getStateTextsPath
   * @see #setStateTextsPath
   */
  public static final Property stateTextsPath = newProperty(0, BOrd.NULL, BFacets.make("targetType", "baja:IFile"));

  /**
   * Get the {@code stateTextsPath} property.
   * @see #stateTextsPath
   */
  public BOrd getStateTextsPath() { return (BOrd)get(stateTextsPath); }

  /**
   * Set the {@code stateTextsPath} property.
   * @see #stateTextsPath
   */
  public void setStateTextsPath(BOrd v) { set(stateTextsPath, v, null); }

////////////////////////////////////////////////////////////////
// Property "edePath"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code edePath} property.
   * @see #getEdePath
   * @see #setEdePath
   */
  public static final Property edePath = newProperty(0, BOrd.NULL, BFacets.make("targetType", "baja:IFile"));

  /**
   * Get the {@code edePath} property.
   * @see #edePath
   */
  public BOrd getEdePath() { return (BOrd)get(edePath); }

  /**
   * Set the {@code edePath} property.
   * @see #edePath
   */
  public void setEdePath(BOrd v) { set(edePath, v, null); }

////////////////////////////////////////////////////////////////
// Property "delimiter"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code delimiter} property.
   * @see #getDelimiter
   * @see #setDelimiter
   */
  public static final Property delimiter = newProperty(0, ",", null);

  /**
   * Get the {@code delimiter} property.
   * @see #delimiter
   */
  public String getDelimiter() { return getString(delimiter); }

  /**
   * Set the {@code delimiter} property.
   * @see #delimiter
   */
  public void setDelimiter(String v) { setString(delimiter, v, null); }

////////////////////////////////////////////////////////////////
// Property "deviceObjInstance"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code deviceObjInstance} property.
   * @see #getDeviceObjInstance
   * @see #setDeviceObjInstance
   */
  public static final Property deviceObjInstance = newProperty(Flags.HIDDEN, -1, null);

  /**
   * Get the {@code deviceObjInstance} property.
   * @see #deviceObjInstance
   */
  public int getDeviceObjInstance() { return getInt(deviceObjInstance); }

  /**
   * Set the {@code deviceObjInstance} property.
   * @see #deviceObjInstance
   */
  public void setDeviceObjInstance(int v) { setInt(deviceObjInstance, v, null); }

//region Type

@Override
public Type getType() { return TYPE; }
// TYPE must be loaded after the static Property fields above, because Sys.loadType reads the slots
// this class declares.
public static final Type TYPE = Sys.loadType(BEdeConfig.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
