// Stand-in for the host framework's driver message base (driver module absent).
package com.tridium.basicdriver.message;

public abstract class Message
{
  /** The bytes on the wire. */
  public abstract byte[] getBytes();

  /** True when the received message answers this request. */
  public boolean isResponse(ReceivedMessage r) { return true; }

  /** False for a request that no device answers: it is sent without waiting. */
  public boolean getResponseExpected() { return true; }

  /** For a response: true when it was received whole and valid. */
  public boolean getSuccessfulResponse() { return true; }
}
