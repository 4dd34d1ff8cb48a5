/*
 * Checked exception for a JSON object that fails a check, with a fixed default message or the
 * caller's own.
 */
package com.norderio.isom;

public class InvalidJsonObjectException
    extends Exception {

  private static final long serialVersionUID = 1L;

  public InvalidJsonObjectException() {
    super("The JSON object does not meet the specification");
  }

  public InvalidJsonObjectException(String message) {
    super(message);
  }

}
