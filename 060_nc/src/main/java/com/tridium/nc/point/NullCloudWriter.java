/*
 * Cloud writer that refuses every request. write logs the target point id at FINE and returns
 * false, and clear returns false without touching anything.
 */
package com.tridium.nc.point;

import com.tridium.nc.CloudUtilities;
import com.tridium.nc.cmds.BCloudWriteInfo;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BRelTime;

public class NullCloudWriter
  implements ICloudWriter
{

  @Override
  public boolean write(BCloudWriteInfo writeInfo,
                       BControlPoint cloudProxyPoint,
                       String writeInfoName,
                       String targetSlotName,
                       BRelTime writeDuration)
  {
    log.fine(() -> String.format("NullCloudWriter returning fail for write to %s",
      CloudUtilities.cloudProxy(cloudProxyPoint).getPointId()));
    return false;
  }

  @Override
  public boolean clear(BControlPoint cloudProxyPoint,
                       int priority,
                       BCloudWriteInfo writeInfo)
  {
    // Returning false leaves any write info on the proxy point in place.
    return false;
  }
}
