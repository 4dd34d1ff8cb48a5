package com.tridium.saml;

/**
 * Thrown when the SP metadata cannot be given.
 */
public class SAMLMetadataException
  extends SAMLException
{
  public SAMLMetadataException(String msg)
  {
    super(msg);
  }

  public SAMLMetadataException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  /**
   * Fixed text for the user; the constructor's message is never part of it.
   */
  @Override
  public String getGenericErrorMessage()
  {
    return "SAML metadata not available";
  }
}
