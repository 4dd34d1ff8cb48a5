/*
 * Frozen enum of the four alarm filter modes, with markedWithId as the default. markedWithId needs
 * an export marker with a non-empty id, marked needs only the marker, passAll forwards every
 * alarm, and blockAll drops every alarm.
 */
package com.norderio.jsonToolkit.exportMarker.filter;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = {
    @Range("markedWithId"),
    @Range("marked"),
    @Range("passAll"),
    @Range("blockAll")
  }
)
public final class BAlarmFilterMode
  extends BFrozenEnum
{
  // These ordinals follow the Range order in the annotation, and the alarm filter's switch
  // compares against them directly.
  public static final int MARKED_WITH_ID = 0;
  public static final int MARKED = 1;
  public static final int PASS_ALL = 2;
  public static final int BLOCK_ALL = 3;

  public static final BAlarmFilterMode markedWithId = new BAlarmFilterMode(MARKED_WITH_ID);
  public static final BAlarmFilterMode marked = new BAlarmFilterMode(MARKED);
  public static final BAlarmFilterMode passAll = new BAlarmFilterMode(PASS_ALL);
  public static final BAlarmFilterMode blockAll = new BAlarmFilterMode(BLOCK_ALL);

// ------------------------------------------------------------------------
// End Enum Constants
// ------------------------------------------------------------------------

  public static BAlarmFilterMode make(int ordinal)
  {
    // Resolved through the enum range shared by every constant, reached here through markedWithId.
    return (BAlarmFilterMode)markedWithId.getRange().get(ordinal, false);
  }

  // Tag lookup, where for example the tag passAll yields the passAll constant.
  public static BAlarmFilterMode make(String tag)
  {
    return (BAlarmFilterMode)markedWithId.getRange().get(tag);
  }

  // A private constructor keeps the four constants above as the only instances.
  private BAlarmFilterMode(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/
/*@formatter:off*/

//region Enum Range
  public static final BAlarmFilterMode DEFAULT = markedWithId;
//endregion Enum Range

//region Type
@SuppressWarnings("all")
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmFilterMode.class);

/*@formatter:on*/
/*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

}
