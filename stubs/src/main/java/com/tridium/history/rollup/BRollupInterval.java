// Stand-in for the history module's rollup intervals (module absent): the periods a chart rolls records up over.
package com.tridium.history.rollup;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range("none"), @Range("oneMin"), @Range("fiveMin"), @Range("fifteenMin"), @Range("thirtyMin"),
  @Range("hourly"), @Range("daily"), @Range("monthly"), @Range("yearly") })
public final class BRollupInterval
  extends BFrozenEnum
{
  public static final BRollupInterval none = new BRollupInterval(0);
  public static final BRollupInterval oneMin = new BRollupInterval(1);
  public static final BRollupInterval fiveMin = new BRollupInterval(2);
  public static final BRollupInterval fifteenMin = new BRollupInterval(3);
  public static final BRollupInterval thirtyMin = new BRollupInterval(4);
  public static final BRollupInterval hourly = new BRollupInterval(5);
  public static final BRollupInterval daily = new BRollupInterval(6);
  public static final BRollupInterval monthly = new BRollupInterval(7);
  public static final BRollupInterval yearly = new BRollupInterval(8);

  public static BRollupInterval make(int ordinal) { return (BRollupInterval)none.getRange().get(ordinal, false); }
  public static BRollupInterval make(String tag) { return (BRollupInterval)none.getRange().get(tag); }

  private BRollupInterval(int ordinal) { super(ordinal); }

  public static final BRollupInterval DEFAULT = none;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRollupInterval.class);
}
