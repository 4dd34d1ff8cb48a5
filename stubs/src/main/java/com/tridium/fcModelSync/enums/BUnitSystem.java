// Stand-in for the cloud model sync module's unit system choice (module absent).
package com.tridium.fcModelSync.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range("metric"), @Range("english") })
public final class BUnitSystem
  extends BFrozenEnum
{
  public static final BUnitSystem metric = new BUnitSystem(0);
  public static final BUnitSystem english = new BUnitSystem(1);
  public static final BUnitSystem DEFAULT = metric;

  private BUnitSystem(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnitSystem.class);
}
