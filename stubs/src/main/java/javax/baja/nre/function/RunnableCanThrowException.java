// Stand-in for the runtime's function types (nre absent): a runnable that may throw.
package javax.baja.nre.function;

@FunctionalInterface
public interface RunnableCanThrowException<E extends Exception>
{
  void run() throws E;
}
