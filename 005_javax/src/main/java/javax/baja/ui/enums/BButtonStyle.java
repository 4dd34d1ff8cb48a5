package javax.baja.ui.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BButtonStyle is how a button is drawn: a normal push button, flat as on a
 * tool bar, or as a hyperlink.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("normal"),
    @Range("toolBar"),
    @Range("hyperlink")
  }
)
public final class BButtonStyle
  extends BFrozenEnum
{
  // Ordinals follow the order of the ranges in the annotation. Reordering either changes what
  // make(int) and stored ordinals mean.
  public static final int NORMAL = 0;
  public static final int TOOL_BAR = 1;
  public static final int HYPERLINK = 2;

  public static final BButtonStyle normal = new BButtonStyle(NORMAL);
  public static final BButtonStyle toolBar = new BButtonStyle(TOOL_BAR);
  public static final BButtonStyle hyperlink = new BButtonStyle(HYPERLINK);

  // Both make methods look values up in the range shared by every instance of this type.
  public static BButtonStyle make(int ordinal) { return (BButtonStyle)normal.getRange().get(ordinal, false); }
  public static BButtonStyle make(String tag) { return (BButtonStyle)normal.getRange().get(tag); }

  private BButtonStyle(int ordinal) { super(ordinal); }

  // DEFAULT is the same instance as normal.
  public static final BButtonStyle DEFAULT = normal;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BButtonStyle.class);
}
