package com.tridium.nSnmp.version3.dto;

/**
 * What the message processing model hands back for a response: the security model's
 * parameters, the message and a status text.
 */
public class SnmpMessageProcessingModelOutput
{
  /**
   * Values are kept as passed; nothing is checked or copied.
   */
  public SnmpMessageProcessingModelOutput(Object securityParameters, SnmpV3Message message, String status)
  {
    this.securityParameters = securityParameters;
    this.message = message;
    this.status = status;
  }

  public Object getSecurityParameters() { return securityParameters; }
  public SnmpV3Message getMessage() { return message; }
  public String getStatus() { return status; }

  private final Object securityParameters;
  private final SnmpV3Message message;
  private final String status;
}
