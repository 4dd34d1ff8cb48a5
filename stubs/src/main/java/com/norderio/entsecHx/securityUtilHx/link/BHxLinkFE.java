// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BHxLinkFE, only the members the web UI parts call.
package com.norderio.entsecHx.securityUtilHx.link;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxLinkFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxLinkFE.class);
  @Override public Type getType() { return TYPE; }

  /** Throws unless the field's entries (ords, one a line) name components of the type: at least minCount of them, and one at most unless allowMultiple. */
  public static void validate(javax.baja.sys.Type type, boolean allowMultiple, int minCount, javax.baja.hx.BHxView view, javax.baja.hx.HxOp op)
  {
    String value = op.getFormValue("value");
    String[] entries = value == null || value.trim().isEmpty() ? new String[0] : value.trim().split("\\s*\n\\s*");
    if (entries.length < minCount || !allowMultiple && entries.length > 1)
      throw new javax.baja.sys.BajaRuntimeException(entries.length + " links given to " + type);
    for (String e : entries)
      if (!javax.baja.naming.BOrd.make(e).get().getType().is(type))
        throw new javax.baja.sys.BajaRuntimeException(e + " is not a " + type);
  }
}
