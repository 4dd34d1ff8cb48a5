package javax.baja.ui.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BScaleMode is how a canvas scales its view to its bounds: not at all, each axis to fit, the ratio kept to fit, one axis, or the ratio kept to fill (zoom).
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("none"),
    @Range("fit"),
    @Range("fitRatio"),
    @Range("fitWidth"),
    @Range("fitHeight"),
    @Range("zoomRatio"),
    @Range("zoomWidth"),
    @Range("zoomHeight")
  }
)
public final class BScaleMode
  extends BFrozenEnum
{
    // Ordinals follow the range order in the annotation. Inserting a mode shifts every later
    // ordinal and changes what stored ordinals mean.
    public static final int NONE = 0;
    public static final int FIT = 1;
    public static final int FIT_RATIO = 2;
    public static final int FIT_WIDTH = 3;
    public static final int FIT_HEIGHT = 4;
    public static final int ZOOM_RATIO = 5;
    public static final int ZOOM_WIDTH = 6;
    public static final int ZOOM_HEIGHT = 7;

    public static final BScaleMode none = new BScaleMode(NONE);
    public static final BScaleMode fit = new BScaleMode(FIT);
    public static final BScaleMode fitRatio = new BScaleMode(FIT_RATIO);
    public static final BScaleMode fitWidth = new BScaleMode(FIT_WIDTH);
    public static final BScaleMode fitHeight = new BScaleMode(FIT_HEIGHT);
    // Fitting keeps the view inside the bounds, while zoomRatio keeps the ratio and fills them.
    // E.g. a 200x100 view in 100x100 bounds scales by 0.5 under fitRatio and by 1 under zoomRatio.
    public static final BScaleMode zoomRatio = new BScaleMode(ZOOM_RATIO);
    public static final BScaleMode zoomWidth = new BScaleMode(ZOOM_WIDTH);
    public static final BScaleMode zoomHeight = new BScaleMode(ZOOM_HEIGHT);

    public static BScaleMode make(int ordinal)
    {
      return (BScaleMode)none.getRange().get(ordinal, false);
    }

    public static BScaleMode make(String tag)
    {
      return (BScaleMode)none.getRange().get(tag);
    }

    private BScaleMode(int ordinal) { super(ordinal); }

    // none is the default, so a canvas is unscaled unless told otherwise.
    public static final BScaleMode DEFAULT = none;

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BScaleMode.class);
}
