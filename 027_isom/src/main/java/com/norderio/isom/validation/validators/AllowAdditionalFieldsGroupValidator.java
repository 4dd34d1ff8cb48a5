package com.norderio.isom.validation.validators;

import java.util.Set;

import com.norderio.isom.InvalidInputDataException;
import com.tridium.json.JSONObject;

/**
 * Unless the rule's value is true, the object may hold no top-level field that the properties
 * file does not name.
 */
public class AllowAdditionalFieldsGroupValidator
  extends GroupValidator
{
  public AllowAdditionalFieldsGroupValidator(String value, Set<String> known)
  {
    // This rule names no fields of its own. The set of known fields is passed in separately.
    super("");
    // Only "true", in any letter case, allows extra fields. Any other text rejects them.
    this.allowed = Boolean.parseBoolean(value.trim());
    this.known = known;
  }

  public void validate(JSONObject json) throws InvalidInputDataException
  {
    if (allowed) return;
    // Only top-level keys are checked, so nested objects may hold any field.
    for (String key : json.keySet())
      if (!known.contains(key)) throw new InvalidInputDataException(key + " is not a supported field");
  }

  private final boolean allowed;
  private final Set<String> known;
}
