package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.db.BMbusPointData;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.utils.MbusDecodeVariableFrame;
import com.tridium.mbus.utils.MbusLogInputOutput;

import java.util.ArrayList;

/**
 * A long frame that answered a data request (RSP_UD), decoded: the meter's address and
 * identification from the header (CI 0x72, or 0x76 in mode 2; 0x7A has a short header without
 * identification) and its data records. When multiple records are allowed and the meter tells that
 * more records follow (DIF 0x1F), the further frames are requested from the device, up to
 * maxSpecialFunctionReads of them, their records numbered 1, 2 and so on.
 */
public class MbusReceivedLongFrame
{
  public static final int CI_LONG_HEADER = 0x72;
  public static final int CI_LONG_HEADER_MODE2 = 0x76;
  public static final int CI_SHORT_HEADER = 0x7A;
  public static final int CI_NO_HEADER = 0x78;

  public MbusReceivedLongFrame(MbusResponseMessage rsp, BAbstractMbusNetwork network, BMbusDevice device,
                               boolean allowMultipleRecords, int maxSpecialFunctionReads)
  {
    this(rsp, network, device, allowMultipleRecords, maxSpecialFunctionReads, null);
  }

  public MbusReceivedLongFrame(MbusResponseMessage rsp, BAbstractMbusNetwork network, BMbusDevice device,
                               boolean allowMultipleRecords, int maxSpecialFunctionReads,
                               MbusDecodeVariableFrame.DecoderOverrides overrides)
  {
    // Without overrides the first frame's records get record number 0. Further frames get 1, 2 and
    // so on from the loop count.
    MbusDecodeVariableFrame.Result r = decodeFrame(rsp.getBytes(), overrides == null ? 0 : overrides.recordNumber, true);
    manufacturerIndex = r.manufacturerIndex;
    furtherData = r.furtherData;
    // The loop ends when a further frame fails, since r is then null, or when it no longer tells
    // of more records. It never sends without both a network and a device.
    for (int read = 1; allowMultipleRecords && r != null && r.furtherData && read <= maxSpecialFunctionReads
      && network != null && device != null; ++read)
    {
      MbusReqUd2Message next = new MbusReqUd2Message(device, network);
      // The wait covers receiving 261 bytes, the longest long frame (length field 255 plus six
      // framing bytes), plus sending the request.
      long wait = MBusTxTimings.calculateTxRxTime(261L, device.getBaudRate()) + MBusTxTimings.calculateTxRxTime(next, device.getBaudRate());
      Object m = network.sendMBusSyncActiveParams(next, wait);
      MbusResponseMessage more = m instanceof MbusResponseMessage ? (MbusResponseMessage)m : null;
      // Ten bytes or fewer cannot be a long frame with records (0xE5 is one byte, a short frame
      // five), so such an answer ends the loop.
      r = more != null && more.getSuccessfulResponse() && more.getLength() > 10 ? decodeFrame(more.getBytes(), read, false) : null;
    }
  }

  /** Decodes one frame's records into this one; the header is taken from the first. */
  private MbusDecodeVariableFrame.Result decodeFrame(byte[] f, int recordNumber, boolean first)
  {
    // The checksum and stop byte are dropped, so the array ends at the last data byte as decode
    // expects. Index 5 is then the address and index 6 the CI field.
    int[] d = new int[Math.max(0, f.length - 2)];
    for (int i = 0; i < d.length; ++i) d[i] = f[i] & 0xFF;
    // Too short to hold a CI field: no records are decoded and no header field changes.
    if (d.length < 7) return new MbusDecodeVariableFrame.Result();
    int ci = d[6];
    boolean mode2 = ci == CI_LONG_HEADER_MODE2;
    int start;
    if (ci == CI_LONG_HEADER || ci == CI_LONG_HEADER_MODE2)
    {
      // The long header fills indices 7 to 18: ident 7 to 10, manufacturer 11 and 12, version 13,
      // medium 14, access number 15, status 16, signature 17 and 18.
      start = 19;
      if (first && d.length >= start) readLongHeader(d, mode2);
    }
    else if (ci == CI_SHORT_HEADER)
    {
      // This header holds access number 7, status 8 and signature 9 and 10.
      start = 11;
      if (first && d.length >= start) status = d[8];
    }
    else if (ci == CI_NO_HEADER) start = 7;
    else start = d.length;
    // Address and CI come from the first frame only; further frames only add records.
    if (first)
    {
      primaryAddress = d[5];
      ciField = ci;
    }
    MbusDecodeVariableFrame.Result r = MbusDecodeVariableFrame.decode(d, Math.min(start, d.length), mode2, recordNumber);
    data.addAll(r.records);
    if (!r.fabricationNumber.isEmpty()) fabricationNumber = r.fabricationNumber;
    if (MbusLogInputOutput.log.isTraceOn()) MbusLogInputOutput.log.trace("Decoded " + r.records.size() + " records: " + toDebugString());
    return r;
  }

