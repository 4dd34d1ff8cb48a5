package com.norderio.jsonToolkit.outbound.schema.object;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundSlotsContainer;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.tridium.json.JSONWriter;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A JSON object of the selected slots of the bound target, followed by the member's children. */
@NiagaraType
public class BJsonSchemaBoundObject
  extends BJsonSchemaBoundSlotsContainer
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaBoundObject.class);

  @Override
  public void process(JSONWriter json, boolean jsonKeysValid)
  {
    BComplex target = getTarget();
    if (jsonKeysValid) JsonSchemaNameUtil.writeKey(this, json, getJsonName());
    json.object();
    // Without a target, the member still writes an object holding only its children, so the
    // document keeps its shape.
    if (target != null)
      for (String name : getPropertiesToIncludeInJson(target))
        json.key(SlotPath.unescape(JsonSchemaNameUtil.applyNamingRules(this, name))).value(jsonTypedSlotValue(name, target));
    processChildJsonMembers(json, true);
    json.endObject();
  }
}
