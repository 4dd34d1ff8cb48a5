/*
 * Subclasses the workbench BLimitedFrozenEnumFE without adding behavior, registering its own Type
 * under this package.
 */
package com.tridium.platform.ui.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
 public class BLimitedFrozenEnumFE
    extends com.tridium.workbench.fieldeditors.BLimitedFrozenEnumFE
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLimitedFrozenEnumFE.class);
}
