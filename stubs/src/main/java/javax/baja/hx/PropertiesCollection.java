// Stand-in for the Hx module's property collections (hx module absent): style or element properties written to the page as a script.
package javax.baja.hx;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PropertiesCollection
{
  public void add(String name, String value) { values.put(name, value); }
  public String get(String name) { return values.get(name); }
  public int size() { return values.size(); }

  /** Writes the values onto the op's own element. */
  public void write(HxOp op) throws Exception { write(op.scope(""), op); }

  /** Writes the values onto the element of the id. */
  public void write(String id, HxOp op) throws Exception
  {
    if (values.isEmpty()) return;
    StringBuilder js = new StringBuilder("<script>(function(e){if(!e)return;");
    for (Map.Entry<String, String> v : values.entrySet())
      js.append(target()).append("['").append(esc(v.getKey())).append("']='").append(esc(v.getValue())).append("';");
    js.append("})(document.getElementById('").append(esc(id)).append("'));</script>\n");
    op.getHtmlWriter().w(js.toString());
  }

  abstract String target();

  private static String esc(String s) { return s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c"); }

  private final Map<String, String> values = new LinkedHashMap<>();

  /** CSS styles of the element. */
  public static class Styles extends PropertiesCollection { String target() { return "e.style"; } }

  /** Properties of the element itself (innerHTML, title, ...). */
  public static class Properties extends PropertiesCollection { String target() { return "e"; } }
}
