package com.tridium.platform.hx.util;

import java.util.Map;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

/**
 * HxBooleanHelper writes a check box for a boolean; an unchecked box sends
 * nothing, so a form without it reads false.
 */
public class HxBooleanHelper
  extends HxViewHelper
{
  /**
   * The facets come from the context of the factory methods; a null context leaves them null.
   */
  protected HxBooleanHelper(String fieldName, Map<String, String> attrs, BFacets facets) { super(fieldName, attrs, facets); }

  public static HxViewHelper makeFE(String fieldName, Context cx) { return new HxBooleanHelper(fieldName, null, cx == null ? null : cx.getFacets()); }

  public static HxViewHelper makeFE(String fieldName, Map<String, String> attrs, Context cx) { return new HxBooleanHelper(fieldName, attrs, cx == null ? null : cx.getFacets()); }

  public void write(BObject value, HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    // The name is the scoped field name plus ".value", the key save reads; a checked box posts
    // "true".
    out.w("<input type='checkbox' name='").safe(op.scope(fieldName)).w(".value' value='true'");
    if (((BBoolean)value).getBoolean()) out.w(" checked='checked'");
    if (isReadonly() || !op.canWrite()) out.w(" disabled='disabled'");
    writeAttrs(out);
    out.w("/>");
  }

  public BObject save(BObject current, HxOp op)
  {
    // A disabled box is never posted, so a locked field keeps its current value.
    if (isReadonly() || !op.canWrite()) return current;
    // An unchecked box posts nothing, so anything but "true", absent included, reads false.
    return BBoolean.make("true".equals(op.getFormValue(fieldName + ".value")));
  }
}
