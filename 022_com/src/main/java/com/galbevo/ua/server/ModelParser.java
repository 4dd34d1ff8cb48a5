package com.galbevo.ua.server;

/**
 * Settings for loading information models into the address space.
 */
final class ModelParser
{
  /** Whether top-level objects loaded from a model get their afterCreate call. */
  static volatile boolean callAfterCreateForTopLevelNodes = true;

  /**
   * Holds settings only and is never instantiated.
   */
  private ModelParser()
  {
  }
}
