// Stand-in for the host framework's enum value interface (the framework core is absent).
package javax.baja.sys;

public interface BIEnum
  extends BInterface
{
  Type TYPE = Sys.loadType(BIEnum.class);

  BEnum getEnum();
  BFacets getEnumFacets();
}
