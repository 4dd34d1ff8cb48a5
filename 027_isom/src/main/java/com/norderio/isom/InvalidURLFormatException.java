package com.norderio.isom;

/**
 * To handle invalid parts of the URL as per ISOM spec.
 */
public class InvalidURLFormatException
    extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Unchecked, so servlet handlers throw it straight out without a JSON failure response.
   */
  public InvalidURLFormatException(String uri) {
    super("The URL is not supported: " + uri);
  }
}
