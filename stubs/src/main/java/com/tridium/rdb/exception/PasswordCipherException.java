// Stand-in for the rdb module's password cipher failure (rdb module absent): PasswordCipherException, only the members the web UI parts call.
package com.tridium.rdb.exception;

public class PasswordCipherException
  extends Exception
{
  public PasswordCipherException(java.lang.String message) { this(message, null); }
  public PasswordCipherException(java.lang.String message, String errorCode) { super(message); this.errorCode = errorCode; }

  /** The code of the cipher failure, or null. */
  public String getErrorCode() { return errorCode; }

  private final String errorCode;
}
