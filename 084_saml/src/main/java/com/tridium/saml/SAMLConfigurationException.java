package com.tridium.saml;

/**
 * Thrown when the station's SAML settings are not usable.
 */
public class SAMLConfigurationException
  extends SAMLException
{
  public SAMLConfigurationException(String msg)
  {
    super(msg);
  }

  public SAMLConfigurationException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  @Override
  public String getGenericErrorMessage()
  {
    // This is fixed text with nothing from msg, so it can go to the client.
    return "SAML configuration error";
  }
}
