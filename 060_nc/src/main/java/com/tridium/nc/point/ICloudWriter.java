package com.tridium.nc.point;

import com.tridium.nc.cmds.BCloudWriteInfo;

import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;

/**
 * Strategy for how a cloud write reaches a station point and how it is cleared again.
 */
public interface ICloudWriter
{
  /* ------------------------------------------------------------
   *                        Static Fields
   * ------------------------------------------------------------ */

  Logger log = Logger.getLogger("ncloud.point");
  String REMOTE_PRIORITY = "remote";


  /* ------------------------------------------------------------
   *                           Methods
   * ------------------------------------------------------------ */

  /**
   * Write to target station point.
   * @param writeInfo see BCloudWriteInfo
   * @param cloudProxyPoint calling BCloudProxyPoint
   * @param writeInfoName actual write info slot name, e.g. remote13
   * @param targetSlotName slot on target point that write is arriving at, e.g. remoteValue
   * @param writeDuration duration after which value is cleared, unless zero
   * @return true if write accepted, false if refused
   */
  boolean write(BCloudWriteInfo writeInfo,
                BControlPoint cloudProxyPoint,
                String writeInfoName,
                String targetSlotName,
                BRelTime writeDuration);

  /**
   * Clear the point value.
   * Implementations should remove the entry from BCloudProxyPoint.
   *
   * @param cloudProxyPoint calling BCloudProxyPoint
   * @param priority level of entry, 1-16
   * @param writeInfo BCloudWriteInfo for that level
   * @return true if cleared, false if not
   */
  boolean clear(BControlPoint cloudProxyPoint,
                int priority,
                BCloudWriteInfo writeInfo);

  /**
   * Marks the value null and removes the write info slot without any writer-specific checks;
   * always reports success.
   */
  static boolean forceClear(BControlPoint cloudProxyPoint, BCloudWriteInfo writeInfo)
  {
    writeInfo.getValue().setStatusNull(true);
    cloudProxyPoint.remove(writeInfo.getName());
    return true;
  }

  default void configureTargetPoint(BControlPoint targetPoint) {}

  default void controllerEnabled(BControlPoint cloudProxyPoint, BCloudWriteInfo writeInfo, boolean enable) {}

  /**
   * The level is read from the "activeLevel" status facet; 17 is returned when the facet is
   * absent.
   */
  default int getPointActivePriority(BControlPoint targetPoint)
  {
    return targetPoint.getOutStatusValue().getStatus().geti("activeLevel", 17);
  }

  /**
   * Levels 1 to 16 are stored as the "remote" facet value; any other level, including the
   * missing-facet 17, is stored as "def".
   */
  default void updatePointRemoteActivePriority(BStatusValue targetPointStatus)
  {
    BStatus status;
    BStatus outStatusValue = targetPointStatus.getStatus();
    int activePriority = outStatusValue.geti("activeLevel", 17);
    if (activePriority > 0 && activePriority < 17)
    {
      status = BStatus.make(outStatusValue, REMOTE_PRIORITY, BInteger.make(activePriority));
    }
    else
    {
      status = BStatus.make(outStatusValue, REMOTE_PRIORITY, BString.make("def"));
    }
    targetPointStatus.setStatus(status);
  }
}
