// Stand-in for the host framework's future of a queued action (the framework core is absent).
package javax.baja.util;

public interface IFuture
{
  boolean isDone();
  Object get() throws Exception;
  default void cancel() {}
}
