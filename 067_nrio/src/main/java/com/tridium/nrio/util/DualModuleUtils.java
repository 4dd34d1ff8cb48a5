package com.tridium.nrio.util;

import com.tridium.nrio.messages.NrioInputStream;

/**
 * Encoding of the analog output values of the two halves of a dual module: 12-bit values for
 * 0 to 10 volts, packed two per three bytes.
 */
public final class DualModuleUtils
{
  public static final float AO_MAX = 10f;
  public static final int AO_RAW_MAX = 0xFFF;

  private DualModuleUtils()
  {
  }

  /**
   * Reads four packed analog output values: for each pair, the high byte of the first, its low
   * nibble with the high nibble of the second, then the low byte of the second.
   */
  public static float[] bytesToValues(NrioInputStream in)
  {
    float[] values = new float[4];
    // Two passes read six bytes and fill four values.
    for (int i = 0; i < values.length; i += 2)
    {
      int b0 = in.read();
      int b1 = in.read();
      int b2 = in.read();
      // Bytes 0xAB, 0xCD, 0xEF give 0xABC here and 0xDEF next.
      values[i] = toValue((b0 << 4) | (b1 >> 4));
      values[i + 1] = toValue(((b1 & 0x0F) << 8) | b2);
    }
    return values;
  }

  public static float toValue(int raw)
  {
    // 0xFFF gives 10.0, and 0x800 (2048) gives about 5.001.
    return raw * AO_MAX / AO_RAW_MAX;
  }

  public static int toRaw(float value)
  {
    // The value is clamped to 0 to 10 before scaling. So 5.0 gives round(2047.5) = 2048, and 12
    // gives 4095.
    return Math.round(Math.max(0f, Math.min(AO_MAX, value)) * AO_RAW_MAX / AO_MAX);
  }
}
