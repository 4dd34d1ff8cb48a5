/*
 * Attaches XProtect event handling to a camera by tying the generic video event device extension
 * to the XProtect camera, event folder and proxy extension types. Discovery is handled in two
 * ways. The discoveryPreferences slot names the XProtect leaf type. getDiscoveryObjects builds its
 * own fixed set of leaves, one per event type. The discoveryFolder slot separately holds a preset
 * list of leaves.
 */
package com.tridium.xprotect.event;

import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.nvideo.event.BVideoEventDeviceExt;
import com.tridium.xprotect.camera.BXProtectCamera;
import com.tridium.xprotect.datatypes.BXProtectEventTypesEnum;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * BXProtectEventCameraExt provides the control over the cameraFailed/cameraRestored and motionDetected events
 */
@NiagaraType
@NiagaraProperties
({
  // Overrides the inherited preferences slot so discovery uses the XProtect event preferences,
  // whose leaf type is the same leaf class that getDiscoveryObjects builds.
  @NiagaraProperty(name = "discoveryPreferences", type = "BNDiscoveryPreferences", defaultValue = "new BXProtectEventDiscoveryPreferences()", flags = 4, override = true),
  @NiagaraProperty(name = "discoveryFolder", type = "BFolder", defaultValue = "new BXProtectEventDiscoveryList()", flags = 4),
})
public class BXProtectEventCameraExt extends BVideoEventDeviceExt
{

  /*+ ------------------------------------------------------------
    BEGIN COMPILER GENERATED MANAGED TYPES
      ------------------------------------------------------------ */

  public static final Property discoveryPreferences = newProperty(4, new BXProtectEventDiscoveryPreferences(), null);
  public static final Property discoveryFolder = newProperty(4, new BXProtectEventDiscoveryList(), null);

  public BFolder getDiscoveryFolder()
  {
    return (BFolder) get(discoveryFolder);
  }

  public void setDiscoveryFolder(BFolder v)
  {
    set(discoveryFolder, v, null);
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BXProtectEventCameraExt.class);


  @Override
  public Type getDeviceType()
  {
    // Names the camera type this extension is tied to, for the inherited device-extension logic.
    return BXProtectCamera.TYPE;
  }

  @Override
  public Type getPointFolderType()
  {
    return BXProtectEventFolder.TYPE;
  }

  @Override
  public Type getProxyExtType()
  {
    return BXProtectEventProxyExt.TYPE;
  }
  
  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception
  {
    // Builds a new array of three leaves on every call; the prefs argument is not read, so every
    // caller gets motionDetected, cameraFail and cameraRestored in that order.
    return new BINDiscoveryObject[]{
      new BXProtectEventDiscoveryLeaf(BXProtectEventTypesEnum.motionDetected),
      new BXProtectEventDiscoveryLeaf(BXProtectEventTypesEnum.cameraFail),
      new BXProtectEventDiscoveryLeaf(BXProtectEventTypesEnum.cameraRestored),
    };
  }
}
