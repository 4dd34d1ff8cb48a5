package com.tridium.saml;

/**
 * Thrown when a SAML login is refused.
 */
public class SAMLLoginException
  extends SAMLException
{
  public SAMLLoginException(String msg)
  {
    super(msg);
  }

  public SAMLLoginException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  /**
   * Fixed text for the user, without the detail given to the constructor.
   */
  @Override
  public String getGenericErrorMessage()
  {
    return "SAML login refused";
  }
}
