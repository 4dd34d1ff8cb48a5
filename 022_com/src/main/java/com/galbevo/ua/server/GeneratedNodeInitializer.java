package com.galbevo.ua.server;

/**
 * Application code run on each node of a generated type once the node is created.
 */
public interface GeneratedNodeInitializer<T>
{
  /**
   * Gets the newly created node, typed as its generated class.
   */
  void init(T node);
}
