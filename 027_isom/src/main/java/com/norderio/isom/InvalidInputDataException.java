package com.norderio.isom;

/**
 * General exception handling for invalid input
 */
public class InvalidInputDataException
    extends Exception {

  private static final long serialVersionUID = 1L;

  public InvalidInputDataException(String s) {
    // Every message is prefixed with "Invalid input: ", so callers pass only the detail.
    super("Invalid input: " + s);
  }
}
