/*
 * Carries the input of a baud-rate assignment as a serializable struct: the demanded rate and the
 * target devices, stored as slot path ords rather than device references. BMbusAssignBaudRateJob's
 * constructor reads both properties back, resolves the ords against the network into devices, and
 * then switches each device to the demanded rate.
 */
package com.tridium.mbus.jobs;

import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusBaudRate;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusAssignBaudRateData
 *
 */
@NiagaraType
@NiagaraProperties(
{
    @NiagaraProperty(
      name    = "demanded",
      type    = "BMbusBaudRate",
      defaultValue = "BMbusBaudRate.baud300"
    ),
    @NiagaraProperty(
      name    = "deviceOrds",
      type    = "BOrdList",
      defaultValue = "BOrdList.NULL"
    )
})
public final class BMbusAssignBaudRateData extends BStruct
{

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  /**
   * Empty  constructor for serialization purposes.
   */
  public BMbusAssignBaudRateData() {}

  // The devices array and each of its elements must be non-null, because every element is
  // dereferenced; an empty array yields an empty ord list, and the job then loops over no devices.
  public BMbusAssignBaudRateData(BMbusBaudRate demandedRate, BMbusDevice[] devices)
  {
    setDemanded(demandedRate);
    Array<BOrd> ords = new Array<BOrd>(BOrd.class);
    for (int i = 0; i < devices.length; i++)
    {
      // Ords keep the array's order, so the job's batch resolve returns the devices in that same
      // order, for example three devices giving three ords.
      ords.add(devices[i].getSlotPathOrd());
    }

    // trim() turns the collected ords into the BOrd array that BOrdList.make takes.
    setDeviceOrds(BOrdList.make(ords.trim()));
  }
  
  /**
   *  Property "demanded"
   * 
   */
  public static final Property demanded = newProperty(0, BMbusBaudRate.baud300, null);
  
  /**
   *  Get the demanded.
   *  @see BMbusAssignBaudRateData#demanded
   */
  public BMbusBaudRate getDemanded() { return (BMbusBaudRate)get(demanded); }
  
  /**
   *  Set the demanded.
   *  @see BMbusAssignBaudRateData#demanded
   */
  public void setDemanded(BMbusBaudRate v) { set(demanded, v, null); }
  
  /**
   *  Property "deviceOrds"
   * 
   */
  public static final Property deviceOrds = newProperty(0, BOrdList.NULL, null);
  
  /**
   *  Get the deviceOrds.
   *  @see BMbusAssignBaudRateData#deviceOrds
   */
  public BOrdList getDeviceOrds() { return (BOrdList)get(deviceOrds); }
  
  /**
   *  Set the deviceOrds.
   *  @see BMbusAssignBaudRateData#deviceOrds
   */
  public void setDeviceOrds(BOrdList v) { set(deviceOrds, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  /** \cond */
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BMbusAssignBaudRateData.class);
  /** \endcond */

}
