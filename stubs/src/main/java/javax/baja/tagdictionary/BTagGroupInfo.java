// Stand-in for the host framework's tag group definition (tag dictionary framework absent): a named set of tags and the condition of the entities it is valid on.
package javax.baja.tagdictionary;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.tagdictionary.condition.BIsTypeCondition;
import com.tridium.tagdictionary.util.ExportUtil;
import com.tridium.tagdictionary.util.ImportExportConst;
import com.tridium.tagdictionary.util.TagDictionaryUtil;

import java.util.Iterator;
import java.util.Optional;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.tag.TagGroupInfo;
import javax.baja.tag.TagInfo;

@NiagaraType
public class BTagGroupInfo
  extends BComponent
  implements TagGroupInfo, JsonCodec
{
  public static final Property validity = newProperty(0, new BIsTypeCondition(), null);
  public static final Property tagList = newProperty(0, new BTagInfoList(), null);

  public BTagRuleCondition getValidity() { return (BTagRuleCondition)get(validity); }
  public void setValidity(BTagRuleCondition v) { set(validity, v, null); }
  public BTagInfoList getTagList() { return (BTagInfoList)get(tagList); }

  public Iterator<TagInfo> getTags() { return getTagList().iterator(); }

  /** The slot name as an id, in the dictionary's namespace unless the name gives one. */
  public Id getGroupId() { return TagDictionaryUtil.generateId(this, () -> Optional.ofNullable(BTagDictionary.of(this))); }

  public void encodeToJson(JSONWriter w)
  {
    ExportUtil.encodeName(getName(), w);
    BTagRuleCondition.encode(ImportExportConst.JSON_VALIDITY, getValidity(), w);
    BTagDictionary.encodeList(ImportExportConst.JSON_TAGS, getTagList(), w);
  }

  public void decodeFromJson(JSONObject o)
  {
    setValidity(BTagRuleCondition.decode(o.getJSONObject(ImportExportConst.JSON_VALIDITY)));
    BTagDictionary.decodeList(o, ImportExportConst.JSON_TAGS, BTagInfo.TYPE, getTagList());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTagGroupInfo.class);
}
