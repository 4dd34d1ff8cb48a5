// Stand-in for the OPC UA SDK's stack exception (absent): a failure carrying a status code.
package com.galbevo.ua.stack.common;

import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;

public class ServiceResultException extends Exception
{
  private static final long serialVersionUID = 1L;
  private final StatusCode statusCode;

  public ServiceResultException(UnsignedInteger code, String message)
  {
    this(new StatusCode(code), message);
  }

  public ServiceResultException(StatusCode statusCode, String message)
  {
    super(message);
    this.statusCode = statusCode;
  }

  public StatusCode getStatusCode() { return statusCode; }
}
