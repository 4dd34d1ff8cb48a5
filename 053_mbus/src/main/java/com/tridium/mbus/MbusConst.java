package com.tridium.mbus;

/**
 * Constants of the M-Bus link layer shared by the driver.
 */
public final class MbusConst
{
  private MbusConst() {}

  /** The lowest and highest primary address a meter may be given. */
  public static final int MIN_PRIMARY = 0;
  /**
   * The range is inclusive: 0 through 250.
   */
  public static final int MAX_PRIMARY = 250;
}
