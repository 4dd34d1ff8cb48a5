package com.tridium.mbus.comm;

import com.tridium.mbus.messages.MbusMessage;

import javax.baja.serial.BBaudRate;
import javax.baja.sys.BRelTime;

/**
 * The timings of one exchange on the bus: retries, the wait for a response, the pause between
 * frames and the pause after a reset. A new instance holds the network's default timings.
 */
public final class MBusTxTimings
{
  public BRelTime initialisationDelay = BRelTime.makeSeconds(3);
  public int retryTransmission = 2;
  public BRelTime responseTimeout = BRelTime.makeSeconds(3);
  /** Milliseconds between the end of one exchange and the next frame. */
  public long intermessageDelay = 300;

  /** True when both hold the same timings. */
  public boolean timingsMatch(MBusTxTimings t)
  {
    // Durations are compared in milliseconds, so equal timings in different BRelTime objects
    // match.
    return t != null && retryTransmission == t.retryTransmission && intermessageDelay == t.intermessageDelay
      && responseTimeout.getMillis() == t.responseTimeout.getMillis()
      && initialisationDelay.getMillis() == t.initialisationDelay.getMillis();
  }

  /** Waits out the initialisation delay that a meter needs after a reset. */
  public void applyInitialisationDelay()
    throws InterruptedException
  {
    Thread.sleep(initialisationDelay.getMillis());
  }

  /**
   * Milliseconds that the bytes take on the line at the baud rate (the ordinal is the speed): each
   * byte is 11 bits (start, 8 data, even parity, stop). 261 bytes at 2400 baud take 1197 ms.
   */
  public static long calculateTxRxTime(long bytes, BBaudRate baudRate)
  {
    // An ordinal of 0 counts as 1, so the division never is by zero.
    long baud = Math.max(1, baudRate.getOrdinal());
    // Rounds up: 261 × 11 × 1000 = 2871000, and 2871000 / 2400 = 1196.25, giving 1197 ms.
    return (bytes * 11 * 1000 + baud - 1) / baud;
  }

  /** Milliseconds that the message's frame takes on the line at the baud rate. */
  public static long calculateTxRxTime(MbusMessage message, BBaudRate baudRate)
  {
    // Counts the whole frame as getBytes builds it.
    return calculateTxRxTime(message.getBytes().length, baudRate);
  }
}
