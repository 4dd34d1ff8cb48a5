// Stand-in for the host framework's forward-only cursor (the framework core is absent).
package javax.baja.sys;

public interface Cursor<E>
  extends AutoCloseable
{
  boolean next();
  E get();
  default Context getContext() { return null; }
  default void close() {}
}
