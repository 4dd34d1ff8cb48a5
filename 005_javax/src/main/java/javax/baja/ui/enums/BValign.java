/*
 * Lists the four vertical alignment choices as a frozen Baja enum, with ordinals 0 to 3 matching
 * the annotation tags top, center, bottom and fill. make converts an ordinal or a tag into one of
 * the four static singletons through the enum range. getType reports the type that is loaded once
 * into TYPE.
 */
package javax.baja.ui.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BValign is vertical alignment enumeration.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("top"),
    @Range("center"),
    @Range("bottom"),
    @Range("fill")
  }
)
public final class BValign
  extends BFrozenEnum
{
  
   public static final int TOP = 0;
   public static final int CENTER = 1;
   public static final int BOTTOM = 2;
   public static final int FILL = 3;

    
    public static final BValign top = new BValign(TOP);
    public static final BValign center = new BValign(CENTER);
    public static final BValign bottom = new BValign(BOTTOM);
    public static final BValign fill = new BValign(FILL);

    // top only provides the shared range; make(3) returns fill.
    public static BValign make(int ordinal)
    {
      return (BValign)top.getRange().get(ordinal, false);
    }  

    public static BValign make(String tag)
    {
      return (BValign)top.getRange().get(tag);
    }  
    
    private BValign(int ordinal) { super(ordinal); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    /**
     * DEFAULT = top.
     */
    public static final BValign DEFAULT = top;
    
    // Every instance reports the same single type object held in TYPE.
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BValign.class);

}
