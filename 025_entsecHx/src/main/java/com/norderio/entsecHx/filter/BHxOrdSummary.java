package com.norderio.entsecHx.filter;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A read-only summary of a row's object: its ord, its type and the value of each of its
 * properties, one table row each.
 */
@NiagaraType
@NiagaraSingleton
public class BHxOrdSummary
  extends BHxView
{
  public static final BHxOrdSummary INSTANCE = new BHxOrdSummary();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxOrdSummary.class);

  protected BHxOrdSummary() {}

  public void write(HxOp op)
    throws Exception
  {
    BObject o = op.get();
    HtmlWriter out = op.getHtmlWriter();
    // The table is always written, and stays empty when there is no object.
    out.w("<table class='summary'>");
    if (o instanceof BComponent)
    {
      BComponent c = (BComponent)o;
      row(out, "ord", String.valueOf(c.getSlotPathOrd()));
      row(out, "type", c.getType().toString());
      Property[] props = c.getPropertiesArray();
      for (int i = 0; i < props.length; i++)
        row(out, c.getDisplayName(props[i], op), String.valueOf(c.get(props[i])));
    }
    else if (o != null)
    {
      row(out, "type", o.getType().toString());
      row(out, "value", o.toString(op));
    }
    out.w("</table>");
  }

  private static void row(HtmlWriter out, String name, String value)
  {
    // Names and values come from the object, so they go through safe() while the fixed tags use
    // w().
    out.w("<tr><th>").safe(name).w("</th><td>").safe(value).w("</td></tr>");
  }
}
