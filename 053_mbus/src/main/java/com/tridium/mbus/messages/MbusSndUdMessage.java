package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.utils.MbusTextUtil;

/**
 * SND_UD: sends user data to a meter, answered by 0xE5. Sent to address 253 with CI 0x52 it
 * selects the meters whose secondary address matches its 8 bytes (ident number, manufacturer,
 * version, medium, low byte first, 0xF nibbles and 0xFF bytes as wildcards); with CI 0x51 it
 * carries data records.
 */
public class MbusSndUdMessage
  extends MbusMessage
{
  public static final int CI_DATA = 0x51;
  public static final int CI_SELECT = 0x52;

  /** Selects the device by its secondary address (and fabrication number, when extended). */
  public MbusSndUdMessage(BMbusDevice device, BAbstractMbusNetwork network)
  {
    // The selection bytes are built first; the device's frame count bit is added after.
    this(selection(device));
    useDeviceFcb(device);
    setMessageBaudRate(device.getBaudRate());
  }

  /** Sends data records to the device. */
  public MbusSndUdMessage(BMbusDevice device, BAbstractMbusNetwork network, byte[] records)
  {
    // C field 0x43 is SND_UD without the frame count bit.
    setCFieldNoFcb(0x43);
    setCiField(CI_DATA);
    setBytes(records);
    addressDevice(device, true);
    setMessageBaudRate(device.getBaudRate());
  }

  /** Selects by the mask, as it goes on the line; 4 bytes give the ident number alone. */
  public MbusSndUdMessage(byte[] selectionMask)
  {
    setCFieldNoFcb(0x43);
    setAField(SELECTED_ADDRESS);
    setCiField(CI_SELECT);
    setBytes(selectionMask);
  }

  public byte[] getBytes() { return longFrame(); }

  private void useDeviceFcb(BMbusDevice device)
  {
    // addressDevice also sets the device's own address. Restoring the A field keeps 253 while
    // keeping the device's frame count bit.
    int a = aField;
    addressDevice(device, true);
    setAField(a);
  }

  /**
   * The selection bytes of a secondary address text: 8 digits of ident number, 4 hex digits of
   * manufacturer code, 2 of version and 2 of medium ("1234567805B40107"); missing digits are
   * wildcards. In extended mode the fabrication number follows as a data record (0C 78).
   */
  public static byte[] selection(BMbusDevice device)
  {
    StringBuilder s = new StringBuilder(device.getSecondaryAddress().trim());
    while (s.length() < 16) s.append('F');
    String fab = device.getFabricationNumber().trim();
    boolean extended = device.getAddressMode() == BMbusAddressing.secondaryExtended && !fab.isEmpty();
    byte[] b = new byte[extended ? 14 : 8];
    // The ident bytes go low byte first, then the manufacturer low byte, version and medium.
    // "1234567805B40107" gives 78 56 34 12 B4 05 01 07.
    int[] order = { 6, 4, 2, 0, 10, 8, 12, 14 };
    for (int i = 0; i < 8; ++i) b[i] = hexByte(s, order[i]);
    if (extended)
    {
      StringBuilder f = new StringBuilder(fab);
      while (f.length() < 8) f.insert(0, '0');
      b[8] = 0x0C;
      b[9] = 0x78;
      for (int i = 0; i < 4; ++i) b[10 + i] = hexByte(f, 6 - 2 * i);
    }
    return b;
  }

  private static byte hexByte(CharSequence s, int at)
  {
    return (byte)((MbusTextUtil.hexCharToInt(s.charAt(at)) << 4) | MbusTextUtil.hexCharToInt(s.charAt(at + 1)));
  }
}
