package com.tridium.saml;

/**
 * A failure of a SAML exchange. Its generic message is what a client is told; the detail stays
 * in the log.
 */
public class SAMLException
  extends Exception
{
  public SAMLException(String msg)
  {
    super(msg);
  }

  public SAMLException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  /** The kind of failure, without its details. */
  public String getGenericErrorMessage()
  {
    // Subclasses override this to name their kind of failure.
    return "SAML error";
  }
}
