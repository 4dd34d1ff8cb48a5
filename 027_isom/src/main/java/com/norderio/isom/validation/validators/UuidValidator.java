package com.norderio.isom.validation.validators;

import com.norderio.isom.InvalidInputDataException;

/**
 * A UUID in its text form.
 */
public class UuidValidator
  implements Validator
{
  public void validate(String field, Object value) throws InvalidInputDataException
  {
    // Checked on the value's text, so a non-string value passes only if its text parses.
    try { java.util.UUID.fromString(String.valueOf(value)); }
    catch (IllegalArgumentException e) { throw new InvalidInputDataException(field + " must be a UUID"); }
  }
}
