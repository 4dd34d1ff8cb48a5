package com.tridium.mbus.utils;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;

/**
 * A record value picked from a frame, with the time it holds for: the date record of its storage
 * number, else the time it was read.
 */
public final class MbusSortedDataInformation
{
  /**
   * storageNumber ties the value to the date record it was matched with.
   */
  public MbusSortedDataInformation(BStatusValue value, BAbsTime date, int storageNumber)
  {
    this.value = value;
    this.date = date;
    this.storageNumber = storageNumber;
  }

  public final BStatusValue value;
  public final BAbsTime date;
  public final int storageNumber;
}
