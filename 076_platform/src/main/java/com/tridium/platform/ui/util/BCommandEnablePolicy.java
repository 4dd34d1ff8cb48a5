package com.tridium.platform.ui.util;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCommandEnablePolicy says when a command bound to a list or table is enabled:
 * always, with one or more rows selected, or with exactly one selected.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("always"),
    @Range("anySelection"),
    @Range("singleSelection")
  }
)
public final class BCommandEnablePolicy
  extends BFrozenEnum
{
  // The ordinals must follow the order of the @Range tags.
  public static final int ALWAYS = 0;
  public static final int ANY_SELECTION = 1;
  public static final int SINGLE_SELECTION = 2;

  public static final BCommandEnablePolicy always = new BCommandEnablePolicy(ALWAYS);
  public static final BCommandEnablePolicy anySelection = new BCommandEnablePolicy(ANY_SELECTION);
  public static final BCommandEnablePolicy singleSelection = new BCommandEnablePolicy(SINGLE_SELECTION);

  public static BCommandEnablePolicy make(int ordinal) { return (BCommandEnablePolicy)always.getRange().get(ordinal, false); }
  public static BCommandEnablePolicy make(String tag) { return (BCommandEnablePolicy)always.getRange().get(tag); }

  private BCommandEnablePolicy(int ordinal) { super(ordinal); }

  public static final BCommandEnablePolicy DEFAULT = always;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCommandEnablePolicy.class);

  /**
   * Is a command under this policy enabled with that many items selected.
   */
  public boolean isEnabled(int selectedCount)
  {
    switch (getOrdinal())
    {
      // For example, with 3 rows selected this policy enables its command but SINGLE_SELECTION
      // does not. With 0 rows, neither does.
      case ANY_SELECTION: return selectedCount > 0;
      case SINGLE_SELECTION: return selectedCount == 1;
      // ALWAYS, and any other ordinal, enables the command whatever the count, including 0.
      default: return true;
    }
  }
}
