/*
 * Defines the fixed set of three applet form factors, max, compact and mini, as single instances
 * at ordinals 0, 1 and 2. Matching int constants allow switching on an ordinal, and the two
 * factories look an instance up by ordinal or by tag.
 */
package javax.baja.web;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The different browser/form factors supported for applet clients.
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("max"),
    @Range("compact"),
    @Range("mini")
  }
)
public final class BFormFactorEnum
  extends BFrozenEnum
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final BFormFactorEnum max = new BFormFactorEnum(0);
  public static final BFormFactorEnum compact = new BFormFactorEnum(1);
  public static final BFormFactorEnum mini = new BFormFactorEnum(2);

  // The default is max, the instance at ordinal 0.
  public static final BFormFactorEnum DEFAULT = max;

  // Each int must equal the ordinal passed to the matching constructor above, or code that
  // switches on an ordinal would pick the wrong case.
  public static final int MAX = 0;
  public static final int COMPACT = 1;
  public static final int MINI = 2;

  /**
   * Factory method with ordinal.
   */
  public static BFormFactorEnum make(int ordinal)
  {
    // The max constant only serves as the way into the enum's range; make(2) returns mini.
    return (BFormFactorEnum)max.getRange().get(ordinal, false);
  }

  /**
   * Factory method with tag.
   */
  public static BFormFactorEnum make(String tag)
  {
    // Tags are the names declared in the Range annotations, so make("compact") returns compact.
    return (BFormFactorEnum)max.getRange().get(tag);
  }

  // The constructor is private and the class is final, so the three constants are the only
  // instances.
  private BFormFactorEnum(int ordinal)
  {
    super(ordinal);
  }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFormFactorEnum.class);  


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
////////////////////////////////////////////////////////////////
// String Value
////////////////////////////////////////////////////////////////
  
  public static final String key = "formFactor";
}
