package com.tridium.mbus.utils;

import com.tridium.mbus.db.BMbusPointData;
import com.tridium.mbus.enums.BMbusDescription;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;

/**
 * Decodes the data records of a variable data structure (EN 13757-3): each record is a DIF with its
 * DIFEs (data field, function, storage number), a VIF with its VIFEs (quantity, unit, power of ten,
 * orthogonal extension) and the data, decoded by MbusDataDecoderIEC870. A DIF of 0x0F or 0x1F starts
 * the manufacturer specific data, 0x1F also telling that the meter holds more records.
 */
public final class MbusDecodeVariableFrame
{
  private MbusDecodeVariableFrame() {}

  /** Values that a caller puts on the decoded records in place of the decoder's own. */
  public static final class DecoderOverrides
  {
    /** The record number given to every record of the frame. */
    public int recordNumber;
  }

  /** The records of one frame and what they told of the meter. */
  public static final class Result
  {
    public final ArrayList<BMbusPointData> records = new ArrayList<>();
    /** The fabrication number record's digits, or "". */
    public String fabricationNumber = "";
    /** The frame index where the manufacturer specific data starts, or -1. */
    public int manufacturerIndex = -1;
    /** True when the meter tells (DIF 0x1F) that more records follow in the next frame. */
    public boolean furtherData;
  }

  /**
   * Decodes the records from index start up to the end of the array, which ends with the last data
   * byte. In mode 2 (CI 0x76) multi-byte data is sent most significant byte first.
   */
  public static Result decode(int[] d, int start, boolean mode2, int recordNumber)
  {
    Result r = new Result();
    // Counts records by key, so repeats of one quantity get slots 0, 1, 2 in frame order.
    Map<String, Integer> slots = new HashMap<>();
    int i = start;
    while (i < d.length)
    {
      int dif = d[i++];
      // 0x2F is an idle filler byte and carries no record.
      if (dif == 0x2F) continue;
      if (dif == 0x0F || dif == 0x1F)
      {
        // The index just after the DIF. Nothing from here on is decoded.
        r.manufacturerIndex = i;
        r.furtherData = dif == 0x1F;
        break;
      }
      int field = dif & 0x0F;
      // Bit 6 of the DIF is the lowest storage bit; each DIFE adds 4 higher bits. DIF 0xC4 with
      // DIFE 0x01 gives storage 1 | 2 = 3. The tariff and subunit bits of the DIFEs are not kept.
      int storage = (dif >> 6) & 1;
      int shift = 1;
      boolean ext = (dif & 0x80) != 0;
      while (ext && i < d.length)
      {
        int dife = d[i++];
        storage |= (dife & 0x0F) << shift;
        shift += 4;
        ext = (dife & 0x80) != 0;
      }
      // A record cut off after its DIF or DIFEs is dropped and ends decoding.
      if (i >= d.length) break;

      BMbusPointData p = new BMbusPointData();
      // The function comes from DIF bits 4 and 5.
      p.setFunction(BMbusFunction.make((dif >> 4) & 0x03));
      p.setStorageNumber(storage);
      p.setRecordNumber(recordNumber);
      int vif = d[i++];
      // The first VIFE is only peeked at, so the extension tables can take their quantity from it.
      // It is -1 when there is none.
      int code = applyVif(p, vif, (vif & 0x80) != 0 && i < d.length ? d[i] : -1, field);
      // After 0xFB or 0xFD the first VIFE names the quantity, so it is not read as orthogonal.
      // Every later VIFE is.
      boolean table = (vif & 0x7F) == 0x7B || (vif & 0x7F) == 0x7D;
      for (boolean more = (vif & 0x80) != 0; more && i < d.length; table = false)
      {
        int vife = d[i++];
        // Each VIFE overwrites the previous one, so only the last keeps its orthogonal meaning.
        if (!table) p.setOrthogonalDescription(orthogonal(vife));
        more = (vife & 0x80) != 0;
      }
      // Plain text VIF: a length byte and the text. Its description replaces the reserved one that
      // applyVif set.
      if ((vif & 0x7F) == 0x7C && i < d.length)
      {
        StringBuilder text = new StringBuilder();
        int len = d[i++];
        // The text is stored last character first, hence read backwards. A length running past the
        // end is cut at the array's end.
        for (int k = Math.min(i + len, d.length) - 1; k >= i; --k) text.append((char)d[k]);
        i += len;
        p.setDescription(text.toString());
      }

      // Mode 2 reverses fixed-size data only; a variable length record keeps its length byte first.
      MbusDataDecoderIEC870.ValueData v = MbusDataDecoderIEC870.decode(i, d, code, false, mode2 && code != 0x0D && code != 0x0F);
      i = v.getIndex();
      BStatusValue value = v.getValue();
      if (value instanceof BStatusString) p.setNumberType(BMbusNumberType.stringIp);
      // The power of ten applies to plain numbers only, not to dates or text. VIF 0x13 with raw
      // 12345 gives 12.345 m³.
      if (value instanceof BStatusNumeric && p.getNumberType() == BMbusNumberType.numericIp && p.getExponent() != 0)
        value = new BStatusNumeric(((BStatusNumeric)value).getValue() * Math.pow(10, p.getExponent()), value.getStatus());
      p.setValue(value);
      // Zero-padded to 8 digits: 123 gives "00000123".
      if ((vif & 0x7F) == 0x78 && value instanceof BStatusNumeric)
        r.fabricationNumber = String.format("%08d", (long)((BStatusNumeric)value).getValue());

      // The record number is left out of the key, as one call gives all records the same one.
      String key = p.getDescription() + '|' + p.getUnit().getOrdinal() + '|' + p.getOrthogonalDescription().getOrdinal() + '|' + p.getFunction().getOrdinal() + '|' + storage;
      Integer slot = slots.get(key);
      // The first record of a key gets slot 0, the next 1, so identical records stay apart for
      // MbusDataSort.
      p.setMessageSlotNumber(slot == null ? 0 : slot + 1);
      slots.put(key, p.getMessageSlotNumber());
      r.records.add(p);
    }
    return r;
  }

////////////////////////////////////////////////////////////////
// VIF
////////////////////////////////////////////////////////////////

