// Stand-in for the host framework's object whose value is a status value (the framework core is absent).
package javax.baja.status;

import javax.baja.sys.BFacets;

public interface BIStatusValue
  extends BIStatus
{
  BStatusValue getStatusValue();

  BFacets getStatusValueFacets();
}
