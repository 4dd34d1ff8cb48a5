/*
 * Frozen Niagara enumeration of USM authentication protocols, holding a single value, sha, at
 * ordinal 101 as declared in the @NiagaraEnum range. Both make factories resolve through the range
 * attached to the sha instance. DEFAULT refers to that same instance, which is also the default
 * authenticationProtocol of BUsmUser.
 */
package com.tridium.nSnmp.version3.securityModel.usm.authentication;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUsmAuthenticationProtocol defines enumerated types of Authentication Protocol
 */

@NiagaraType
@NiagaraEnum(range = @Range(value = "sha", ordinal = 101))
public final class BUsmAuthenticationProtocol
  extends BFrozenEnum

{

  public static final int SHA = 101;

  /////////////////////////////////////////////////////////////////
  // Factory
  /////////////////////////////////////////////////////////////////

  public static final BUsmAuthenticationProtocol sha = new BUsmAuthenticationProtocol(SHA);

  public static BUsmAuthenticationProtocol make(int ordinal)
  {
    // The range is shared by the whole enum type, so looking it up through sha, the only declared
    // value, covers every value.
    return (BUsmAuthenticationProtocol)sha.getRange().get(ordinal, false);
  }

  public static BUsmAuthenticationProtocol make(String tag)
  {
    // Resolves by tag text instead of by ordinal, through the same shared range.
    return (BUsmAuthenticationProtocol)sha.getRange().get(tag);
  }

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  private BUsmAuthenticationProtocol(int ordinal)
  {
    super(ordinal);
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  public static final BUsmAuthenticationProtocol DEFAULT = BUsmAuthenticationProtocol.sha;

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * The registered type object that getType returns; it is loaded once for this class through
   * Sys.loadType.
   */
  public static final Type TYPE = Sys.loadType(BUsmAuthenticationProtocol.class);

}
