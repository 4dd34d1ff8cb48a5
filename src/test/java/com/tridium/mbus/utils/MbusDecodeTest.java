/*
 * Decodes hand-built M-Bus data records, written as hex, and checks the points that come out:
 * description, unit, exponent, value, function, storage number, number type and message slot; one
 * test checks BCD encoding instead. Each decoding test passes its record string through decode(),
 * which turns it into an int array of byte values and hands that to MbusDecodeVariableFrame.decode
 * with a mode-2 flag, then reads the records list. check() bundles the four assertions most
 * records share.
 */
package com.tridium.mbus.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tridium.mbus.db.BMbusPointData;
import com.tridium.mbus.enums.BMbusCommandCodes;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;

import java.util.List;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BAbsTime;

import org.junit.Test;

public class MbusDecodeTest
{
  @Test
  public void vifGivesQuantityUnitAndPowerOfTen()
  {
    // Spaces only group the records for reading; decode() strips them before parsing, so they
    // carry no meaning.
    List<BMbusPointData> r = decode("0C06 45230100 0C14 89670000 0A5A 5406 022B DC05 02FD48 E600 02FB01 0500 05AC22 0000803F", false);
    check(r.get(0), "Energy", BMbusUnit.wattHours, 3, 12345000);
    check(r.get(1), "Volume", BMbusUnit.metresCubed, -2, 67.89);
    check(r.get(2), "Flow Temperature", BMbusUnit.celsius, -1, 65.4);
    check(r.get(3), "Power", BMbusUnit.watts, 0, 1500);
    check(r.get(4), "Volts", BMbusUnit.volts, -1, 23.0);
    check(r.get(5), "Energy", BMbusUnit.megaWattHours, 0, 5);
    check(r.get(6), "Power", BMbusUnit.watts, 1, 10);
    // Besides its unit and exponent, the seventh record must also carry the per-hour orthogonal
    // description.
    assertEquals(BMbusOrthogonalDescription.perHour, r.get(6).getOrthogonalDescription());
  }

  @Test
  public void difGivesFunctionStorageAndDates()
  {
    List<BMbusPointData> r = decode("2F 2A5A 1001 CC0806 45230100 426C 0131 046D 0C0E4C3C 057C03 4C4F56 0000803F", false);
    assertEquals(BMbusFunction.minimum, r.get(0).getFunction());
    assertEquals(17, r.get(1).getStorageNumber());
    assertEquals(1, r.get(2).getStorageNumber());
    assertEquals(BMbusNumberType.dateIp, r.get(2).getNumberType());
    assertEquals(BMbusUnit.dateAndTime, r.get(3).getUnit());
    assertEquals("VOL", r.get(4).getDescription());
    assertEquals(1.0, ((BStatusNumeric)r.get(4).getValue()).getValue(), 0);
  }

  @Test
  public void mode2ReversesDataAndSlotsNumberRepeats()
  {
    // Mode 2 is on here, and the first two records have identical header bytes, so they are told
    // apart only by their message slot numbers 0 and 1.
    List<BMbusPointData> r = decode("0406 00000102 0406 00000103 0D7C 02 4241 03 333231", true);
    assertEquals(258000, ((BStatusNumeric)r.get(0).getValue()).getValue(), 0);
    assertEquals(0, r.get(0).getMessageSlotNumber());
    assertEquals(1, r.get(1).getMessageSlotNumber());
    assertEquals("AB", r.get(2).getDescription());
    assertEquals(BMbusNumberType.stringIp, r.get(2).getNumberType());
    assertEquals("123", ((BStatusString)r.get(2).getValue()).getValue());
  }

  @Test
  public void variableLengthDoubleIsReadFromItsRecord()
  {
    // The second record has a variable length, so the third record decoding correctly shows that
    // the decoder stepped past the variable record by exactly its length.
    List<BMbusPointData> r = decode("0C06 45230100 0D06 F8 000000000000F83F 022B DC05", false);
    check(r.get(1), "Energy", BMbusUnit.wattHours, 3, 1500);
    check(r.get(2), "Power", BMbusUnit.watts, 0, 1500);
  }

  @Test
  public void timeOfDayIsPlacedOnToday()
  {
    BAbsTime before = BAbsTime.now();
    // A time-of-day record decodes to absolute milliseconds on the current date, which is why the
    // expected value is built from the clock.
    double v = ((BStatusNumeric)decode("036D 1E2D0C", false).get(0).getValue()).getValue();
    BAbsTime after = BAbsTime.now();
    // The decoding may cross midnight, so the day is the one before or after it.
    double today = BAbsTime.make(before.getYear(), before.getMonth(), before.getDay(), 12, 45, 30, 0).getMillis();
    if (today != v) today = BAbsTime.make(after.getYear(), after.getMonth(), after.getDay(), 12, 45, 30, 0).getMillis();
    // The delta is 0, so the decoded millis must match exactly, with seconds included and zero
    // milliseconds.
    assertEquals(today, v, 0);
  }

  @Test
  public void bcdIsEncodedDigitByDigit()
  {
    // BCD packs two decimal digits per byte with the lowest-order pair first, so 12345678 becomes
    // 0x78, 0x56, 0x34, 0x12.
    assertArrayEquals(new byte[] { 0x78, 0x56, 0x34, 0x12 },
      MbusDataDecoderIEC870.encode(new BStatusNumeric(12345678, BStatus.ok), BMbusCommandCodes.mbus_bcd_8digit));
  }

  private static void check(BMbusPointData p, String description, BMbusUnit unit, int exponent, double value)
  {
    assertEquals(description, p.getDescription());
    assertEquals(unit, p.getUnit());
    assertEquals(exponent, p.getExponent());
    // Scaled values such as 67.89 may not be exact doubles, so the value is compared within 1e-6
    // while the exponent is compared exactly.
    assertEquals(value, ((BStatusNumeric)p.getValue()).getValue(), 1e-6);
  }

  private static List<BMbusPointData> decode(String records, boolean mode2)
  {
    String hex = records.replace(" ", "");
    int[] d = new int[hex.length() / 2];
    // Each pair of hex characters becomes one int from 0 to 255, so "0C06" gives {12, 6}; an odd
    // trailing character is dropped by the integer division above.
    for (int i = 0; i < d.length; ++i) d[i] = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    return MbusDecodeVariableFrame.decode(d, 0, mode2, 0).records;
  }
}
