// Stand-in for the Hx web UI framework (hx module absent): BHxEnumFE, the field editor of an enum: a choice among its range's tags.
package com.tridium.hx.fieldeditors;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxEnumFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxEnumFE.class);
  @Override public Type getType() { return TYPE; }
  /** The facets that ask for the frozen enum's own editor where there is one. */
  public static final BFacets PREFER_FROZEN_EDITOR = BFacets.make("preferFrozenEditor", true);
  public static final BHxEnumFE INSTANCE = new BHxEnumFE();

  /** A select of the range's tags, the enum's own selected. */
  public void write(HxOp op) throws Exception
  {
    BEnum e = (BEnum)op.get();
    BEnumRange range = e.getRange();
    HtmlWriter out = op.getHtmlWriter();
    out.w("<select").attr("name", op.scope("value")).w(op.isReadonly() ? " disabled='disabled'>" : ">");
    for (int o : range.getOrdinals())
    {
      out.w("<option").attr("value", String.valueOf(o)).w(o == e.getOrdinal() ? " selected='selected'>" : ">").safe(range.getDisplayTag(o, op)).w("</option>");
    }
    out.w("</select>");
  }

  /** The enum of the posted ordinal, else the enum as it was. */
  public BObject save(HxOp op) throws Exception
  {
    BEnum e = (BEnum)op.get();
    String v = op.getFormValue("value");
    return v == null ? e : e.getRange().get(Integer.parseInt(v));
  }
}
