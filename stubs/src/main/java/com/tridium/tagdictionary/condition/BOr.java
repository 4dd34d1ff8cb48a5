// Stand-in for the tag dictionary module's condition that one of its child conditions holds (the tag condition package is absent).
package com.tridium.tagdictionary.condition;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.tagdictionary.util.ExportUtil;
import com.tridium.tagdictionary.util.ImportExportConst;
import com.tridium.tagdictionary.util.ImportUtil;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tagdictionary.BTagRuleCondition;

@NiagaraType
public class BOr
  extends BTagRuleCondition
{
  public void encodeToJson(JSONWriter w)
  {
    w.key(ImportExportConst.JSON_CONDITIONS);
    ExportUtil.encodeConditions(this, w);
  }

  public void decodeFromJson(JSONObject o) { ImportUtil.decodeConditions(o.getJSONArray(ImportExportConst.JSON_CONDITIONS), this); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOr.class);
}
