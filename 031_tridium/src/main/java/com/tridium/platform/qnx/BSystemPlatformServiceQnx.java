package com.tridium.platform.qnx;

import com.tridium.platform.BSystemPlatformService;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The system platform service of a QNX host.
 */
@NiagaraType
public class BSystemPlatformServiceQnx
  extends BSystemPlatformService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemPlatformServiceQnx.class);
}
