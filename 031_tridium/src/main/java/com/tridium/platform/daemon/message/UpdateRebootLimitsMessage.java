package com.tridium.platform.daemon.message;

import javax.baja.sys.BRelTime;

/**
 * Message to update the limits that govern the daemon's ability to reboot the platform.
 *
 */
public
class UpdateRebootLimitsMessage
  extends XmlResponseMessage
{

  /**
   * period must not be null; it is dereferenced only when the message string is built.
   */
  public UpdateRebootLimitsMessage(int limit, BRelTime period)
  {
    this.limit = limit;
    this.period = period;
  }

  /**
   * The period is sent in milliseconds, so a 1-hour period is sent as 3600000.
   */
  public String getMessageString() { return "updatedaemon?failureRebootLimit=" + limit + "&failureRebootLimitPeriod=" + period.getMillis(); }
  public boolean isStateChangeMessage() { return true; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  int limit;
  /**
   * These fields are package-private and mutable, so they are read each time the string is built.
   */
  BRelTime period;


}
