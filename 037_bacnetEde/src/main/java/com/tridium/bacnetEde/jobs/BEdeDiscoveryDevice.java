package com.tridium.bacnetEde.jobs;

import com.tridium.bacnet.job.BDiscoveryDevice;
import com.tridium.bacnet.services.unconfirmed.IAmRequest;
import com.tridium.bacnetEde.BEdeRecord;

import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BEdeDiscoveryDevice contains all of the information that we need to create
 *  a BDevice inside the station database.  It includes all of the meta
 *  information about the device, such as vendor id, and device object types.
 */
@NiagaraType
@NiagaraProperty(
  name = "edeRecord",
  type = "BEdeRecord",
  defaultValue = "new BEdeRecord()" 
)
public class BEdeDiscoveryDevice 
  extends BDiscoveryDevice
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "edeRecord"

  /**
   * Slot for the {@code edeRecord} property.
   * @see #getEdeRecord
   * @see #setEdeRecord
   */
  public static final Property edeRecord = newProperty(0, new BEdeRecord(), null);

  /**
   * Get the {@code edeRecord} property.
   * @see #edeRecord
   */
  public BEdeRecord getEdeRecord() { return (BEdeRecord)get(edeRecord); }

  /**
   * Set the {@code edeRecord} property.
   * @see #edeRecord
   */
  public void setEdeRecord(BEdeRecord v) { set(edeRecord, v, null); }

  //endregion Property "edeRecord"

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEdeDiscoveryDevice.class);
  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BEdeDiscoveryDevice() {}

  /**
   * Builds the entry from a synthetic I-Am; object id, max APDU, segmentation and vendor id all
   * come from req, so req must not be null.
   */
  public BEdeDiscoveryDevice(
    String name, 
    IAmRequest req, 
    BBacnetAddress addr, 
    int listSize,
    BCharacterSetEncoding encoding,
    BBacnetBitString servicesSupported,
    String vendorName,
    String modelName,
    String firmwareRevision,
    String applicationSoftwareVersion,
    BEdeRecord record)
  {
    setDeviceName(name);
    setObjectId(req.getObjectId());
    setMaxApduLengthAccepted(req.getMaxAPDULengthAccepted());
    setSegmentationSupported(req.getSegmentationSupported());
    setVendorId(req.getVendorId());
    // The address is copied into the existing slot value rather than replacing it.
    getAddress().copyFrom(addr);
    // The caller passes -1 for the list size when it is not known.
    setListSize(listSize);
    setEncoding(encoding);
    setServicesSupported(servicesSupported);
    setVendorName(vendorName);
    setModelName(modelName);
    setFirmwareRevision(firmwareRevision);
    setApplicationSoftwareVersion(applicationSoftwareVersion);
    // The record is stored as given, so callers pass a copy they no longer change.
    setEdeRecord(record);
  }


}
