package com.norderio.isom.validation.validators;

import com.norderio.isom.InvalidInputDataException;

/**
 * Checks the value of one field of an input JSON object.
 */
public interface Validator
{
  /**
   * DataObjectFactory passes the rule's dotted key and a value that is neither null nor JSON null.
   */
  void validate(String field, Object value) throws InvalidInputDataException;
}
