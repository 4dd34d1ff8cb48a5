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

  /** Writes a choice of the components of the query, by ord, the value's own chosen. */
  public void write(javax.baja.hx.HxOp op) throws Exception
  {
    javax.baja.io.HtmlWriter out = op.getHtmlWriter();
    out.w("<select name='").safe(op.scope("value")).w("'>");
    javax.baja.collection.TableCursor<? extends javax.baja.sys.BIObject> c = com.tridium.query.BQueryEngine.make(null)
      .compile(getQuery(op), javax.baja.naming.BOrd.make("station:|slot:/")).execute(op).cursor();
    while (c.next())
    {
      javax.baja.sys.BComponent source = (javax.baja.sys.BComponent)c.row().rowObject();
      String ord = "station:|" + source.getSlotPathOrd();
      out.w("<option value='").safe(ord).w(ord.equals(op.get().toString()) ? "' selected='selected'>" : "'>").safe(source.getDisplayName(op)).w("</option>");
    }
    c.close();
    out.w("</select>");
  }

  /** The ord of the chosen component. */
  public javax.baja.sys.BObject save(javax.baja.hx.HxOp op) throws Exception
  {
    String v = op.getFormValue("value");
    return v == null || op.isReadonly() ? op.get() : javax.baja.naming.BOrd.make(v);
  }
}
