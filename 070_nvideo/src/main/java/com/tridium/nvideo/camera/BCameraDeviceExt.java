package com.tridium.nvideo.camera;

import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.camera.BIVideoCameraDeviceExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.driver.BIDeviceFolder;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import java.util.ArrayList;

/**
 * The cameras of a DVR, in folders at any depth.
 */
public class BCameraDeviceExt
  extends BDeviceExt
  implements BIVideoCameraDeviceExt, BIDeviceFolder, BINDiscoveryHost
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCameraDeviceExt.class);

  public BIVideoCamera[] getAllCameras()
  {
    ArrayList<BIVideoCamera> list = new ArrayList<BIVideoCamera>();
    getAllCameras(this, list);
    // The array is a new snapshot; later changes to the tree do not show in it.
    return list.toArray(new BIVideoCamera[0]);
  }

  private void getAllCameras(BComponent comp, ArrayList<BIVideoCamera> list)
  {
    for (BComponent kid : comp.getChildComponents())
    {
      // The search does not descend into a camera; folders and any other components are searched
      // at any depth.
      if (kid instanceof BIVideoCamera) list.add((BIVideoCamera)kid);
      else getAllCameras(kid, list);
    }
  }

  /** Each camera takes its status again, as when the DVR's status changed. */
  public void updateStatus()
  {
    for (BIVideoCamera c : getAllCameras())
      if (c instanceof BDevice) ((BDevice)c).updateStatus();
  }

  /**
   * Any change of the DVR's status passes down to every camera.
   */
  public void deviceStatusChanged() { updateStatus(); }

  public Type getDeviceType() { return BVideoCamera.TYPE; }

  /**
   * Folders made under this extension are plain BFolders.
   */
  public Type getDeviceFolderType() { return BFolder.TYPE; }

  /** The preferences the driver's camera discovery keeps in its "discoveryPreferences" property. */
  public BNDiscoveryPreferences getDiscoveryPreferences() { return (BNDiscoveryPreferences)get("discoveryPreferences"); }
}
