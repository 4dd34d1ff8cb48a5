package com.norderio.isom.validation.validators;

import com.norderio.isom.InvalidInputDataException;
import com.tridium.json.JSONObject;

/**
 * Every field named must be present.
 */
public class RequiredGroupValidator
  extends GroupValidator
{
  public RequiredGroupValidator(String value) { super(value); }

  public void validate(JSONObject json) throws InvalidInputDataException
  {
    // The first missing field, in configured order, is reported. A JSON null counts as missing.
    for (String f : fields)
      if (!has(json, f)) throw new InvalidInputDataException(f + " is required");
  }
}
