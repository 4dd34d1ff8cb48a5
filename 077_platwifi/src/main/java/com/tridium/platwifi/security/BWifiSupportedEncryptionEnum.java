/*
 * Defines a fixed enum of three pairwise cipher choices, with the sparse ordinals 2, 4 and 6 and
 * tkip as the default. getEncryptionString writes a value as cipher text, and
 * toEncryptionMethodEnum parses such text back. CCMP and TKIP round-trip exactly, and ccmpTkip is
 * written as "CCMP TKIP", which parses back to ccmpTkip.
 */
package com.tridium.platwifi.security;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraEnum(
    range = {
        @Range(value = "tkip", ordinal = 2),
        @Range(value = "ccmp", ordinal = 4),
        @Range(value = "ccmpTkip", ordinal = 6)
    }
)
@NiagaraType
@SuppressWarnings({"WeakerAccess","unused","UnsecurePackage"})
public final class BWifiSupportedEncryptionEnum
    extends BFrozenEnum
{
  // The ordinals are not contiguous, so make(0), make(1), make(3) and make(5) name no defined
  // value.
  public final static int TKIP = 2;
  public final static int CCMP = 4;
  public final static int CCMP_TKIP = 6;

  public final static BWifiSupportedEncryptionEnum tkip = 
      new BWifiSupportedEncryptionEnum(TKIP);
  public final static BWifiSupportedEncryptionEnum ccmp = 
      new BWifiSupportedEncryptionEnum(CCMP);
  public final static BWifiSupportedEncryptionEnum ccmpTkip = 
      new BWifiSupportedEncryptionEnum(CCMP_TKIP);
  

  public static BWifiSupportedEncryptionEnum make(int ordinal)
  {
    // The lookup goes through tkip because every constant shares the same range; there is no
    // ordinal-0 value to reach it through.
    return (BWifiSupportedEncryptionEnum)tkip.getRange().get(ordinal, false);
  }

  public static BWifiSupportedEncryptionEnum make(String tag)
  {
    return (BWifiSupportedEncryptionEnum)tkip.getRange().get(tag);
  }

  private BWifiSupportedEncryptionEnum(int ordinal)
  {
    super(ordinal);
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BWifiSupportedEncryptionEnum.class);

  public static final BWifiSupportedEncryptionEnum DEFAULT = tkip;
  
  // Any value other than CCMP or TKIP, which here can only be ccmpTkip, gives "CCMP TKIP". m must
  // be non-null.
  public static String getEncryptionString(BWifiSupportedEncryptionEnum m)
  {
    if(m.getOrdinal() == CCMP)
      return "CCMP";
    else if(m.getOrdinal() == TKIP)
      return "TKIP";
    else
      return "CCMP TKIP";
  }
  
  // Both word orders of the combined text are accepted. Any other unmatched string falls back to
  // ccmpTkip, for example "WEP". A null pairwise throws NullPointerException.
  public static BWifiSupportedEncryptionEnum toEncryptionMethodEnum(String pairwise)
  {
    if(pairwise.equals("CCMP TKIP") || pairwise.equals("TKIP CCMP"))
      return BWifiSupportedEncryptionEnum.ccmpTkip;
    else if(pairwise.equals("CCMP"))
      return BWifiSupportedEncryptionEnum.ccmp;
    else if(pairwise.equals("TKIP"))
      return BWifiSupportedEncryptionEnum.tkip;
    else
      return BWifiSupportedEncryptionEnum.ccmpTkip;
  }
}
