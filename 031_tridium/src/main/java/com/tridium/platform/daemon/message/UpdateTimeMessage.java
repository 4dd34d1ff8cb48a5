/*
 * Builds the daemon query string that sets the clock and time zone, starting from
 * "time?update=true". The time, the Baja zone id and the OS zone are each skipped when null. With
 * sendFull, the string also carries the Baja id, the UTC and DST offsets, and the DST start and
 * end rules; without it, only the time and the OS zone id can be sent. getMessageString returns
 * the result, and the message counts as a state change.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

import javax.baja.sys.BAbsTime;
import javax.baja.timezone.BTimeZone;
import javax.baja.timezone.DstRule;

/**
 * Send a new time message to the platform daemon
 *
 */
public class UpdateTimeMessage
  extends XmlResponseMessage
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  /**
   * Constructor.  The time, Baja time zone id and OS time zone
   * are optional; pass in null for any that should not be sent.
   */
  public UpdateTimeMessage(BAbsTime time, String bajaTimeZoneId, BTimeZone osTz, boolean sendFull)
  {
    // The time is sent as epoch milliseconds taken from getMillis.
    if (time != null) message.append("&time=").append(time.getMillis());

    if (sendFull && bajaTimeZoneId != null)
    {
      message.append("&bajaTzId=");
      message.append(HttpUtil.encodeUrl(bajaTimeZoneId));
    }

    if (osTz != null)
    {
      message.append("&tzId=");
      message.append(HttpUtil.encodeUrl(osTz.getId()));
      if (sendFull)
      {
        // offsets are sent in minutes
        message.append("&tzUtcOffset=");
        // Offsets are divided down from milliseconds with integer division, so an offset of
        // -18000000 becomes -300.
        message.append(osTz.getUtcOffset() / 60000);

        message.append("&dstOffset=");
        message.append(osTz.getDaylightAdjustment() / 60000);

        // start rule
        DstRule startRule = DstRule.getWallTimeRule(osTz.getDaylightStartRule(), 0, osTz);
        // A null wall-time rule drops every start field; the end rule below is handled the same
        // way on its own.
        if (startRule != null)
        {
          message.append("&dstStartHour=");
          message.append(startRule.getTime().getHour());
          message.append("&dstStartMinute=");
          message.append(startRule.getTime().getMinute());

          message.append("&dstStartMonth=");
          // Month and weekday are sent as enum ordinals rather than names, so their values follow
          // the ordinal order of those enums.
          message.append(startRule.getMonth().getOrdinal());
          message.append("&dstStartDay=");
          message.append(startRule.getDay());
          message.append("&dstStartDayMode=");
          message.append(startRule.getDayMode());
          message.append("&dstStartWeek=");
          message.append(startRule.getWeek());
          // The weekday key is sent only when the rule names a weekday.
          if (startRule.getWeekday() != null)
          {
            message.append("&dstStartWeekDay=");
            message.append(startRule.getWeekday().getOrdinal());
          }
        }

        // end rule
        DstRule endRule = DstRule.getWallTimeRule(osTz.getDaylightEndRule(), 1, osTz);
        // Converted with 1 where the start rule used 0; the fields below mirror the start block
        // under dstEnd names.
        if (endRule != null)
        {
          message.append("&dstEndHour=");
          message.append(endRule.getTime().getHour());
          message.append("&dstEndMinute=");
          message.append(endRule.getTime().getMinute());

          message.append("&dstEndMonth=");
          message.append(endRule.getMonth().getOrdinal());
          message.append("&dstEndDay=");
          message.append(endRule.getDay());
          message.append("&dstEndDayMode=");
          message.append(endRule.getDayMode());
          message.append("&dstEndWeek=");
          message.append(endRule.getWeek());
          if (endRule.getWeekday() != null)
          {
            message.append("&dstEndWeekDay=");
            message.append(endRule.getWeekday().getOrdinal());
          }
        }
      }
    }
  }

////////////////////////////////////////////////////////////////
// XmlResponseMessage overrides
////////////////////////////////////////////////////////////////

  public String getMessageString() { return message.toString(); }

  public boolean isStateChangeMessage() { return true; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private final StringBuilder message = new StringBuilder("time?update=true");
}