  /**
   * Sets the record's quantity, unit and power of ten from the VIF (and, for the extension tables
   * 0xFB and 0xFD, its first VIFE); the data field code that the decoder takes, dates by their VIF.
   */
  public static int applyVif(BMbusPointData p, int vif, int vife, int field)
  {
    int v = vif & 0x7F;
    int n = v & 0x07;
    int nn = v & 0x03;
    // Defaults are set first, so unlisted codes, and 0xFB or 0xFD without a VIFE, stay reserved
    // with no unit.
    describe(p, BMbusDescription.reserved, BMbusUnit.none, 0, BMbusNumberType.numericIp);
    // The low bits hold the power of ten: VIF 0x04 is Wh times 10^1, and 0x13 is m³ times 10^-3.
    // Temperatures use only two bits, so 0x59 is °C times 10^-2.
    if (v < 0x08) describe(p, BMbusDescription.energy, BMbusUnit.wattHours, n - 3, null);
    else if (v < 0x10) describe(p, BMbusDescription.energy, BMbusUnit.joules, n, null);
    else if (v < 0x18) describe(p, BMbusDescription.volume, BMbusUnit.metresCubed, n - 6, null);
    else if (v < 0x20) describe(p, BMbusDescription.mass, BMbusUnit.kilograms, n - 3, null);
    else if (v < 0x24) describe(p, BMbusDescription.onTime, timeUnit(nn), 0, null);
    else if (v < 0x28) describe(p, BMbusDescription.operatingTime, timeUnit(nn), 0, null);
    else if (v < 0x30) describe(p, BMbusDescription.power, BMbusUnit.watts, n - 3, null);
    else if (v < 0x38) describe(p, BMbusDescription.power, BMbusUnit.joulesPerHour, n, null);
    else if (v < 0x40) describe(p, BMbusDescription.volumeFlow, BMbusUnit.metresCubedPerHour, n - 6, null);
    else if (v < 0x48) describe(p, BMbusDescription.volumeFlowExt, BMbusUnit.metresCubedPerMinute, n - 7, null);
    else if (v < 0x50) describe(p, BMbusDescription.volumeFlowExt, BMbusUnit.metresCubedPerSecond, n - 9, null);
    else if (v < 0x58) describe(p, BMbusDescription.massFlow, BMbusUnit.kilogramsPerHour, n - 3, null);
    else if (v < 0x5C) describe(p, BMbusDescription.flowTemperature, BMbusUnit.celsius, nn - 3, null);
    else if (v < 0x60) describe(p, BMbusDescription.returnTemperature, BMbusUnit.celsius, nn - 3, null);
    else if (v < 0x64) describe(p, BMbusDescription.temperatureDifference, BMbusUnit.kelvin, nn - 3, null);
    else if (v < 0x68) describe(p, BMbusDescription.externalTemperature, BMbusUnit.celsius, nn - 3, null);
    else if (v < 0x6C) describe(p, BMbusDescription.pressure, BMbusUnit.bar, nn - 3, null);
    else if (v == 0x6C) describe(p, BMbusDescription.date, BMbusUnit.date, 0, BMbusNumberType.dateIp);
    else if (v == 0x6D) describe(p, BMbusDescription.dateAndTime, BMbusUnit.dateAndTime, 0, BMbusNumberType.dateIp);
    else if (v == 0x6E) describe(p, BMbusDescription.hCAUnits, BMbusUnit.hcaUnits, 0, null);
    else if (v >= 0x70 && v < 0x74) describe(p, BMbusDescription.averagingDuration, timeUnit(nn), 0, null);
    else if (v >= 0x74 && v < 0x78) describe(p, BMbusDescription.actualDuration, timeUnit(nn), 0, null);
    else if (v == 0x78) describe(p, BMbusDescription.fabricationNumber, BMbusUnit.none, 0, null);
    else if (v == 0x79) describe(p, BMbusDescription.enhancedIdent, BMbusUnit.none, 0, null);
    else if (v == 0x7A) describe(p, BMbusDescription.busAddress, BMbusUnit.none, 0, null);
    else if (v == 0x7B && vife >= 0) applyTable1(p, vife & 0x7F);
    else if (v == 0x7D && vife >= 0) applyTable2(p, vife & 0x7F);
    else if (v == 0x7F) describe(p, BMbusDescription.manufacturerSpecific, BMbusUnit.none, 0, null);

    // Dates get codes above the data field range 0 to 15, so the decoder reads them as date types.
    // A date VIF with another data field keeps its field code.
    if (v == 0x6C && field == 0x2) return 18;                 // type G date
    if (v == 0x6D && field == 0x4) return 19;                 // type F date and time
    if (v == 0x6D && field == 0x6) return 20;                 // type I date and time with seconds
    if (v == 0x6D && field == 0x3) return 21;                 // type J time of day
    if (v == 0x7D && vife >= 0 && (vife & 0x7F) == 0x70 && field == 0x4) return 19; // type F battery change
    return field;
  }

