package com.tridium.provisioningNiagara.security;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A step factory whose step belongs to the security group step: the security group factory runs
 * every registered factory of this type and groups their steps.
 */
@NiagaraType
public interface BISecurityJobStepFactory
  extends BInterface
{
  /**
   * The type by which factories of this kind are found among the registered types.
   */
  Type TYPE = Sys.loadType(BISecurityJobStepFactory.class);
}
