package com.tridium.platform;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A component that holds a connection to a host's platform daemon.
 */
@NiagaraType
public interface BIPlatformConnection
  extends BInterface
{
  Type TYPE = Sys.loadType(BIPlatformConnection.class);
}
