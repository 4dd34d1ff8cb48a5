package com.tridium.workbench.web.browser.fx;

import com.tridium.workbench.web.browser.IJs;

import netscape.javascript.JSObject;

/**
 * FxJs is a value from the JavaFX WebView engine: a JS object, a number, a boolean, a string or
 * null.
 */
final class FxJs
  implements IJs
{
  static IJs wrap(Object value) { return new FxJs(value); }

  private FxJs(Object value) { this.value = value; }

  public IJs[] toArray()
  {
    // A value that is not a JS object reads as an empty array.
    if (!isObject()) return emptyArray;
    IJs[] a = new IJs[((Number)js().getMember("length")).intValue()];
    for (int i = 0; i < a.length; ++i) a[i] = get(i);
    return a;
  }

  /**
   * On a value that is not an object, get yields a wrapped null rather than throwing.
   */
  public IJs get(String name) { return wrap(isObject() ? js().getMember(name) : null); }
  public IJs get(int index) { return wrap(isObject() ? js().getSlot(index) : null); }
  /**
   * call and the setters cast to JSObject, so on a number, string, boolean or null they throw.
   */
  public IJs call(String funcName, Object... args) { return wrap(js().call(funcName, args)); }
  public boolean isNumber() { return value instanceof Number; }
  /**
   * Truncates toward zero, so 2.9 gives 2.
   */
  public int toInt() { return ((Number)value).intValue(); }
  public double toDouble() { return ((Number)value).doubleValue(); }
  public boolean isBoolean() { return value instanceof Boolean; }
  public boolean toBool() { return (Boolean)value; }
  /**
   * JavaFX gives undefined JS values as the string "undefined". That string is therefore treated
   * as null, even when it is real page text.
   */
  public boolean isNull() { return value == null || "undefined".equals(value); }
  public boolean isObject() { return value instanceof JSObject; }
  public void setMember(String key, Object v) { js().setMember(key, v); }
  public void set(String key, boolean v) { js().setMember(key, v); }
  public void set(String key, String v) { js().setMember(key, v); }
  public void set(String key, int v) { js().setMember(key, v); }
  public void set(String key, double v) { js().setMember(key, v); }
  public String toString() { return String.valueOf(value); }

  private JSObject js() { return (JSObject)value; }

  private final Object value;
}
