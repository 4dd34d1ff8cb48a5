package javax.baja.web;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJnlpDownloadPolicy specifies when the JNLP application
 * attempts a download: when not available, never, or always.
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("whenNotAvailable"),
    @Range("never"),
    @Range("always")
  }
)
@Deprecated
public final class BJnlpDownloadPolicy
  extends BFrozenEnum
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final BJnlpDownloadPolicy whenNotAvailable = new BJnlpDownloadPolicy(0);
  // Ordinals follow @Range order: whenNotAvailable 0, never 1, always 2; stored ordinals depend on
  // this order.
  public static final BJnlpDownloadPolicy never = new BJnlpDownloadPolicy(1);
  public static final BJnlpDownloadPolicy always = new BJnlpDownloadPolicy(2);

  // Default is the first range entry, whenNotAvailable.
  public static final BJnlpDownloadPolicy DEFAULT = whenNotAvailable;

  public static final int WHEN_NOT_AVAILABLE = 0;
  public static final int NEVER = 1;
  public static final int ALWAYS = 2;

  /**
   * Factory method with ordinal.
   */
  public static BJnlpDownloadPolicy make(int ordinal)
  {
    // Strict lookup: ordinals outside 0..2 are not mapped to the default.
    return (BJnlpDownloadPolicy)whenNotAvailable.getRange().get(ordinal, false);
  }

  /**
   * Factory method with tag.
   */
  public static BJnlpDownloadPolicy make(String tag)
  {
    // Tag must match a @Range name such as "whenNotAvailable", not the upper-case int constant
    // name.
    return (BJnlpDownloadPolicy)whenNotAvailable.getRange().get(tag);
  }

  // Private so only the three constants exist and identity comparison works.
  private BJnlpDownloadPolicy(int ordinal)
  {
    super(ordinal);
  }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJnlpDownloadPolicy.class);  


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  
}