  /** The first extension table (VIF 0xFB): larger units and the imperial ones. */
  private static void applyTable1(BMbusPointData p, int e)
  {
    // Codes outside the ranges below stay reserved from the reset in applyVif.
    int n1 = e & 0x01;
    int nn = e & 0x03;
    int nnn = e & 0x07;
    // 0x10 and 0x11 give m³ times 100 and 1000. 0x24 to 0x26 give US gallons per minute times
    // 10^-3 to 10^-1.
    if (e < 0x02) describe(p, BMbusDescription.energy, BMbusUnit.megaWattHours, n1 - 1, null);
    else if (e < 0x04) describe(p, BMbusDescription.reactiveEnergy, BMbusUnit.kVARh, n1, null);
    else if (e >= 0x08 && e < 0x0A) describe(p, BMbusDescription.energy, BMbusUnit.gigaJoules, n1 - 1, null);
    else if (e >= 0x10 && e < 0x12) describe(p, BMbusDescription.volume, BMbusUnit.metresCubed, n1 + 2, null);
    else if (e >= 0x18 && e < 0x1A) describe(p, BMbusDescription.mass, BMbusUnit.tonnes, n1 + 2, null);
    else if (e == 0x21) describe(p, BMbusDescription.volume, BMbusUnit.cubicFeet, -1, null);
    else if (e == 0x22 || e == 0x23) describe(p, BMbusDescription.volume, BMbusUnit.usGallons, n1 - 1, null);
    else if (e >= 0x24 && e < 0x27) describe(p, BMbusDescription.volumeFlow, BMbusUnit.usGallonsPerMinute, e - 0x27, null);
    else if (e == 0x27) describe(p, BMbusDescription.volumeFlow, BMbusUnit.usGallonsPerhour, 0, null);
    else if (e >= 0x28 && e < 0x2A) describe(p, BMbusDescription.power, BMbusUnit.megaWatts, n1 - 1, null);
    else if (e >= 0x30 && e < 0x32) describe(p, BMbusDescription.power, BMbusUnit.gigaJoulesPerHour, n1 - 1, null);
    else if (e >= 0x58 && e < 0x5C) describe(p, BMbusDescription.flowTemperature, BMbusUnit.fahrenheit, nn - 3, null);
    else if (e >= 0x5C && e < 0x60) describe(p, BMbusDescription.returnTemperature, BMbusUnit.fahrenheit, nn - 3, null);
    else if (e >= 0x60 && e < 0x64) describe(p, BMbusDescription.temperatureDifference, BMbusUnit.fahrenheit, nn - 3, null);
    else if (e >= 0x64 && e < 0x68) describe(p, BMbusDescription.externalTemperature, BMbusUnit.fahrenheit, nn - 3, null);
    else if (e >= 0x70 && e < 0x74) describe(p, BMbusDescription.coldWarmTemperatureLimit, BMbusUnit.fahrenheit, nn - 3, null);
    else if (e >= 0x74 && e < 0x78) describe(p, BMbusDescription.coldWarmTemperatureLimit, BMbusUnit.celsius, nn - 3, null);
    else if (e >= 0x78) describe(p, BMbusDescription.cumulativeCountMaxPower, BMbusUnit.watts, nnn - 3, null);
  }

