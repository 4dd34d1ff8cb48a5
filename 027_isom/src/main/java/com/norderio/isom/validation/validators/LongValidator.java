package com.norderio.isom.validation.validators;

import com.norderio.isom.InvalidInputDataException;

/**
 * A whole number.
 */
public class LongValidator
  implements Validator
{
  public void validate(String field, Object value) throws InvalidInputDataException
  {
    if (value instanceof Integer || value instanceof Long) return;
    // Other values pass when their text parses as a long. "42" passes, while 42.0, "4.2" and
    // values beyond the long range fail.
    try { Long.parseLong(String.valueOf(value)); }
    catch (NumberFormatException e) { throw new InvalidInputDataException(field + " must be an integer"); }
  }
}
