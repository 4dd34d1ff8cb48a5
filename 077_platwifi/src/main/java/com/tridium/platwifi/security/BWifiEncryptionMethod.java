package com.tridium.platwifi.security;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum
(
  range =
  {
    @Range(value = "none", ordinal = BWifiEncryptionMethod.NONE),
    @Range(value = "tkip", ordinal = BWifiEncryptionMethod.TKIP),
    @Range(value = "ccmp", ordinal = BWifiEncryptionMethod.CCMP),
    @Range(value = "ccmpTkip", ordinal = BWifiEncryptionMethod.CCMP_TKIP),
    @Range(value = "wep104", ordinal = BWifiEncryptionMethod.WEP_104),
    @Range(value = "wep40", ordinal = BWifiEncryptionMethod.WEP_40),
    @Range(value = "ccmpTkipWep104Wep40", ordinal = BWifiEncryptionMethod.CCMP_TKIP_WEP_104WEP_40),
  }
)
public final class BWifiEncryptionMethod
    extends BFrozenEnum
{
  /**
   * values
   */

  public static final int NONE = 0x01;
  // Bit flags: CCMP_TKIP = 0x04 | 0x02 = 6, and the combined value 0x1E =
  // TKIP|CCMP|WEP_104|WEP_40. NONE takes bit 0x01 rather than 0.
  public static final int TKIP = 0x02;
  public static final int CCMP = 0x04;
  public static final int CCMP_TKIP = 0x06;
  public static final int WEP_104 = 0x08;
  public static final int WEP_40 = 0x10;
  public static final int CCMP_TKIP_WEP_104WEP_40 = 0x1E;

  /**
   * Enum instances
   */

  public static final BWifiEncryptionMethod none =               new BWifiEncryptionMethod(NONE);
  public static final BWifiEncryptionMethod tkip =               new BWifiEncryptionMethod(TKIP);
  public static final BWifiEncryptionMethod ccmp =               new BWifiEncryptionMethod(CCMP);
  public static final BWifiEncryptionMethod ccmpTkip =           new BWifiEncryptionMethod(CCMP_TKIP);
  public static final BWifiEncryptionMethod wep104 =             new BWifiEncryptionMethod(WEP_104);
  public static final BWifiEncryptionMethod wep40 =              new BWifiEncryptionMethod(WEP_40);
  public static final BWifiEncryptionMethod ccmpTkipWep104Wep40 =   new BWifiEncryptionMethod(CCMP_TKIP_WEP_104WEP_40);

  /**
   * Factory
   *
   * @param ordinal bitfield value
   */
  public static BWifiEncryptionMethod make(int ordinal)
  {
    // Passing false makes a mask not listed in the range, e.g. 0x0A, return null.
    return (BWifiEncryptionMethod) BWifiEncryptionMethod.none.getRange().get(ordinal, false);
  }

  public static BWifiEncryptionMethod make(String tag)
  {
    return (BWifiEncryptionMethod) BWifiEncryptionMethod.none.getRange().get(tag);
  }

  /**
   * Private constructor for enum fixed set values
   *
   * @param ordinal bitfield
   */
  private BWifiEncryptionMethod(int ordinal)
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

  public static final Type TYPE = Sys.loadType(BWifiEncryptionMethod.class);

  public static final BWifiEncryptionMethod DEFAULT = BWifiEncryptionMethod.none;

  /**
   * Convert an encryption method enum to its protocol string for proto
   * @param m BWifiEncryptionMethod enum to use in selecting the correct proto string
   * @return String containing an expected Wifi security proto string (such as "CCMP", "TKIP",
   * or "CCMP TKIP")
   */
  static public String getProtoString(BWifiEncryptionMethod m)
  {
    // Only exact CCMP or TKIP map to a single name. Every other ordinal, including none and the
    // WEP values, yields "CCMP TKIP". A null m throws NullPointerException.
    if ( m.getOrdinal() == CCMP )
    {
      return "CCMP";
    }  else if (m.getOrdinal() == TKIP) {
      return "TKIP";
    }  else { // any other value maps to "CCMP TKIP"
      return "CCMP TKIP";
    }
  }
  /**
   * Convert an BWifiEncryptionMethod enum from a pairwise security string (as reported via a ScanResults() call).
   * Current supported strings are "CCMP", "TKIP", "CCMP TKIP" and "TKIP CCMP". Anything else will return a BWifiEncryptionMethod.ccmpTkip value.
   *
   * @param pairwise
   * @return BWifiEncryptionMethod value
   */
  static public BWifiEncryptionMethod toEncryptionMethodEnum( String pairwise )
  {
    // Both word orders map to ccmpTkip. The match is exact and case-sensitive, so "ccmp" falls to
    // the default. A null pairwise throws NullPointerException.
    if ( pairwise.equals("CCMP TKIP") || pairwise.equals("TKIP CCMP") )
    {
      return BWifiEncryptionMethod.ccmpTkip;
    } else if (pairwise.equals("CCMP") ) {
      return BWifiEncryptionMethod.ccmp;
    } else if (pairwise.equals("TKIP")) {
      return BWifiEncryptionMethod.tkip;
    } else { // go with default all protos
      // Any unrecognized string, including empty, yields ccmpTkip, never none.
      return BWifiEncryptionMethod.ccmpTkip;
    }
  }

}