  /** The second extension table (VIF 0xFD): identification, electrical and time quantities. */
  private static void applyTable2(BMbusPointData p, int e)
  {
    int nn = e & 0x03;
    // 0x08 to 0x16 index TABLE2_IDS at e - 0x08, so that array must keep 15 entries in this order.
    // 0x49 is volts times 10^0, and 0x5C is amperes times 10^0.
    if (e < 0x04) describe(p, BMbusDescription.credit, BMbusUnit.localCurrency, nn - 3, null);
    else if (e < 0x08) describe(p, BMbusDescription.debit, BMbusUnit.localCurrency, nn - 3, null);
    else if (e < 0x17) describe(p, BMbusDescription.make(TABLE2_IDS[e - 0x08]), BMbusUnit.none, 0, null);
    else if (e == 0x17) describe(p, BMbusDescription.errorFlags, BMbusUnit.none, 0, null);
    else if (e == 0x18) describe(p, BMbusDescription.errorMask, BMbusUnit.none, 0, null);
    else if (e == 0x1A) describe(p, BMbusDescription.digitalOutput, BMbusUnit.none, 0, null);
    else if (e == 0x1B) describe(p, BMbusDescription.digitalInput, BMbusUnit.none, 0, null);
    else if (e == 0x1C) describe(p, BMbusDescription.baudrate, BMbusUnit.none, 0, null);
    else if (e == 0x1D) describe(p, BMbusDescription.responseDelayTime, BMbusUnit.bitTimes, 0, null);
    else if (e == 0x1E) describe(p, BMbusDescription.retry, BMbusUnit.none, 0, null);
    else if (e >= 0x24 && e < 0x28) describe(p, BMbusDescription.storageInterval, timeUnit(nn), 0, null);
    else if (e >= 0x2C && e < 0x30) describe(p, BMbusDescription.durationScinceLastReadout, timeUnit(nn), 0, null);
    else if (e == 0x38) describe(p, BMbusDescription.dimensionless, BMbusUnit.none, 0, null);
    else if (e >= 0x40 && e < 0x50) describe(p, BMbusDescription.volts, BMbusUnit.volts, (e & 0x0F) - 9, null);
    else if (e >= 0x50 && e < 0x60) describe(p, BMbusDescription.amperes, BMbusUnit.amperes, (e & 0x0F) - 12, null);
    else if (e == 0x60) describe(p, BMbusDescription.resetCounter, BMbusUnit.none, 0, null);
    else if (e == 0x61) describe(p, BMbusDescription.cumulationCounter, BMbusUnit.none, 0, null);
    else if (e == 0x62) describe(p, BMbusDescription.controlSignal, BMbusUnit.none, 0, null);
    else if (e == 0x63) describe(p, BMbusDescription.dayOfWeek, BMbusUnit.dayOfWeek, 0, null);
    else if (e == 0x64) describe(p, BMbusDescription.weekNumber, BMbusUnit.none, 0, null);
    else if (e == 0x70) describe(p, BMbusDescription.dateAndTimeOfBatteryChange, BMbusUnit.dateAndTime, 0, BMbusNumberType.dateIp);
  }

