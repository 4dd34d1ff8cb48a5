package javax.baja.ui;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHyperlinkMode says where a hyperlink shows its target: in place of the
 * current view, in a new tab or in a new window.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("replace"),
    @Range("newTab"),
    @Range("newWindow")
  }
)
public final class BHyperlinkMode
  extends BFrozenEnum
{
  // These ordinals must match the order of the @Range list: replace 0, newTab 1, newWindow 2.
  public static final int REPLACE = 0;
  public static final int NEW_TAB = 1;
  public static final int NEW_WINDOW = 2;

  public static final BHyperlinkMode replace = new BHyperlinkMode(REPLACE);
  public static final BHyperlinkMode newTab = new BHyperlinkMode(NEW_TAB);
  public static final BHyperlinkMode newWindow = new BHyperlinkMode(NEW_WINDOW);

  // Both lookups go through the range of the declared constants, so only these three values come
  // back.
  public static BHyperlinkMode make(int ordinal) { return (BHyperlinkMode)replace.getRange().get(ordinal, false); }
  public static BHyperlinkMode make(String tag) { return (BHyperlinkMode)replace.getRange().get(tag); }

  private BHyperlinkMode(int ordinal) { super(ordinal); }

  // A hyperlink replaces the current view unless told otherwise.
  public static final BHyperlinkMode DEFAULT = replace;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHyperlinkMode.class);
}
