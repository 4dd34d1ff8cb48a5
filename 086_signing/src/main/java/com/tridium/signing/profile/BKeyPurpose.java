/*
 * Defines a frozen enum of four public-key purposes, with client as the default, and links it to
 * the crypto library's KeyPurpose through IKeyPurpose. Each purpose is a singleton chosen by its
 * ordinal, and the make factories look it up in the range held by the client constant.
 * toKeyPurpose maps by position into KeyPurpose.values(), so both enums must list purposes in the
 * same order.
 */
package com.tridium.signing.profile;

import com.tridium.crypto.core.cert.KeyPurpose;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.nre.security.IKeyPurpose;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Container for the purpose of the public key as found in X509 certificates.
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("client"),
    @Range("server"),
    @Range("ca"),
    @Range("codeSigning")
  },
  defaultValue = "client"
)
public final class BKeyPurpose
  extends BFrozenEnum
  implements IKeyPurpose
{

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static final int CLIENT = 0;
  // These ordinals follow the order of the @Range list, counting from zero.
  public static final int SERVER = 1;
  public static final int CA = 2;
  public static final int CODE_SIGNING = 3;

  public static final BKeyPurpose client = new BKeyPurpose(CLIENT);
  public static final BKeyPurpose server = new BKeyPurpose(SERVER);
  public static final BKeyPurpose ca = new BKeyPurpose(CA);
  public static final BKeyPurpose codeSigning = new BKeyPurpose(CODE_SIGNING);

  public static BKeyPurpose make(int ordinal)
  {
    // Looks up by ordinal in the range all four constants share, so make(2) returns the ca
    // singleton.
    return (BKeyPurpose)client.getRange().get(ordinal, false);
  }

  public static BKeyPurpose make(String tag)
  {
    // Tags are the @Range names, so make("codeSigning") returns codeSigning.
    return (BKeyPurpose)client.getRange().get(tag);
  }

  private BKeyPurpose(int ordinal)
  {
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final BKeyPurpose DEFAULT = client;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BKeyPurpose.class);

////////////////////////////////////////////////////////////////
// IKeyPurpose
////////////////////////////////////////////////////////////////

  @Override
  public int getValue() { return getOrdinal(); }

  @Override
  public KeyPurpose toKeyPurpose()
  {
    try
    {
      // Example: server has ordinal 1 and maps to KeyPurpose.values()[1]. An ordinal past that
      // array's end is reported as IllegalArgumentException.
      return KeyPurpose.values()[getOrdinal()];
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new IllegalArgumentException("No KeyPurpose exists with ordinal " + getOrdinal());
    }
  }
}
