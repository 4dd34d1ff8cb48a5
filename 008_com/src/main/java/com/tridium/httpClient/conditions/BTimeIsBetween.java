package com.tridium.httpClient.conditions;

import javax.baja.httpClient.IHttpMessage;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Passes when the current time of day lies strictly between fromTime and toTime.
 */
@NiagaraType
@NiagaraProperty(
        name = "fromTime",
        type = "BTime",
        defaultValue = "BTime.DEFAULT"
)
@NiagaraProperty(
        name = "toTime",
        type = "BTime",
        defaultValue = "BTime.DEFAULT"
)
public class BTimeIsBetween extends BAbstractCondition {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "fromTime"

  /**
   * Slot for the {@code fromTime} property.
   * @see #getFromTime
   * @see #setFromTime
   */
  public static final Property fromTime = newProperty(0, BTime.DEFAULT, null);

  /**
   * Get the {@code fromTime} property.
   * @see #fromTime
   */
  public BTime getFromTime() { return (BTime)get(fromTime); }

  /**
   * Set the {@code fromTime} property.
   * @see #fromTime
   */
  public void setFromTime(BTime v) { set(fromTime, v, null); }

  //endregion Property "fromTime"

  //region Property "toTime"

  /**
   * Slot for the {@code toTime} property.
   * @see #getToTime
   * @see #setToTime
   */
  public static final Property toTime = newProperty(0, BTime.DEFAULT, null);

  /**
   * Get the {@code toTime} property.
   * @see #toTime
   */
  public BTime getToTime() { return (BTime)get(toTime); }

  /**
   * Set the {@code toTime} property.
   * @see #toTime
   */
  public void setToTime(BTime v) { set(toTime, v, null); }

  //endregion Property "toTime"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeIsBetween.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public boolean test(IHttpMessage message) {
    // The message is ignored; the check uses the host clock at the moment of evaluation. The date
    // part is dropped, so the window repeats every day.
    BTime nowTime = BAbsTime.now().getTime();
    // Both ends are exclusive, so exactly fromTime or exactly toTime fails. There is no wrap past
    // midnight: a window from 22:00 to 06:00 never passes, and neither does one where both times
    // are equal.
    return nowTime.isAfter(getFromTime()) && nowTime.isBefore(getToTime());
  }

  @Override
  public BIcon getIcon() {
    return TIME_ICON;
  }

  /**
   * Uses the same base icon as the other conditions, with a clock badge in place of the ellipsis.
   */
  private static final BIcon TIME_ICON = BIcon.make(BIcon.std("control/logic/equal.png"),
    BIcon.make("module://icons/x16/badges/clock.png"));
}
