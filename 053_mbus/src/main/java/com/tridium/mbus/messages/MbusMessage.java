package com.tridium.mbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.utils.MbusCrcGenerator;

import java.io.ByteArrayOutputStream;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.serial.BBaudRate;

/**
 * A request frame of the M-Bus link layer (EN 13757-2): a short frame (10 C A CS 16), a control
 * frame (68 03 03 68 C A CI CS 16) or a long frame (68 L L 68 C A CI data CS 16). The C field is
 * held without its frame count bit, which is added while the frame count bit is in use and set.
 */
public abstract class MbusMessage
  extends Message
{
  /** The address that reaches the meter selected by its secondary address. */
  public static final int SELECTED_ADDRESS = 0xFD;
  /**
   * FCB alternates between frames to the same meter; FCV marks the FCB as valid and is set
   * whenever the bit is in use.
   */
  public static final int FCB = 0x20;
  public static final int FCV = 0x10;

  /**
   * Only the low 8 bits are kept: 0x1FD becomes 0xFD.
   */
  public void setAField(int a) { aField = a & 0xFF; }
  public int getAField() { return aField; }

  public void setCFieldNoFcb(int c) { cFieldNoFcb = c & 0xFF; }

  /** The C field sent: with the frame count bit when it is in use and set. */
  public int getCField() { return cFieldNoFcb | (fcBitInUse && fcBitState ? FCB : 0); }

  public void setCiField(int ci) { ciField = ci & 0xFF; }
  public int getCiField() { return ciField; }

  /** The data after the CI field. */
  public void setBytes(byte[] data) { this.data = data == null ? new byte[0] : data.clone(); }

  public void setFcBitInUse(boolean v) { fcBitInUse = v; }
  public void setFcBitState(boolean v) { fcBitState = v; }

  public void setMessageBaudRate(BBaudRate v) { baudRate = v; }
  public BBaudRate getMessageBaudRate() { return baudRate; }

  public void setResponseExpected(boolean v) { responseExpected = v; }
  public boolean getResponseExpected() { return responseExpected; }

  /** Asks the receiver to drop a partly read frame left on the line before this one is sent. */
  public void handleCorruptBuffers() { corruptBuffers = true; }
  public boolean getHandleCorruptBuffers() { return corruptBuffers; }

  public String toDebugString() { return getClass().getSimpleName() + " " + ByteArrayUtil.toHexString(getBytes()); }

////////////////////////////////////////////////////////////////
// Frames
////////////////////////////////////////////////////////////////

  protected byte[] shortFrame()
  {
    byte[] f = { 0x10, (byte)getCField(), (byte)aField, 0, 0x16 };
    // The checksum is filled in last, into the slot left 0.
    f[3] = (byte)MbusCrcGenerator.mBus(f);
    return f;
  }

  /** A control frame without data, a long frame with it. */
  protected byte[] longFrame()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // L counts C, A and CI plus the data: 3 for a control frame, 3 + n for n data bytes, and must
    // fit a byte.
    int l = data.length + 3;
    out.write(0x68);
    out.write(l);
    out.write(l);
    out.write(0x68);
    out.write(getCField());
    out.write(aField);
    out.write(ciField);
    out.write(data, 0, data.length);
    out.write(0);
    out.write(0x16);
    byte[] f = out.toByteArray();
    // The checksum goes in the byte before the stop byte 16, after all other bytes are written.
    f[f.length - 2] = (byte)MbusCrcGenerator.mBus(f);
    return f;
  }

////////////////////////////////////////////////////////////////
// Addressing
////////////////////////////////////////////////////////////////

  /**
   * Addresses the device: its primary address, or the selected-meter address when it is selected
   * by its secondary address. The device's frame count bit is used and toggled for the next frame.
   */
  protected void addressDevice(BMbusDevice device, boolean usesFcb)
  {
    setAField(device.getAddressMode() == BMbusAddressing.primary ? device.getPrimaryAddress() : SELECTED_ADDRESS);
    // FCV is set, and FCB sent, only when the device uses the frame count bit.
    if (usesFcb) useFcb(device.getFcBitInUse(), device.getFcBitState());
    // The device's stored state is flipped after being read, so its next frame sends the other
    // value.
    if (usesFcb && fcBitInUse) device.setFcBitState(!fcBitState);
  }

  /** The frame count bit of the network's search, toggled for the next frame. */
  protected void useSearchFcb(BAbstractMbusNetwork network)
  {
    // Without a network the frame has no frame count bit.
    if (network == null) return;
    useFcb(network.getSearchFcBitInUse(), network.getSearchFcBitState());
    if (fcBitInUse) network.setSearchFcBitState(!fcBitState);
  }

  private void useFcb(boolean inUse, boolean state)
  {
    fcBitInUse = inUse;
    fcBitState = state;
    // FCV stays set in cFieldNoFcb once added; nothing here clears it.
    if (inUse) cFieldNoFcb |= FCV;
  }

  protected int cFieldNoFcb;
  protected int aField;
  protected int ciField;
  /**
   * Never null: setBytes stores an empty array for null and a copy otherwise.
   */
  protected byte[] data = new byte[0];
  protected boolean fcBitInUse;
  protected boolean fcBitState;
  private BBaudRate baudRate;
  /**
   * A request expects a response unless told otherwise.
   */
  private boolean responseExpected = true;
  private boolean corruptBuffers;
}
