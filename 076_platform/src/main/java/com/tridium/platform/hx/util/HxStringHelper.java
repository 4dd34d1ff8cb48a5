package com.tridium.platform.hx.util;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;

/**
 * HxStringHelper writes a text field for a string, checked by a validator
 * when the form is read.
 */
public class HxStringHelper
  extends HxViewHelper
{
  /** Checks a string read from a form. */
  public interface Validator
  {
    void validate(String value) throws Exception;
  }

  protected HxStringHelper(String fieldName, Validator validator, BFacets facets)
  {
    super(fieldName, null, facets);
    this.validator = validator;
  }

  public static HxViewHelper makeFE(String fieldName, BFacets facets) { return new HxStringHelper(fieldName, null, facets); }

  public static HxViewHelper makeFE(String fieldName, Validator validator, BFacets facets) { return new HxStringHelper(fieldName, validator, facets); }

  /**
   * The form text becomes the string as it stands; the current value's type plays no part.
   */
  protected BObject decode(BObject current, String s) { return BString.make(s); }

  protected BObject validate(BObject value)
    throws Exception
  {
    // The validator sees value.toString(); an exception it throws leaves save and no value is
    // returned.
    if (validator != null) validator.validate(value.toString());
    return value;
  }

  private final Validator validator;
}
