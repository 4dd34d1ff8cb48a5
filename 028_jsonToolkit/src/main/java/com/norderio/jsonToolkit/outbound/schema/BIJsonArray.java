package com.norderio.jsonToolkit.outbound.schema;

import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.tridium.json.JSONWriter;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A schema member written as an array: its child members without keys, then its own content. */
@NiagaraType
public interface BIJsonArray
  extends BIJsonSchemaMember
{
  Type TYPE = Sys.loadType(BIJsonArray.class);

  /** Writes the array's own elements after those of its child members. */
  void populateArrayContent(JSONWriter json);

  @Override
  default void process(JSONWriter json, boolean jsonKeysValid)
  {
    if (jsonKeysValid) JsonSchemaNameUtil.writeKey(this, json, getJsonName());
    json.array();
    // Children are written without keys because array elements take none. An object child still
    // writes keys inside itself.
    processChildJsonMembers(json, false);
    // The array's own elements always come after those of its children.
    populateArrayContent(json);
    json.endArray();
  }
}
