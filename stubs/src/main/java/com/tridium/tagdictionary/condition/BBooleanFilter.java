// Stand-in for the tag dictionary module's condition that an entity matches a tag filter (a NEQL predicate) (the tag condition package is absent).
package com.tridium.tagdictionary.condition;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.tagdictionary.util.ImportExportConst;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tagdictionary.BTagRuleCondition;

@NiagaraType
public class BBooleanFilter
  extends BTagRuleCondition
{
  public static final Property filter = newProperty(0, "", null);

  public BBooleanFilter() {}

  public BBooleanFilter(String filter) { setFilter(filter); }

  public String getFilter() { return getString(filter); }
  public void setFilter(String v) { setString(filter, v, null); }

  public void encodeToJson(JSONWriter w) { w.key(ImportExportConst.JSON_FILTER).value(getFilter()); }

  public void decodeFromJson(JSONObject o) { setFilter(o.getString(ImportExportConst.JSON_FILTER)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanFilter.class);
}
