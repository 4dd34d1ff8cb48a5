// Stand-in for the host framework's service of the station's tag dictionaries (the framework core is absent).
package javax.baja.tag;

import java.util.Optional;

public interface TagDictionaryService
{
  /** The dictionary of a namespace, if the service holds one. */
  Optional<TagDictionary> getTagDictionary(String namespace);
  /** Every dictionary the service holds. */
  default java.util.Collection<TagDictionary> getTagDictionaries() { return java.util.Collections.emptyList(); }

  /** The tags the dictionaries imply on an entity; none by default. */
  default java.util.Collection<Tag> getImpliedTags(Entity entity) { return java.util.Collections.emptyList(); }

  /** The relations the dictionaries imply on an entity; none by default. */
  default java.util.Collection<Relation> getAllImpliedRelations(Entity entity) { return java.util.Collections.emptyList(); }
}
