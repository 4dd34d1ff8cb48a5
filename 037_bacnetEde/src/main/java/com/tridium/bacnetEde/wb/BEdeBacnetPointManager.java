package com.tridium.bacnetEde.wb;

import com.tridium.bacnet.ui.point.BBacnetPointManager;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEdeBacnetPointManager is the point manager of a BACnet device whose points are learned from
 * an EDE file rather than from the device.
 */
@NiagaraType
public class BEdeBacnetPointManager
  extends BBacnetPointManager
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEdeBacnetPointManager.class);
}
