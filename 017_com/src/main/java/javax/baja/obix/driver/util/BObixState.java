package javax.baja.obix.driver.util;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixState is the session state of an oBIX client: detached, attaching or attached.
 */
@NiagaraType
@NiagaraEnum(range = { @Range("detached"), @Range("attaching"), @Range("attached") })
public final class BObixState
  extends BFrozenEnum
{
  // Ordinals follow the range order in the annotation: 0 detached, 1 attaching, 2 attached.
  public static final BObixState detached = new BObixState(0);
  public static final BObixState attaching = new BObixState(1);
  public static final BObixState attached = new BObixState(2);
  public static final BObixState DEFAULT = detached;

  private BObixState(int ordinal) { super(ordinal); }

  public boolean isDetached() { return this == detached; }
  public boolean isAttaching() { return this == attaching; }
  public boolean isAttached() { return this == attached; }

  /** Attaching or attached: a session is being used. */
  public boolean isEngaged() { return this != detached; }
  public boolean isDisengaged() { return this == detached; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixState.class);
}
