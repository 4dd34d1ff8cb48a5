// Stand-in for the host framework's tag definition (tag dictionary framework absent): a tag of its dictionary's namespace, its default value and the condition of the entities it is valid on.
package javax.baja.tagdictionary;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.tagdictionary.condition.BIsTypeCondition;
import com.tridium.tagdictionary.util.ExportUtil;
import com.tridium.tagdictionary.util.ImportExportConst;
import com.tridium.tagdictionary.util.TagDictionaryUtil;

import java.util.Optional;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.tag.TagInfo;

@NiagaraType
public abstract class BTagInfo
  extends BComponent
  implements TagInfo, JsonCodec
{
  public static final Property validity = newProperty(0, new BIsTypeCondition(), null);

  public BTagRuleCondition getValidity() { return (BTagRuleCondition)get(validity); }
  public void setValidity(BTagRuleCondition v) { set(validity, v, null); }

  /** The slot name as an id, in the dictionary's namespace unless the name gives one. */
  public Id getTagId() { return TagDictionaryUtil.generateId(this, () -> Optional.ofNullable(BTagDictionary.of(this))); }

  public abstract BIDataValue getDefaultValue();

  public void encodeToJson(JSONWriter w)
  {
    ExportUtil.encodeName(getName(), w);
    BTagRuleCondition.encode(ImportExportConst.JSON_VALIDITY, getValidity(), w);
  }

  public void decodeFromJson(JSONObject o)
  {
    if (o.has(ImportExportConst.JSON_VALIDITY)) setValidity(BTagRuleCondition.decode(o.getJSONObject(ImportExportConst.JSON_VALIDITY)));
  }

  public static final Type TYPE = Sys.loadType(BTagInfo.class);
}
