package com.tridium.mbus.utils;

import com.tridium.mbus.db.BMbusPointData;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.messages.MbusReceivedLongFrame;

import java.util.ArrayList;
import java.util.List;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;

/**
 * Picks the records of a frame that a point or history import is bound to, oldest first.
 */
public final class MbusDataSort
{
  private MbusDataSort() {}

  /**
   * The records that match unit, description, orthogonal description, slot, record number,
   * function and exponent, and the storage number too when matchStorageNumber is set (else every
   * stored value of the quantity is taken, as history imports do). Each is dated by the date record
   * of its storage number, else by the time now; the result is sorted by date.
   */
  public static MbusSortedDataInformation[] sort(MbusReceivedLongFrame frame, BMbusUnit unit, String description,
                                                 BMbusOrthogonalDescription orthogonal, int messageSlotNumber,
                                                 int recordNumber, int storageNumber, BMbusFunction function,
                                                 int exponent, boolean matchStorageNumber)
  {
    List<BMbusPointData> records = frame.getData();
    List<MbusSortedDataInformation> out = new ArrayList<>();
    // One time for the whole call, so all undated records share it.
    BAbsTime now = BAbsTime.now();
    for (BMbusPointData p : records)
    {
      if (!p.getUnit().equals(unit) || !p.getDescription().equals(description)
        || !p.getOrthogonalDescription().equals(orthogonal) || p.getMessageSlotNumber() != messageSlotNumber
        || p.getRecordNumber() != recordNumber || !p.getFunction().equals(function) || p.getExponent() != exponent)
        continue;
      // History imports skip this test to collect every stored value of the quantity.
      if (matchStorageNumber && p.getStorageNumber() != storageNumber) continue;
      out.add(new MbusSortedDataInformation(p.getValue(), dateOf(records, p, now), p.getStorageNumber()));
    }
    // List.sort is stable, so records with the same date keep their frame order.
    out.sort((a, b) -> Long.compare(a.date.getMillis(), b.date.getMillis()));
    return out.toArray(new MbusSortedDataInformation[0]);
  }

  /** The time of the first date record with the same storage and record number. */
  private static BAbsTime dateOf(List<BMbusPointData> records, BMbusPointData p, BAbsTime now)
  {
    for (BMbusPointData d : records)
    {
      // A date record is never used to date itself. Its numeric value is taken as milliseconds.
      if (d != p && d.getNumberType() == BMbusNumberType.dateIp && d.getStorageNumber() == p.getStorageNumber()
        && d.getRecordNumber() == p.getRecordNumber() && d.getValue() instanceof BStatusNumeric)
        return BAbsTime.make((long)((BStatusNumeric)d.getValue()).getValue());
    }
    // Without a matching date record the time of this call is used.
    return now;
  }
}
