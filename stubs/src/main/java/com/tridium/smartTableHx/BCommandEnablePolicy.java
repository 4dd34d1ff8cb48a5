// Stand-in for the Hx smart-table module (absent): when a table command is enabled, by the rows selected.
package com.tridium.smartTableHx;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range("always"), @Range("anySelection"), @Range("singleSelection") })
public final class BCommandEnablePolicy
  extends BFrozenEnum
{
  public static final BCommandEnablePolicy always = new BCommandEnablePolicy(0);
  public static final BCommandEnablePolicy anySelection = new BCommandEnablePolicy(1);
  public static final BCommandEnablePolicy singleSelection = new BCommandEnablePolicy(2);
  public static final BCommandEnablePolicy DEFAULT = always;

  private BCommandEnablePolicy(int ordinal) { super(ordinal); }

  /** True when the command may run with the count of selected rows. */
  public boolean isEnabled(int selected)
  {
    return this == always || (this == anySelection ? selected > 0 : selected == 1);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCommandEnablePolicy.class);
}
