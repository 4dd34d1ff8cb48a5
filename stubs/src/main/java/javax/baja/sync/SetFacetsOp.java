// Stand-in for the host framework's component sync protocol (the framework core is absent): the facets of a dynamic slot changed.
package javax.baja.sync;

import java.io.IOException;

import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;

public class SetFacetsOp
  extends SyncOp
{
  public SetFacetsOp(BComponent component, String slotName, BFacets facets)
  {
    super(component, slotName);
    this.facets = facets;
  }

  public int getId() { return 'x'; }
  public BFacets getFacets() { return facets; }

  protected void encodeFields(SyncEncoder enc)
    throws IOException
  {
    enc.getPlugin().attr("x", facets.encodeToString());
  }

  protected void commit(Context cx)
  {
    if (cx != null && cx.getUser() != null) cx.getUser().check(getComponent(), BPermissions.adminWrite);
    getComponent().setFacets(slot(getComponent(), getSlotName()), facets);
  }

  private final BFacets facets;
}
