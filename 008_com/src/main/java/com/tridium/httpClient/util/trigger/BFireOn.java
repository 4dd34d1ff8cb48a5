/*
 * Defines a fixed set of six response-matching modes (ordinals 0 to 5) that a response trigger
 * stores in its fireOn property, with on200 as the default. BResponseTrigger's shouldFire compares
 * the configured value against these constants to decide whether a response fires.
 */
package com.tridium.httpClient.util.trigger;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = {
    @Range("on200"),
    @Range("on2xx"),
    @Range("non2xx"),
    @Range("unauthOrForbidden"),
    @Range("responseCodeChanged"),
    @Range("always")
  },
  defaultValue = "on200"
)
public final class BFireOn extends BFrozenEnum {

  // Ordinals must stay in step with the order of the @Range tags above, since make(int) looks
  // values up by position in the range.
  public static final int ON_200 = 0;
  public static final int ON_2XX = 1;
  public static final int NON_2XX = 2;
  public static final int UNAUTH_OR_FORBIDDEN = 3;
  public static final int RESPONSE_CODE_CHANGED = 4;
  public static final int ALWAYS = 5;

  public static final BFireOn on200 = new BFireOn(ON_200);
  public static final BFireOn on2xx = new BFireOn(ON_2XX);
  public static final BFireOn non2xx = new BFireOn(NON_2XX);
  public static final BFireOn unauthOrForbidden = new BFireOn(UNAUTH_OR_FORBIDDEN);
  // Matched against the previous response code, which starts at -1, so the first response counts
  // as a change, e.g. a first 200 fires because 200 differs from -1.
  public static final BFireOn responseCodeChanged = new BFireOn(RESPONSE_CODE_CHANGED);
  public static final BFireOn always = new BFireOn(ALWAYS);

  public static BFireOn make(final int ordinal) {
    // Looks the ordinal up in the range of an existing constant, so any instance can supply the
    // shared range.
    return (BFireOn) on200.getRange().get(ordinal, false);
  }

  public static BFireOn make(final String tag) {
    // Resolves a tag such as "non2xx" to its constant through the same range.
    return (BFireOn) on200.getRange().get(tag);
  }

  private BFireOn(final int ordinal) {
    super(ordinal);
  }

  public static final BFireOn DEFAULT = on200;

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BFireOn.class);
}
