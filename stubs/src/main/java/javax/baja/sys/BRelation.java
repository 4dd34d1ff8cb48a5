// Stand-in for the host framework's relation stored as a slot of its source component (the framework core is absent).
package javax.baja.sys;

import javax.baja.naming.BOrd;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Relation;

public class BRelation
  extends BStruct
  implements Relation
{
  public static final Property id = newProperty(0, "", null);
  public static final Property endpointOrd = newProperty(0, BOrd.NULL, null);

  public BRelation() {}

  public BRelation(Id relationId, BOrd endpoint)
  {
    setString(id, relationId.getQName());
    set(endpointOrd, endpoint);
  }

  public Id getId() { return Id.newId(getString(id)); }
  public BOrd getEndpointOrd() { return (BOrd)get(endpointOrd); }
  /** A relation kept as a slot is its holder's own, outbound. */
  public boolean isInbound() { return false; }

  /** The endpoint, resolved from the source component that holds this relation. */
  public Entity getEndpoint()
  {
    BObject e = getEndpointOrd().get(getParent());
    return e instanceof Entity ? (Entity)e : null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelation.class);
}
