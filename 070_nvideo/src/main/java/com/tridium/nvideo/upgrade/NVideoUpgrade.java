/*
 * Maps components of the devVideoDriver module to nvideo types during an upgrade.
 * upgradableClasses names the old types that are handled. upgrade returns null for types from
 * other modules and copies properties into a camera info object for the camera info type. For
 * every other type it requests the nvideo type whose name is the old one with its first three
 * characters removed.
 */
package com.tridium.nvideo.upgrade;

import com.tridium.driver.upgrade.Upgrade;
import com.tridium.nvideo.datatypes.BVideoCameraInfo;

import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

public class NVideoUpgrade
  extends Upgrade
{
  public String[] upgradableClasses()
  {
    return new String[] { 
      "devVideoDriver:DdfVideoDeviceFolder",
      "devVideoDriver:DdfCameraDeviceExt",
      "devVideoDriver:DdfCameraFolder",
      "devVideoDriver:DdfNullVideoCamera",
      "devVideoDriver:DdfVideoSourcePreferences",
      "devVideoDriver:DdfCameraControlTimings",
      "devVideoDriver:DdfFocusControlHelper",
      "devVideoDriver:DdfIrisControlHelper",
      "devVideoDriver:DdfMovementControlHelper",
      "devVideoDriver:DdfZoomControlHelper",
      "devVideoDriver:DdfDvrId",
      "devVideoDriver:DdfVideoCameraInfo",
      "devVideoDriver:DdfNullVideoDisplay",
      "devVideoDriver:DdfVideoLocation",
      "devVideoDriver:DdfVideoDvrPingMonitor",
      "devVideoDriver:DdfVideoEventFolder",
      "devVideoDriver:DdfVideoEventStatus",
      "devVideoDriver:DdfDisplayDeviceExt",
    };
  }
  
  public BValue upgrade(BValue origObj, BValue newObj)
  {
    Type type = origObj.getType();
    // Any type outside devVideoDriver yields null, so the name-based steps below only ever see
    // that module's types.
    if( !type.getModule().getModuleName().equals("devVideoDriver") )
      return null;
    
    // Only the camera info type has its values copied here. Any other type, for example
    // DdfZoomControlHelper, becomes a lookup of "ZoomControlHelper" in nvideo through getInstance.
    if( type.getTypeName().equals("DdfVideoCameraInfo") )
    {
      return upgradeCameraInfo( (BComplex)origObj, (BComplex)newObj);
    }
    // drop the "Ddf" prefix to get the nvideo type name
    return getInstance("nvideo", type.getTypeName().substring(3));
  }
  
  public static BVideoCameraInfo upgradeCameraInfo(BComplex orig, BComplex target)
  {
    // Reuses the target when one is given and otherwise builds a new BVideoCameraInfo. A non-null
    // target of another type fails the cast.
    BVideoCameraInfo cameraInfo = target == null ? new BVideoCameraInfo() : (BVideoCameraInfo) target;
    copyChildren(orig, cameraInfo);
    return cameraInfo;
  }

  public static void copyChildren(BComplex orig, BComplex target)
  {
    Property[] props = orig.getPropertiesArray();
    
    for (int i = 0; i < props.length; i++)
    {
      Property oldP = props[i];
      BValue oldV = orig.get(props[i]);
      if( oldV == null )
        continue;
      
      // Properties are matched by name. Old properties with a null value, or with no same-named
      // property on the target, are skipped.
      Property newP = target.getProperty(oldP.getName());
      
      if( newP != null )
      {
        // Simple values are set as they are, while complex values are set as a new copy from
        // newCopy(true), so the target does not hold the instance still owned by orig.
        if( oldV.isSimple() )
          target.set(newP, oldV);
        else
          target.set(newP, oldV.newCopy(true));
      }
    }
  }
}
