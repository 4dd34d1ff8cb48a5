package com.tridium.httpClient.datatypes.options;

import com.tridium.httpClient.util.HttpClientUtils;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.CannotValidateException;

/**
 * This class represents which types of instance should be used to generate every toCreate entry created in the result of
 * a multi add operation
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "toCreate",
    type = "String",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "targetType",
    type = "String",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "includeParent",
    type = "boolean",
    defaultValue = "false"
  )
})
public class BMultiAddOptions
  extends BComponent
{
//region Properties
  public static final Property toCreate = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the toCreate property.
   */
  public String getToCreate() { return getString(toCreate); }

  /**
   * Set the toCreate property.
   */
  public void setToCreate(String v) { setString(toCreate, v, null); }

//endregion
//region Property "targetType"

  /**
   * Slot for the {@code targetType} property.
   * Sets the instances that the "arrayPath" should create for our copy operation
   */
  public static final Property targetType = newProperty(0, BString.DEFAULT, null);

  //Getter method for {@code targetType} property
  public String getTargetType() { return getString(targetType); }

  //Setter method for {@code targetType} property
  public void setTargetType(String v) { setString(targetType, v, null); }
//endregion
//region Property "includeParent"
  /**
   * Slot for the {@code includeParent} property.
   * If the object that this action is invoked on should be performed before potential nested create operations
   */
  public static final Property includeParent = newProperty(0, false, null);

  //Getter method for {@code includeParent} property
  public boolean getIncludeParent() { return getBoolean(includeParent); }
  //Setter method for {@code includeParent} property
  public void setIncludeParent(boolean v) { setBoolean(includeParent, v, null); }
//endregion

//region TYPE
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BMultiAddOptions.class);
//endregion

  private BComponent instance;

  /**
   * No args constructor used by baja.
   */
  public BMultiAddOptions()
  {
  }

  /**
   * Use this constructor to create copy of an instance as a target
   * @param instance The instance to copy and add under the shadow server.
   * @param includeParent If the instance the multiAdd action is invoked on should also be duplicated or not
   */
  public BMultiAddOptions(BComponent instance, boolean includeParent)
  {
    // Only the one-argument constructor clears nothing; here instance is held in a plain field,
    // not a slot, so it is neither saved nor copied with this component.
    this.instance = instance;
    setIncludeParent(includeParent);
  }

  /**
   * Use this constructor for instances with target spec properties
   * @param targetType The name of the target spec property
   */
  public BMultiAddOptions(String targetType)
  {
    setTargetType(targetType);
  }


  /**
   * Return the instance to be duplicated
   */
  public BComponent getInstanceToDuplicate()
  {
    // A held instance wins over targetType; each call returns a fresh copy so callers can add it
    // without moving the original.
    if (instance != null)
    {
      return instance.newCopy().asComponent();
    }
    // Reached only when no instance was given; an empty or unknown targetType fails here, so
    // validateInput should run first.
    Type targetType = BTypeSpec.make(getTargetType()).getResolvedType();
    return targetType.getInstance().asComponent();
  }

  /**
   * Validate the input for this options component
   */
  public void validateInput()
  {
    // At least one source is required: either the held instance or a non-empty targetType string.
    if (instance == null && getTargetType().isEmpty())
    {
      throw new CannotValidateException("Either an instance to copy or a target type must be specified.");
    }
  }

  /**
   * Validate the output json
   */
  public void validateOutput()
  {
    String toCreate = getToCreate();
    // An empty toCreate is rejected outright, otherwise the whole string must match the JSON
    // pattern.
    if (toCreate.isEmpty() || !HttpClientUtils.JSON_PATTERN.matcher(toCreate).matches())
    {
      throw new CannotValidateException(String.format("Invalid parameter, expecting json string, received %s", toCreate));
    }
  }
}
