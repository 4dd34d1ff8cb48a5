// Stand-in for the runtime's function types (nre absent): a consumer that may throw.
package javax.baja.nre.function;

@FunctionalInterface
public interface ConsumerCanThrowException<T, E extends Exception>
{
  void accept(T t) throws E;
}
