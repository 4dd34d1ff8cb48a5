package com.tridium.httpClient.datatypes.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum naming which request outcomes reset the payload; ordinals follow the range order
 * below, so reordering the range changes stored values.
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range("success"),
        @Range("failure"),
        @Range("neither"),
        @Range("both")
    },
    defaultValue = "neither"
)
public final class BHttpPayloadResetPolicy
      extends BFrozenEnum {

  // These constants must equal each tag's position in the range: success 0, failure 1, neither 2,
  // both 3.
  public static final int SUCCESS = 0;
  public static final int FAILURE = 1;
  public static final int NEITHER = 2;
  public static final int BOTH = 3;
  public static final BHttpPayloadResetPolicy success = new BHttpPayloadResetPolicy(SUCCESS);
  public static final BHttpPayloadResetPolicy failure = new BHttpPayloadResetPolicy(FAILURE);
  public static final BHttpPayloadResetPolicy neither = new BHttpPayloadResetPolicy(NEITHER);
  public static final BHttpPayloadResetPolicy both = new BHttpPayloadResetPolicy(BOTH);

  /**
   * Factory method.
   *
   * @param ordinal The ordinal value of the desired tag
   * @return the tag corresponding to the ordinal value.
   */
  public static BHttpPayloadResetPolicy make(int ordinal) {
    // Lookup is by ordinal; the false flag asks the range not to accept an ordinal outside 0 to 3.
    return (BHttpPayloadResetPolicy) BHttpPayloadResetPolicy.success.getRange()
          .get(ordinal, false);
  }

  /**
   * Factory method.
   *
   * @param tag The text of the desired tag
   * @return the tag corresponding to the text.
   */
  public static BHttpPayloadResetPolicy make(String tag) {
    return (BHttpPayloadResetPolicy) BHttpPayloadResetPolicy.success.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BHttpPayloadResetPolicy(int ordinal) {
    super(ordinal);
  }

  // Neither is the default, so by default neither outcome resets the payload, matching the
  // annotation.
  public static final BHttpPayloadResetPolicy DEFAULT = BHttpPayloadResetPolicy.neither;

  /**
   * Get the type.
   */
  @Override
  public Type getType() {
    return TYPE;
  }

  /**
   * The static type.
   */
  public static final Type TYPE = Sys.loadType(BHttpPayloadResetPolicy.class);
}
