package com.norderio.isom.factory;

import java.util.List;
import java.util.Map;

import com.norderio.isom.BISOMConfig;
import com.norderio.isom.InvalidInputDataException;
import com.norderio.isom.IsomConstants;
import com.norderio.isom.validation.validators.GroupValidator;
import com.norderio.isom.validation.validators.Validator;
import com.norderio.isom.validation.validators.ValidatorsManager;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.orion.BOrionObject;

import javax.baja.query.BQuery;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/**
 * Builds the queries of ISOM requests and the JSON of their responses, and validates request JSON.
 */
public final class DataObjectFactory
  implements IsomConstants
{
  private DataObjectFactory() {}

  /**
   * The query of a request URI: the entity name compared with the id of the URI, an empty id when
   * the URI names none (all objects of the entity).
   */
  public static BQuery createQueryObject(List<String> uriItems, Map<String, String[]> queryStringMap, BISOMConfig config)
    throws InvalidInputDataException
  {
    // Both URI items must be present; a shorter list throws IndexOutOfBoundsException from
    // List.get.
    String entity = uriItems.get(ENTITY_URI_INDEX);
    String id = uriItems.get(PARAMETER_URI_INDEX);
    if (config.getOrionType(entity) == null) throw new InvalidInputDataException(entity + " is not configured");
    // The CONFIG id selects all objects of the entity and is stored as an empty id.
    if (CONFIG.equals(id)) id = "";
    else
    {
      // the id is a value of the entity's identifier, such as a uuid
      javax.baja.sys.BSimple key = (javax.baja.sys.BSimple)config.getIdentifierProperty(entity).getDefaultValue();
      // Decoding only checks the id's format against the identifier's type. The decoded value is
      // not used, and any failure becomes InvalidInputDataException.
      try { key.decodeFromString(id); }
      catch (Exception e) { throw new InvalidInputDataException("id " + id + " is not a " + key.getType().getTypeName()); }
    }
    // getEntity and getId rely on this shape, a binary expression of two simple expressions. A
    // query built elsewhere throws ClassCastException there.
    return new BQuery().where(new BBinaryExpression(new BSimpleExpression(BString.make(entity)), "=", new BSimpleExpression(BString.make(id))));
  }

  /** The entity name of a query made here. */
  public static String getEntity(BQuery query) { return value(((BBinaryExpression)query.getPredicate().getPredicateExpr()).lhs()); }

  /** The id of a query made here, or an empty string for all objects. */
  public static String getId(BQuery query) { return value(((BBinaryExpression)query.getPredicate().getPredicateExpr()).rhs()); }

  private static String value(javax.baja.query.BExpression e) { return ((BSimpleExpression)e).getSimpleValue().toString(); }

  /** The objects, each as a JSON object of its properties. */
  public static String createResponseJSONString(BISOMConfig config, BOrionObject[] objects)
  {
    JSONArray list = new JSONArray();
    for (BOrionObject o : objects)
    {
      JSONObject json = new JSONObject();
      for (Property p : o.getPropertiesArray())
      {
        BValue v = o.get(p);
        // BInteger and BLong go out as whole numbers and other numbers as doubles, so a BInteger 5
        // gives 5 and a BDouble 5 gives 5.0. Booleans go out as booleans and anything else as its
        // string.
        json.put(p.getName(), v instanceof BNumber ? (v instanceof javax.baja.sys.BInteger || v instanceof javax.baja.sys.BLong ? (Object)((BNumber)v).longValue() : (Object)((BNumber)v).doubleValue()) : v instanceof BBoolean ? (Object)((BBoolean)v).getBoolean() : v.toString());
      }
      list.put(json);
    }
    return new JSONObject().put(STATUS_CODE, RESOURCE_OK).put("data", list).toString();
  }

  /** A success naming the object of the request by its key (id or external system id). */
  public static String createResponseJSONString(String id, String key)
  {
    return new JSONObject().put(STATUS_CODE, RESOURCE_OK).put(key, id).toString();
  }

  public static String createFailureModeJSONString(String statusCode, String message)
  {
    return new JSONObject().put(statusCode, INVALID_INPUT_DATA_FORMAT).put("message", message).toString();
  }

  public static String createResourceNotFoundJSONString()
  {
    return new JSONObject().put(STATUS_CODE, RESOURCE_NOT_FOUND).toString();
  }

  /** Applies the group rules, then each field's rule to the field's value (dotted keys reach into nested objects). */
  public static void validateInputJSONObject(ValidatorsManager manager, JSONObject json)
    throws InvalidInputDataException
  {
    if (json == null || json.length() == 0) throw new InvalidInputDataException(EMPTY_INPUT.substring(EMPTY_INPUT.indexOf(':') + 2));
    // Empty input is refused even without a manager, since that check comes first.
    if (manager == null) return;
    // Group rules run before field rules, and the first validator that throws ends validation.
    for (GroupValidator g : manager.getGroupValidators()) g.validate(json);
    for (Map.Entry<String, Validator> e : manager.getValidators().entrySet())
    {
      Object o = json;
      // For example, key "a.b" on {"a":{"b":3}} validates 3. A missing part, a step that is not an
      // object, or a JSON null skips the rule.
      for (String part : e.getKey().split("\\."))
        o = o instanceof JSONObject && ((JSONObject)o).has(part) ? ((JSONObject)o).get(part) : null;
      if (o != null && o != JSONObject.NULL) e.getValue().validate(e.getKey(), o);
    }
  }
}
