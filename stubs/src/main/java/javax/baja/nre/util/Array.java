// Stand-in for the host framework's typed growable array (the framework core is absent).
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class Array<T>
  implements Iterable<T>
{
  public Array(Class<T> cls) { this.cls = cls; }
  public Array(Class<T> cls, int capacity) { this.cls = cls; }

  @SuppressWarnings("unchecked")
  public Array(T[] items)
  {
    this.cls = (Class<T>)items.getClass().getComponentType();
    list.addAll(Arrays.asList(items));
  }

  public Array(T[] items, int count)
  {
    this(Arrays.copyOf(items, count));
  }

  public int size() { return list.size(); }
  public boolean isEmpty() { return list.isEmpty(); }
  public T get(int i) { return list.get(i); }
  public T first() { return list.isEmpty() ? null : list.get(0); }
  public T last() { return list.isEmpty() ? null : list.get(list.size() - 1); }
  public Array<T> add(T item) { list.add(item); return this; }
  /** A new array of the items from the index on. */
  public Array<T> copy(int from) { Array<T> a = new Array<>(cls); a.list.addAll(list.subList(from, list.size())); return a; }
  public Array<T> add(int index, T item) { list.add(index, item); return this; }
  public Array<T> addAll(T[] items) { list.addAll(Arrays.asList(items)); return this; }
  public Array<T> addAll(Array<T> items) { list.addAll(items.list); return this; }
  public Array<T> addAll(Collection<? extends T> items) { list.addAll(items); return this; }
  public void set(int i, T item) { list.set(i, item); }
  /** Stack use: push adds at the end, peek and pop read the last item (and throw when empty). */
  public void push(T item) { list.add(item); }
  public T peek() { if (list.isEmpty()) throw new java.util.EmptyStackException(); return list.get(list.size() - 1); }
  public T pop() { if (list.isEmpty()) throw new java.util.EmptyStackException(); return list.remove(list.size() - 1); }
  public boolean contains(Object o) { return list.contains(o); }
  public int indexOf(Object o) { return list.indexOf(o); }
  public T remove(int i) { return list.remove(i); }
  public boolean remove(Object o) { return list.remove(o); }
  public void removeAll(Collection<?> c) { list.removeAll(c); }
  public void removeAll(T[] items) { list.removeAll(java.util.Arrays.asList(items)); }
  public void clear() { list.clear(); }
  public Array<T> sort(Comparator<? super T> c) { list.sort(c); return this; }
  public Array<T> sort() { list.sort(null); return this; }
  /** Maps each item through the lambda into a new array of the given class. */
  public <R> Array<R> apply(Class<R> to, ILambda lambda) { Array<R> a = new Array<>(to); for (T t : list) a.add(to.cast(lambda.eval(t))); return a; }

  public Array<T> filter(Predicate<? super T> p)
  {
    Array<T> a = new Array<>(cls);
    for (T t : list) if (p.test(t)) a.add(t);
    return a;
  }

  /** The items in an array of exactly the right size. */
  @SuppressWarnings("unchecked")
  public T[] trim() { return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size())); }

  public T[] toArray() { return trim(); }
  /** The items, as an array of at least size() entries. */
  public T[] array() { return trim(); }
  public T[] list() { return trim(); }
  public List<T> asList() { return list; }
  public Iterator<T> iterator() { return list.iterator(); }
  public Stream<T> stream() { return list.stream(); }
  public String toString() { return list.toString(); }

  private final Class<T> cls;
  private final List<T> list = new ArrayList<>();

  /** Reverses the order of the items. */
  public Array<T> reverse() { java.util.Collections.reverse(list); return this; }
}
