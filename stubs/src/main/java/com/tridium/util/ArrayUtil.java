// Stand-in for the framework's array helpers (util module absent).
package com.tridium.util;

public final class ArrayUtil
{
  private ArrayUtil() {}

  /** The index of the item (by identity or equals) in the array, or -1. */
  /** The collection's items in an array the generator makes. */
  public static <T> T[] arrayFromCollection(java.util.Collection<? extends T> items, java.util.function.IntFunction<T[]> generator)
  {
    return items.toArray(generator.apply(items.size()));
  }

  public static int indexOf(Object[] array, Object item)
  {
    for (int i = 0; i < array.length; i++) if (array[i] == item || (array[i] != null && array[i].equals(item))) return i;
    return -1;
  }

  /** A copy of the array, of the same component type, with the item appended. */
  /** A copy of the array, of the same component type, without the item at the index. */
  public static Object[] removeOne(Object[] array, int index)
  {
    Object[] a = (Object[])java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), array.length - 1);
    System.arraycopy(array, 0, a, 0, index);
    System.arraycopy(array, index + 1, a, index, array.length - index - 1);
    return a;
  }

  public static Object[] addOne(Object[] array, Object item)
  {
    Object[] a = (Object[])java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), array.length + 1);
    System.arraycopy(array, 0, a, 0, array.length);
    a[array.length] = item;
    return a;
  }

  /** A copy of the array, of the same component type, with the item at the index moved to the front. */
  public static Object[] toTop(Object[] array, int index)
  {
    Object[] a = (Object[])java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), array.length);
    a[0] = array[index];
    System.arraycopy(array, 0, a, 1, index);
    System.arraycopy(array, index + 1, a, index + 1, array.length - index - 1);
    return a;
  }

  /** A copy of the first array, of its component type, with the items of the second appended. */
  public static Object[] add(Object[] array, Object[] items)
  {
    Object[] a = (Object[])java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), array.length + items.length);
    System.arraycopy(array, 0, a, 0, array.length);
    System.arraycopy(items, 0, a, array.length, items.length);
    return a;
  }
}
