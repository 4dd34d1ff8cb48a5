/*
 * Folder for grouping M-Bus proxy points under a device's point extension, with typed access to
 * the owning network and device. Like the point extension, it makes the device optimiseReads when
 * a control point with an M-Bus proxy is removed, so dropping a point from a folder has the same
 * effect as dropping it from the extension.
 */
package com.tridium.mbus.point;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BMbusPointFolder
  extends BPointFolder
{

////////////////////////////////////////////////////////////////
// BMbusNetwork methods
///////////////////////////////////////////////////////////////

  public BAbstractMbusNetwork getMbusNetwork()
  {
    return (BAbstractMbusNetwork) getNetwork();
  }

////////////////////////////////////////////////////////////////
// BMbusDevice methods
///////////////////////////////////////////////////////////////

  public BMbusDevice getMbusDevice()
  {
    return (BMbusDevice) getDevice();
  }

  /**
   * Only an M-Bus point device extension is accepted as the direct parent, so this folder cannot
   * be placed inside another folder of its own type.
   */
  public boolean isParentLegal(BComponent c)
  {
    return c instanceof BMbusPointDeviceExt;
  }

  public void removed(Property property, BValue oldValue,  Context context)
  {
    if ( oldValue instanceof BControlPoint )
    {
      if (((BControlPoint)oldValue).getProxyExt() instanceof BMbusProxyExt)
        getMbusDevice().optimiseReads();
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusPointFolder.class);

}
