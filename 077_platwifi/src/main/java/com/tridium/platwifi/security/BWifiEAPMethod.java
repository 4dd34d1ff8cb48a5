/*
 * Defines the EAP methods a WiFi configuration can name as a frozen Niagara enum in which each
 * method is one bit of a mask and unknown is the empty mask, so values are matched by bit ordinal
 * or by tag through the range shared by all instances.
 */
package com.tridium.platwifi.security;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The tags match the instance field names such as "md5" and "mschapv2", not the constant names
 * MD_5 and MSCHAPV_2.
 */
@NiagaraType
@NiagaraEnum
(
  range =
  {
    @Range(value = "unknown", ordinal = BWifiEAPMethod.UNKNOWN),
    @Range(value = "tls", ordinal = BWifiEAPMethod.TLS),
    @Range(value = "peap", ordinal = BWifiEAPMethod.PEAP),
    @Range(value = "ttls", ordinal = BWifiEAPMethod.TTLS),
    @Range(value = "md5", ordinal = BWifiEAPMethod.MD_5),
    @Range(value = "leap", ordinal = BWifiEAPMethod.LEAP),
    @Range(value = "mschapv2", ordinal = BWifiEAPMethod.MSCHAPV_2),
    @Range(value = "gtc", ordinal = BWifiEAPMethod.GTC),
    @Range(value = "otp", ordinal = BWifiEAPMethod.OTP),
    @Range(value = "psk", ordinal = BWifiEAPMethod.PSK),
    @Range(value = "pax", ordinal = BWifiEAPMethod.PAX),
    @Range(value = "fast", ordinal = BWifiEAPMethod.FAST)
  }
)
public final class BWifiEAPMethod
    extends BFrozenEnum
{
  /**
   * values - 0x01=TLS 0x02=PEAP 0x04=TTLS 0x08=MD5 0x10=LEAP 0x20=MSCHAPV2 0x40=GTC 0x80=OTP 0x100=PSK 0x200=PAX 0x400=FAST
   */

  public static final int UNKNOWN = 0;
  // Each constant is a distinct power of two from 0x01 to 0x400 (1024), so the eleven methods fill
  // the low eleven bits with no shared bit, and a mask such as TLS | PEAP = 0x03 matches no
  // declared ordinal.
  public static final int TLS = 0x01;
  public static final int PEAP = 0x02;
  public static final int TTLS = 0x04;
  public static final int MD_5 = 0x08;
  public static final int LEAP = 0x10;
  public static final int MSCHAPV_2 = 0x20;
  public static final int GTC = 0x40;
  public static final int OTP = 0x80;
  public static final int PSK = 0x100;
  public static final int PAX = 0x200;
  public static final int FAST = 0x400;

  /**
   * Enum instances
   */

  public static final BWifiEAPMethod unknown =               new BWifiEAPMethod(UNKNOWN);
  public static final BWifiEAPMethod tls =                   new BWifiEAPMethod(TLS);
  public static final BWifiEAPMethod peap =                  new BWifiEAPMethod(PEAP);
  public static final BWifiEAPMethod ttls =                  new BWifiEAPMethod(TTLS);
  public static final BWifiEAPMethod md5 =                   new BWifiEAPMethod(MD_5);
  public static final BWifiEAPMethod leap =                  new BWifiEAPMethod(LEAP);
  public static final BWifiEAPMethod mschapv2 =              new BWifiEAPMethod(MSCHAPV_2);
  public static final BWifiEAPMethod gtc =                   new BWifiEAPMethod(GTC);
  public static final BWifiEAPMethod otp =                   new BWifiEAPMethod(OTP);
  public static final BWifiEAPMethod psk =                   new BWifiEAPMethod(PSK);
  public static final BWifiEAPMethod pax =                   new BWifiEAPMethod(PAX);
  public static final BWifiEAPMethod fast =                  new BWifiEAPMethod(FAST);

  /**
   * Factory
   *
   * @param ordinal bitfield value
   */
  public static BWifiEAPMethod make(int ordinal)
  {
    // The argument is the bit value, not a position: make(0x20) returns mschapv2, while make(6) is
    // not a declared ordinal.
    return (BWifiEAPMethod) BWifiEAPMethod.unknown.getRange().get(ordinal, false);
  }

  public static BWifiEAPMethod make(String tag)
  {
    // Tag lookup uses the lower-case tags from the annotation, so "md5" rather than "MD_5".
    return (BWifiEAPMethod) BWifiEAPMethod.unknown.getRange().get(tag);
  }

  /**
   * Private constructor for enum fixed set values
   *
   * @param ordinal bitfield
   */
  private BWifiEAPMethod(int ordinal)
  {
    super(ordinal);
  }

  public Type getType()
  {
    return TYPE;
  }

  //////////////////////////////////////////////////////////////////
  // Fields
  //////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BWifiEAPMethod.class);

  // DEFAULT is unknown, ordinal 0, meaning no method bit set.
  public static final BWifiEAPMethod DEFAULT = BWifiEAPMethod.unknown;
}
