// Stand-in for the BACnet stack's trend log helpers (BACnet module absent).
package com.tridium.bacnet.history;

public class BacnetTrendLogUtil
{
  /** Sequence numbers are Unsigned32 and wrap to 1 (0 is never used). */
  public static long incrementSequenceNumber(long n) { return n >= 0xFFFFFFFFL ? 1 : n + 1; }
}
