package javax.baja.web;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAppletModuleCachingType determines how the web start modules
 * are cached: shared for the host, or kept per user.
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("host"),
    @Range("user")
  }
)
@Deprecated
public final class BAppletModuleCachingType
  extends BFrozenEnum
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final BAppletModuleCachingType host = new BAppletModuleCachingType(0);
  // Ordinals follow the order of the @Range entries, so host is 0 and user is 1; reordering the
  // ranges changes which value a stored ordinal decodes to.
  public static final BAppletModuleCachingType user = new BAppletModuleCachingType(1);

  public static final BAppletModuleCachingType DEFAULT = host;

  public static final int HOST = 0;
  public static final int USER = 1;

  /**
   * Factory method with ordinal.
   */
  public static BAppletModuleCachingType make(int ordinal)
  {
    // The false argument asks the range for a strict lookup of an ordinal outside 0..1 instead of
    // a fallback to the default.
    return (BAppletModuleCachingType)host.getRange().get(ordinal, false);
  }

  /**
   * Factory method with tag.
   */
  public static BAppletModuleCachingType make(String tag)
  {
    return (BAppletModuleCachingType)host.getRange().get(tag);
  }

  // Private so the constants above remain the only instances, which lets callers compare values by
  // identity.
  private BAppletModuleCachingType(int ordinal)
  {
    super(ordinal);
  }
  
  public Type getType() { return TYPE; }
  // Loaded after the constants, so the range it builds already sees host and user.
  public static final Type TYPE = Sys.loadType(BAppletModuleCachingType.class);  


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
