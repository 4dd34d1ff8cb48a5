/*
 * Holds the four horizontal alignment choices as a frozen Baja enum, with int ordinals 0 to 3
 * matching the annotation's tag order: left, center, right, fill. The static singletons are the
 * only instances. The make methods map an ordinal or a tag back to one of them via the enum range.
 */
package javax.baja.ui.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHalign is a horizontal alignment enumeration.
 *        
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("left"),
    @Range("center"),
    @Range("right"),
    @Range("fill")
  }
)
public final class BHalign
  extends BFrozenEnum
{

    // Ordinals follow the position of the range tags in the annotation, so FILL at 3 pairs with
    // the fourth tag, fill.
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    public static final int FILL = 3;

    
    public static final BHalign left = new BHalign(LEFT);
    public static final BHalign center = new BHalign(CENTER);
    public static final BHalign right = new BHalign(RIGHT);
    public static final BHalign fill = new BHalign(FILL);

    public static BHalign make(int ordinal)
    {
      return (BHalign)left.getRange().get(ordinal, false);
    }  

    // Resolves by tag name; for example, "right" gives the instance whose ordinal is RIGHT.
    public static BHalign make(String tag)
    {
      return (BHalign)left.getRange().get(tag);
    }  
    
    private BHalign(int ordinal) { super(ordinal); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    /**
     * DEFAULT = left.
     */
    public static final BHalign DEFAULT = left;
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHalign.class);

}
