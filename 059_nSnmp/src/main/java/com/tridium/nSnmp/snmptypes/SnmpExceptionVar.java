package com.tridium.nSnmp.snmptypes;

/**
 * The SNMPv2 exceptions of a binding: noSuchObject, noSuchInstance, endOfMibView.
 */
public class SnmpExceptionVar
  extends SnmpVar
{
  public static final int NO_SUCH_OBJECT = 0x80;
  public static final int NO_SUCH_INSTANCE = 0x81;
  public static final int END_OF_MIB_VIEW = 0x82;

  public SnmpExceptionVar(int tag) { this.tag = tag; }

  public int getTag() { return tag; }
  /**
   * The exception is the tag followed by a zero length octet, with no content.
   */
  public byte[] encode() { return new byte[] { (byte)tag, 0 }; }
  /**
   * Any tag other than the first two prints as endOfMibView.
   */
  public String toString() { return tag == NO_SUCH_OBJECT ? "noSuchObject" : tag == NO_SUCH_INSTANCE ? "noSuchInstance" : "endOfMibView"; }

  private final int tag;
}
