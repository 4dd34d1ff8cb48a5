package com.tridium.nrio.components;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Network-wide timeouts after which modules drive their outputs to their default values: on loss
 * of communication and at startup. Zero disables them.
 */
@NiagaraType
@NiagaraProperty(name = "commLossTimeout", type = "int", defaultValue = "0")
@NiagaraProperty(name = "startupTimeout", type = "int", defaultValue = "0")
public class BOutputFailsafeConfig
  extends BStruct
{
  /**
   * Zero disables the comm loss default; as one network property it applies to every module.
   */
  public static final Property commLossTimeout = newProperty(0, 0, null);
  public int getCommLossTimeout() { return getInt(commLossTimeout); }
  public void setCommLossTimeout(int v) { setInt(commLossTimeout, v, null); }

  /**
   * Zero disables the startup default.
   */
  public static final Property startupTimeout = newProperty(0, 0, null);
  public int getStartupTimeout() { return getInt(startupTimeout); }
  public void setStartupTimeout(int v) { setInt(startupTimeout, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutputFailsafeConfig.class);
}
