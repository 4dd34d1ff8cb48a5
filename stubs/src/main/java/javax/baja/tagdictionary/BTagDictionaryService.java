// Stand-in for the host framework's tag dictionary service (tag dictionary framework absent): the station's tag dictionaries, by namespace.
package javax.baja.tagdictionary;

import java.util.Optional;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.TagDictionary;
import javax.baja.tag.TagDictionaryService;

@NiagaraType
public class BTagDictionaryService
  extends BAbstractService
  implements TagDictionaryService
{
  /** The namespace of a tag name given without one. */
  public static final Property defaultNamespace = newProperty(0, "n", null);

  public String getDefaultNamespace() { return getString(defaultNamespace); }

  public Optional<TagDictionary> getTagDictionary(String namespace)
  {
    for (BTagDictionary d : getChildren(BTagDictionary.class))
      if (d.getNamespace().equals(namespace)) return Optional.of(d);
    return Optional.empty();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTagDictionaryService.class);
}
