package com.tridium.platform.hx.util;

import java.util.Map;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;

/**
 * HxViewHelper writes one form field of an Hx editor for a simple value and
 * reads the value back from the submitted form ("field.value").
 */
public class HxViewHelper
{
  protected HxViewHelper(String fieldName, Map<String, String> attrs, BFacets facets)
  {
    this.fieldName = fieldName;
    this.attrs = attrs;
    // Null facets become BFacets.NULL, so getFacets never returns null.
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  /** A text field for a simple value of any type (passwords are not shown). */
  public static HxViewHelper makeFE(String fieldName, BObject defaultValue, BFacets facets)
  {
    return makeFE(fieldName, null, defaultValue, facets);
  }

  /** The same, with attributes (such as an onChange handler) written on the field. */
  public static HxViewHelper makeFE(String fieldName, Map<String, String> attrs, BObject defaultValue, BFacets facets)
  {
    return new HxViewHelper(fieldName, attrs, facets);
  }

  /** Writes the field with the value. */
  public void write(BObject value, HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    // A password is written as an empty password field, so the stored password never reaches the
    // page.
    boolean secret = value instanceof javax.baja.security.BPassword;
    out.w("<input type='").w(secret ? "password" : "text").w("' name='").safe(op.scope(fieldName)).w(".value' value='")
      .safe(secret ? "" : ((BSimple)value).encodeToString()).w("'");
    // A disabled field is not posted; save then finds no value and returns the current one.
    if (isReadonly() || !op.canWrite()) out.w(" disabled='disabled'");
    writeAttrs(out);
    out.w("/>");
  }

  /** The value of the submitted form, decoded as the current value's type; the current value when none was sent. */
  public BObject save(BObject current, HxOp op)
    throws Exception
  {
    String s = op.getFormValue(fieldName + ".value");
    // An empty password means unchanged, as the page never shows it; an empty value of any other
    // type is decoded.
    if (s == null || (s.isEmpty() && current instanceof javax.baja.security.BPassword)) return current;
    return validate(decode(current, s));
  }

  /**
   * Decoded by the current value's own type, so current must be a password or a BSimple, never
   * null.
   */
  protected BObject decode(BObject current, String s) throws Exception
  {
    if (current instanceof javax.baja.security.BPassword) return javax.baja.security.BPassword.make(s);
    return ((BSimple)current).decodeFromString(s);
  }

  protected BObject validate(BObject value) throws Exception { return value; }

  /** True when the request carries a value for the field. */
  public boolean isFormValueAvailable(HxOp op) { return op.getFormValue(fieldName + ".value") != null; }

  public boolean isReadonly() { return readonly; }
  public void setReadonly(boolean readonly) { this.readonly = readonly; }
  public String getFieldName() { return fieldName; }
  public BFacets getFacets() { return facets; }

  protected void writeAttrs(HtmlWriter out)
  {
    // Attributes are written in the map's iteration order.
    if (attrs != null) for (Map.Entry<String, String> e : attrs.entrySet()) out.w(" ").attr(e.getKey(), e.getValue());
  }

  protected final String fieldName;
  protected final Map<String, String> attrs;
  protected final BFacets facets;
  private boolean readonly;
}
