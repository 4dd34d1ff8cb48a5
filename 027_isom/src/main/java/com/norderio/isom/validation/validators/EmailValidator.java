package com.norderio.isom.validation.validators;

import java.util.regex.Pattern;

import com.norderio.isom.InvalidInputDataException;

/**
 * An e-mail address: text with one @ between a name and a domain with a dot.
 */
public class EmailValidator
  extends StringValidator
{
  public EmailValidator(String maxLength) { super(maxLength); }

  public void validate(String field, Object value) throws InvalidInputDataException
  {
    // The string check runs first, so the cast below always sees a String within the length limit.
    super.validate(field, value);
    if (!ADDRESS.matcher((String)value).matches()) throw new InvalidInputDataException(field + " is not an e-mail address");
  }

  private static final Pattern ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
}
