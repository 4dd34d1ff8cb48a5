package com.galbevo.ua.server;

/**
 * Supplies a generated model; implementations are found with java.util.ServiceLoader.
 */
public interface ServerCodegenModelProvider
{
  /**
   * Returns the model this provider supplies; several can be merged with Builder.addAll.
   */
  ServerCodegenModel get();
}
