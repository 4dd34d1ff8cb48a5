// Stand-in for the host framework's smart tag dictionary (tag dictionary framework absent): a tag dictionary with tag rules, indexed by the tag and tag group ids they give.
package javax.baja.tagdictionary;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.tagdictionary.TagRuleIndex;
import com.tridium.tagdictionary.util.ImportExportConst;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.TagGroupInfo;
import javax.baja.tag.TagInfo;

@NiagaraType
public class BSmartTagDictionary
  extends BTagDictionary
{
  public static final Property tagRules = newProperty(0, new BTagRuleList(), null);

  public BTagRuleList getTagRules() { return (BTagRuleList)get(tagRules); }

  /** The rules that give each tag or tag group id. */
  public TagRuleIndex getTagRuleIndex() { return ruleIndex; }

  /** Indexes the rules once the dictionary and its lists are running. */
  public void descendantsStarted()
    throws Exception
  {
    indexTagRules();
  }

  /** Indexes each rule under the ids of the tags and tag groups it gives. */
  void indexTagRules()
  {
    ruleIndex.clear();
    for (TagRule r : getTagRules())
    {
      BTagRule rule = (BTagRule)r;
      for (TagInfo tag : rule.getTagList()) ruleIndex.add(tag.getTagId(), rule);
      for (TagGroupInfo group : rule.getTagGroupList()) ruleIndex.add(((BTagGroupInfo)group).getGroupId(), rule);
    }
  }

  public void encodeToJson(JSONWriter w)
  {
    super.encodeToJson(w);
    encodeList(ImportExportConst.JSON_RULES, getTagRules(), w);
  }

  public void decodeFromJson(JSONObject o)
  {
    super.decodeFromJson(o);
    decodeList(o, ImportExportConst.JSON_RULES, BTagRule.TYPE, getTagRules());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSmartTagDictionary.class);

  private final TagRuleIndex ruleIndex = new TagRuleIndex();
}
