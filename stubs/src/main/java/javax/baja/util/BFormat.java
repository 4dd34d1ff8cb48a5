// Stand-in for the host framework's text pattern with %script% substitutions resolved against an object (the framework core is absent).
package javax.baja.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFormat
  extends BSimple
{
  public static final BFormat DEFAULT = new BFormat("");

  /** The pattern that formats to the lexicon text of the key (def when the module has none). */
  public static String getLexiconPattern(String module, String key, String def) { return "%lexicon(" + module + ":" + key + ")%"; }

  public static BFormat make(String pattern) { return pattern == null || pattern.isEmpty() ? DEFAULT : new BFormat(pattern); }

  /** Formats a pattern against an object. */
  public static String format(String pattern, Object target) { return make(pattern).format(target, null); }
  public static String format(String pattern, Object target, Context cx) { return make(pattern).format(target, cx); }

  private BFormat(String pattern) { this.pattern = pattern; }

  public String getPattern() { return pattern; }
  public String getFormat() { return pattern; }
  public String format(Object target) { return format(target, null); }
  public String getEncodedPattern() { return pattern; }
  /** The text of a value as a pattern that formats to that text: '%' doubled. */
  public static String getEncodedPattern(Object value) { return String.valueOf(value).replace("%", "%%"); }

  /**
   * Replaces each %script% with its value: "lexicon(module:key)" gives the key's text, a dotted
   * path walks slots, or else public getters, from the target ("parent" steps up, "name" and
   * "displayName" name it; "sys()" starts at the static getters of Sys); "%%"
   * stands for "%".
   */
  public String format(Object target, Context cx)
  {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < pattern.length())
    {
      char c = pattern.charAt(i);
      int end = c == '%' ? pattern.indexOf('%', i + 1) : -1;
      if (end < 0) { sb.append(c); i++; continue; }
      String script = pattern.substring(i + 1, end);
      sb.append(script.isEmpty() ? "%" : eval(script, target, cx));
      i = end + 1;
    }
    return sb.toString();
  }

  private static String eval(String script, Object target, Context cx)
  {
    if (script.startsWith("lexicon(") && script.endsWith(")"))
    {
      String body = script.substring(8, script.length() - 1);
      int colon = body.indexOf(':');
      return colon < 0 ? body : Lexicon.make(body.substring(0, colon)).getText(body.substring(colon + 1));
    }
    Object cur = target;
    for (String step : script.split("\\."))
    {
      if (step.equals("sys()")) { cur = Sys.class; continue; }
      if (step.equals("toString") && cur instanceof BObject) { cur = ((BObject)cur).toString(cx); continue; }
      BComplex c = cur instanceof BComplex ? (BComplex)cur : null;
      if (c != null && step.equals("parent")) cur = c.getParent();
      else if (c != null && step.equals("name")) cur = c.getName();
      else if (c != null && step.equals("displayName")) cur = c.getDisplayName(cx);
      else if (c != null && step.equals("type")) cur = c.getType().toString();
      else if (c != null && c.get(step) != null) cur = c.get(step);
      else
      {
        Object v = getter(cur, step, cx);
        if (v == null) return "%err:" + script + "%";
        cur = v;
      }
    }
    return cur instanceof BObject ? ((BObject)cur).toString(cx) : String.valueOf(cur);
  }

  /** The value of the object's public getter of the name ("getName()" or "getName(Context)"), or null. */
  private static Object getter(Object obj, String name, Context cx)
  {
    if (obj == null) return null;
    String m = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    Class<?> cls = obj instanceof Class ? (Class<?>)obj : obj.getClass();
    try
    {
      return cls.getMethod(m).invoke(obj);
    }
    catch (ReflectiveOperationException | RuntimeException e)
    {
      try
      {
        return cls.getMethod(m, Context.class).invoke(obj, cx);
      }
      catch (ReflectiveOperationException | RuntimeException e2)
      {
        return null;
      }
    }
  }

  /** True when formatting the pattern against the target meets a script it cannot evaluate. */
  public static boolean evaluatingFormatContainsErrors(BFormat format, Object target, Context cx)
  {
    return format.format(target, cx).contains("%err:");
  }

  public String encodeToString() { return pattern; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString(Context cx) { return pattern; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFormat.class);

  private final String pattern;
}
