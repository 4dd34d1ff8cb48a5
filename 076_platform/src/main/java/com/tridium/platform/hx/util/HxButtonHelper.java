package com.tridium.platform.hx.util;

import java.util.Map;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.util.Lexicon;

/**
 * HxButtonHelper writes the refresh and save buttons of an Hx editor.
 */
public class HxButtonHelper
{
  private HxButtonHelper(String key, String action)
  {
    this.key = key;
    this.action = action;
  }

  public static HxButtonHelper makeRefresh() { return new HxButtonHelper("refresh", "refresh"); }
  public static HxButtonHelper makeSave() { return new HxButtonHelper("save", "save"); }

  public void setReadonly(boolean readonly) { this.readonly = readonly; }
  public boolean isReadonly() { return readonly; }

  public void write(HxOp op) throws Exception { write(op, null); }

  public void write(HxOp op, Map<String, ? super Object> attrs)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    // The name is the scoped action, so the posted form tells which button was pressed; the label
    // is the bajaui lexicon text for the key.
    out.w("<input type='submit' name='").safe(op.scope(action)).w("' value='").safe(Lexicon.make("bajaui").getText(key)).w("'");
    if (readonly) out.w(" disabled='disabled'");
    // Values are written through String.valueOf, so a null value shows as "null".
    if (attrs != null) for (Map.Entry<String, ? super Object> e : attrs.entrySet()) out.w(" ").attr(e.getKey(), String.valueOf(e.getValue()));
    out.w("/>");
  }

  private final String key;
  private final String action;
  private boolean readonly;
}
