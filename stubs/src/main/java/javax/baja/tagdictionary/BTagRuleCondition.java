// Stand-in for the host framework's condition of a tag rule or validity (tag dictionary framework absent): its JSON form.
package javax.baja.tagdictionary;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.tagdictionary.util.ImportExportConst;
import com.tridium.tagdictionary.util.ImportUtil;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BTagRuleCondition
  extends BComponent
  implements JsonCodec
{
  /** Writes the condition's own fields; the caller writes its "type". */
  public void encodeToJson(JSONWriter w) {}

  public void decodeFromJson(JSONObject o) {}

  /** Writes the condition under the key as an object with its type. */
  static void encode(String key, BTagRuleCondition condition, JSONWriter w)
  {
    w.key(key).object().key(ImportExportConst.JSON_TYPE).value(condition.getType().toString());
    condition.encodeToJson(w);
    w.endObject();
  }

  /** The condition of the type that the object names. */
  static BTagRuleCondition decode(JSONObject o)
  {
    BTagRuleCondition c = (BTagRuleCondition)ImportUtil.decodeType(o.getString(ImportExportConst.JSON_TYPE), TYPE).getInstance();
    c.decodeFromJson(o);
    return c;
  }

  public static final Type TYPE = Sys.loadType(BTagRuleCondition.class);
}
