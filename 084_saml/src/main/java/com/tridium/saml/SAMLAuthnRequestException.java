package com.tridium.saml;

/**
 * Thrown when an authentication request is refused.
 */
public class SAMLAuthnRequestException
  extends SAMLException
{
  public SAMLAuthnRequestException(String msg)
  {
    super(msg);
  }

  public SAMLAuthnRequestException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  @Override
  public String getGenericErrorMessage()
  {
    // This is fixed text with nothing from msg, so it can go to the client.
    return "Invalid SAML authentication request";
  }
}
