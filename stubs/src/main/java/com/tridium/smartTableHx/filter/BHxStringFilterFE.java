// Stand-in for the Hx smart-table module (absent): BHxStringFilterFE, the pattern and case check box of a string filter.
package com.tridium.smartTableHx.filter;

import com.tridium.bql.filter.BStringFilter;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxStringFilterFE extends BHxFilterFE
{
  public static final Type TYPE = Sys.loadType(BHxStringFilterFE.class);
  @Override public Type getType() { return TYPE; }
  public static final BHxStringFilterFE INSTANCE = new BHxStringFilterFE();

  public void write(javax.baja.hx.HxOp op) throws Exception
  {
    BStringFilter f = (BStringFilter)op.get();
    op.getHtmlWriter().w("<input type='text'").attr("name", op.scope("pattern")).attr("value", f.getPattern()).w("/>")
      .w("<input type='checkbox'").attr("name", op.scope("matchCase")).w(f.getMatchCase() ? " checked='checked'" : "").w("/>");
  }

  /** Sets the posted pattern and case; answers the filter. */
  public javax.baja.sys.BObject save(javax.baja.hx.HxOp op) throws Exception
  {
    BStringFilter f = (BStringFilter)op.get();
    if (op.getFormValue("pattern") != null) f.setPattern(op.getFormValue("pattern"));
    f.setMatchCase(op.getFormValue("matchCase") != null);
    return f;
  }
}
