// Stand-in for the BACnet stack's I-Am request (BACnet module absent): what a device announces of itself.
package com.tridium.bacnet.services.unconfirmed;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetSegmentation;

public class IAmRequest
{
  public IAmRequest(BBacnetObjectIdentifier objectId, int maxApduLengthAccepted, BBacnetSegmentation segmentation, int vendorId)
  {
    this.objectId = objectId;
    this.maxApduLengthAccepted = maxApduLengthAccepted;
    this.segmentation = segmentation;
    this.vendorId = vendorId;
  }

  public BBacnetObjectIdentifier getObjectId() { return objectId; }
  public int getMaxAPDULengthAccepted() { return maxApduLengthAccepted; }
  public BBacnetSegmentation getSegmentationSupported() { return segmentation; }
  public int getVendorId() { return vendorId; }

  private final BBacnetObjectIdentifier objectId;
  private final int maxApduLengthAccepted;
  private final BBacnetSegmentation segmentation;
  private final int vendorId;
}
