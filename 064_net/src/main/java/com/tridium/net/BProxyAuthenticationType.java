package com.tridium.net;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BProxyAuthenticationType is used to model the various types of proxy server authentication schemes.
 *
 *
 */
@NiagaraType
@NiagaraEnum( defaultValue = "none",
              range = { @Range( value = "none" ),
                        @Range( value = "basic" ),
                        @Range( value = "digest" ) } )
public final class BProxyAuthenticationType
        extends BFrozenEnum
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public final static int NONE = 0;
  // These ordinals give each value's position in the range, so reordering or renumbering them
  // changes the meaning of stored values.
  public final static int BASIC = 1;
  public final static int DIGEST = 2;

////////////////////////////////////////////////////////////////
// Instances
////////////////////////////////////////////////////////////////

  public final static BProxyAuthenticationType none = new BProxyAuthenticationType(NONE);
  public final static BProxyAuthenticationType basic = new BProxyAuthenticationType(BASIC);
  public final static BProxyAuthenticationType digest = new BProxyAuthenticationType(DIGEST);

  /**
   * Get the instance for the given ordinal.
   */
  public static BProxyAuthenticationType make(int ordinal)
  {
    // Passing false means an ordinal outside 0 to 2 does not fall back to a default, so only the
    // three ordinals give an instance.
    return (BProxyAuthenticationType)none.getRange().get(ordinal, false);
  }
  
  /**
   * Get the instance for the given tag.
   */
  public static BProxyAuthenticationType make(String tag)
  {
    // The tag must match one of the range names, "none", "basic" or "digest", exactly.
    return (BProxyAuthenticationType)none.getRange().get(tag);
  }
  
  private BProxyAuthenticationType(int ordinal)
  {
    super(ordinal);
  }
  
  // Same instance as none, so identity comparison with either one gives the same result.
  public static final BProxyAuthenticationType DEFAULT = none;  

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public final static Type TYPE = Sys.loadType(BProxyAuthenticationType.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