  private void readLongHeader(int[] d, boolean mode2)
  {
    long id = 0;
    // Four BCD bytes, low byte first except in mode 2, so the hex text shows the decimal digits:
    // 78 56 34 12 gives "12345678".
    for (int i = 0; i < 4; ++i) id |= (long)d[mode2 ? 7 + i : 10 - i] << (24 - 8 * i);
    identNumber = String.format("%08X", id);
    int man = mode2 ? (d[11] << 8) | d[12] : (d[12] << 8) | d[11];
    manufacturer = manufacturerName(man);
    versionNumber = d[13];
    try
    {
      // A medium byte that make rejects is kept as reserved.
      deviceTypeId = BMbusDeviceTypeId.make(d[14]);
    }
    catch (RuntimeException e)
    {
      deviceTypeId = BMbusDeviceTypeId.reserved;
    }
    status = d[16];
    // The layout is 8 + 4 + 2 + 2 characters, which MbusSndUdMessage.selection takes apart again.
    secondaryAddress = identNumber + String.format("%04X%02X%02X", man, d[13], d[14]);
  }

  /** The three letters that a manufacturer code packs in 5 bits each, 'A' as 1. */
  public static String manufacturerName(int code)
  {
    // Adding 64 maps 1 to 26 onto 'A' to 'Z'. Code 0x05B4 gives 1, 13 and 20, that is "AMT".
    return "" + (char)(((code >> 10) & 0x1F) + 64) + (char)(((code >> 5) & 0x1F) + 64) + (char)((code & 0x1F) + 64);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public int getPrimaryAddress() { return primaryAddress; }
  public int getCIField() { return ciField; }

  /** Ident number, manufacturer code, version and medium in hex, as "1234567805B40107". */
  public String getSecondaryAddress() { return secondaryAddress; }
  public String getIdentNumber() { return identNumber; }
  public String getManufacturer() { return manufacturer; }
  public int getVersionNumber() { return versionNumber; }
  public BMbusDeviceTypeId getDeviceTypeId() { return deviceTypeId; }
  public String getFabricationNumber() { return fabricationNumber; }

  /** The records of the frame and of the further frames read. */
  public ArrayList<BMbusPointData> getData() { return data; }

  /** The index in the first frame where manufacturer specific data starts, or -1. */
  public int getManufacturerIndex() { return manufacturerIndex; }

  /** True when the meter told that more records follow the first frame. */
  public boolean getFurtherDataIndicated() { return furtherData; }

  /** The meter status byte read as text. */
  public String getStatus()
  {
    // The status stays -1 until a header with a status byte was read, which a CI 0x78 frame never
    // gives.
    if (status < 0) return "No status Input";
    StringBuilder s = new StringBuilder();
    String[] app = { null, "Application Busy", "Application Error", "Abnormal Situation" };
    // Bits 0 and 1 form one code: 0 no error, 1 busy, 2 error, 3 abnormal situation.
    if (app[status & 0x03] != null) s.append(app[status & 0x03]);
    if ((status & 0x04) != 0) s.append(s.length() > 0 ? ", " : "").append("Power Low");
    if ((status & 0x08) != 0) s.append(s.length() > 0 ? ", " : "").append("Permanent Error");
    if ((status & 0x10) != 0) s.append(s.length() > 0 ? ", " : "").append("Temporary Error");
    return s.length() == 0 ? "No Error" : s.toString();
  }

  /** The manufacturer specific status bits. */
  public boolean getStatusBit5() { return status >= 0 && (status & 0x20) != 0; }
  public boolean getStatusBit6() { return status >= 0 && (status & 0x40) != 0; }
  public boolean getStatusBit7() { return status >= 0 && (status & 0x80) != 0; }

  public String toDebugString()
  {
    return "A=" + primaryAddress + " CI=0x" + Integer.toHexString(ciField) + " sec=" + secondaryAddress
      + " status=" + getStatus() + " records=" + data.size() + (furtherData ? " more" : "");
  }

  private final ArrayList<BMbusPointData> data = new ArrayList<>();
  private int primaryAddress = -1;
  private int ciField = -1;
  private int status = -1;
  private String secondaryAddress = "";
  private String identNumber = "";
  private String manufacturer = "";
  private int versionNumber;
  private BMbusDeviceTypeId deviceTypeId = BMbusDeviceTypeId.other;
  private String fabricationNumber = "";
  private int manufacturerIndex = -1;
  private boolean furtherData;
}
