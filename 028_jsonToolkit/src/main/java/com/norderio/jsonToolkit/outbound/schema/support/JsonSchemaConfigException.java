/*
 * Unchecked configuration error, thrown by the builder when a non-relative schema is given a base
 * query.
 */
package com.norderio.jsonToolkit.outbound.schema.support;

import javax.baja.sys.BajaRuntimeException;

public class JsonSchemaConfigException extends BajaRuntimeException {
  public JsonSchemaConfigException(String msg)
  {
    super(msg);
  }
}
