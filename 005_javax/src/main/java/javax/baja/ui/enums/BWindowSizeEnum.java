package javax.baja.ui.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWindowSizeEnum is how a window is sized to its content: to its preferred size or one of its sides, or fitted to the screen.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("preferredSize"),
    @Range("preferredWidth"),
    @Range("preferredHeight"),
    @Range("fitPreferredSize"),
    @Range("fitPreferredWidth"),
    @Range("fitPreferredHeight")
  }
)
public final class BWindowSizeEnum
  extends BFrozenEnum
{
    // Ordinals follow the range order in the annotation. Inserting a value shifts every later
    // ordinal and changes what stored ordinals mean.
    public static final int PREFERRED_SIZE = 0;
    public static final int PREFERRED_WIDTH = 1;
    public static final int PREFERRED_HEIGHT = 2;
    public static final int FIT_PREFERRED_SIZE = 3;
    public static final int FIT_PREFERRED_WIDTH = 4;
    public static final int FIT_PREFERRED_HEIGHT = 5;

    public static final BWindowSizeEnum preferredSize = new BWindowSizeEnum(PREFERRED_SIZE);
    public static final BWindowSizeEnum preferredWidth = new BWindowSizeEnum(PREFERRED_WIDTH);
    public static final BWindowSizeEnum preferredHeight = new BWindowSizeEnum(PREFERRED_HEIGHT);
    // Each fit value's ordinal is its plain counterpart's plus 3, e.g. fitPreferredWidth 4 against
    // preferredWidth 1.
    public static final BWindowSizeEnum fitPreferredSize = new BWindowSizeEnum(FIT_PREFERRED_SIZE);
    public static final BWindowSizeEnum fitPreferredWidth = new BWindowSizeEnum(FIT_PREFERRED_WIDTH);
    public static final BWindowSizeEnum fitPreferredHeight = new BWindowSizeEnum(FIT_PREFERRED_HEIGHT);

    public static BWindowSizeEnum make(int ordinal)
    {
      return (BWindowSizeEnum)preferredSize.getRange().get(ordinal, false);
    }

    public static BWindowSizeEnum make(String tag)
    {
      return (BWindowSizeEnum)preferredSize.getRange().get(tag);
    }

    private BWindowSizeEnum(int ordinal) { super(ordinal); }

    // preferredSize is the default, so a window takes its content's preferred size unless told
    // otherwise.
    public static final BWindowSizeEnum DEFAULT = preferredSize;

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BWindowSizeEnum.class);
}
