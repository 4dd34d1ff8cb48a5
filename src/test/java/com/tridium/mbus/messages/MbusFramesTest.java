package com.tridium.mbus.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.types.BEncodableList;
import com.tridium.mbus.utils.MbusCrcGenerator;

import javax.baja.nre.util.ByteArrayUtil;

import org.junit.Test;

/**
 * Checks byte layouts of sent frames, parsing of response headers, timing sums and list encoding.
 */
public class MbusFramesTest
{
  @Test
  public void requestsAreFramedWithChecksumAndFrameCountBit()
  {
    // Short frame 10 C A CS 16, with checksum 0x40 + 0xFD = 0x13D, kept as 3D.
    assertEquals("1040fd3d16", ByteArrayUtil.toHexString(new MbusSndNkeMessage(null, null, 0xFD).getBytes()));
    BMbusDevice d = new BMbusDevice();
    d.setPrimaryAddress(5);
    d.setFcBitState(true);
    // With the FCB in use it toggles on each request, giving 7B and then 5B; the checksums are
    // 0x7B+0x05=0x80 and 0x5B+0x05=0x60.
    assertEquals("107b058016", ByteArrayUtil.toHexString(new MbusReqUd2Message(d, null).getBytes()));
    assertEquals("105b056016", ByteArrayUtil.toHexString(new MbusReqUd2Message(d, null).getBytes()));
    d.setFcBitInUse(false);
    // Without the FCB, 0x4B + 0x05 gives checksum 50.
    assertEquals("104b055016", ByteArrayUtil.toHexString(new MbusReqUd2Message(d, null).getBytes()));

    byte[] f = new MbusSndUdMessage(d, null, new byte[] { 0x01, 0x7A, 0x78 }).getBytes();
    // L = 6 counts C, A and CI plus the three data bytes; 0x43+0x05+0x51+0x01+0x7A+0x78 = 0x18C,
    // kept as 8C.
    assertEquals("68060668430551017a78", ByteArrayUtil.toHexString(java.util.Arrays.copyOf(f, 10)));
    assertEquals((byte)0x8C, f[10]);
    assertEquals(f[10], MbusCrcGenerator.mBus(f));   // a checksum of 0x80 and more compares as the signed byte
  }

  @Test
  public void selectionBytesComeFromTheSecondaryAddress()
  {
    BMbusDevice d = new BMbusDevice();
    d.setAddressMode(BMbusAddressing.secondary);
    d.setSecondaryAddress("1234567804430104");
    // Ident and manufacturer bytes go low byte first, so 12345678 0443 becomes 78563412 4304.
    assertEquals("7856341243040104", ByteArrayUtil.toHexString(MbusSndUdMessage.selection(d)));
    d.setSecondaryAddress("12345678");
    // An eight-digit address fills the manufacturer, version and type part with FF.
    assertEquals("78563412ffffffff", ByteArrayUtil.toHexString(MbusSndUdMessage.selection(d)));
    d.setAddressMode(BMbusAddressing.secondaryExtended);
    d.setFabricationNumber("87654321");
    // Extended mode appends 0C78 and the fabrication number low byte first.
    assertEquals("78563412ffffffff0c7821436587", ByteArrayUtil.toHexString(MbusSndUdMessage.selection(d)));
    // Secondary addressing always sends to A field 0xFD.
    assertEquals(0xFD, new MbusSndUdMessage(d, null).getAField());
  }

  @Test
  public void longFrameHeaderGivesIdentityAndStatus()
  {
    MbusReceivedLongFrame f = frame(0x72, "78563412 4304 01 04 00 25 0000", "0c78 21436587 0f 3412");
    assertEquals(5, f.getPrimaryAddress());
    assertEquals("1234567804430104", f.getSecondaryAddress());
    assertEquals("ABC", f.getManufacturer());
    assertEquals(BMbusDeviceTypeId.heat, f.getDeviceTypeId());
    assertEquals("Application Busy, Power Low", f.getStatus());
    assertTrue(f.getStatusBit5() && !f.getStatusBit6());
    assertEquals("87654321", f.getFabricationNumber());
    assertEquals(26, f.getManufacturerIndex());
    assertFalse(f.getFurtherDataIndicated());

    f = frame(0x76, "12345678 0443 01 3F 00 00 0000", "1f");
    // With CI 0x76 the header bytes come in the opposite order to 0x72, so the same identity is
    // written 12345678 0443.
    assertEquals("1234567804430104".substring(0, 12) + "013F", f.getSecondaryAddress());
    assertEquals(BMbusDeviceTypeId.reserved, f.getDeviceTypeId());
    assertTrue(f.getFurtherDataIndicated());
    // CI 0x78 carries no header.
    assertEquals("No status Input", frame(0x78, "", "").getStatus());
  }

  @Test
  public void timingsAndListsEncode()
  {
    // Both values agree with n × 11 bits / baud rounded up to whole ms: 261 × 11 / 2400 = 1196.25
    // gives 1197, and 11 / 300 = 36.7 gives 37.
    assertEquals(1197, MBusTxTimings.calculateTxRxTime(261, BMbusBaudRate.baud2400));
    assertEquals(37, MBusTxTimings.calculateTxRxTime(1, BMbusBaudRate.baud300));
    // A separator, a backslash and an empty entry must all survive the round trip.
    BEncodableList l = BEncodableList.make(new String[] { "slot:/a;b", "c\\d", "" });
    assertArrayEquals(l.toStringArray(), ((BEncodableList)BEncodableList.DEFAULT.decodeFromString(l.encodeToString())).toStringArray());
  }

  /** A response frame from address 5 with the CI field, header and records in hex. */
  static MbusReceivedLongFrame frame(int ci, String header, String records)
  {
    // The leading 1 keeps leading zero bytes, which BigInteger would otherwise drop; empty input
    // leaves only that byte.
    byte[] data = new java.math.BigInteger("1" + (header + records).replace(" ", ""), 16).toByteArray();
    // Drops the 0x01 byte the leading 1 became.
    data = java.util.Arrays.copyOfRange(data, 1, data.length);
    // 68 L L 68 C A CI before the data and CS 16 after it add nine bytes.
    byte[] f = new byte[data.length + 9];
    f[0] = f[3] = 0x68;
    // L counts C, A and CI plus the data.
    f[1] = f[2] = (byte)(data.length + 3);
    // 0x08 is the response control field.
    f[4] = 0x08;
    f[5] = 5;
    f[6] = (byte)ci;
    System.arraycopy(data, 0, f, 7, data.length);
    f[f.length - 2] = (byte)MbusCrcGenerator.mBus(f);
    f[f.length - 1] = 0x16;
    MbusReceivedMessage m = new MbusReceivedMessage(f);
    // Marked successful so the long frame is parsed.
    m.setSuccessfulResponse(true);
    return new MbusReceivedLongFrame(m, null, null, false, 0);
  }
}
