/*
 * Enumerates when a scroll bar is shown, as a frozen Baja enum with three values: asNeeded, always
 * and never at ordinals 0, 1 and 2. The singletons are the only instances, and the make factories
 * resolve an ordinal or a tag into one of them via the enum range.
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
    @Range("asNeeded"),
    @Range("always"),
    @Range("never")
  }
)
public final class BScrollBarPolicy
  extends BFrozenEnum
{

    public static final int AS_NEEDED = 0;
    public static final int ALWAYS = 1;
    public static final int NEVER = 2;

    
    public static final BScrollBarPolicy asNeeded = new BScrollBarPolicy(AS_NEEDED);
    public static final BScrollBarPolicy always = new BScrollBarPolicy(ALWAYS);
    public static final BScrollBarPolicy never = new BScrollBarPolicy(NEVER);

    // The range is shared by all instances, so asNeeded merely supplies it; make(2) gives never.
    public static BScrollBarPolicy make(int ordinal)
    {
      return (BScrollBarPolicy)asNeeded.getRange().get(ordinal, false);
    }  

    public static BScrollBarPolicy make(String tag)
    {
      return (BScrollBarPolicy)asNeeded.getRange().get(tag);
    }  
    
    // The private constructor keeps the three static values as the sole instances, so callers
    // cannot create further ones.
    private BScrollBarPolicy(int ordinal) { super(ordinal); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    /**
     * DEFAULT = asNeeded.
     */
    public static final BScrollBarPolicy DEFAULT = asNeeded;
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BScrollBarPolicy.class);

}
