package com.galbevo.ua;

import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;

/**
 * A service call failed; the service result says why, when known.
 */
public class ServiceException extends UaException
{
  private static final long serialVersionUID = 1L;
  private final StatusCode serviceResult;

  public ServiceException(String message)
  {
    // Without a known result, getServiceResult returns null.
    this(message, (StatusCode) null);
  }

  public ServiceException(UnsignedInteger serviceResult)
  {
    // There is no message here; the status code alone says what failed.
    this(null, new StatusCode(serviceResult));
  }

  public ServiceException(String message, StatusCode serviceResult)
  {
    super(message);
    this.serviceResult = serviceResult;
  }

  public StatusCode getServiceResult() { return serviceResult; }
}
