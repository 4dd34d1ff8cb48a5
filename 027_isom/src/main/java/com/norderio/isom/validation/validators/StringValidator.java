package com.norderio.isom.validation.validators;

import com.norderio.isom.InvalidInputDataException;

/**
 * A text value, at most as long as the rule's extra info says (when it says).
 */
public class StringValidator
  implements Validator
{
  public StringValidator(String maxLength)
  {
    // A null limit means no limit. Text that is not a number throws NumberFormatException here, at
    // construction.
    this.maxLength = maxLength == null ? Integer.MAX_VALUE : Integer.parseInt(maxLength.trim());
  }

  public void validate(String field, Object value) throws InvalidInputDataException
  {
    if (!(value instanceof String)) throw new InvalidInputDataException(field + " must be a string");
    // Length counts UTF-16 chars, so one emoji counts as two.
    if (((String)value).length() > maxLength) throw new InvalidInputDataException(field + " is longer than " + maxLength);
  }

  private final int maxLength;
}
