package com.norderio.isom.validation.validators;

import com.norderio.isom.InvalidInputDataException;

/**
 * true or false.
 */
public class BooleanValidator
  implements Validator
{
  public void validate(String field, Object value) throws InvalidInputDataException
  {
    // A JSON boolean or the exact strings "true" and "false" pass. "True" and 1 fail.
    if (!(value instanceof Boolean) && !"true".equals(value) && !"false".equals(value))
      throw new InvalidInputDataException(field + " must be true or false");
  }
}
