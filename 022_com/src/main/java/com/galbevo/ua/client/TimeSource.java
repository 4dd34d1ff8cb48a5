package com.galbevo.ua.client;

/**
 * A clock in milliseconds since 1970.
 */
interface TimeSource
{
  /**
   * Milliseconds since the epoch, as System.currentTimeMillis gives them.
   */
  long now();
}
