package com.norderio.jsonToolkit.outbound.schema.object;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaMember;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A fixed JSON object of the schema: its child members under their names. */
@NiagaraType
public class BJsonSchemaObject
  extends BJsonSchemaMember
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaObject.class);

  /**
   * The key is the slot name as stored. No naming rules or unescaping are applied here.
   */
  @Override
  public String getJsonName() { return getName(); }
}
