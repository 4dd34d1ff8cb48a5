package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.OrionType;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxOrionSummary shows an object read only: a row for each of its stored properties (each
 * property for other values), its display name and its value.
 */
@NiagaraType
@NiagaraSingleton
public class BHxOrionSummary
  extends BHxView
{
  public static final BHxOrionSummary INSTANCE = new BHxOrionSummary();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxOrionSummary.class);

  protected BHxOrionSummary() {}

  public void write(HxOp op)
    throws Exception
  {
    BObject o = op.get();
    HtmlWriter out = op.getHtmlWriter();
    out.w("<table class='orionSummary'>");
    if (o instanceof BComplex)
    {
      BComplex c = (BComplex)o;
      // Orion objects list only their persistent properties; any other complex lists every
      // property it has.
      Property[] props = o instanceof BIOrionObject ? ((BIOrionObject)o).getOrionType().getPersistentProperties() : c.getPropertiesArray();
      for (Property p : props)
      {
        out.w("<tr><th>").safe(c.getDisplayName(p, op)).w("</th><td>").safe(c.get(p).toString(op)).w("</td></tr>");
      }
    }
    else
    {
      // A value that is not a complex gets one row with no header cell.
      out.w("<tr><td>").safe(o.toString(op)).w("</td></tr>");
    }
    out.w("</table>");
  }
}
