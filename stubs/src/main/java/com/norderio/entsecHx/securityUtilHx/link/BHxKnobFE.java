// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BHxKnobFE, only the members the web UI parts call.
package com.norderio.entsecHx.securityUtilHx.link;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxKnobFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxKnobFE.class);
  @Override public Type getType() { return TYPE; }
  public static final BHxKnobFE INSTANCE = new BHxKnobFE();

  /** The query of the components the knob may link to: every component under the station. */
  public javax.baja.query.BQuery getQuery(javax.baja.hx.HxOp op)
  {
    javax.baja.query.BQuery q = new javax.baja.query.BQuery();
    q.from(new javax.baja.query.BSingleExtent(javax.baja.sys.BComponent.TYPE.getTypeSpec()));
    return q;
  }
}
