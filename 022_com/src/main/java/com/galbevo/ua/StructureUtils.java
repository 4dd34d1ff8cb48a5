package com.galbevo.ua;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Objects;

import com.galbevo.ua.stack.builtintypes.Structure;

/**
 * Deep copy, equality and hashing of structure fields, which may be scalars or arrays of any rank.
 */
public final class StructureUtils
{
  private StructureUtils()
  {
  }

  /** Structures and arrays are copied; the other field types are immutable and returned as they are. */
  @SuppressWarnings("unchecked")
  public static <T> T clone(T value)
  {
    if (value instanceof Structure) return (T) ((Structure) value).clone();
    // The copy keeps the source's component type, so an Integer[][] stays an Integer[][] and a
    // primitive array stays primitive.
    if (value != null && value.getClass().isArray())
    {
      int n = Array.getLength(value);
      Object copy = Array.newInstance(value.getClass().getComponentType(), n);
      // Each element is copied in turn, so nested arrays and structures are copied to any depth.
      for (int i = 0; i < n; i++) Array.set(copy, i, clone(Array.get(value, i)));
      return (T) copy;
    }
    return value;
  }

  public static boolean scalarOrArrayEquals(Object a, Object b) { return Objects.deepEquals(a, b); }

  /**
   * Hashes arrays by content, so it agrees with scalarOrArrayEquals.
   */
  public static int hashCode(Object... values) { return Arrays.deepHashCode(values); }
}
