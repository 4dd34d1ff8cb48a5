/*
 * Defines the frozen enum of signing certificate states none, active, inGracePeriod and expired,
 * with a table of the state changes it allows. checkTransitionPermitted always accepts staying in
 * the same state and otherwise looks up the allowed targets by the current ordinal. For example,
 * active may move to expired, none may not, and expired may move nowhere else.
 */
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

@NiagaraType
@NiagaraEnum(
  range = {
    @Range( "none" ),
    @Range( "active" ),
    @Range( "inGracePeriod" ),
    @Range( "expired" )
  },
  defaultValue = "none"
)
public final class BSigningCertificateState extends BFrozenEnum
{
//region Enum stuff

  public static final int NONE = 0;
  public static final int ACTIVE = 1;
  public static final int IN_GRACE_PERIOD = 2;
  public static final int EXPIRED = 3;
  public static final BSigningCertificateState none = new BSigningCertificateState(0);
  public static final BSigningCertificateState active = new BSigningCertificateState(1);
  public static final BSigningCertificateState inGracePeriod = new BSigningCertificateState(2);
  public static final BSigningCertificateState expired = new BSigningCertificateState(3);

  // Looks the ordinal up in the enum's range; the false argument asks for a strict lookup.
  public static BSigningCertificateState make(int ordinal)
  {
    return (BSigningCertificateState) none.getRange().get(ordinal, false);
  }

  public static BSigningCertificateState make(String tag)
  {
    return (BSigningCertificateState) none.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BSigningCertificateState(int ordinal)
  {
    super(ordinal);
  }

//endregion Enum stuff

////////////////////////////////////////////////////////////////
// BEnum interface
////////////////////////////////////////////////////////////////

  public static final BSigningCertificateState DEFAULT = none;

//region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSigningCertificateState.class);

//endregion Type

  public void checkTransitionPermitted(BSigningCertificateState newCertState) throws SigningServiceException
  {
    if (newCertState.equals(this))
    {
      return;
    }
    int ordinal = getOrdinal();
    // Reading this list by ordinal works only because the static block filled one entry for each
    // of the ordinals 0 to 3.
    if (permittedTransitions.get(ordinal) != null && permittedTransitions.get(ordinal).contains(newCertState))
    {
      return;
    }
    throw new SigningServiceException("signingService", "signing.service.transition.illegal", this, newCertState);
  }

  // The list is declared after the enum constants, so those constants already exist when the
  // static block below stores them.
  private static final List<Set<BSigningCertificateState>> permittedTransitions = new ArrayList<>();

  static
  {
    // ArrayList.add(index, value) needs the index to be no greater than the size, so the entries
    // must be added in ordinal order, from NONE through EXPIRED.
    permittedTransitions.add(NONE, Collections.unmodifiableSet(new HashSet<>(Arrays.
      asList(active, inGracePeriod))));
    permittedTransitions.add(ACTIVE, Collections.unmodifiableSet(new HashSet<>(Arrays.
      asList(inGracePeriod, expired))));
    permittedTransitions.add(IN_GRACE_PERIOD, Collections.unmodifiableSet(new HashSet<>(Arrays.
      asList(active, expired))));
    permittedTransitions.add(EXPIRED, Collections.emptySet());
  }
}
