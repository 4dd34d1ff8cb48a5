// Stand-in for the runtime's function types (nre absent): a supplier that may throw.
package javax.baja.nre.function;

@FunctionalInterface
public interface SupplierCanThrowException<T, E extends Exception>
{
  T get() throws E;
}
