// Stand-in for the tag dictionary module's condition that an entity has a relation, whose endpoint matches a tag filter (the tag condition package is absent).
package com.tridium.tagdictionary.condition;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.tagdictionary.util.ImportExportConst;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;

@NiagaraType
public class BHasRelation
  extends BBooleanFilter
{
  public static final Property relationId = newProperty(0, "", null);

  public BHasRelation() {}

  public BHasRelation(Id relationId, String filter)
  {
    super(filter);
    setString(BHasRelation.relationId, relationId.getQName(), null);
  }

  public String getRelationId() { return getString(relationId); }

  /** Also writes the relation id, as its name. */
  public void encodeToJson(JSONWriter w)
  {
    super.encodeToJson(w);
    w.key(ImportExportConst.JSON_NAME).value(getRelationId());
  }

  public void decodeFromJson(JSONObject o)
  {
    super.decodeFromJson(o);
    setString(relationId, o.getString(ImportExportConst.JSON_NAME), null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHasRelation.class);
}
