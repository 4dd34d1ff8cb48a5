/*
 * Defines the three USM security levels as a Niagara frozen enum with ordinals 301, 302 and 304.
 * Instances can be looked up by ordinal or by tag through the shared range. The default is
 * noAuthNoPriv.
 */
package com.tridium.nSnmp.version3.securityModel.usm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "noAuthNoPriv", ordinal = BUsmSecurityLevel.NOAUTHNOPRIV),
    @Range(value = "authNoPriv", ordinal = BUsmSecurityLevel.AUTHNOPRIV),
    @Range(value = "authPriv", ordinal = BUsmSecurityLevel.AUTHPRIV)
  }
)
public final class BUsmSecurityLevel
  extends BFrozenEnum
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Range
////////////////////////////////////////////////////////////////

  public static final int NO_AUTH_NO_PRIV = 301;
  public static final int AUTH_NO_PRIV = 302;
  public static final int AUTH_PRIV = 304;

  // There is one shared instance per level, so levels can be compared by identity.
  public static final BUsmSecurityLevel noAuthNoPriv = new BUsmSecurityLevel(NO_AUTH_NO_PRIV);
  public static final BUsmSecurityLevel authNoPriv = new BUsmSecurityLevel(AUTH_NO_PRIV);
  public static final BUsmSecurityLevel authPriv = new BUsmSecurityLevel(AUTH_PRIV);

  public static BUsmSecurityLevel make(int ordinal)
  {
    // Looks up through noAuthNoPriv's range, which holds all three levels.
    return (BUsmSecurityLevel)noAuthNoPriv.getRange().get(ordinal, false);
  }

  public static BUsmSecurityLevel make(String tag)
  {
    // Takes a tag such as "authPriv" and returns the matching shared instance.
    return (BUsmSecurityLevel)noAuthNoPriv.getRange().get(tag);
  }

  private BUsmSecurityLevel(int ordinal)
  {
    super(ordinal);
  }

  // New values of this type start at the lowest level, with no authentication and no privacy.
  public static final BUsmSecurityLevel DEFAULT = noAuthNoPriv;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Registers the enum with Sys so getType can return it.
  public static final Type TYPE = Sys.loadType(BUsmSecurityLevel.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final int NOAUTHNOPRIV  = 301;
  // Together with NOAUTHNOPRIV, these repeat the generated ordinals and are what the @NiagaraEnum
  // annotation references, so changing them means the generated block must be regenerated to
  // match.
  public static final int AUTHNOPRIV  = 302;
  public static final int AUTHPRIV  = 304;
}
