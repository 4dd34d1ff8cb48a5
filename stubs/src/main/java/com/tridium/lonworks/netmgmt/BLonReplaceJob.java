// Stand-in for the LonWorks driver's device replace job (driver module absent).
package com.tridium.lonworks.netmgmt;

import com.tridium.lonworks.datatypes.BCommissionParameter;

import javax.baja.lonworks.BLonNetwork;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLonReplaceJob
  extends BLonServicePinJob
{
  public BLonReplaceJob() {}

  public BLonReplaceJob(BLonNetwork network, BCommissionParameter param) { super(network, param); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonReplaceJob.class);
}
