/*
 * Static helpers for access I/O devices. They cover start-up, parent and network rules, and checks
 * on the proxy extensions of a device's points. fixGeneralUsePoints walks the device's used relay,
 * supervised-input and digital-input ord arrays. For each entry it finds the matching general-use
 * point through getGeneralUseInstance and sets or clears a flag on it, depending on whether the
 * ord resolves to something inside a BAccessDoor.
 */
package com.norderio.accessDriver;

import com.tridium.nrio.BNrioDevice;
import com.norderio.accessDriver.points.BAccessProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

/**
 *
 * This class contains static utility methods related to BNrioDevices
 *
 */
public abstract class AccessDeviceUtil
{

  /**
   * Common start logic for access devices.
   * @param device device to start.
   */
  public static void started(BNrioDevice device) throws Exception
  {
    // The existing alarm source info is wrapped only once, so repeated starts do not nest it, and
    // the device is pinged afterwards.
    if (!(device.getAlarmSourceInfo() instanceof BSecAlarmSourceInfo))
      device.setAlarmSourceInfo(BSecAlarmSourceInfo.make(device.getAlarmSourceInfo()));
    device.ping();
  }

  public static Type getNetworkType()
  {
    return BAccessNetwork.TYPE;
  }

  public static boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BAccessDeviceFolder ||
           parent instanceof BAccessNetwork;
  }

  /**
   * This method repairs general use points that may have been incorrectly set
   * @param device device to fix points for
   */
  public static void fixGeneralUsePoints(BNrioDevice device)
  {
    //relays
    BOrd[] ords = device.getUsedRelayArray();
    // The array index gives the point instance as i+1, so instances are numbered from 1. Relays
    // are matched as writable, non-SDI points; SDIs as read-only SDI points; DIs as read-only,
    // non-SDI points.
    for (int i = 0; i < ords.length; i++)
    {
      fixGeneralUsePoint(device, ords[i], false, true, i+1);
    }

    //sdis
    ords = device.getUsedSdiArray();
    for (int i = 0; i < ords.length; i++)
    {
      fixGeneralUsePoint(device, ords[i], true, false, i+1);
    }

    //dis
    ords = device.getUsedDiArray();
    for (int i = 0; i < ords.length; i++)
    {
      fixGeneralUsePoint(device, ords[i], false, false, i+1);
    }
  }

  /**
   * This method repairs a general use point
   * @param device device to fix point for.
   * @param ord ord to check.
   * @param sdi is this an sdi?
   * @param writable is this a relay?
   * @param instance instance of point.
   */
  public static void fixGeneralUsePoint(BNrioDevice device, BOrd ord, boolean sdi, boolean writable, int instance)
  {
    BControlPoint generalUse = getGeneralUseInstance(device, sdi, writable, instance);
    if (generalUse == null) return;
    Property property = generalUse.getPropertyInParent();

    if (ord != null)
    {
      // The stored ord is made absolute against the station. An ord that fails to resolve is
      // treated as unused.
      ord = BOrd.make(BOrd.make("station:"), ord);
      try
      {
        ord.get();
      }
      catch(UnresolvedException e)
      {
        ord = null;
      }
    }

    // Flag 4 is set on the general-use point when the used ord belongs to a door, and cleared
    // otherwise, so the flag follows the current door assignment.
    if (ord != null && ord.get().asComponent().getParent() instanceof BAccessDoor)
    {
      generalUse.getParent().setFlags(property, generalUse.getParent().getFlags(property)|4);
    }
    else
    {
      generalUse.getParent().setFlags(property, generalUse.getParent().getFlags(property)&~4);
    }
  }

  public static BControlPoint getGeneralUseInstance(BNrioDevice device, boolean sdi, boolean writable, int instance)
  {
    BControlPoint[] cps = device.getPoints().getPoints();

    // Returns the first point outside a door whose proxy instance, SDI setting and writability all
    // match, or null. Every point must carry a BAccessProxyExt or the cast fails.
    for (int i = 0; i < cps.length; i++)
    {
      BAccessProxyExt testProxy = (BAccessProxyExt)cps[i].getProxyExt();

      if (!(cps[i].getParent() instanceof BAccessDoor) &&
           testProxy.getInstance() == instance &&
           testProxy.getIsSdi() == sdi &&
           writable == cps[i].isWritablePoint())
      {
        return cps[i];
      }
    }
    return null;
  }

  public static boolean getIsRemote(BNrioDevice device)
  {
    // Only BBase2ReaderModule devices count as local.
    return !(device instanceof BBase2ReaderModule);
  }

  public static BControlPoint checkForProxyExtConflicts(BNrioDevice device, BControlPoint sourcePoint)
  {
    if (!(sourcePoint.getProxyExt() instanceof BAccessProxyExt)) return null;
    BAccessProxyExt sourceProxy = (BAccessProxyExt)sourcePoint.getProxyExt();

    BControlPoint[] cps = device.getPoints().getPoints();

    for (int i = 0; i < cps.length; i++)
    {
      // The source point is skipped by comparing handles; when either handle is null, nothing is
      // skipped.
      if (cps[i].getHandle() != null && sourcePoint.getHandle() != null && cps[i].getHandle().equals(sourcePoint.getHandle())) continue;
      BAccessProxyExt testProxy = (BAccessProxyExt)cps[i].getProxyExt();

      // Two points conflict only when both proxies are enabled and they share the same instance,
      // SDI setting and writability. The first such point is returned.
      if (testProxy.getEnabled() &&
          sourceProxy.getEnabled() &&
          testProxy.getInstance() == sourceProxy.getInstance() &&
          testProxy.getIsSdi() == sourceProxy.getIsSdi() &&
          sourcePoint.isWritablePoint() == cps[i].isWritablePoint())
      {
        return cps[i];
      }
    }
    return null;
  }
}
