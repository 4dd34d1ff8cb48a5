// Stand-in for the LonWorks driver's commission job for routers (driver module absent).
package com.tridium.lonworks.netmgmt;

import com.tridium.lonworks.datatypes.BCommissionParameter;

import javax.baja.lonworks.BLonNetwork;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLonCommissionRouterJob
  extends BLonServicePinJob
{
  public BLonCommissionRouterJob() {}

  public BLonCommissionRouterJob(BLonNetwork network, BCommissionParameter param) { super(network, param); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonCommissionRouterJob.class);
}
