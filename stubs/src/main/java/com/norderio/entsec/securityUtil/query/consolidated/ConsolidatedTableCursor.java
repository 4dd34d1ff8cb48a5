// Stand-in for the security application's core module (absent): ConsolidatedTableCursor, only the members the web UI parts call.
package com.norderio.entsec.securityUtil.query.consolidated;

public class ConsolidatedTableCursor
{
  public Object getString(javax.baja.collection.Column column) { return null; }
}
