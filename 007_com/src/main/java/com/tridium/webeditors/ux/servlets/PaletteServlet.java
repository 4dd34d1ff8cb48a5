/*
 * Serves palette data as JSON in answer to GET requests, writing through a BoxWriter. The first
 * path segment selects the operation. "list" writes one entry per distinct module name whose
 * registry info reports a palette. "get" takes a comma-separated module list from the second
 * segment and writes the palette nav children of each module. All responses are typed
 * application/json and may be cached, to be revalidated after three days. Unknown operations get a
 * 404.
 */
package com.tridium.webeditors.ux.servlets;

import com.tridium.box.json.BoxWriter;
import com.tridium.nav.BINavSupport;
import com.tridium.sys.registry.NModuleInfo;
import com.tridium.web.HttpHeaderUtil;
import com.tridium.web.RestUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.baja.nav.BINavNode;
import javax.baja.registry.ModuleInfo;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BModule;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Encodes and sends palette data to the palette client side editor.
 */
public final class PaletteServlet
  extends HttpServlet
{
////////////////////////////////////////////////////////////////
// GET
////////////////////////////////////////////////////////////////
  
  protected void doGet(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException
  {
    RestUtil util = new RestUtil(req, res);
    String operation = util.get(0);
    // The context comes from a request attribute and is passed as-is to nav encoding. Nothing here
    // checks it for null.
    Context cx = (Context)req.getAttribute("niagara.context");

    res.setContentType("application/json");

    // Content type and cache headers are set before the switch because headers cannot change once
    // a writer below starts sending the body.
    HttpHeaderUtil.cacheAndRevalidateAfter(res, HttpHeaderUtil.MAX_AGE_THREE_DAYS);

    switch (operation)
    {
      case "list":
        sendPaletteModuleList(res);
        break;
      case "get":
        sendPaletteData(res, getModuleNames(util.get(1)), cx);
        break;
      default:
        res.sendError(HttpServletResponse.SC_NOT_FOUND);
    }
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  private static Optional<BINavNode> getPaletteRoot(String moduleName)
  {
    try
    {
      BModule module = Sys.loadModule(moduleName);
      // A palette is the module's "module.palette" nav child, and only a component space is
      // accepted. The caller receives the space's root component.
      BINavNode node = module.getNavChild("module.palette");
      if (node instanceof BComponentSpace)
      {
        BComponentSpace space = (BComponentSpace)node;
        return Optional.ofNullable(space.getRootComponent());
      }
    }
    catch (Exception ignore) {}
    return Optional.empty();
  }

  private static boolean hasPalette(ModuleInfo info)
  {
    // Only NModuleInfo can report a palette, so other ModuleInfo kinds never appear in the list.
    return info instanceof NModuleInfo && ((NModuleInfo)info).hasPalette();
  }

////////////////////////////////////////////////////////////////
// Send module list
////////////////////////////////////////////////////////////////

  private static void sendPaletteModuleList(HttpServletResponse res)
    throws IOException
  {
    BoxWriter out = new BoxWriter(res.getWriter());
    out.array();
    LinkedHashMap<String, NModuleInfo> map = new LinkedHashMap<>();

    for (ModuleInfo info : Sys.getRegistry().getModules())
    {
      // A repeated module name is skipped, keeping its first registry entry. LinkedHashMap keeps
      // the registry's order for the output.
      if (hasPalette(info) && !map.containsKey(info.getModuleName()))
      {
        map.put(info.getModuleName(), (NModuleInfo)info);
      }
    }

    // Each module becomes {"n": name, "d": description}.
    map.forEach(
      (name, moduleInfo) -> out
        .object()
        .key("n").value(moduleInfo.getModuleName())
        .key("d").value(moduleInfo.getDescription())
        .endObject());

    out.endArray();
  }

////////////////////////////////////////////////////////////////
// Send nav data
////////////////////////////////////////////////////////////////


  private static void sendPaletteData(HttpServletResponse res,
                                      String[] moduleNames,
                                      Context cx)
    throws IOException
  {
    BoxWriter out = new BoxWriter(res.getWriter());

    out.array();

    for (String moduleName : moduleNames)
    {
      // A module with no palette adds no entry, so a request for "a,missing" returns only the
      // object for "a".
      Optional<BINavNode> node = getPaletteRoot(moduleName);

      if (node.isPresent())
      {
        // { "n": moduleName, "v": [palette nav children] }

        out.object().key("n").value(moduleName).key("v").array();

        // Each top-level palette child is encoded together with all its nav children, under the
        // request context.
        for (BINavNode kid : node.get().getNavChildren())
          BINavSupport.encodeToJson(kid, out, BINavSupport.ENCODE_ALL_NAV_CHILDREN, cx);

        out.endArray().endObject();
      }
    }
    out.endArray();
  }

////////////////////////////////////////////////////////////////
// Query string
////////////////////////////////////////////////////////////////

  private static String[] getModuleNames(String moduleNamesString)
    throws ServletException
  {
    if (moduleNamesString == null)
      throw new ServletException("module names required");

    // For example, "alarm,control" gives ["alarm","control"]. Pattern.split drops trailing empty
    // strings, so "a,," gives ["a"], while "a,,b" keeps the empty middle name, which then finds no
    // palette.
    return COMMA.split(moduleNamesString);
  }

  /**
   * The pattern is compiled once and reused for every request.
   */
  private static final Pattern COMMA = Pattern.compile(",");
}
