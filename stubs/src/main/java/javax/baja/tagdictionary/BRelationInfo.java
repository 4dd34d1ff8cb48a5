// Stand-in for the host framework's relation definition (tag dictionary framework absent).
package javax.baja.tagdictionary;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.tagdictionary.util.ExportUtil;
import com.tridium.tagdictionary.util.TagDictionaryUtil;

import java.util.Optional;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.tag.RelationInfo;

@NiagaraType
public class BRelationInfo
  extends BComponent
  implements RelationInfo, JsonCodec
{
  /** The slot name as an id, in the dictionary's namespace unless the name gives one. */
  public Id getRelationId() { return TagDictionaryUtil.generateId(this, () -> Optional.ofNullable(BTagDictionary.of(this))); }

  public void encodeToJson(JSONWriter w) { ExportUtil.encodeName(getName(), w); }

  public void decodeFromJson(JSONObject o) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelationInfo.class);
}
