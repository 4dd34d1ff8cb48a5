package com.tridium.httpClient.conditions;

import java.util.Arrays;

import javax.baja.httpClient.IHttpMessage;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * A folder that combines its condition children. With and true (the default) every condition must
 * pass; with and false any one condition is enough.
 */
@NiagaraType
@NiagaraProperty(
        name = "and",
        type = "boolean",
        defaultValue = "true"
)
public class BConditions extends BFolder {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "and"

  /**
   * Slot for the {@code and} property.
   * @see #getAnd
   * @see #setAnd
   */
  public static final Property and = newProperty(0, true, null);

  /**
   * Get the {@code and} property.
   * @see #and
   */
  public boolean getAnd() { return getBoolean(and); }

  /**
   * Set the {@code and} property.
   * @see #and
   */
  public void setAnd(boolean v) { setBoolean(and, v, null); }

  //endregion Property "and"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConditions.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public boolean accept(IHttpMessage message) {
    // Only direct children of type BAbstractCondition count. Any other child in the folder is
    // ignored.
    BAbstractCondition[] conditions = getChildren(BAbstractCondition.class);
    if (getAnd()) {
      // Evaluation stops at the first failing condition. An empty folder accepts every message,
      // because allMatch on an empty stream is true.
      return Arrays.stream(conditions).allMatch(condition -> testCondition(message, condition));
    }

    // Evaluation stops at the first passing condition. An empty folder rejects every message,
    // because anyMatch on an empty stream is false.
    return Arrays.stream(conditions).anyMatch(condition -> testCondition(message, condition));
  }

  private static boolean testCondition(IHttpMessage message, BAbstractCondition condition) {
    boolean conditionPassed = condition.test(message);
    // The not flag inverts the result as an XOR. For example, a pass with not true gives false,
    // and a fail with not true gives true.
    return conditionPassed != condition.getNot();
  }

  @Override
  public BIcon getIcon() {
    return ICON;
  }

  private static final BIcon ICON = BIcon.make(BIcon.std("folder.png"),
          BIcon.make("module://icons/x16/badges/gear.png"));
}
