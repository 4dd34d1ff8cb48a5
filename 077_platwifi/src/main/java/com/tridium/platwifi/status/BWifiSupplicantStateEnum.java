/*
 * Defines the states reported for the wpa supplicant, from unknown and notrunning through
 * scanning, association and the two handshakes to completed, as a frozen Niagara enum. Each state
 * exists once as a static constant. The make methods map an integer ordinal or a tag string to
 * that constant by looking it up in the enum's range, and TYPE registers the class.
 */
package com.tridium.platwifi.status;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum describes the wpa supplicant state.
 *
 */
@NiagaraType
@NiagaraEnum (
    range = {
        @Range("unknown"),
        @Range("notrunning"),
        @Range("disconnected"),
        @Range("idle"),
        @Range("scanning"),
        @Range("associating"),
        @Range("associated"),
        @Range("fourwayhandshake"),
        @Range("grouphandshake"),
        @Range("completed")
    }
    )
public final class BWifiSupplicantStateEnum extends BFrozenEnum
{
  // Ordinals follow the @Range order, so fourwayhandshake at 7 and grouphandshake at 8 sit between
  // associated (6) and completed (9). A new state needs both a tag and an ordinal in the matching
  // position.
  public static final int UNKNOWN           = 0;
  public static final int NOTRUNNING        = 1;
  public static final int DISCONNECTED      = 2;
  public static final int IDLE              = 3;
  public static final int SCANNING          = 4;
  public static final int ASSOCIATING       = 5;
  public static final int ASSOCIATED        = 6;
  public static final int FOURWAYHANDSHAKE  = 7;
  public static final int GROUPHANDSHAKE    = 8;
  public static final int COMPLETED         = 9;

  public static final BWifiSupplicantStateEnum unknown           = new BWifiSupplicantStateEnum(UNKNOWN);
  public static final BWifiSupplicantStateEnum notrunning        = new BWifiSupplicantStateEnum(NOTRUNNING);
  public static final BWifiSupplicantStateEnum disconnected      = new BWifiSupplicantStateEnum(DISCONNECTED);
  public static final BWifiSupplicantStateEnum idle              = new BWifiSupplicantStateEnum(IDLE);
  public static final BWifiSupplicantStateEnum scanning          = new BWifiSupplicantStateEnum(SCANNING);
  public static final BWifiSupplicantStateEnum associating       = new BWifiSupplicantStateEnum(ASSOCIATING);
  public static final BWifiSupplicantStateEnum associated        = new BWifiSupplicantStateEnum(ASSOCIATED);
  public static final BWifiSupplicantStateEnum fourwayhandshake  = new BWifiSupplicantStateEnum(FOURWAYHANDSHAKE );
  public static final BWifiSupplicantStateEnum grouphandshake    = new BWifiSupplicantStateEnum(GROUPHANDSHAKE);
  public static final BWifiSupplicantStateEnum completed         = new BWifiSupplicantStateEnum(COMPLETED);

  // make(int) and make(String) both go through the range reached via unknown, the first constant,
  // and cast the looked-up value back to this type.
  public static BWifiSupplicantStateEnum make(int ordinal) {
    return (BWifiSupplicantStateEnum)unknown.getRange().get(ordinal, false);
  }
  public static BWifiSupplicantStateEnum make(String tag) {
    return (BWifiSupplicantStateEnum)unknown.getRange().get(tag);
  }

  private BWifiSupplicantStateEnum(int ordinal) {
    super(ordinal);
  }

  // Points at unknown, which is already built because static fields initialize in declaration
  // order; moved above the constants, it would be null.
  public static final BWifiSupplicantStateEnum DEFAULT = unknown;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWifiSupplicantStateEnum.class);
}
