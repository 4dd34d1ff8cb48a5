// Stand-in for the host framework's numeric value interface (the framework core is absent).
package javax.baja.sys;

public interface BINumeric
  extends BInterface
{
  Type TYPE = Sys.loadType(BINumeric.class);

  double getNumeric();
  BFacets getNumericFacets();
}
