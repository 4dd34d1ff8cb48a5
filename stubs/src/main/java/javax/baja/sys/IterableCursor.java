// Stand-in for the host framework's cursor that is also iterable (the framework core is absent).
package javax.baja.sys;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Spliterators;
import java.util.Spliterator;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface IterableCursor<E>
  extends Cursor<E>, Iterable<E>
{
  default Iterator<E> iterator()
  {
    return new Iterator<E>()
    {
      public boolean hasNext()
      {
        if (!fetched) { has = IterableCursor.this.next(); fetched = true; }
        return has;
      }

      public E next()
      {
        if (!hasNext()) throw new NoSuchElementException();
        fetched = false;
        return get();
      }

      boolean fetched, has;
    };
  }

  /** The elements of a cursor, iterable or not. */
  static <E> Stream<E> stream(Cursor<E> cursor)
  {
    Iterator<E> it = new Iterator<E>()
    {
      public boolean hasNext()
      {
        if (!fetched) { has = cursor.next(); fetched = true; }
        return has;
      }

      public E next()
      {
        if (!hasNext()) throw new NoSuchElementException();
        fetched = false;
        return cursor.get();
      }

      boolean fetched, has;
    };
    return StreamSupport.stream(Spliterators.spliteratorUnknownSize(it, Spliterator.ORDERED), false);
  }

  default Stream<E> stream()
  {
    return StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator(), Spliterator.ORDERED), false);
  }
}
