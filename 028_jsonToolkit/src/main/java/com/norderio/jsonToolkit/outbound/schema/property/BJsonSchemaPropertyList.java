package com.norderio.jsonToolkit.outbound.schema.property;

import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSource;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.List;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This abstract class represents a list of properties that get translated
 * into writes to the outbound JSON.
 */
@NiagaraType
@NiagaraProperties({
                     @NiagaraProperty(name = "jsonName", type = "String", defaultValue = "BString.DEFAULT", flags = 5, override = true),
                     @NiagaraProperty(name = "jsonNameSource", type = "BJsonSchemaNameSource", defaultValue = "BJsonSchemaNameSource.displayName", flags = 4, override = true)
                   })
public abstract class BJsonSchemaPropertyList
  extends BJsonSchemaBoundMember
{
  public static final Property jsonName = newProperty(5, BString.DEFAULT, null);
  public static final Property jsonNameSource = newProperty(4, BJsonSchemaNameSource.displayName, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaPropertyList.class);

  @Override
  public boolean isChildLegal(BComponent child)
  {
    // Lists write their own keys, so children are refused with an exception rather than a false
    // return.
    throw new IllegalChildException(TYPE.getModule().getModuleName(), "noChild", new Type[]{TYPE});
  }

  /**
   * Property lists write their own properties, so no list is given here.
   * @param resolvedTarget
   * @return null
   */
  @Override
  public List<String> getPropertiesToIncludeInJson(BComplex resolvedTarget)
  {
    // Null, not an empty list. Callers must check for null.
    return null;
  }


  /**
   * Writes one key and value to the JSON, converting the value
   * with the schema's config.
   */
  protected void writeProperty(JSONWriter json, String key, BObject value)
  {
    // A value converted by the schema config is written under the key. The config comes from
    // getSchema, so the member must be attached to a schema.
    JsonSchemaNameUtil.writeKey(this, json, key)
      .value(JsonSchemaUtil.toJsonType(value, getSchema().getConfig()));
  }

}
