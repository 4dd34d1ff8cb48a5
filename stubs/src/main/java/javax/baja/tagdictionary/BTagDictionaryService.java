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

  public java.util.Collection<TagDictionary> getTagDictionaries()
  {
    return java.util.Arrays.asList(getChildren(BTagDictionary.class));
  }

  /** The data policy set on the definition of the tag, if any. */
  public Optional<javax.baja.tag.DataPolicy> getDataPolicyForTag(javax.baja.tag.Id id)
  {
    Optional<TagDictionary> d = getTagDictionary(id.getDictionary());
    if (!d.isPresent()) return Optional.empty();
    for (java.util.Iterator<javax.baja.tag.TagInfo> it = d.get().getTags(); it.hasNext(); )
    {
      javax.baja.tag.TagInfo info = it.next();
      if (!info.getTagId().equals(id) || !(info instanceof javax.baja.sys.BComponent)) continue;
      javax.baja.tag.DataPolicy[] p = ((javax.baja.sys.BComponent)info).getChildren(javax.baja.tag.DataPolicy.class);
      if (p.length > 0) return Optional.of(p[0]);
    }
    return Optional.empty();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTagDictionaryService.class);
}
