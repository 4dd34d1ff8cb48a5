package com.tridium.mbus.learn;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.db.BMbusDeviceData;
import com.tridium.mbus.db.BMbusPointData;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;

import javax.baja.history.BHistoryId;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusHistoryImportDiscoveryJob is part of the M-Bus history discovery task.  This job uses the M-Bus device data to
 * create the available items that can be added as history imports for an M-Bus device.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "networkOrd",
    type = "BOrd",
    defaultValue = "BOrd.NULL"
  ),
  @NiagaraProperty(
    name = "deviceOrd",
    type = "BOrd",
    defaultValue = "BOrd.NULL"
  ),
  @NiagaraProperty(
    name = "numberType",
    type = "BMbusNumberType",
    defaultValue = "BMbusNumberType.notKnown",
    flags = 4
  )
})
public final class BMbusHistoryImportDiscoveryJob extends BSimpleJob
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code networkOrd} property.
   */
  public static final Property networkOrd = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code networkOrd} property.
   */
  public BOrd getNetworkOrd() {
    return (BOrd) get(networkOrd);
  }

  /**
   * Set the {@code networkOrd} property.
   */
  public void setNetworkOrd(BOrd v) {set(networkOrd, v, null);}

  /**
   * Slot for the {@code deviceOrd} property.
   */
  public static final Property deviceOrd = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code deviceOrd} property.
   */
  public BOrd getDeviceOrd() {
    return (BOrd) get(deviceOrd);
  }

  /**
   * Set the {@code deviceOrd} property.
   */
  public void setDeviceOrd(BOrd v) {set(deviceOrd, v, null);}
  /**
   * Slot for the {@code numberType} property.
   */
  public static final Property numberType = newProperty(4, BMbusNumberType.notKnown, null);

  /**
   * Get the {@code numberType} property.
   */
  public BMbusNumberType getNumberType() {
    return (BMbusNumberType) get(numberType);
  }

  /**
   * Set the {@code numberType} property.
   */
  public void setNumberType(BMbusNumberType v) {
    set(numberType, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} property.
   */
  @Override public Type getType() {
    return TYPE;
  }

  /**
   * The {@code Type} instance for this object.
   */
  public static final Type TYPE = Sys.loadType(BMbusHistoryImportDiscoveryJob.class);

  ////////////////////////////////////////////////////////////////
  // Constructor/Save
  ////////////////////////////////////////////////////////////////

  /**
   * Default constructor of the class
   */
  public BMbusHistoryImportDiscoveryJob() {}

  /**
   * Constructor for the class.  Sets the network and device
   * ords into the job.
   * @param networkOrd Ord to the network
   * @param deviceOrd Ord to the device
   */
  public BMbusHistoryImportDiscoveryJob(BOrd networkOrd, BOrd deviceOrd) {
    setNetworkOrd(networkOrd);
    setDeviceOrd(deviceOrd);
  }

  ////////////////////////////////////////////////////////////////
  // BAbstractJob methods
  ////////////////////////////////////////////////////////////////

  /**
   * This method will take the ords to the network and device
   * and check to see if there is data in the network database
   * for that device; if there is, it will access all of the data
   * available to the device.  It will then check data blocks against
   * the requested cycle quantity of the device.  Valid data
   * blocks will get added to this job as history import entries.
   *
   * @param cx - Context of the job
   * @throws Exception - if an ord cannot be resolved
   */
  @Override
  public void run(Context cx) throws Exception
  {
    // Both ords must resolve to a network and a device; a bad ord or wrong type throws out of the
    // job.
    BAbstractMbusNetwork network = ((BAbstractMbusNetwork) getNetworkOrd().get(this));
    BMbusDevice device = ((BMbusDevice) getDeviceOrd().get(this));
    // A null result means the database holds nothing for this device, so the job finishes with no
    // entries.
    BMbusDeviceData deviceData = network.getNetworkDatabase().getSpecificDeviceInformation(device);
    if (deviceData != null)
    {

      BMbusPointData[] pointData = deviceData.getDynamicPointData();

      //Create a buffer for all of the different binding possibilities
      BMbusPointData[] pointDataHold = new BMbusPointData[pointData.length];
      int dataFreeIndex = 0;
      for (int i = 0; i < pointData.length; i++)
      {
        BMbusPointData parameterSet = pointData[i];
        // Blocks at or beyond the device's cycle quantity are dropped before matching, so they
        // never mark an earlier held copy as repeated.
        if (parameterSet.getCycleNumber() < device.getCycleQuantity())
        {
          boolean match = false;

          //Make sure no held data set matches the current one; if one does, set its storage number to -1.
          for (int k = 0; k < dataFreeIndex; k++)
          {
            // Storage number and cycle number are left out of this test, so blocks that differ
            // only in those fields fall into one held copy.
            if (pointDataHold[k].getUnit().equals(parameterSet.getUnit()) &&
              pointDataHold[k].getDescription().equals(parameterSet.getDescription()) &&
              pointDataHold[k].getFunction().equals(parameterSet.getFunction()) &&
              pointDataHold[k].getRecordNumber() == parameterSet.getRecordNumber() &&
              pointDataHold[k].getDeviceMode() == parameterSet.getDeviceMode() &&
              pointDataHold[k].getMessageSlotNumber() == parameterSet.getMessageSlotNumber() &&
              pointDataHold[k].getOrthogonalDescription().equals(parameterSet.getOrthogonalDescription()))
            {
              // The held copy is marked with storage number -1 to show the same data set arrived
              // more than once. Later repeats set it to -1 again.
              pointDataHold[k].setStorageNumber(-1);
              match = true;
              break;
            }
          }

          if (!match)
          {
            // A new object is filled rather than keeping a reference, so setting -1 above changes
            // only the held copy and not the database's point data.
            pointDataHold[dataFreeIndex] = new BMbusPointData();
            pointDataHold[dataFreeIndex].setUnit(parameterSet.getUnit());
            pointDataHold[dataFreeIndex].setDescription(parameterSet.getDescription());
            pointDataHold[dataFreeIndex].setOrthogonalDescription(parameterSet.getOrthogonalDescription());
            pointDataHold[dataFreeIndex].setNumberType(parameterSet.getNumberType());
            pointDataHold[dataFreeIndex].setMessageSlotNumber(parameterSet.getMessageSlotNumber());
            pointDataHold[dataFreeIndex].setRecordNumber(parameterSet.getRecordNumber());
            pointDataHold[dataFreeIndex].setCycleNumber(parameterSet.getCycleNumber());
            pointDataHold[dataFreeIndex].setStorageNumber(parameterSet.getStorageNumber());
            pointDataHold[dataFreeIndex].setExponent(parameterSet.getExponent());
            pointDataHold[dataFreeIndex].setFunction(parameterSet.getFunction());
            pointDataHold[dataFreeIndex].setDeviceMode(parameterSet.getDeviceMode());
            // Entries come out in the order their data sets first appear in the source array.
            dataFreeIndex++;
          }
        }
      }

      for (int j = 0; j < dataFreeIndex; j++)
      {
        //Create the point objects for return.
        BMbusHistoryImportEntry entry = new BMbusHistoryImportEntry();
        entry.setMbusUnit(pointDataHold[j].getUnit());
        entry.setDescription(pointDataHold[j].getDescription());
        entry.setOrthogonalDescription(pointDataHold[j].getOrthogonalDescription());
        entry.setNumberType(pointDataHold[j].getNumberType());
        entry.setFunction(pointDataHold[j].getFunction());
        entry.setExponent(pointDataHold[j].getExponent());
        entry.setRecordNumber(pointDataHold[j].getRecordNumber());
        entry.setCycleNumber(pointDataHold[j].getCycleNumber());
        entry.setMessageSlotNumber(pointDataHold[j].getMessageSlotNumber());
        entry.setStorageNumber(pointDataHold[j].getStorageNumber());
        entry.setDeviceMode(pointDataHold[j].getDeviceMode());

        StringBuilder wholeName;

        //Build up the name of the data set that was obtained from the device.
        if (!entry.getOrthogonalDescription().equals(BMbusOrthogonalDescription.none))
        {
          // The name is the description, a space, then the orthogonal description, unless that is
          // none.
          wholeName = new StringBuilder(entry.getDescription() + " " + entry.getOrthogonalDescription().toString());
        }
        else
        {
          wholeName = new StringBuilder(entry.getDescription());
        }

        // A slot number of 0 adds nothing. Any other slot is appended with no separator, so
        // description "Energy" in slot 2 becomes "Energy2".
        if (entry.getMessageSlotNumber() != 0)
        {
          wholeName.append(Integer.valueOf(entry.getMessageSlotNumber()).toString());
        }

        // The history id pairs the device name with the built name. Data sets that build the same
        // name give the same id.
        entry.setHistoryId(BHistoryId.make
          (device.getName(), wholeName.toString()));

        // Held copies carry the cycle number of the first block that matched, which already passed
        // the same check.
        if (entry.getCycleNumber() < device.getCycleQuantity())
        {
          add(null, entry);
        }
      }
    }
  }
}
