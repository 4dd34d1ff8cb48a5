/*
 * Defines a closed set of three degrade behaviors (none, disable and hide) as a frozen Baja enum
 * whose tags come from the annotation's range list. Each int constant is the ordinal of the
 * matching singleton. The make factories turn an ordinal or a tag back into one of those
 * singletons through the enum range.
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
    @Range("none"),
    @Range("disable"),
    @Range("hide")
  }
)
public final class BDegradeBehavior
  extends BFrozenEnum
{

    public static final int NONE = 0;
    public static final int DISABLE = 1;
    public static final int HIDE = 2;

    
    public static final BDegradeBehavior none = new BDegradeBehavior(NONE);
    public static final BDegradeBehavior disable = new BDegradeBehavior(DISABLE);
    public static final BDegradeBehavior hide = new BDegradeBehavior(HIDE);

    // Looks the ordinal up in the range that every instance shares, so none serves only as a
    // handle to it; make(1) yields disable.
    public static BDegradeBehavior make(int ordinal)
    {
      return (BDegradeBehavior)none.getRange().get(ordinal, false);
    }  

    public static BDegradeBehavior make(String tag)
    {
      return (BDegradeBehavior)none.getRange().get(tag);
    }  
    
    // Private so the three static instances stay the only values.
    private BDegradeBehavior(int ordinal) { super(ordinal); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    /**
     * DEFAULT = none.
     */
    public static final BDegradeBehavior DEFAULT = none;
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BDegradeBehavior.class);

}
