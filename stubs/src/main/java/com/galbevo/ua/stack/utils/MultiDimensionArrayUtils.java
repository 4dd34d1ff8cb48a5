// Stand-in for the OPC UA SDK's utilities (absent): array classes of a given rank.
package com.galbevo.ua.stack.utils;

import java.lang.reflect.Array;

public final class MultiDimensionArrayUtils
{
  private MultiDimensionArrayUtils()
  {
  }

  /** The class of a rank-dimensional array of componentClass, e.g. String[][] for rank 2. */
  public static Class<?> arrayClassOf(Class<?> componentClass, int rank)
  {
    return Array.newInstance(componentClass, new int[rank]).getClass();
  }
}