  /** VIFE 0x08 to 0x16 of the second table, in order. */
  private static final int[] TABLE2_IDS = {
    BMbusDescription.ACCESS_NUMBER, BMbusDescription.MEDIUM, BMbusDescription.MANUFACTURER,
    BMbusDescription.PARAMETER_SET_IDENTIFICATION, BMbusDescription.MODEL_VERSION, BMbusDescription.HARDWARE_VERSION,
    BMbusDescription.FIRMWARE_VERSION, BMbusDescription.SOFTWARE_VERSION, BMbusDescription.CUSTOMER_LOCATION,
    BMbusDescription.CUSTOMER, BMbusDescription.ACCESS_CODE_USER, BMbusDescription.ACCESS_CODE_OPERATOR,
    BMbusDescription.ACCESS_CODE_SYSTEM_OPERATOR, BMbusDescription.ACCESS_CODE_DEVELOPER, BMbusDescription.PASSWORD };

  /** The orthogonal meaning of a VIFE: 0x20 to 0x3C per time, per unit, accumulation and so on. */
  public static BMbusOrthogonalDescription orthogonal(int vife)
  {
    int e = vife & 0x7F;
    // 0x20 maps to ordinal 2 and 0x3C to 30, so the enum's order must follow the VIFE codes.
    if (e >= 0x20 && e <= 0x3C) return BMbusOrthogonalDescription.make(e - 0x1E);
    if (e == 0x7D) return BMbusOrthogonalDescription.multiplicationCorrectionFactorTenCubed;
    if (e == 0x7E) return BMbusOrthogonalDescription.futureValue;
    if (e == 0x7F) return BMbusOrthogonalDescription.manufacturerSpecific;
    return BMbusOrthogonalDescription.reserved;
  }

  private static BMbusUnit timeUnit(int nn)
  {
    // The nn bits 0 to 3 mean seconds, minutes, hours, days. The unit ordinals from SECONDS on
    // must follow that order.
    return BMbusUnit.make(BMbusUnit.SECONDS + nn);
  }

  private static void describe(BMbusPointData p, BMbusDescription d, BMbusUnit u, int exponent, BMbusNumberType t)
  {
    // The description is stored as display text; MbusDataSort matches points against this text.
    p.setDescription(d.getDisplayTag(null));
    p.setUnit(u);
    p.setExponent(exponent);
    if (t != null) p.setNumberType(t);
  }
}
