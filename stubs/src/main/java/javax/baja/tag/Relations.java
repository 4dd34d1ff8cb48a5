// Stand-in for the host framework's relations of a component, kept as its dynamic relation-valued slots (the framework core is absent).
package javax.baja.tag;

import java.util.Optional;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public class Relations
{
  public Relations(BComponent owner) { this.owner = owner; }

  public Optional<Relation> get(Id id) { return get(id, null); }

  /** The relation with this id to the endpoint (any endpoint when null). */
  public Optional<Relation> get(Id id, Entity endpoint)
  {
    for (Property p : owner.getDynamicPropertiesArray())
    {
      BValue v = owner.get(p);
      if (v instanceof Relation && ((Relation)v).getId().equals(id) &&
          (endpoint == null || ((Relation)v).getEndpoint() == endpoint))
        return Optional.of((Relation)v);
    }
    return Optional.empty();
  }

  /** With direction 1 (inbound), a relation with this id of another component of the space to this one; else as get(id). */
  public Optional<Relation> get(Id id, int direction)
  {
    if (direction != 1) return get(id);
    javax.baja.space.BComponentSpace space = owner.getComponentSpace();
    if (space == null || space.getRootComponent() == null) return Optional.empty();
    BComponent root = space.getRootComponent();
    for (BComponent c : com.tridium.util.CompUtil.getDescendants(root, BComponent.class))
    {
      Optional<Relation> r = new Relations(c).get(id, owner);
      if (r.isPresent()) return r;
    }
    return Optional.empty();
  }

  /** Adds a relation value as a new slot named by its id. */
  public void add(Relation relation)
  {
    owner.add(SlotPath.escape(relation.getId().getQName()) + "?", (BValue)relation);
  }

  private final BComponent owner;
}
