// Stand-in for the host framework's property container (the framework core is absent): something whose slots have flags.
package javax.baja.sys;

public interface BIPropertyContainer
  extends BInterface
{
  Type TYPE = Sys.loadType(BIPropertyContainer.class);

  int getFlags(Slot slot);
}
