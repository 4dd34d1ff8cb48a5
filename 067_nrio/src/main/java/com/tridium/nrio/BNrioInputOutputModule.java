package com.tridium.nrio;

import com.tridium.nrio.points.BNrioIOPoints;
import com.tridium.nrio.points.BNrioPointDeviceExt;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioInputOutputModule is an NRIO module of inputs and relay outputs with no readers.
 */
@NiagaraType
@NiagaraProperty(name = "points", type = "BNrioPointDeviceExt", defaultValue = "new BNrioIOPoints()", override = true)
public class BNrioInputOutputModule
  extends BNrioDevice
{
  /**
   * Overrides the inherited points slot, so this module's point extension defaults to the IO
   * points set.
   */
  public static final Property points = newProperty(0, new BNrioIOPoints(), null);
  /**
   * The cast assumes the slot holds a BNrioPointDeviceExt, which BNrioIOPoints satisfies.
   */
  public BNrioPointDeviceExt getPoints() { return (BNrioPointDeviceExt)get(points); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioInputOutputModule.class);
}
