package com.norderio.jsonToolkit.outbound.schema;

import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.tridium.json.JSONWriter;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A schema member that writes one value, converted by the schema's config. */
@NiagaraType
public interface BIJsonProperty<T>
  extends BIJsonSchemaMember
{
  Type TYPE = Sys.loadType(BIJsonProperty.class);

  T getJsonValue();

  @Override
  default void process(JSONWriter json, boolean jsonKeysValid)
  {
    // The key is written only inside an object; as an array element the value stands bare.
    if (jsonKeysValid) JsonSchemaNameUtil.writeKey(this, json, getJsonName());
    // The raw value is converted using the schema's config, so getSchema must not be null here.
    json.value(JsonSchemaUtil.toJsonType(getJsonValue(), getSchema().getConfig()));
  }
}
