/*
 * Defines the fixed set of three framing options, deny, sameorigin and any, as single instances at
 * ordinals 0, 1 and 2. It also holds matching int constants and factories that look an instance up
 * by ordinal or by tag.
 */
package javax.baja.web;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = {
    @Range("deny"),
    @Range("sameorigin"),
    @Range("any")
  },
  defaultValue = "sameorigin"
)
public final class BXFrameOptionsEnum
  extends BFrozenEnum
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final BXFrameOptionsEnum deny = new BXFrameOptionsEnum(0);
  public static final BXFrameOptionsEnum sameorigin = new BXFrameOptionsEnum(1);
  public static final BXFrameOptionsEnum any = new BXFrameOptionsEnum(2);

  // The annotation's defaultValue makes sameorigin the default, not the ordinal 0 instance.
  public static final BXFrameOptionsEnum DEFAULT = sameorigin;

  // Each int must equal the ordinal given to the matching constructor above.
  public static final int DENY = 0;
  public static final int SAMEORIGIN = 1;
  public static final int ANY = 2;

  /**
   * Factory method with ordinal.
   */
  public static BXFrameOptionsEnum make(int ordinal)
  {
    // The deny constant only serves as the way into the range; make(1) returns sameorigin, the
    // default, not deny.
    return (BXFrameOptionsEnum)deny.getRange().get(ordinal, false);
  }

  /**
   * Factory method with tag.
   */
  public static BXFrameOptionsEnum make(String tag)
  {
    // make("any") returns the ordinal 2 instance.
    return (BXFrameOptionsEnum)deny.getRange().get(tag);
  }

  // The constructor is private and the class is final, so only the three constants exist.
  private BXFrameOptionsEnum(int ordinal)
  {
    super(ordinal);
  }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXFrameOptionsEnum.class);  


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  
}
