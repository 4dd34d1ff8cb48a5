package com.norderio.isom.validation.validators;

import com.norderio.isom.InvalidInputDataException;
import com.tridium.json.JSONObject;

/**
 * Checks a rule over the fields of a whole input JSON object.
 */
public abstract class GroupValidator
{
  /** The value of the rule in the properties file: the fields it names, comma separated. */
  protected GroupValidator(String value)
  {
    // Names are trimmed, and blank entries from "a,,b" or a trailing comma are dropped. An empty
    // value names no fields.
    for (String f : value.split(","))
      if (!f.trim().isEmpty()) fields.add(f.trim());
  }

  public abstract void validate(JSONObject json) throws InvalidInputDataException;

  /** True when the field, a dotted path for nested objects, holds a value. */
  protected static boolean has(JSONObject json, String path)
  {
    String[] parts = path.split("\\.");
    Object o = json;
    for (String p : parts)
    {
      // A step that is missing, is JSON null or is not an object counts as absent. For example,
      // {"a":null} has no "a.b".
      if (!(o instanceof JSONObject) || !((JSONObject)o).has(p) || ((JSONObject)o).isNull(p)) return false;
      o = ((JSONObject)o).get(p);
    }
    return true;
  }

  protected final java.util.List<String> fields = new java.util.ArrayList<>();
}
