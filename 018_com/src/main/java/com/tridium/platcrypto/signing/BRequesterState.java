package com.tridium.platcrypto.signing;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Enum to track a signing requester's current state (i.e. where it is in the certificate request process).
 */
@NiagaraEnum(
  range = {
    @Range("notOnboarded"),
    @Range("approvalInProgress"),
    @Range("csrSubmitted"),
    @Range("renewalCsrSubmitted"),
    @Range("renewalFailed"),
    @Range("onboarded")
  },
  defaultValue = "notOnboarded"
)
@NiagaraType
public final class BRequesterState extends BFrozenEnum
{
  // These ordinals must match the order of the ranges in the annotation above, because make(int)
  // looks up states by position.
  public static final int NOT_ONBOARDED = 0;
  public static final int APPROVAL_IN_PROGRESS = 1;
  public static final int CSR_SUBMITTED = 2;
  public static final int RENEWAL_CSR_SUBMITTED = 3;
  public static final int RENEWAL_FAILED = 4;
  public static final int ONBOARDED = 5;

  public static final BRequesterState notOnboarded = new BRequesterState(NOT_ONBOARDED);
  
  public static final BRequesterState approvalInProgress = new BRequesterState(APPROVAL_IN_PROGRESS);
  
  public static final BRequesterState csrSubmitted = new BRequesterState(CSR_SUBMITTED);
  
  public static final BRequesterState renewalCsrSubmitted = new BRequesterState(RENEWAL_CSR_SUBMITTED);
  
  public static final BRequesterState renewalFailed = new BRequesterState(RENEWAL_FAILED);
  
  public static final BRequesterState onboarded = new BRequesterState(ONBOARDED);
  
  /** Factory method with ordinal. */
  public static BRequesterState make(int ordinal)
  {
    // The false argument means an unknown ordinal is not checked against the range before the
    // lookup.
    return (BRequesterState)notOnboarded.getRange().get(ordinal, false);
  }
  
  /** Factory method with string tag. */
  public static BRequesterState make(String tag)
  {
    return (BRequesterState)notOnboarded.getRange().get(tag);
  }
  
  /** Private constructor. */
  private BRequesterState(int ordinal)
  {
    super(ordinal);
  }
  
  public static final BRequesterState DEFAULT = BRequesterState.notOnboarded;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
/**
 * The type of this object, or a subclass thereof.
 *
 */
public static final Type TYPE = Sys.loadType(BRequesterState.class);

/**
 * Helper to determine if the requester was ever onboarded. Return true if onboarded, renewalCsrSubmitted, or renewalFailed.
 *
 * @return true if the requester was ever onboarded
 */
    public boolean onboardedAtLeastOnce() {
        // The renewal states can only be reached after a first successful onboarding, so they
        // count as onboarded. Pending first-time states do not count.
        return this == onboarded || this == renewalCsrSubmitted || this == renewalFailed;
    }
}
