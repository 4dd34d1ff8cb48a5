package com.galbevo.ua;

/**
 * Constants shared by the id holders.
 */
final class UaConstants
{
  /** Namespace at index 0 of every OPC UA namespace table. */
  static final UaNamespace opcUaNamespace = UaNamespace.STANDARD;

  /**
   * Holds constants only and is never instantiated.
   */
  private UaConstants()
  {
  }
}
