// Stand-in for the host framework's mark of an object that refuses links (the framework core is absent).
package javax.baja.sys;

public interface BIUnlinkable
  extends BInterface
{
}
