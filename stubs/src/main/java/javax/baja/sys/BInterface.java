// Stand-in for the host framework's marker of type interfaces (the framework core is absent).
package javax.baja.sys;

public interface BInterface
  extends BIObject
{
}
