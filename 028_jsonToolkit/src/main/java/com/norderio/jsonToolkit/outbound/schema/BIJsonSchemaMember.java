package com.norderio.jsonToolkit.outbound.schema;

import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.tridium.json.JSONWriter;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A member of a JSON schema: it writes itself, under its JSON name where keys are valid, into
 * the document being generated. By default a member is an object of its child members.
 */
@NiagaraType
public interface BIJsonSchemaMember
  extends BInterface
{
  Type TYPE = Sys.loadType(BIJsonSchemaMember.class);

  BJsonSchema getSchema();

  /** The key of the member in its parent object. */
  String getJsonName();

  BComplex getParent();

  /** Writes the member: its key when keys are valid, then an object of its child members. */
  default void process(JSONWriter json, boolean jsonKeysValid)
  {
    // The key is written only when the parent is an object. Inside an array the member is a bare
    // element.
    if (jsonKeysValid) JsonSchemaNameUtil.writeKey(this, json, getJsonName());
    json.object();
    // Members inside an object always get keys.
    processChildJsonMembers(json, true);
    json.endObject();
  }

  /** Writes each child member in slot order. */
  default void processChildJsonMembers(JSONWriter json, boolean jsonKeysValid)
  {
    // The cast requires every implementor to be a BComponent, or this throws ClassCastException.
    for (BIJsonSchemaMember child : ((BComponent)this).getChildren(BIJsonSchemaMember.class))
      child.process(json, jsonKeysValid);
  }
}
