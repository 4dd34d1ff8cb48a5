/*
 * Checked exception for failed query runs, with an optional wrapped cause.
 */
package com.norderio.jsonToolkit.outbound.schema.query;

public class QueryFailException extends Exception {
  public QueryFailException(String message) {
    super(message);
  }

  public QueryFailException(String message, Exception e) {
    super(message, e);
  }
}
