package com.galbevo.ua.server;

/**
 * A node made from a generated type class, set up once its children are in place.
 */
public interface GeneratedNode
{
  /**
   * Called once the node's children exist, so it may look them up.
   */
  void afterCreate();
}
