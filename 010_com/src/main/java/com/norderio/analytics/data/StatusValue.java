package com.norderio.analytics.data;

/**
 * StatusValue models a value and a status.  If the status
 * is ok, then the value is known and implementations
 * will return safe non-null values for each.  If the status
 * is an error, then any or all of the values may be invalid
 * and may throw exceptions or return undefined values.
 *
 */
public interface StatusValue
{
  /**
   * Copy the state the and status from the specified value.
   */
  StatusValue copy(StatusValue val);

  /**
   * Create a shallow copy of this StatusValue.
   */
  StatusValue newCopy();

  /**
   * Return the status field as a bitmask.  A
   * value of zero means no alarms, faults, etc.  If
   * non-zero then the underlying value might be undefined.
   */
  int getStatusFlags();

  /**
   * Return the value field. If none can be determined,
   * then return a status value of null.
   *
   */
  Object getValue();

  /**
   * Return the value as a boolean.  If the type
   * isn't a boolean then return false.
   */
  boolean booleanValue();

  /**
   * Return the value as an integer enum tag.
   * If the type isn't an enumeration then return zero.
   */
  int enumValue();

  /**
   * Return the value as a floating point number.
   * If the type is a not a number then return NaN.
   */
  double numericValue();

  /**
   * Return true if status flag {@link #isAlarm}.
   */
  boolean isAlarm();

  /**
   * Return true if status is ok (all flags are clear).
   * If this is the case then the value and timestamp
   * on the row are known to be good.
   */
  boolean isOk();

  /**
   * Return the disabled status flag.
   */
  boolean isDisabled();

  /**
   * Return true if status flag {@link #isDown}.
   */
  boolean isDown();

  /**
   * Return fault status flag.
   */
  boolean isFault();

  /**
   * Return null status flag.
   */
  boolean isNull();

  /**
   * Return overridden status flag.
   */
  boolean isOverridden();

  /**
   * Return stale status flag.
   */
  boolean isStale();

  /**
   * Return alarm status flag is true and acked
   * status flag is false.
   */
  boolean isUnackedAlarm();

  /**
   * Return true if none of the status flags are true
   * (including {@link #isOk}).  If this is the case
   * then the value field and da timestamp field are
   * known to be good.
   */
  boolean isValid();
}
