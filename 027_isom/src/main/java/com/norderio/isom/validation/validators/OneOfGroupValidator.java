package com.norderio.isom.validation.validators;

import com.norderio.isom.InvalidInputDataException;
import com.tridium.json.JSONObject;

/**
 * Exactly one of the fields named must be present.
 */
public class OneOfGroupValidator
  extends GroupValidator
{
  public OneOfGroupValidator(String value) { super(value); }

  public void validate(JSONObject json) throws InvalidInputDataException
  {
    int n = 0;
    for (String f : fields) if (has(json, f)) n++;
    // No present field fails, and so do two or more. A field holding JSON null counts as not
    // present.
    if (n != 1) throw new InvalidInputDataException("exactly one of " + fields + " is required");
  }
}
