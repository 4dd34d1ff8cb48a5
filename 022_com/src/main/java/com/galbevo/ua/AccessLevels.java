package com.galbevo.ua;

import com.galbevo.ua.stack.builtintypes.UnsignedByte;

/**
 * Access level masks of variables: bit 0 current read, bit 1 current write.
 */
public final class AccessLevels
{
  public static final UnsignedByte READ_ONLY = UnsignedByte.valueOf(1);
  /**
   * 3 sets bits 0 and 1: read and write.
   */
  public static final UnsignedByte READ_WRITE = UnsignedByte.valueOf(3);

  private AccessLevels()
  {
  }
}
