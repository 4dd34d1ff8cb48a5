package com.norderio.jsonToolkit.outbound.schema.query;

import com.norderio.jsonToolkit.outbound.schema.BIJsonArray;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaMember;
import com.norderio.jsonToolkit.outbound.schema.array.BJsonSchemaArray;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.tridium.json.JSONWriter;

import java.util.Map;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * The last result of a named query of the schema against its current base, as an array of its rows: each row an object of
 * its columns, or, with the array style, an array of its cells.
 */
@NiagaraType
public class BJsonSchemaBoundQueryResult
  extends BJsonSchemaMember
  implements BIJsonArray
{
  public static final Property queryName = newProperty(0, "", null);
  public String getQueryName() { return getString(queryName); }
  public void setQueryName(String v) { setString(queryName, v, null); }

  /**
   * The default style writes each row as an object. Only the array schema type turns rows into
   * arrays.
   */
  public static final Property style = newProperty(0, BTypeSpec.make("jsonToolkit:JsonSchemaObject"), null);
  public BTypeSpec getStyle() { return (BTypeSpec)get(style); }
  public void setStyle(BTypeSpec v) { set(style, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaBoundQueryResult.class);

  public static BJsonSchemaBoundQueryResult make(String queryName, BTypeSpec styleType)
  {
    BJsonSchemaBoundQueryResult r = new BJsonSchemaBoundQueryResult();
    r.setQueryName(queryName);
    r.setStyle(styleType);
    return r;
  }

  @Override
  public String getJsonName() { return getName(); }

  @Override
  public void populateArrayContent(JSONWriter json)
  {
    BValue q = getSchema().getQueries().get(getQueryName());
    // An unknown query name, a value that is not a query, or no result yet for this base all leave
    // the array empty.
    QueryResultHolder result = q instanceof BJsonSchemaQuery ? ((BJsonSchemaQuery)q).getLastResult(getSchema().getBaseObject()) : null;
    if (result == null) return;
    // The style is compared by type name alone, so its module is ignored.
    boolean rowsAsArrays = getStyle().getTypeName().equals(BJsonSchemaArray.TYPE.getTypeName());
    // Rows are written in the result list's order, and cells in their map's iteration order.
    for (Map<String, BIObject> row : result.getResultList())
    {
      if (rowsAsArrays) json.array(); else json.object();
      for (Map.Entry<String, BIObject> cell : row.entrySet())
      {
        // The column name is the key, and it is written only in object style.
        if (!rowsAsArrays) json.key(cell.getKey());
        json.value(JsonSchemaUtil.toJsonType(cell.getValue(), getSchema().getConfig()));
      }
      if (rowsAsArrays) json.endArray(); else json.endObject();
    }
  }
}
