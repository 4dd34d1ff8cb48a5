/*
 * Fixed set of failure reasons, each mapped to the text recorded in query-fail metrics.
 */
package com.norderio.jsonToolkit.outbound.schema.query;

public enum QueryFailReasons {
  TIMEOUT("Timeout"),
  OVERLAP("Overlapping request"),
  RUNTIME("Query Runtime Error")
  ;

  final String reason;

  QueryFailReasons(String reason) {
    this.reason = reason;
  }

  public String getReason() {
    return reason;
  }
}
