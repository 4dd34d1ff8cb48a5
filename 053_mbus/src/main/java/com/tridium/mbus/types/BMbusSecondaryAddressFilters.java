package com.tridium.mbus.types;

import com.tridium.mbus.enums.BMbusDeviceTypeId;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Filter criteria that the scanner uses for secondary addresses. The flag values and facets in the
 * annotations are repeated by hand in the newProperty calls below, so both must be edited
 * together.
 */
@NiagaraType
@NiagaraProperties({
    // Stored as a single string.
    @NiagaraProperty(
        name = "secondaryAddresses",
        type = "String",
        defaultValue = "",
        flags = 1
    ),
    @NiagaraProperty(
        name = "manufacturer",
        type = "String",
        defaultValue = "",
        facets = @Facet("BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(3))"),
        flags = 1
    ),
    @NiagaraProperty(
        name = "deviceTypeId",
        type = "BMbusDeviceTypeId",
        defaultValue = "BMbusDeviceTypeId.reserved"
    ),
    @NiagaraProperty(
        name = "versionNumber",
        type = "int",
        defaultValue = "0",
        flags = 4
    ),
    @NiagaraProperty(
        name = "optimiseSpeeds",
        type = "boolean",
        defaultValue = "true"
    )
})
public final class BMbusSecondaryAddressFilters extends BStruct {

  ///////////////////////////////////////////////////////////////
  // secondaryAddresses
  ///////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code secondaryAddresses} property.
   */
  public static final Property secondaryAddresses
      = newProperty(1, "", null);


  /**
   * Get the {@code secondaryAddresses} property.
   *
   * @see #secondaryAddresses
   */
  public String getSecondaryAddresses()
  {
    return getString(secondaryAddresses);
  }

  /**
   * Set the {@code secondaryAddresses} property.
   *
   * @see #secondaryAddresses
   */
  public void setSecondaryAddresses(String v)
  {
    setString(secondaryAddresses, v, null);
  }

  /**
   * Slot for the {@code manufacturer} property.
   */
  public static final Property manufacturer
      = newProperty(1, "", BFacets.make(BFacets.FIELD_WIDTH,BInteger.make(3)));


  /**
   * Get the {@code manufacturer} property.
   *
   * @see #manufacturer
   */
  public String getManufacturer()
  {
    return getString(manufacturer);
  }

  /**
   * Set the {@code manufacturer} property.
   *
   * @see #manufacturer
   */
  public void setManufacturer(String v)
  {
    setString(manufacturer, v, null);
  }

  /**
   * Slot for the {@code deviceTypeId} property.
   */
  public static final Property deviceTypeId = newProperty(0, BMbusDeviceTypeId.reserved,null);


  /**
   * Get the {@code deviceTypeId} property.
   *
   * @see #deviceTypeId
   */
  public BMbusDeviceTypeId getDeviceTypeId()
  {
    return (BMbusDeviceTypeId)get(deviceTypeId);
  }

  /**
   * Set the {@code deviceTypeId} property.
   *
   * @see #deviceTypeId
   */
  public void setDeviceTypeId(BMbusDeviceTypeId v)
  {
    set(deviceTypeId, v, null);
  }

  /**
   * Slot for the {@code versionNumber} property.
   */
  public static final Property versionNumber = newProperty(
        4, 0, null);


  /**
   * Get the {@code versionNumber} property.
   *
   * @see #versionNumber
   */
  public int getVersionNumber()
  {
    return getInt(versionNumber);
  }

  /**
   * Set the {@code versionNumber} property.
   *
   * @see #versionNumber
   */
  public void setVersionNumber(int v)
  {
    setInt(versionNumber, v, null);
  }

  /**
   * Slot for the {@code optimiseSpeeds} property.
   */
  public static final Property optimiseSpeeds = newProperty(0, true, null);


  /**
   * Get the {@code optimiseSpeeds} property.
   *
   * @see #optimiseSpeeds
   */
  public boolean getOptimiseSpeeds()
  {
    return getBoolean(optimiseSpeeds);
  }

  /**
   * Set the {@code optimiseSpeeds} property.
   *
   * @see #optimiseSpeeds
   */
  public void setOptimiseSpeeds(boolean v)
  {
    setBoolean(optimiseSpeeds, v, null);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BMbusSecondaryAddressFilters.class);

}
