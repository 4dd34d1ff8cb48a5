// Stand-in for the host framework's cursor that can also be walked backwards (the framework core is absent).
package javax.baja.collection;

public abstract class AbstractReverseCursor<T>
  extends AbstractCursor<T>
{
  /** A cursor over the same elements in the opposite order, or null when there is none. */
  public abstract AbstractReverseCursor<T> getReverseCursor();
}
