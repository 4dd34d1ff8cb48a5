package com.tridium.httpClient.datatypes.exception;

import javax.baja.sys.BajaException;

/**
 * A request refused by the HTTP client service: a disabled client kind, insecure HTTP, a
 * request throttle over its threshold, or no service.
 */
public final class HttpClientException extends BajaException {

  public HttpClientException(String message) {
    super(message);
  }

  /**
   * Keeps the underlying failure as the cause.
   */
  public HttpClientException(String message, Throwable cause) {
    super(message, cause);
  }
}
