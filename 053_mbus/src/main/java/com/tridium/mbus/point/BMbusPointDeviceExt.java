/*
 * Device-level container for M-Bus proxy points. It fixes which device, folder and proxy-extension
 * types belong under it, and gives typed access to the owning network and device. It also works
 * out how many response messages a poll must cover from the configured points. Whenever an M-Bus
 * proxy point is removed, it asks the device to optimiseReads.
 */
package com.tridium.mbus.point;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BMbusPointDeviceExt extends BPointDeviceExt {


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

////////////////////////////////////////////////////////////////
// Tree navigation
///////////////////////////////////////////////////////////////

  public Type getDeviceType() { return BMbusDevice.TYPE; }

  public Type getPointFolderType() { return BMbusPointFolder.TYPE; }

  public Type getProxyExtType() { return BMbusProxyExt.TYPE; }

  /**
   * Returns the highest record number, plus the highest cycle number when the device does not
   * allow multiple records. Any point with a manufacturer-specific element forces 1000. For
   * example, records 2 and 5 with cycle 7 give 7, or 5 if multiple records are allowed; no points
   * give 0.
   */
  public int getMaxMessageRequired()
  {
    boolean cycleCountsRelevant = !getMbusDevice().getAllowMultipleRecords();
    BControlPoint[] points = getPoints();
    int maxMessageRequired = 0;
    for ( int i=0; i<points.length; i++ )
    {
      BMbusProxyExt proxy = (BMbusProxyExt)points[i].getProxyExt();
      if ( !proxy.getManuSpecDefElementOrd().isNull() )
        return 1000;
      int recordNumber0based = proxy.getRecordNumber();
      if ( recordNumber0based>maxMessageRequired )
      {
        maxMessageRequired = recordNumber0based;
      }
      if ( cycleCountsRelevant )
      {
        int cycleCount = proxy.getCycleNumber();
        if ( cycleCount>maxMessageRequired )
          maxMessageRequired = cycleCount;
      }
    }
    return maxMessageRequired;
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
  public static final Type TYPE = Sys.loadType(BMbusPointDeviceExt.class);

}
