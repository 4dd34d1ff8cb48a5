// Stand-in for the host framework's list of tag group definitions (tag dictionary framework absent).
package javax.baja.tagdictionary;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Optional;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.tag.TagGroupInfo;

@NiagaraType
public class BTagGroupInfoList
  extends BComponent
  implements Iterable<TagGroupInfo>
{
  public Iterator<TagGroupInfo> iterator() { return Arrays.asList(getChildren(TagGroupInfo.class)).iterator(); }

  public Optional<TagGroupInfo> getTagGroup(Id id)
  {
    for (BTagGroupInfo g : getChildren(BTagGroupInfo.class))
      if (g.getGroupId().equals(id)) return Optional.of(g);
    return Optional.empty();
  }

  public boolean containsTagId(Id id) { return getTagGroup(id).isPresent(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTagGroupInfoList.class);
}
