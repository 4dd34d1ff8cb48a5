// Stand-in for the tag dictionary module's condition that an entity is of a type (the tag condition package is absent).
package com.tridium.tagdictionary.condition;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.tagdictionary.util.ImportExportConst;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tagdictionary.BTagRuleCondition;
import javax.baja.util.BTypeSpec;

@NiagaraType
public class BIsTypeCondition
  extends BTagRuleCondition
{
  public static final Property objectType = newProperty(0, BTypeSpec.make("baja", "Component"), null);

  public BIsTypeCondition() {}

  public BIsTypeCondition(Type type) { set(objectType, BTypeSpec.make(type)); }

  public BTypeSpec getObjectType() { return (BTypeSpec)get(objectType); }
  public void setObjectType(BTypeSpec v) { set(objectType, v, null); }

  public void encodeToJson(JSONWriter w) { w.key(ImportExportConst.JSON_OBJECT_TYPE).value(getObjectType().toString()); }

  public void decodeFromJson(JSONObject o) { set(objectType, BTypeSpec.make(o.getString(ImportExportConst.JSON_OBJECT_TYPE))); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIsTypeCondition.class);
}
