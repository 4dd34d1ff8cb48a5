// Stand-in for the Hx smart-table module (absent): BHxEnumFilterFE, the check boxes of an enum filter, one a tag of its enum type's range.
package com.tridium.smartTableHx.filter;

import com.tridium.bql.filter.BEnumFilter;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxEnumFilterFE extends BHxFilterFE
{
  public static final Type TYPE = Sys.loadType(BHxEnumFilterFE.class);
  @Override public Type getType() { return TYPE; }
  public static final BHxEnumFilterFE INSTANCE = new BHxEnumFilterFE();

  /** A check box a tag of the range, checked for the values the filter holds. */
  public void write(javax.baja.hx.HxOp op) throws Exception
  {
    BEnumFilter f = (BEnumFilter)op.get();
    BEnumRange range = f.getEnumType().getRange();
    java.util.List<Integer> chosen = new java.util.ArrayList<>();
    for (BEnum e : f.getEnumValues().getChildren(BEnum.class)) chosen.add(e.getOrdinal());
    javax.baja.io.HtmlWriter out = op.getHtmlWriter();
    for (int ordinal : range.getOrdinals())
    {
      out.w("<div><input type='checkbox'").attr("name", op.scope("value")).attr("value", range.getTag(ordinal))
        .w(chosen.contains(ordinal) ? " checked='checked'" : "").w(op.isReadonly() ? " disabled='disabled'" : "").w("/>")
        .safe(range.getDisplayTag(ordinal, op)).w("</div>");
    }
  }

  /** Sets the filter's values to the checked tags; answers the filter. */
  public javax.baja.sys.BObject save(javax.baja.hx.HxOp op) throws Exception
  {
    BEnumFilter f = (BEnumFilter)op.get();
    BEnumRange range = f.getEnumType().getRange();
    String[] tags = op.getRequest().getParameterValues(op.scope("value"));
    BVector values = new BVector();
    if (tags != null) for (String tag : tags) values.add(null, BDynamicEnum.make(range.get(tag).getOrdinal(), range));
    f.setEnumValues(values);
    return f;
  }
}
