package com.norderio.isom.validation.validators;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;

import com.norderio.isom.InvalidInputDataException;

/**
 * A date and time with its offset, as in 2024-05-01T08:00:00Z.
 */
public class DateTimeValidator
  implements Validator
{
  public void validate(String field, Object value) throws InvalidInputDataException
  {
    // Non-string values are checked by their text. An offset is required, so 2024-05-01T08:00:00
    // fails.
    try { OffsetDateTime.parse(String.valueOf(value)); }
    catch (DateTimeParseException e) { throw new InvalidInputDataException(field + " must be a date-time"); }
  }
}
