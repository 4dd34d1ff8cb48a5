/*
 * Preset folder of discovery leaves, set as the default of the camera extension's discoveryFolder
 * slot. It holds one child per listed event type, motionDetected and cameraFail, and each default
 * leaf is built with the matching enum value. Each leaf sits in an ordinary property slot with a
 * typed getter and setter.
 */
package com.tridium.xprotect.event;

import com.tridium.xprotect.datatypes.BXProtectEventTypesEnum;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Provides the list of discoverable events to monitor
 */
@NiagaraType
@NiagaraProperties
({
  // Slot names match the enum values their leaves carry; this list has no cameraRestored leaf,
  // although getDiscoveryObjects on the camera extension returns one.
  @NiagaraProperty(name = "motionDetected", type = "BXProtectEventDiscoveryLeaf", defaultValue = "new BXProtectEventDiscoveryLeaf(BXProtectEventTypesEnum.motionDetected)"),
  @NiagaraProperty(name = "cameraFail", type = "BXProtectEventDiscoveryLeaf", defaultValue = "new BXProtectEventDiscoveryLeaf(BXProtectEventTypesEnum.cameraFail)")
})
public class BXProtectEventDiscoveryList extends BFolder
{
  /*+ ------------------------------------------------------------
    BEGIN COMPILER GENERATED MANAGED TYPES
      ------------------------------------------------------------ */

  public static final Property motionDetected = newProperty(0, new BXProtectEventDiscoveryLeaf(BXProtectEventTypesEnum.motionDetected), null);

  // Returns the leaf stored in the slot, cast from the generic value.
  public BXProtectEventDiscoveryLeaf getMotionDetected()
  {
    return (BXProtectEventDiscoveryLeaf) get(motionDetected);
  }
  public void setMotionDetected(BXProtectEventDiscoveryLeaf v)
  {
    set(motionDetected, v, null);
  }

  // Property flags are 0 here, unlike the flag 1 on the leaf's own eventTypeEnum slot.
  public static final Property cameraFail = newProperty(0, new BXProtectEventDiscoveryLeaf(BXProtectEventTypesEnum.cameraFail), null);

  public BXProtectEventDiscoveryLeaf getCameraFail()
  {
    return (BXProtectEventDiscoveryLeaf) get(cameraFail);
  }
  public void setCameraFail(BXProtectEventDiscoveryLeaf v)
  {
    set(cameraFail, v, null);
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BXProtectEventDiscoveryList.class);

  /*+ ------------------------------------------------------------
    END COMPILER GENERATED MANAGED TYPES
      ------------------------------------------------------------ */
  
}
