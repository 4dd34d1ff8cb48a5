package com.galbevo.ua;

import java.util.function.Function;

/**
 * Something whose namespace indices can be mapped into another namespace table.
 */
public interface UaNamespaceTranslateable
{
  /**
   * Maps a namespace index of one table to the index of the same namespace in another.
   */
  final class Context
  {
    private final Function<Integer, Integer> indexMap;

    private Context(Function<Integer, Integer> indexMap)
    {
      this.indexMap = indexMap;
    }

    public static Context namespaceIndexOnly(Function<Integer, Integer> indexMap) { return new Context(indexMap); }

    /**
     * The function's result is unboxed, so a function that returns null throws
     * NullPointerException.
     */
    public int translateIndex(int index) { return indexMap.apply(index); }
  }
}
