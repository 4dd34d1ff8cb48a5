// Stand-in for the runtime's function types (nre absent): a consumer of two values that may throw.
package javax.baja.nre.function;

@FunctionalInterface
public interface BiConsumerCanThrowException<T, U, E extends Exception>
{
  void accept(T t, U u) throws E;
}
