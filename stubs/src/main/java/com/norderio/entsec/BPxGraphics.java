// Stand-in for the security application's core module (absent): BPxGraphics, the query of the station's Px graphics that the graphics view lists.
package com.norderio.entsec;

import javax.baja.query.BQuery;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPxGraphics extends BQuery
{
  public static final Type TYPE = Sys.loadType(BPxGraphics.class);
  @Override public Type getType() { return TYPE; }
}
