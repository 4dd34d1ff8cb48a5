package com.tridium.httpClient.datatypes.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum for how a request body is streamed; ordinals follow the range order, so adding a tag
 * means appending it to keep stored values meaningful.
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range("fixed"),
        @Range("chunked"),
        @Range("disabled")
    },
    defaultValue = "fixed"
)
public final class BHttpStreamingMode
      extends BFrozenEnum {

  // Must equal each tag's position in the range: fixed 0, chunked 1, disabled 2.
  public static final int FIXED = 0;
  public static final int CHUNKED = 1;
  public static final int DISABLED = 2;
  public static final BHttpStreamingMode fixed = new BHttpStreamingMode(FIXED);
  public static final BHttpStreamingMode chunked = new BHttpStreamingMode(CHUNKED);
  public static final BHttpStreamingMode disabled = new BHttpStreamingMode(DISABLED);

  /**
   * Factory method.
   *
   * @param ordinal The ordinal value of the desired tag
   * @return the tag corresponding to the ordinal value.
   */
  public static BHttpStreamingMode make(int ordinal) {
    // Lookup is by ordinal; the false flag asks the range not to accept an ordinal outside 0 to 2.
    return (BHttpStreamingMode) BHttpStreamingMode.fixed.getRange().get(ordinal, false);
  }

  /**
   * Factory method.
   *
   * @param tag The text of the desired tag
   * @return the tag corresponding to the text.
   */
  public static BHttpStreamingMode make(String tag) {
    return (BHttpStreamingMode) BHttpStreamingMode.fixed.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BHttpStreamingMode(int ordinal) {
    super(ordinal);
  }

  // Fixed is the default, matching the annotation.
  public static final BHttpStreamingMode DEFAULT = BHttpStreamingMode.fixed;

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
  public static final Type TYPE = Sys.loadType(BHttpStreamingMode.class);
}
