package com.tridium.bacnet.ui.device;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BLearnTable;
import javax.baja.workbench.mgr.MgrLearn;

/**
 * Learn table of the BACnet device manager.
 */
@NiagaraType
public class BBacnetLearnTable
  extends BLearnTable
{
  public BBacnetLearnTable() { this(null); }

  public BBacnetLearnTable(MgrLearn learn) { super(learn); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetLearnTable.class);
}
