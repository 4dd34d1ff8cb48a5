package com.galbevo.ua.client;

/**
 * The clocks the client uses.
 */
final class TimeSources
{
  private TimeSources()
  {
  }

  /**
   * The wall clock; it jumps when the system time is changed.
   */
  static TimeSource defaultClock() { return System::currentTimeMillis; }
}
