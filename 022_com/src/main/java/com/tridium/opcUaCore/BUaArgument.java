package com.tridium.opcUaCore;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BUaArgument describes one argument of an OPC UA method: its Niagara type,
 * OPC UA data type, array dimensions and description.
 */
@NiagaraType

@NiagaraProperties(
{
  // argType is the Niagara type of the argument; uaArgType holds OPC UA NodeId text that
  // BUaArgumentVector parses to choose a conversion.
  @NiagaraProperty(
    name = "argType",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.NULL"
  ),
  @NiagaraProperty(
    name = "uaArgType",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "arrayDimensions",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "description",
    type = "String",
    defaultValue = ""
  )
})
public class BUaArgument
  extends BStruct
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/

  //region Property "argType"

  /**
   * Get the {@code argType} property.
   *
   * @see com.tridium.opcUaCore.BUaArgument#getArgType
   * @see com.tridium.opcUaCore.BUaArgument#setArgType
   */
  public static final Property argType = newProperty(0, BTypeSpec.NULL, null);

  /**
   * Get the {@code argType} property.
   *
   * @see com.tridium.opcUaCore.BUaArgument#argType
   */
  public BTypeSpec getArgType() { return (BTypeSpec)get(argType); }

  /**
   * Set the {@code argType} property.
   *
   * @see com.tridium.opcUaCore.BUaArgument#argType
   */
  public void setArgType(BTypeSpec v) { set(argType, v, null); }

  //endregion Property "argType"

  //region Property "uaArgType"

  /**
   * Get the {@code uaArgType} property.
   *
   * @see com.tridium.opcUaCore.BUaArgument#getUaArgType
   * @see com.tridium.opcUaCore.BUaArgument#setUaArgType
   */
  public static final Property uaArgType = newProperty(0, "", null);

  /**
   * Get the {@code uaArgType} property.
   *
   * @see com.tridium.opcUaCore.BUaArgument#uaArgType
   */
  public String getUaArgType() { return getString(uaArgType); }

  /**
   * Set the {@code uaArgType} property.
   *
   * @see com.tridium.opcUaCore.BUaArgument#uaArgType
   */
  public void setUaArgType(String v) { setString(uaArgType, v, null); }

  //endregion Property "uaArgType"

  //region Property "arrayDimensions"

  /**
   * Get the {@code arrayDimensions} property.
   *
   * @see com.tridium.opcUaCore.BUaArgument#getArrayDimensions
   * @see com.tridium.opcUaCore.BUaArgument#setArrayDimensions
   */
  public static final Property arrayDimensions = newProperty(0, "", null);

  /**
   * Get the {@code arrayDimensions} property.
   *
   * @see com.tridium.opcUaCore.BUaArgument#arrayDimensions
   */
  public String getArrayDimensions() { return getString(arrayDimensions); }

  /**
   * Set the {@code arrayDimensions} property.
   *
   * @see com.tridium.opcUaCore.BUaArgument#arrayDimensions
   */
  public void setArrayDimensions(String v) { setString(arrayDimensions, v, null); }

  //endregion Property "arrayDimensions"

  //region Property "description"

  /**
   * Get the {@code description} property.
   *
   * @see com.tridium.opcUaCore.BUaArgument#getDescription
   * @see com.tridium.opcUaCore.BUaArgument#setDescription
   */
  public static final Property description = newProperty(0, "", null);

  /**
   * Get the {@code description} property.
   *
   * @see com.tridium.opcUaCore.BUaArgument#description
   */
  public String getDescription() { return getString(description); }

  /**
   * Set the {@code description} property.
   *
   * @see com.tridium.opcUaCore.BUaArgument#description
   */
  public void setDescription(String v) { setString(description, v, null); }

  //endregion Property "description"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  // Registers this struct so it can be created and stored as a Niagara type.
  public static final Type TYPE = Sys.loadType(BUaArgument.class);

  //endregion Type

  public static final String VALUE_PROPERTY = "value";
  // These names are for child slots of argument vectors. The conversion code builds its slot names
  // separately, as "value" plus an index.
  public static final String DESC_PROPERTY = "desc";
  
  // The no-argument constructor is needed so the type system can create instances before
  // properties are loaded.
  public BUaArgument()
  {
  }

  // Properties are set in declaration order through the generated setters. uaArgType should be
  // NodeId text, because BUaArgumentVector parses it with NodeId.parseNodeId.
  public BUaArgument(BTypeSpec typeSpec, String uaArgType, String arrayDim, String description)
  {
    setArgType(typeSpec);
    setUaArgType(uaArgType);
    setArrayDimensions(arrayDim);
    setDescription(description);
  }
}
