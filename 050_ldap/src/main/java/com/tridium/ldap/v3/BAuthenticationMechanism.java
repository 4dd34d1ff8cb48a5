/*
 * Defines a frozen enum of four LDAP bind mechanisms with ordinals 0 to 3, each held as one shared
 * constant instance. The make methods resolve an ordinal or a tag against the range reached
 * through the none constant.
 */
package com.tridium.ldap.v3;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum( range={@Range("none"), @Range("simple"), @Range("cramMd5"), @Range("digestMd5")} )
public final class BAuthenticationMechanism extends BFrozenEnum
{
  // Ordinals follow the @Range order, so "none" is 0 and "digestMd5" is 3; reordering either one
  // breaks the pairing.
  public static final int NONE       = 0;
  public static final int SIMPLE     = 1;
  public static final int CRAM_MD_5  = 2;
  public static final int DIGEST_MD_5  = 3;

  public static final BAuthenticationMechanism none       = new BAuthenticationMechanism(NONE);
  public static final BAuthenticationMechanism simple     = new BAuthenticationMechanism(SIMPLE);
  public static final BAuthenticationMechanism cramMd5    = new BAuthenticationMechanism(CRAM_MD_5);
  public static final BAuthenticationMechanism digestMd5  = new BAuthenticationMechanism(DIGEST_MD_5);

  // Looks the ordinal up in the range shared by every instance, so make(2) returns cramMd5.
  public static BAuthenticationMechanism make(int ordinal)      { return (BAuthenticationMechanism) none.getRange().get(ordinal, false); }
  public static BAuthenticationMechanism make(String tag)       { return (BAuthenticationMechanism) none.getRange().get(tag); }

  private BAuthenticationMechanism(int ordinal) { super(ordinal); }

  // DEFAULT is none, although BLdapV3Config starts its authenticationMechanism property at simple.
  public static final BAuthenticationMechanism DEFAULT = none;

/*
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $tridium.ldap.v3.BAuthenticationMechanism(686829839)1.0$ @*/

//region Type

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAuthenticationMechanism.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
