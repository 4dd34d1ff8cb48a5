package com.tridium.platcrypto.daemon.messages;

/**
 * Used to request the status of an asynchronous digital certificate generation operation in progress.
 */
public class CertGenerationStatusMessage
  extends KeyStoreMessage
{
  /**
   * Constructor.
   *
   * @param keystoreType The type of key store.
   * @param requestId Identifier of the certificate generation request.
   */
  public CertGenerationStatusMessage(String keystoreType, int requestId)
  {
    super(keystoreType);
    // The request id goes into the query string as its decimal text, and the key and value are
    // URL-encoded by the default add.
    this.add("requestId", String.valueOf(requestId));
  }
  
  /**
   * Return the value of the <code>action</code> tag.
   */
  public String getAction()
  {
    return actionStr;
  }
  
  /**
   * The action names the servlet operation this status request is answered by.
   */
  private static final String actionStr = "genCertStatus";
}
