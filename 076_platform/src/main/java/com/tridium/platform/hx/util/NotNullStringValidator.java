package com.tridium.platform.hx.util;

/**
 * NotNullStringValidator refuses an empty string.
 */
public final class NotNullStringValidator
  implements HxStringHelper.Validator
{
  public static final NotNullStringValidator INSTANCE = new NotNullStringValidator();

  private NotNullStringValidator() {}

  public void validate(String value)
    throws Exception
  {
    // Whitespace alone counts as empty, so "  " is refused as well as null.
    if (value == null || value.trim().isEmpty()) throw new Exception("A value is required");
  }
}
