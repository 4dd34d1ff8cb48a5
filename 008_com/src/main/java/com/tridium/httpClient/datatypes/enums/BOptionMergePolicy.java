package com.tridium.httpClient.datatypes.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum controlling whether an options component also takes entries from the parent
 * supplier's options of the same type.
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range("inherit"),
        @Range("standalone")
    },
    defaultValue = "inherit"
)
public final class BOptionMergePolicy extends BFrozenEnum {

  // Must equal each tag's position in the range: inherit 0, standalone 1.
  public static final int INHERIT = 0;
  public static final int STANDALONE = 1;
  public static final BOptionMergePolicy inherit = new BOptionMergePolicy(INHERIT);
  public static final BOptionMergePolicy standalone = new BOptionMergePolicy(STANDALONE);

  /**
   * Factory method.
   *
   * @param ordinal The ordinal value of the desired tag
   * @return the tag corresponding to the ordinal value.
   */
  public static BOptionMergePolicy make(int ordinal) {
    // Lookup is by ordinal; the false flag asks the range not to accept an ordinal outside 0 to 1.
    return (BOptionMergePolicy) BOptionMergePolicy.inherit.getRange().get(ordinal, false);
  }

  /**
   * Factory method.
   *
   * @param tag The text of the desired tag
   * @return the tag corresponding to the text.
   */
  public static BOptionMergePolicy make(String tag) {
    return (BOptionMergePolicy) BOptionMergePolicy.inherit.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BOptionMergePolicy(int ordinal) {
    super(ordinal);
  }

  // Inherit is the default, so a new options component merges parent values unless set to
  // standalone.
  public static final BOptionMergePolicy DEFAULT = BOptionMergePolicy.inherit;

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
  public static final Type TYPE = Sys.loadType(BOptionMergePolicy.class);
}
