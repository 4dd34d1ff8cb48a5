package javax.baja.web.js;

import javax.baja.naming.BOrd;

/**
 * JsInfo names a JavaScript module: the ord of its file and the built file that holds it.
 */
public final class JsInfo
{
  public static JsInfo make(BOrd jsOrd)
  {
    return make(jsOrd, null);
  }

  /**
   * @param builtOrd the ord of the built file the module is part of, or null when it is loaded
   *                 on its own
   */
  public static JsInfo make(BOrd jsOrd, BOrd builtOrd)
  {
    return new JsInfo(jsOrd, builtOrd);
  }

  private JsInfo(BOrd jsOrd, BOrd builtOrd)
  {
    this.jsOrd = jsOrd;
    this.builtOrd = builtOrd;
  }

  public BOrd getJsOrd() { return jsOrd; }

  /**
   * The module's RequireJS id: "module://webEditors/rc/a.js" is "nmodule/webEditors/rc/a".
   */
  public String getJsId()
  {
    return toId(jsOrd);
  }

  /** The built files to load before the module. */
  public BIWebResource.DependencyGraph resolveDependencies()
  {
    BIWebResource.DependencyGraph graph = new BIWebResource.DependencyGraph();
    if (builtOrd != null) graph.add(toId(builtOrd));
    return graph;
  }

  private static String toId(BOrd ord)
  {
    String s = ord.toString();
    if (s.startsWith("module://")) s = "nmodule/" + s.substring("module://".length());
    return s.endsWith(".js") ? s.substring(0, s.length() - 3) : s;
  }

  private final BOrd jsOrd;
  private final BOrd builtOrd;
}
