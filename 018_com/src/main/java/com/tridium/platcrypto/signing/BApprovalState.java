/*
 * Defines a fixed four-value enumeration of approval states: unapproved, rejected, expired and
 * approved. Each int constant equals the ordinal of the matching shared instance. Both make
 * methods look up an existing instance through the enum's range instead of creating a new one.
 */
package com.tridium.platcrypto.signing;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum (range = { @Range ("unapproved"), @Range ("rejected"), @Range ("expired"), @Range ("approved") })
public final class BApprovalState extends BFrozenEnum
{
  // These ordinals follow the order of the ranges in the annotation. Changing one without the
  // other would make make(int) return a different state, for example make(3) would no longer be
  // approved.
  public static final int UNAPPROVED = 0;
  public static final int REJECTED = 1;
  public static final int EXPIRED = 2;
  public static final int APPROVED = 3;
  
  public static final BApprovalState unapproved = new BApprovalState(UNAPPROVED);
  public static final BApprovalState rejected = new BApprovalState(REJECTED);
  public static final BApprovalState expired = new BApprovalState(EXPIRED);
  public static final BApprovalState approved = new BApprovalState(APPROVED);
  
  public static BApprovalState make(int ordinal)
  {
    return (BApprovalState)unapproved.getRange().get(ordinal, false);
  }
  
  public static BApprovalState make(String tag)
  {
    return (BApprovalState)unapproved.getRange().get(tag);
  }

  /** Private constructor */
  private BApprovalState(int ordinal) { super(ordinal); }

  // The default state is unapproved, ordinal 0.
  public static final BApprovalState DEFAULT = unapproved;
  
////////////////////////////////////////////////////////////////
//AX Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BApprovalState.class);
}
