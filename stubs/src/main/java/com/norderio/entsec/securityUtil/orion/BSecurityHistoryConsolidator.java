// Stand-in for the security application's core module (absent): BSecurityHistoryConsolidator, only the members the web UI parts call.
package com.norderio.entsec.securityUtil.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSecurityHistoryConsolidator extends com.tridium.orion.priv.dt.BDynamicTable
{
  public static final Type TYPE = Sys.loadType(BSecurityHistoryConsolidator.class);
  @Override public Type getType() { return TYPE; }
  public javax.baja.query.BQuery getQuery() { return null; }
}
