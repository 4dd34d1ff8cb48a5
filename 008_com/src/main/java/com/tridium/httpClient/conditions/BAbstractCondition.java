package com.tridium.httpClient.conditions;

import java.util.function.Predicate;

import javax.baja.httpClient.IHttpMessage;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class for a condition that is tested against an HTTP message.
 * The {@code not} property inverts the result of the test.
 */
@NiagaraType
@NiagaraProperty(
        name = "not",
        type = "boolean",
        defaultValue = "false"
)
public abstract class BAbstractCondition extends BComponent implements Predicate<IHttpMessage> {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "not"

  /**
   * Slot for the {@code not} property.
   * @see #getNot
   * @see #setNot
   */
  public static final Property not = newProperty(0, false, null);

  /**
   * Get the {@code not} property.
   * @see #not
   */
  public boolean getNot() { return getBoolean(not); }

  /**
   * Set the {@code not} property.
   * @see #not
   */
  public void setNot(boolean v) { setBoolean(not, v, null); }

  //endregion Property "not"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Subclasses return the raw match from test(). The not flag is applied only in
   * BConditions.testCondition, so code that calls test() directly gets the uninverted result.
   */
  public static final Type TYPE = Sys.loadType(BAbstractCondition.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public BIcon getIcon() {
    return COMPARE_ICON;
  }

  /**
   * This is the default icon for every condition that does not override getIcon. BTimeIsBetween
   * overrides it with a clock badge.
   */
  public static final BIcon COMPARE_ICON = BIcon.make(BIcon.std("control/logic/equal.png"),
    BIcon.make("module://icons/x16/badges/ellipsis.png"));
}
