// Stand-in for the host framework's list of relation definitions (tag dictionary framework absent).
package javax.baja.tagdictionary;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Optional;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.tag.RelationInfo;

@NiagaraType
public class BRelationInfoList
  extends BComponent
  implements Iterable<RelationInfo>
{
  public Iterator<RelationInfo> iterator() { return Arrays.asList(getChildren(RelationInfo.class)).iterator(); }

  public Optional<RelationInfo> getRelation(Id id)
  {
    for (BRelationInfo r : getChildren(BRelationInfo.class))
      if (r.getRelationId().equals(id)) return Optional.of(r);
    return Optional.empty();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelationInfoList.class);
}
