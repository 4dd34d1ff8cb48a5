// Stand-in for the host framework's boolean value interface (the framework core is absent).
package javax.baja.sys;

public interface BIBoolean
  extends BInterface
{
  Type TYPE = Sys.loadType(BIBoolean.class);

  boolean getBoolean();
  BFacets getBooleanFacets();
}
