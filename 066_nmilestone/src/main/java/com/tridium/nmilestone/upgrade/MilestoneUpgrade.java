/*
 * Converts station values of the old "milestone" module into their "nmilestone" replacements
 * during a driver upgrade. The framework learns which old types to offer from upgradableClasses
 * and then calls upgrade for each instance. upgrade dispatches on the old type name to a per-type
 * builder. Each builder reads old slots by path with the inherited getString, getInt and getValue
 * helpers and writes them into a fresh new-module object. upgradeDvr sends its nested central
 * credentials back through upgrade, so credential conversion happens in one place.
 */
package com.tridium.nmilestone.upgrade;

import com.tridium.driver.upgrade.Upgrade;
import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.nmilestone.BMilestoneCameraDeviceId;
import com.tridium.nmilestone.BMilestoneDeviceFolder;
import com.tridium.nmilestone.BMilestoneDvr;
import com.tridium.nmilestone.BMilestoneNetwork;
import com.tridium.nmilestone.util.BMilestoneImageServerUserNameAndPassword;
import com.tridium.nvideo.datatypes.BVideoCameraInfo;
import com.tridium.nvideo.upgrade.NVideoUpgrade;

import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Type;

public class MilestoneUpgrade
  extends Upgrade
{
  /**
   * Type specs in "module:TypeName" form. Any entry not special-cased in upgrade falls through to
   * getInstance with the same type name in the "nmilestone" module.
   */
  public String[] upgradableClasses()
  {
    return new String[]
    {
      "milestone:MilestoneCamera",
      "milestone:MilestoneDeviceExt",
      "milestone:MilestoneCameraDeviceExt",
      "milestone:MilestoneCameraDiscoveryLeaf",
      "milestone:MilestoneCameraDiscoveryPreferences",
      "milestone:DeviceFolder",
      "milestone:MilestoneDvr",
      "milestone:MilestoneNetwork",
      "milestone:MilestoneVideoSourcePreferences",
      "milestone:MilestoneStopRecordingModeEnum",

      "milestone:MilestoneEventCameraExt",
      "milestone:MilestoneEventDiscoveryLeaf",
      "milestone:MilestoneEventDiscoveryList",
      "milestone:MilestoneEventDiscoveryPreferences",
      "milestone:MilestoneEventFolder",
      "milestone:MilestoneEventPointId",
      "milestone:MilestoneEventProxyExt",
      "milestone:MilestoneEventTypeEnum",

      "milestone:MilestoneCameraInfoFE",
      "milestone:MilestoneEventPointIdFE",
      "milestone:MilestoneImageServerUserNameAndPassword",
      "milestone:MilestoneVideoCameraInfo"
    };
  }

  /**
   * Returns null for any type outside the "milestone" module. Four types are rebuilt field by
   * field; the old DeviceFolder becomes a MilestoneDeviceFolder; every other listed type becomes a
   * fresh default "nmilestone" instance of the same name, keeping none of its old values.
   */
  public BValue upgrade(BValue origObj, BValue newObj)
  {
    // The module check comes first, so a same-named type from another module never reaches the
    // branches below.
    Type type = origObj.getType();
    if (!type.getModule().getModuleName().equals("milestone"))
      return null;

    if (type.getTypeName().equals("MilestoneNetwork"))
    {
      return upgradeNetwork((BComplex) origObj);
    }
    else if (type.getTypeName().equals("MilestoneCamera"))
    {
      return upgradeCamera((BComplex) origObj);
    }
    else if (type.getTypeName().equals("MilestoneDvr"))
    {
      return upgradeDvr((BComplex) origObj);
    }
    else if (type.getTypeName().equals("MilestoneImageServerUserNameAndPassword"))
    {
      return upgradeCred((BComplex) origObj); 
    }
    else if (type.getTypeName().equals("DeviceFolder"))
    {
      return new BMilestoneDeviceFolder();
    }
    else
    {
      return getInstance("nmilestone", type.getTypeName()); 
    }
  }

  private BValue upgradeNetwork(BComplex origObj)
  {
    BMilestoneNetwork network = new BMilestoneNetwork();
    return network; 
  }
  
  private BValue upgradeCamera(BComplex origObj)
  {
    BMilestoneCamera camera = new BMilestoneCamera();
    
    // Each path names nested slots of the old object, so {"deviceId", "description"} reads
    // origObj.deviceId.description.
    String description = getString(origObj, new String[]{"deviceId", "description"});
    camera.getVideoDeviceId().setDescription(description);
    
    // The old numeric camera id goes onto the new device id, which has to be cast to
    // BMilestoneCameraDeviceId to reach setCameraId.
    int cameraId = getInt(origObj, new String[]{"deviceId", "cameraId"});
    ((BMilestoneCameraDeviceId) camera.getVideoDeviceId()).setCameraId(cameraId);
    
    BValue pingParams = getValue(origObj, new String[]{"pingParameters"});
    // The shared video upgrade turns the old ping parameters into a BVideoCameraInfo, which
    // becomes the new camera's PTZ support.
    BVideoCameraInfo cameraInfo = NVideoUpgrade.upgradeCameraInfo((BComplex) pingParams, null);
    camera.setPtzSupport(cameraInfo);
    
    return camera;
  }
  
  private BValue upgradeDvr(BComplex origObj)
  {
    BMilestoneDvr dvr = new BMilestoneDvr();
    
    // All DVR connection settings sit under the old communicator slot; each one is copied onto the
    // same-named property of the new DVR.
    String ipAddress = getString(origObj, new String[]{"communicator", "milestoneEngineIpAddress"});
    dvr.setMilestoneEngineIpAddress(ipAddress);
    int imageServerPort = getInt(origObj, new String[]{"communicator", "milestoneImageServerPort"});
    dvr.setMilestoneImageServerPort(imageServerPort);
    int centralPort = getInt(origObj, new String[]{"communicator", "milestoneCentralPort"});
    dvr.setMilestoneCentralPort(centralPort);
    int uploadEventsPort = getInt(origObj, new String[]{"communicator", "uploadEventsPort"});
    dvr.setUploadEventsPort(uploadEventsPort);
    String username =  getString(origObj, new String[]{"communicator", "httpCommunicator", "credentials", "username"});
 
    // The old BPassword object itself is carried over rather than rebuilt from text.
    BPassword password = (BPassword) getValue(origObj, new String[]{"communicator", "httpCommunicator", "credentials", "password"});
    
    BUsernameAndPassword credentials = new BUsernameAndPassword();
    credentials.setUsername(username);
    credentials.setPassword(password);

    dvr.setCredentials(credentials);
    
    BValue centralCredentials = getValue(origObj, new String[]{"communicator", "tcpCommunicator", "milestoneCentralCredentials"});
    
    // When the stored value has the old milestone MilestoneImageServerUserNameAndPassword type,
    // upgrade dispatches to upgradeCred, which returns the type this cast expects.
    dvr.setMilestoneCentralCredentials((BMilestoneImageServerUserNameAndPassword) upgrade(centralCredentials, null));

     return dvr;
  }
  
  private BValue upgradeCred(BComplex origObj)
  {
    BMilestoneImageServerUserNameAndPassword imageServerCred = new BMilestoneImageServerUserNameAndPassword();
    
    String username =  getString(origObj, new String[]{"username"});
    BPassword password =  (BPassword) getValue(origObj, new String[]{"password"});
 
    imageServerCred.setUsername(username);
    imageServerCred.setPassword(password);
    
    return imageServerCred; 
  }
}
