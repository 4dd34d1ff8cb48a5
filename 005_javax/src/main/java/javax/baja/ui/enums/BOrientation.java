/*
 * Models a two-valued layout orientation as a frozen Baja enum, with horizontal at ordinal 0 and
 * vertical at 1. The factories resolve ordinals or tags to the two singletons through the shared
 * range, and getOpposite flips between them.
 */
package javax.baja.ui.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = {
    @Range("horizontal"),
    @Range("vertical")
  }
)
public final class BOrientation
  extends BFrozenEnum
{

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    
    public static final BOrientation horizontal = new BOrientation(HORIZONTAL);
    public static final BOrientation vertical = new BOrientation(VERTICAL);

    // Uses horizontal only to reach the range that every instance shares; make(1) returns
    // vertical.
    public static BOrientation make(int ordinal)
    {
      return (BOrientation)horizontal.getRange().get(ordinal, false);
    }  

    public static BOrientation make(String tag)
    {
      return (BOrientation)horizontal.getRange().get(tag);
    }  
    
    private BOrientation(int ordinal) { super(ordinal); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    /**
     * DEFAULT = horizontal.
     */
    public static final BOrientation DEFAULT = horizontal;
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOrientation.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////    
  
  public BOrientation getOpposite()
  {
    // Identity comparison works because the private constructor allows only the two static
    // instances. Any value other than horizontal can only be vertical, and it maps to horizontal.
    if (this == horizontal)
      return vertical;
    else
      return horizontal;
  }

}
