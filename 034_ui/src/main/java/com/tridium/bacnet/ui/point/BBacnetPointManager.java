package com.tridium.bacnet.ui.point;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrModel;

/**
 * Point manager of a BACnet device's points.
 */
@NiagaraType
public abstract class BBacnetPointManager
  extends BAbstractManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetPointManager.class);

  protected MgrModel makeModel() { return new MgrModel(this); }

  /** The device above the loaded points extension or folder. */
  public BBacnetDevice getDevice()
  {
    // Walks up the parents from the loaded value; the result is null when nothing is loaded or no
    // BACnet device is above it.
    BComplex c = (BComplex)getCurrentValue();
    while (c != null && !(c instanceof BBacnetDevice)) c = c.getParent();
    return (BBacnetDevice)c;
  }
}
