// Stand-in for the host framework's tag collections (the framework core is absent): tags by id, the last set winning.
package javax.baja.tag.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.tag.Id;
import javax.baja.tag.Tag;

public class TagSet
{
  public void set(Tag tag) { tags.put(tag.getId(), tag); }

  public Collection<Tag> getAll() { return tags.values(); }

  private final Map<Id, Tag> tags = new LinkedHashMap<>();
}
