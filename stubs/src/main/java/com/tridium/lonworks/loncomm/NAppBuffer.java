// Stand-in for the LonWorks driver's application message buffer (driver module absent): reads the header fields of a message's bytes.
package com.tridium.lonworks.loncomm;

import javax.baja.lonworks.enums.BLonLinkType;

public class NAppBuffer
{
  public NAppBuffer(byte[] bytes) { this.b = bytes; }

  private int at(int i) { return i < b.length ? b[i] & 0xff : 0; }
  private boolean bit(int i, int mask) { return (at(i) & mask) != 0; }

  public int getCommand() { return at(0); }
  public int getQueue() { return at(1) >> 4; }
  public BLonLinkType getServiceType() { return BLonLinkType.make(1 + (at(1) & 0x03)); }
  public boolean isPriority() { return bit(1, 0x04); }
  public boolean isPath() { return bit(1, 0x08); }
  public boolean isAltPath() { return bit(2, 0x01); }
  public boolean isAuthenticate() { return bit(2, 0x02); }
  public boolean isTurnaround() { return bit(2, 0x04); }
  public boolean isExplicitAddress() { return bit(2, 0x08); }
  public boolean isNetVar() { return bit(2, 0x10); }
  public boolean isPoll() { return bit(2, 0x20); }
  public boolean isPool() { return bit(2, 0x40); }
  public boolean isResp() { return bit(2, 0x80); }
  public int getTag() { return at(3); }
  public javax.baja.sys.BDynamicEnum getComplCode() { return javax.baja.sys.BDynamicEnum.make(at(4)); }
  public int getDataLength() { return at(5); }
  public int getBufferLength() { return b.length; }

  private final byte[] b;
}
