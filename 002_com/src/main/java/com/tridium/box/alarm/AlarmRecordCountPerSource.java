/*
 * Keeps tallies for one alarm source: three independent counters for acked, unacked and
 * ack-pending records, plus a most-recent record and its UUID. Each counter starts at zero and
 * changes either by one through an increase method or by direct replacement through its setter.
 */
package com.tridium.box.alarm;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.util.BUuid;

public class AlarmRecordCountPerSource
{

  public int getAckedCount()
  {
    return ackedCount;
  }

  public void setAckedCount(int ackedCount)
  {
    this.ackedCount = ackedCount;
  }

  public int getUnackedCount()
  {
    return unackedCount;
  }

  public void setUnackedCount(int unackedCount)
  {
    this.unackedCount = unackedCount;
  }

  public int getAckPendingCount()
  {
    return ackPendingCount;
  }

  public void setAckPendingCount(int ackPendingCount)
  {
    this.ackPendingCount = ackPendingCount;
  }

  public BAlarmRecord getMostRecentRecord()
  {
    return mostRecentRecord;
  }

  public void setMostRecentRecord(BAlarmRecord mostRecentRecord)
  {
    this.mostRecentRecord = mostRecentRecord;
  }

  public BUuid getMostRecentUuid()
  {
    return mostRecentUuid;
  }

  public void setMostRecentUuid(BUuid mostRecentUuid)
  {
    this.mostRecentUuid = mostRecentUuid;
  }

  /**
   * Adds exactly one with no bound check, so past Integer.MAX_VALUE the count wraps to a negative
   * number; the other two increase methods behave the same.
   */
  public void increaseAckedCount()
  {
    ackedCount++;
  }

  public void increaseUnackedCount()
  {
    unackedCount++;
  }

  public void increaseAckPendingCount()
  {
    ackPendingCount++;
  }

  private int ackedCount;
  private int unackedCount;
  private int ackPendingCount;
  /**
   * Null until setMostRecentRecord is called; mostRecentUuid has its own setter, so the caller
   * must set both to keep them describing the same record.
   */
  private BAlarmRecord mostRecentRecord;
  private BUuid mostRecentUuid;

}
