// Stand-in for the host framework's tag rule (tag dictionary framework absent): tags, tag groups and relations for the entities its condition admits.
package javax.baja.tagdictionary;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.tagdictionary.condition.BIsTypeCondition;
import com.tridium.tagdictionary.util.ExportUtil;
import com.tridium.tagdictionary.util.ImportExportConst;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BTagRule
  extends BComponent
  implements TagRule, JsonCodec
{
  public static final Property condition = newProperty(0, new BIsTypeCondition(), null);
  public static final Property tagList = newProperty(0, new BTagInfoList(), null);
  public static final Property tagGroupList = newProperty(0, new BTagGroupInfoList(), null);
  public static final Property relationList = newProperty(0, new BRelationInfoList(), null);

  public BTagRuleCondition getCondition() { return (BTagRuleCondition)get(condition); }
  public void setCondition(BTagRuleCondition v) { set(condition, v, null); }
  public BTagInfoList getTagList() { return (BTagInfoList)get(tagList); }
  public BTagGroupInfoList getTagGroupList() { return (BTagGroupInfoList)get(tagGroupList); }
  public BRelationInfoList getRelationList() { return (BRelationInfoList)get(relationList); }

  public void encodeToJson(JSONWriter w)
  {
    ExportUtil.encodeName(getName(), w);
    BTagRuleCondition.encode(ImportExportConst.JSON_CONDITION, getCondition(), w);
    BTagDictionary.encodeList(ImportExportConst.JSON_TAGS, getTagList(), w);
    BTagDictionary.encodeList(ImportExportConst.JSON_GROUPS, getTagGroupList(), w);
    BTagDictionary.encodeList(ImportExportConst.JSON_RELATIONS, getRelationList(), w);
  }

  public void decodeFromJson(JSONObject o)
  {
    setCondition(BTagRuleCondition.decode(o.getJSONObject(ImportExportConst.JSON_CONDITION)));
    BTagDictionary.decodeList(o, ImportExportConst.JSON_TAGS, BTagInfo.TYPE, getTagList());
    BTagDictionary.decodeList(o, ImportExportConst.JSON_GROUPS, BTagGroupInfo.TYPE, getTagGroupList());
    BTagDictionary.decodeList(o, ImportExportConst.JSON_RELATIONS, BRelationInfo.TYPE, getRelationList());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTagRule.class);
}
