package com.tridium.saml;

/**
 * Thrown when the identity provider's settings are not usable.
 */
public class SAMLIdPConfigurationException
  extends SAMLException
{
  public SAMLIdPConfigurationException(String msg)
  {
    super(msg);
  }

  public SAMLIdPConfigurationException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  /**
   * A fixed message that carries none of the detail given to the constructor.
   */
  @Override
  public String getGenericErrorMessage()
  {
    return "SAML identity provider not configured";
  }
}
