/*
 * Unchecked counterpart of the checked communication exception, taking a message and an optional
 * cause but no response code.
 */
package com.tridium.httpClient.datatypes.exception;

import javax.baja.sys.BajaRuntimeException;

public final class HttpCommRuntimeException extends BajaRuntimeException {

  public HttpCommRuntimeException(String message) {
    super(message);
  }

  public HttpCommRuntimeException(String message, Exception cause) {
    super(message, cause);
  }
}
