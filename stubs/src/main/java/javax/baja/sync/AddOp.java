// Stand-in for the host framework's component sync protocol (the framework core is absent): a dynamic property added.
package javax.baja.sync;

import java.io.IOException;

import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;

public class AddOp
  extends SyncOp
{
  public AddOp(BComponent component, String slotName, BValue value, int flags, BFacets facets)
  {
    super(component, slotName);
    this.value = value;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public int getId() { return 'a'; }
  public BValue getValue() { return value; }
  public BFacets getFacets() { return facets; }

  /** The name the property got when the op was committed; a name ending "?" is made unique. */
  public String getNewSlotName() { return newSlotName; }

  protected void encodeFields(SyncEncoder enc)
    throws IOException
  {
    if (flags != 0) enc.getPlugin().attr("f", Flags.encodeToString(flags));
    if (!facets.isNull()) enc.getPlugin().attr("x", facets.encodeToString());
    enc.getPlugin().key("v");
    enc.encode(null, value, 1);
  }

  protected void commit(Context cx)
  {
    if (cx != null && cx.getUser() != null) cx.getUser().check(getComponent(), BPermissions.adminWrite);
    Property p = getComponent().add(getSlotName(), value, flags, facets, cx);
    newSlotName = p.getName();
  }

  private final BValue value;
  private final int flags;
  private final BFacets facets;
  private String newSlotName;
}
