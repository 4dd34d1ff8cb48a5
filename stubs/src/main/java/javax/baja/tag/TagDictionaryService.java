// Stand-in for the host framework's service of the station's tag dictionaries (the framework core is absent).
package javax.baja.tag;

import java.util.Optional;

public interface TagDictionaryService
{
  /** The dictionary of a namespace, if the service holds one. */
  Optional<TagDictionary> getTagDictionary(String namespace);
}
