// Stand-in for the Hx web UI framework (hx module absent): BHxDefaultFE, the field editor of any simple value: its text in a text field.
package com.tridium.hx.fieldeditors;

import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxDefaultFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxDefaultFE.class);
  @Override public Type getType() { return TYPE; }
  public static final BHxDefaultFE INSTANCE = new BHxDefaultFE();

  public void write(HxOp op) throws Exception
  {
    op.getHtmlWriter().w("<input type='text'").attr("name", op.scope("value")).attr("value", ((BSimple)op.get()).encodeToString())
      .w(op.isReadonly() ? " disabled='disabled'/>" : "/>");
  }

  /** The value of the posted text, else the value as it was. */
  public BObject save(HxOp op) throws Exception
  {
    String v = op.getFormValue("value");
    return v == null || op.isReadonly() ? op.get() : ((BSimple)op.get()).decodeFromString(v);
  }
}
