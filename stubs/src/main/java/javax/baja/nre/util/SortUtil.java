// Stand-in for the host framework's sort utility (the framework core is absent): sorts values by their keys.
package javax.baja.nre.util;

import java.util.Arrays;
import java.util.Comparator;

public final class SortUtil
{
  private SortUtil() {}

  /** Sorts the values in the order of their keys; keys and values may be the same array. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void sort(Object[] keys, Object[] values, Comparator comparator)
  {
    Integer[] order = new Integer[keys.length];
    for (int i = 0; i < order.length; ++i) order[i] = i;
    Object[] k = keys.clone();
    Object[] v = values.clone();
    Arrays.sort(order, (a, b) -> comparator.compare(k[a], k[b]));
    for (int i = 0; i < order.length; ++i)
    {
      keys[i] = k[order[i]];
      values[i] = v[order[i]];
    }
  }

  /** Sorts the values in the natural order of their keys, ascending or descending. */
  public static void sort(Object[] keys, Object[] values, boolean ascending)
  {
    Comparator<Object> natural = SortUtil::compare;
    sort(keys, values, ascending ? natural : natural.reversed());
  }

  /** Sorts the values in the natural order of their keys. */
  public static void sort(Object[] keys, Object[] values) { sort(keys, values, SortUtil::compare); }

  /** Compares two values: nulls first, then by natural order when comparable, else by their text. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  /** Sorts the array in its natural order. */
  public static void sort(Object[] a) { java.util.Arrays.sort(a); }

  public static int compare(Object a, Object b)
  {
    if (a == b) return 0;
    if (a == null) return -1;
    if (b == null) return 1;
    if (a instanceof Comparable && a.getClass().isInstance(b)) return ((Comparable)a).compareTo(b);
    return String.valueOf(a).compareTo(String.valueOf(b));
  }
}
