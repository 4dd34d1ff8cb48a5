/*
 * Frozen enum of four text operations, useExisting, prepend, append and replace, with ordinals 0
 * to 3 that BTextCustomizer switches on to build its result. useExisting is the default.
 */
package com.tridium.alarm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Operations used to customize a text value.
 *
 */
@NiagaraType
@NiagaraEnum(
   range = {
     @Range("useExisting"),
     @Range("prepend"),
     @Range("append"),
     @Range("replace")
   }
)
public final class BTextOp
  extends BFrozenEnum
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.alarm.BTextOp(902405324)1.0$ @*/

  public static final int USE_EXISTING = 0;
  public static final int PREPEND = 1;
  public static final int APPEND = 2;
  public static final int REPLACE = 3;

  public static final BTextOp useExisting = new BTextOp(USE_EXISTING);
  public static final BTextOp prepend = new BTextOp(PREPEND);
  public static final BTextOp append = new BTextOp(APPEND);
  public static final BTextOp replace = new BTextOp(REPLACE);

  public static BTextOp make(int ordinal)
  {
    // Returns the constant for an ordinal by looking it up in the enum's range; for example,
    // make(2) gives append.
    return (BTextOp)useExisting.getRange().get(ordinal, false);
  }

  public static BTextOp make(String str)
  {
    // Looks up by tag name; for example, make("replace") gives the ordinal 3 constant.
    return (BTextOp)useExisting.getRange().get(str);
  }

  // Private, so the four constants above are the only instances this class creates.
  private BTextOp(int ordinal) { super(ordinal); }

  public static final BTextOp DEFAULT = useExisting;

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextOp.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
