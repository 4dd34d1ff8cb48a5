// Stand-in for the host framework's tags of a component, kept as its dynamic slots named by escaped tag ids (the framework core is absent).
package javax.baja.tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.baja.data.BIDataValue;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public class Tags
  implements Iterable<Tag>
{
  public Tags(BComponent owner) { this.owner = owner; }

  public Optional<BIDataValue> get(Id id)
  {
    BValue v = owner.get(SlotPath.escape(id.getQName()));
    return v instanceof BIDataValue ? Optional.of((BIDataValue)v) : Optional.empty();
  }

  public boolean contains(Id id) { return get(id).isPresent(); }

  public void set(Id id, BIDataValue value)
  {
    String n = SlotPath.escape(id.getQName());
    if (owner.getProperty(n) != null) owner.set(n, (BValue)value);
    else owner.add(n, (BValue)value);
  }

  public boolean isEmpty() { return getAll().isEmpty(); }

  public java.util.Iterator<Tag> iterator() { return getAll().iterator(); }

  /** Sets each of the tags. */
  public void merge(Collection<Tag> tags) { for (Tag t : tags) set(t.getId(), t.getValue()); }

  public Collection<Tag> getAll()
  {
    List<Tag> tags = new ArrayList<>();
    for (Property p : owner.getDynamicPropertiesArray())
    {
      String n = SlotPath.unescape(p.getName());
      if (n.indexOf(':') > 0 && owner.get(p) instanceof BIDataValue) tags.add(new Tag(Id.newId(n), (BIDataValue)owner.get(p)));
    }
    return tags;
  }

  private final BComponent owner;
}
