package com.galbevo.ua;

import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;

/**
 * An operation failed with a status code.
 */
public class StatusException extends UaException
{
  private static final long serialVersionUID = 1L;
  private final StatusCode statusCode;
  private final DiagnosticInfo diagnosticInfo;

  public StatusException(UnsignedInteger code)
  {
    this(new StatusCode(code));
  }

  public StatusException(StatusCode statusCode)
  {
    this(statusCode, null);
  }

  /**
   * Keeps the caller's message rather than the code's name and description, and carries no
   * diagnostic info.
   */
  public StatusException(String message, UnsignedInteger code)
  {
    super(message);
    this.statusCode = new StatusCode(code);
    this.diagnosticInfo = null;
  }

  public StatusException(StatusCode statusCode, DiagnosticInfo diagnosticInfo)
  {
    // The message is built from the code, so statusCode must not be null here.
    super(statusCode.getName() + " " + statusCode.getDescription());
    this.statusCode = statusCode;
    this.diagnosticInfo = diagnosticInfo;
  }

  public StatusCode getStatusCode() { return statusCode; }
  public DiagnosticInfo getDiagnosticInfo() { return diagnosticInfo; }
}
