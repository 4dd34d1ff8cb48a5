package com.tridium.alarm;

/**
 * Enumeration for alarm record actions.
 *
 */
public enum AlarmActionEnum
{
  /**
   * Action types an alarm record may carry; UNKNOWN covers any other action.
   */
  FORCE_CLEARED,
  NOTES,
  UNKNOWN;
}
