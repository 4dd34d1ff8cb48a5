package com.tridium.signing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSigningRequestState represents the processing state of a certificate requested by the signing service
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("pending"),
    @Range( "rejected"),
    @Range( "complete")
  },
  defaultValue = "pending"
)
public final class BSigningRequestState extends BFrozenEnum
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  public static final int PENDING = 0;
  public static final int REJECTED = 1;
  public static final int COMPLETE = 2;
  public static final BSigningRequestState pending = new BSigningRequestState(0);
  public static final BSigningRequestState rejected = new BSigningRequestState(1);
  public static final BSigningRequestState complete = new BSigningRequestState(2);

//////////////////////////////////////////////////////////////////////////
// Factory Methods
//////////////////////////////////////////////////////////////////////////

  /**
   * Get the singleton instance of this enum for the specified ordinal.
   */
  public static BSigningRequestState make(int ordinal)
  {
    // Valid ordinals are 0 to 2; the false argument is passed to the range lookup for any other
    // ordinal.
    return (BSigningRequestState)pending.getRange().get(ordinal, false);
  }

  /**
   * Get the singleton instance of this enum for the specified tag.
   */
  public static BSigningRequestState make(String tag)
  {
    return (BSigningRequestState)pending.getRange().get(tag);
  }

//////////////////////////////////////////////////////////////////////////
// Constructors
//////////////////////////////////////////////////////////////////////////

  /**
   * Private constructor.
   */
  private BSigningRequestState(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//BEnum interface

  public static final BSigningRequestState DEFAULT = pending;

//region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSigningRequestState.class);

//endregion Type

  /**
   * Check that a transition from "this" request status to the new request status is permitted.
   * @param newReqState is the intended status to transition to
   * @throws SigningServiceException on an indication that a transition from the current state is not permitted
   */
  public void checkTransitionPermitted(BSigningRequestState newReqState) throws SigningServiceException
  {
    // Re-setting the current state is always permitted, so a repeated update of the same status
    // does not throw.
    if (newReqState.equals(this))
    {
      return;
    }
    int ordinal = getOrdinal();
    // The null test covers an ordinal with no entry; every ordinal here has one, so in practice
    // only the set's contents decide.
    if (permittedTransitions.get(ordinal) != null && permittedTransitions.get(ordinal).contains(newReqState))
    {
      return;
    }
    throw new SigningServiceException("signingService", "signing.service.transition.illegal", this, newReqState);
  }

  // Indexed by ordinal; add(index, ...) is called in ordinal order, so list position matches
  // PENDING, REJECTED, COMPLETE.
  private static final List<Set<BSigningRequestState>> permittedTransitions = new ArrayList<>();

  static
  {
    // A pending request may end rejected or complete; rejected and complete may only go back to
    // pending, so a new request starts over from pending and rejected never becomes complete
    // directly.
    permittedTransitions.add(PENDING, Collections.unmodifiableSet(new HashSet<>(Arrays.
      asList(rejected, complete))));
    permittedTransitions.add(REJECTED, Collections.singleton(pending));
    permittedTransitions.add(COMPLETE, Collections.singleton(pending));
  }

}
