/*
 * A frozen Baja enum with four values, ordinals 0 to 3, that tells a provisioning step what to do
 * when a signed cert config already exists on a target station. The int constants, the singleton
 * instances and the tags in the NiagaraEnum range line up by ordinal. The make methods resolve an
 * ordinal or a tag through the range of skipExisting, which is also the default.
 */
package com.tridium.signingService.niagaraProv;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An enumeration of supported behaviors which should be operative when acting on existing cert config objects.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("skipExisting"),
    @Range("overrideExisting"),
    @Range("onboardExisting"),
    @Range("renewExisting")
  },
  defaultValue = "skipExisting"
)
public final class BExistingBehavior
  extends BFrozenEnum
{

  public static final int SKIP_EXISTING = 0;
  public static final int OVERRIDE_EXISTING = 1;
  public static final int ONBOARD_EXISTING = 2;
  public static final int RENEW_EXISTING = 3;

  public static BExistingBehavior make(int ordinal)
  {
    // Looks up the shared instance for an ordinal through the enum's range, so make(3) returns
    // renewExisting.
    return (BExistingBehavior) skipExisting.getRange().get(ordinal, false);
  }

  public static BExistingBehavior make(String tag)
  {
    // Resolves a tag such as "onboardExisting" to its singleton instance through the same range.
    return (BExistingBehavior) skipExisting.getRange().get(tag);
  }

  ////////////////////////////////////////////////////////////////
  // Instance/instance fields
  ////////////////////////////////////////////////////////////////

  private BExistingBehavior(int ordinal)
  {
    super(ordinal);
  }

  public static final BExistingBehavior skipExisting = new BExistingBehavior(SKIP_EXISTING);
  public static final BExistingBehavior overrideExisting = new BExistingBehavior(OVERRIDE_EXISTING);
  public static final BExistingBehavior onboardExisting = new BExistingBehavior(ONBOARD_EXISTING);
  public static final BExistingBehavior renewExisting = new BExistingBehavior(RENEW_EXISTING);

  public static final BExistingBehavior DEFAULT = skipExisting;

  ////////////////////////////////////////////////////////////////
  // BIEnum
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BExistingBehavior.class);

}
