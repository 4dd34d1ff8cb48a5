package javax.baja.web.js;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.Type;

/**
 * JsInfo names a JavaScript module: the ord of its file and the built file that holds it.
 */
public final class JsInfo
{
  public static JsInfo make(BOrd jsOrd)
  {
    // The cast picks the BOrd overload; a bare null would be ambiguous with make(BOrd, Type).
    return make(jsOrd, (BOrd)null);
  }

  /**
   * @param builtOrd the ord of the built file the module is part of, or null when it is loaded
   *                 on its own
   */
  public static JsInfo make(BOrd jsOrd, BOrd builtOrd)
  {
    return new JsInfo(jsOrd, builtOrd, null);
  }

  /**
   * @param build the type of the BJsBuild the module is part of
   */
  public static JsInfo make(BOrd jsOrd, Type build)
  {
    return new JsInfo(jsOrd, null, build);
  }

  private JsInfo(BOrd jsOrd, BOrd builtOrd, Type build)
  {
    this.jsOrd = jsOrd;
    this.builtOrd = builtOrd;
    this.build = build;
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
    // The built ord comes first, then every file of each build in resource order; the graph drops
    // repeats.
    if (builtOrd != null) graph.add(toId(builtOrd));
    for (BIWebResource r : getResources())
      if (r instanceof BJsBuild)
        for (BOrd f : r.getFiles()) graph.add(toId(f));
    return graph;
  }

  /**
   * The resources of the module's build in load order: each build's dependencies, the builds and
   * css resources, before the build itself.
   */
  public List<BIWebResource> getResources()
  {
    List<BIWebResource> list = new ArrayList<>();
    // With no build type the list is empty.
    if (build != null) addResource(build, list);
    return list;
  }

  private static void addResource(Type type, List<BIWebResource> list)
  {
    // The resource is the type's instance; contains then finds a dependency already listed.
    BIWebResource r = (BIWebResource)type.getInstance();
    // Each resource is listed once, after its dependencies, which are added depth first.
    if (list.contains(r)) return;
    if (r instanceof BJsBuild)
      for (Type dep : ((BJsBuild)r).getDependencies()) addResource(dep, list);
    list.add(r);
  }

  private static String toId(BOrd ord)
  {
    String s = ord.toString();
    if (s.startsWith("module://")) s = "nmodule/" + s.substring("module://".length());
    return s.endsWith(".js") ? s.substring(0, s.length() - 3) : s;
  }

  private final BOrd jsOrd;
  private final BOrd builtOrd;
  private final Type build;
}
