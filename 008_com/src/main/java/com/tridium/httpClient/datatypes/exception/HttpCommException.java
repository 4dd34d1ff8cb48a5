/*
 * Checked exception for HTTP communication failures that can carry a response code. Constructors
 * given no code leave getResponseCode at -1.
 */
package com.tridium.httpClient.datatypes.exception;

import javax.baja.sys.BajaException;

public final class HttpCommException extends BajaException {

  public HttpCommException(String message) {
    super(message);
  }

  public HttpCommException(String message, Exception cause) {
    super(message, cause);
  }

  public HttpCommException(String message, int responseCode) {
    super(message);
    this.responseCode = responseCode;
  }

  public HttpCommException(String message, int responseCode, Exception cause) {
    super(message, cause);
    this.responseCode = responseCode;
  }

  public HttpCommException(String message, Throwable cause) {
    super(message, cause);
  }

  public int getResponseCode() {
    return responseCode;
  }

  /**
   * -1 means no response code was supplied.
   */
  private int responseCode = -1;
}
