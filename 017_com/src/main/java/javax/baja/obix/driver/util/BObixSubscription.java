package javax.baja.obix.driver.util;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixSubscription is the state of a proxy's subscription to a server watch.
 */
@NiagaraType
@NiagaraEnum(range = { @Range("unsubscribed"), @Range("pending"), @Range("subscribed") })
public final class BObixSubscription
  extends BFrozenEnum
{
  // The ordinals 0, 1 and 2 follow the order of the range in the NiagaraEnum annotation, and the
  // two must stay in step.
  public static final BObixSubscription unsubscribed = new BObixSubscription(0);
  public static final BObixSubscription pending = new BObixSubscription(1);
  public static final BObixSubscription subscribed = new BObixSubscription(2);
  // A new subscription starts unsubscribed.
  public static final BObixSubscription DEFAULT = unsubscribed;

  private BObixSubscription(int ordinal) { super(ordinal); }

  // The constructor is private, so these three are the only instances and identity comparison is
  // enough.
  public boolean isUnsubscribed() { return this == unsubscribed; }
  public boolean isPending() { return this == pending; }
  public boolean isSubscribed() { return this == subscribed; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixSubscription.class);
}
