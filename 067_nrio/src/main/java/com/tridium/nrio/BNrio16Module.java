package com.tridium.nrio;

import com.tridium.nrio.components.BINrioIoStatus;
import com.tridium.nrio.points.BNrio16Points;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrio16Module is an IO-16 module; its IO status is a BNrio16Status.
 */
@NiagaraType
@NiagaraAction(name = "clearTotals")
@NiagaraProperty(name = "points", type = "BNrioPointDeviceExt", defaultValue = "new BNrio16Points()", override = true)
public class BNrio16Module
  extends BNrioDevice
{
  /**
   * Overrides the inherited points slot, so an IO-16 module starts with BNrio16Points.
   */
  public static final Property points = newProperty(0, new BNrio16Points(), null);

  /** Sets the module's counter totals back to zero. */
  public static final Action clearTotals = newAction(0, null);
  public void clearTotals() { invoke(clearTotals, null, null); }

  /**
   * The IO status must be a BINrioIoStatus, where the totals are kept; any other status fails the
   * cast.
   */
  public void doClearTotals() { ((BINrioIoStatus)getIoStatus()).doClearTotals(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrio16Module.class);
}
