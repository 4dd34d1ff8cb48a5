/*
 * Frozen enumeration of USM privacy protocols with four values, DES and three AES key sizes, at
 * ordinals 201 to 204. The factory methods look values up through the range of the des instance.
 * DEFAULT points at des, although BUsmUser declares aes128 as the default for its privacyProtocol
 * property.
 */
package com.tridium.nSnmp.version3.securityModel.usm.privacy;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * UsmPrivacyProtocol defines an enumeration of supported privacy protocols.
 */
public final class UsmPrivacyProtocol extends BFrozenEnum
{

  /**
   * Ordinals run from 201 through 204, apart from the 101 used by the authentication enum.
   */
  public static final int DES                     = 201;
  public static final int AES128                   = 202;
  public static final int AES192                   = 203;
  public static final int AES256                   = 204;

  /////////////////////////////////////////////////////////////////
  // Factory
  /////////////////////////////////////////////////////////////////

  public static final UsmPrivacyProtocol des                    = new UsmPrivacyProtocol(DES);
  public static final UsmPrivacyProtocol aes128                 = new UsmPrivacyProtocol(AES128);
  public static final UsmPrivacyProtocol aes192                 = new UsmPrivacyProtocol(AES192);
  public static final UsmPrivacyProtocol aes256                 = new UsmPrivacyProtocol(AES256);

  public static UsmPrivacyProtocol make(int ordinal)
  {
    // All four constants share one range, so going through des resolves any of them, for example
    // 203 to aes192.
    return (UsmPrivacyProtocol)des.getRange().get(ordinal, false);
  }

  public static UsmPrivacyProtocol make(String tag)
  {
    // Uses the same shared range, keyed by tag text rather than by ordinal.
    return (UsmPrivacyProtocol)des.getRange().get(tag);
  }

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  private UsmPrivacyProtocol(int ordinal)
  {
    super(ordinal);
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  public static final UsmPrivacyProtocol DEFAULT = UsmPrivacyProtocol.des;

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(UsmPrivacyProtocol.class);

}
