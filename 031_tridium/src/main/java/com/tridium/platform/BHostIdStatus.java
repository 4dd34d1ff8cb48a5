package com.tridium.platform;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHostIdStatus is how a host's id is licensed: perpetually, by subscription,
 * or not at all because it is unregistered or was cloned from another host.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("perpetual"),
    @Range("subscription"),
    @Range("unregistered"),
    @Range("cloned")
  }
)
public final class BHostIdStatus
  extends BFrozenEnum
{
  // The ordinals follow the order of the range, so reordering the tags changes the stored values.
  public static final int PERPETUAL = 0;
  public static final int SUBSCRIPTION = 1;
  public static final int UNREGISTERED = 2;
  public static final int CLONED = 3;

  public static final BHostIdStatus perpetual = new BHostIdStatus(PERPETUAL);
  public static final BHostIdStatus subscription = new BHostIdStatus(SUBSCRIPTION);
  public static final BHostIdStatus unregistered = new BHostIdStatus(UNREGISTERED);
  public static final BHostIdStatus cloned = new BHostIdStatus(CLONED);

  // Both makers look up the range of perpetual, so they return the four constant instances.
  public static BHostIdStatus make(int ordinal) { return (BHostIdStatus)perpetual.getRange().get(ordinal, false); }
  public static BHostIdStatus make(String tag) { return (BHostIdStatus)perpetual.getRange().get(tag); }

  private BHostIdStatus(int ordinal) { super(ordinal); }

  // Identity comparison works because the private constructor allows only these four instances.
  public boolean isPerpetual() { return this == perpetual; }

  public static final BHostIdStatus DEFAULT = perpetual;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHostIdStatus.class);
}
