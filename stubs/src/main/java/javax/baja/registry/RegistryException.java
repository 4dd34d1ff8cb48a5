// Stand-in for the host framework's registry error (the framework core is absent).
package javax.baja.registry;

public class RegistryException
  extends RuntimeException
{
  public RegistryException(String message) { super(message); }
}
