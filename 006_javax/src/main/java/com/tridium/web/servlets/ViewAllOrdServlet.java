/*
 * Writes, as JSON, the list of views available for the ord a web request targets. doGet checks the
 * Accept header and the request's WebOp, then writeViewList reads the agent list and default view
 * from request attributes, removes duplicate agents in place, picks one default entry and calls
 * writeView once per agent. writeView emits the names, ord, URI, icon and flags for each view, and
 * extra JavaScript data for some types. The optional hx, bajaui and workbench types are looked up
 * once in the static block and stay null when the registry lacks them, so writeView checks the hx
 * and widget types for null before use.
 */
package com.tridium.web.servlets;

import com.tridium.file.util.PxFileUtil;
import com.tridium.json.JSONWriter;
import com.tridium.json.quick.QuickJSONWriter;
import com.tridium.nre.util.Version;
import com.tridium.util.BISubstitutableOrdScheme;
import com.tridium.web.RestUtil;
import com.tridium.web.WebUtil;

import java.io.IOException;
import java.io.Writer;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.agent.BAbstractPxView;
import javax.baja.file.types.text.BPxFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.ViewQuery;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BServletView;
import javax.baja.web.IWebEnv;
import javax.baja.web.WebDev;
import javax.baja.web.WebOp;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.BIWebResource;
import javax.baja.web.js.JsInfo;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that writes the list of views available for an ord as JSON.
 *
 */
public final class ViewAllOrdServlet 
  extends HttpServlet
{

////////////////////////////////////////////////////////////////
// Servlet
////////////////////////////////////////////////////////////////

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
  {
    RestUtil util = new RestUtil(req, resp);

    // A client that does not accept JSON gets 406 before any headers or body are written.
    if (!util.acceptJson())
      { resp.sendError(406); return; }

    RestUtil.Accept accept = util.getJsonAccept();
    // Plain JSON skips this check; a custom media type must name the "views" protocol and match
    // the version field, which is "1".
    if (accept.isCustomMediaType())
    {
      if (!accept.getCustomProtocol().equals("views")
        || !accept.getCustomVersion().equals(version))
      {
        resp.sendError(406);
        return;
      }
    }

    // Response headers, including no-cache, are set before the WebOp check, so they are already
    // present on the 400 error path.
    util.respond(accept, "application/json")
      .respondNoCache();

    // Op
    WebOp op = (WebOp)req.getAttribute("niagara.op");
    // The WebOp supplies the request, view query, web environment and base ord target that
    // writeViewList needs, so without the "niagara.op" attribute the request fails with 400.
    if (op == null)
      { LOG.log(Level.SEVERE, "No WebOp available"); resp.sendError(400); return; }

    try
    {
      // Handle request
      writeViewList(op, resp.getWriter());
    }
    catch (Exception e)
    {
      LOG.log(Level.SEVERE, "Error in writeViewList", e);
      resp.sendError(400);
    }
  }
  
////////////////////////////////////////////////////////////////
// Agent List utilities
////////////////////////////////////////////////////////////////

  /**
   * De-dup the agent list so only one view is returned when duplicate agents exist.
   */
  public static void removeDuplicateAgents(WebOp op, AgentList list)
    throws Exception
  {
    IWebEnv env = op.getWebEnv();

    // Walking backwards means removing the entry at i never shifts the entries still to be
    // visited. An agent is dropped only when its translated id differs from its own id and another
    // entry already carries that translated id; e.g. if agent A translates to B and B is in the
    // list, A is removed and B stays.
    for (int i = list.size() - 1; i >= 0; i--)
    {
      AgentInfo agent = list.get(i);
      String agentId = agent.getAgentId();
      String translatedAgentId = env.translate(op, agent).getAgentId();
      if (!translatedAgentId.equals(agentId))
      {
        for (int j = 0; j < list.size(); j++)
        {
          AgentInfo other = list.get(j);
          if (i != j && translatedAgentId.equals(other.getAgentId()))
          {
            list.remove(agent);
            break; // exit inner loop
          }
        }
      }
    }
  }

  /**
   * Determine if a view is selected from the list of possible views.
   *
   * @param viewId the selected view id.
   * @param agent the view agent.
   */
  public static boolean isSelectedViewId(String viewId, AgentInfo agent)
  {
    if (viewId == null)
    {
      return false;
    }

    if (agent.getAgentId().equals(viewId))
    {
      return true;
    }

    // When the ids differ, the agent can still be selected through a WbView type named in its
    // agent:on list.
    return isWbViewInAgentOns(viewId, agent);
  }

  public static boolean isWbViewInAgentOns(String viewId, AgentInfo agent)
  {
    // the viewId may specify a WbView that appears in the agent's
    // agent:on list rather than as the agent id itself, so the check
    // is performed on the agent:on list
    for (TypeInfo typeInfo : agent.getAgentOn())
    {
      // Both conditions must hold: the type's string form equals the view id and the type is a
      // WbView.
      if (typeInfo.toString().equals(viewId) && typeInfo.is(wbViewType))
      {
        return true;
      }
    }

    return false;
  }

////////////////////////////////////////////////////////////////
// View List
////////////////////////////////////////////////////////////////

  public static Writer writeViewList(WebOp op, Writer writer)
    throws Exception
  {
    HttpServletRequest req = op.getRequest();

    // Get all views
    AgentList list = (AgentList)req.getAttribute("niagara.allViewInfos");
    // doGet turns this exception into a 400 response.
    if (list == null) throw new Exception("No views information available");

    // dedupe the list in-place
    removeDuplicateAgents(op, list);

    // Get Default Agent ID
    Optional<AgentInfo> viewInfo = Optional.ofNullable((AgentInfo)req.getAttribute("niagara.viewInfo"));
    String defViewId = viewInfo.isPresent() ? viewInfo.get().getAgentId() : "";
    
    // Get ord of base node without the view query
    BOrd base = op.getOrdWithoutViewQuery();
    // The WebOp is passed as the Context so the overload below can read the view query and
    // translate agent ids.
    return writeViewList(list, base, writer, defViewId, op.getBaseOrdTarget(), op);
  }

  public static Writer writeViewList(AgentList list, BOrd base, Writer writer, String defViewId, OrdTarget target, Context cx)
    throws Exception
  {
    IWebEnv env = null;
    WebOp op = null;
    ViewQuery viewQuery = null;
    // With a plain Context, env and viewQuery stay null, so ids are compared untranslated and only
    // defViewId picks the default.
    if (cx instanceof WebOp)
    {
      op = (WebOp)cx;
      viewQuery = op.getViewQuery();
      env = op.getWebEnv();  // used for translating agent ids
    }

    JSONWriter out = QuickJSONWriter.make(writer);
    // The output shape is {"ord": base, "list": [one object per view]}.
    out.object().key("ord").value(base.toString());
    out.key("list").array();

    // Scan the list to get the default index
    int defaultIndex = -1;
    String agentId, translatedAgentId;
    AgentInfo agent;

    // first look for the explicitly-described view id
    for (int i = 0; i < list.size(); i++)
    {
      agent = list.get(i);
      agentId = agent.getAgentId();
      translatedAgentId = ((op == null)? agentId : env.translate(op, agent).getAgentId());

      // A non-empty view id in the request's view query takes priority over defViewId; either the
      // raw or the translated agent id may match.
      if (viewQuery != null && viewQuery.getViewId() != null && !viewQuery.getViewId().isEmpty())
      {
        if (agentId.equals(viewQuery.getViewId()) || translatedAgentId.equals(viewQuery.getViewId()))
        {
          defaultIndex = i;
          break;
        }
      }
      else if (agentId.equals(defViewId) || translatedAgentId.equals(defViewId))
      {
        defaultIndex = i;
        break;
      }
    }

    // if that didn't work, look for an underlying view
    if (defaultIndex == -1)
    {
      // The second pass uses isSelectedViewId, which also accepts WbView types from an agent's
      // agent:on list, so a direct id match in the first pass wins over an indirect one.
      for (int i = 0; i < list.size(); i++)
      {
        agent = list.get(i);

        if (viewQuery != null && viewQuery.getViewId() != null && !viewQuery.getViewId().isEmpty())
        {
          if (isSelectedViewId(viewQuery.getViewId(), agent))
          {
            defaultIndex = i;
            break;
          }
        }
        else if (isSelectedViewId(defViewId, agent))
        {
          defaultIndex = i;
          break;
        }
      }
    }

    // last ditch is just to use the 0th one
    if (defaultIndex == -1)
    {
      // With an empty list the index is still 0, but the loop below writes nothing, so no entry
      // carries "def".
      defaultIndex = 0;
    }

    for (int i = 0; i < list.size(); i++)
    {
      // When the list is not empty, exactly one entry is flagged as the default.
      writeView(out, list.get(i), base, target, (i == defaultIndex), cx);
    }

    out.endArray();
    out.endObject();
    return writer;
  }

  private static void writeView(JSONWriter out, AgentInfo agent, BOrd base, OrdTarget target, boolean def, Context cx)
  {
    TypeInfo ti = agent.getAgentType();
    String viewId = agent.getAgentId();
    boolean hx = false;
    boolean px = false;
    boolean ux = false;
    boolean wb = false;

    out.object();
    out.key("displayName").value(agent.getDisplayName(cx));
    out.key("moduleName").value(ti.getModuleName());
    out.key("typeName").value(ti.getTypeName());
    if (!DISABLE_HYPERLINK_ORD_SUBSTITUTION) {
      // Unless the system property disables it, an ord scheme that supports substitution rewrites
      // the base into its navigation form before the view ord is built from it.
      Optional<BISubstitutableOrdScheme> substitutableOrdScheme = BISubstitutableOrdScheme.findSubstitutableOrdScheme(base);
      if (substitutableOrdScheme.isPresent()) {
        base = substitutableOrdScheme.get().convertToSubstituteOrd(base, target, BISubstitutableOrdScheme.SUBSTITUTE_NAV_ORD_FACET);
      }
    }
    // The view ord is the base followed by "view:" and the agent id, made relative to the session;
    // the same ord feeds both "uri" and "ord".
    BOrd ord = BOrd.make(base, "view:" + viewId).relativizeToSession();
    out.key("uri").value(WebUtil.toUri(target, "/ord/", ord));
    out.key("ord").value(ord.toString());
    BIcon icon = ti.getIcon(cx);
    // Types without an icon fall back to the standard object icon; only the first ord in the
    // icon's ord list becomes the URI.
    if (icon == null) icon = BIcon.std("object.png");
    out.key("icon").value(WebUtil.toUri(target, "/ord/", icon.getOrdList().get(0)));
    if (def) out.key("def").value(true);
    if (ti.is(BServletView.TYPE)) out.key("sv").value(true);

    if (hxViewType != null && ti.is(hxViewType))
    {
      hx = true;
      // An HxPx view on a Px file counts as UX when the niagara.preferUxMedia property is set or
      // when the file's media is UxMedia.
      if (hxPxViewType != null && ti.is(hxPxViewType) && target.get() instanceof BPxFile && (PREFER_UX_MEDIA || UX_MEDIA_TYPE.equals(PxFileUtil.getMedia((BPxFile)target.get()))))
      {
        ux = true;
      }
    }

    if (widgetType != null && ti.is(widgetType))
    { // we think this is a Wb View
      wb = true;
    }

    if (pxViewType != null && ti.is(pxViewType))
    { // we think this is a Px View
      px = true;
      if(UX_MEDIA_TYPE.equals((((BAbstractPxView) agent).getMedia()).toString()))
      {
        ux = true;
      }
    }
  
    // send flags
    if (hx) out.key("hx").value(true);
    if (px) out.key("px").value(true);
    if (ux) out.key("ux").value(true);
    if (wb) out.key("wb").value(true);

    // The "wd" flag follows the WebDev toggle that fits the view kind: bajaui for UX views,
    // webEditors for other hx, px or wb views.
    if (ux)
    {
      if (WebDev.get("bajaui").isEnabled())
        out.key("wd").value(true);
    }
    else if (hx || px || wb)
    {
      if (WebDev.get("webEditors").isEnabled())
        out.key("wd").value(true);
    }
    else if (ti.is(BIJavaScript.TYPE) && ti.is(BIFormFactorMax.TYPE) && !ti.isAbstract())
    {
      // Only non-abstract types that are both JavaScript and form-factor-max reach here; the type
      // is instantiated to read its JsInfo, and any failure is logged while the entry is still
      // closed normally.
      try
      {
        BIJavaScript js = (BIJavaScript) ti.getInstance();
        JsInfo jsInfo = js.getJsInfo(cx);

        //if jsInfo has JS dependencies to resolve, send them via the "builtRjs" property.
        BIWebResource.DependencyGraph deps = jsInfo.resolveDependencies();
        // "builtRjs" is sent only when there are resolved dependencies, while "rjs" is written
        // whenever JsInfo is read without error.
        if (!deps.isEmpty())
          out.key("builtRjs").value(deps.toJSON());

        //regardless of it has dependencies or not, send the top level module be resolved via the RequireJS stack
        out.key("rjs").value(jsInfo.getJsId());
      }
      catch (Throwable e)
      {
        LOG.log(Level.SEVERE, "Unable to create JavaScript object instance", e);
      }
    }
    out.endObject();

  }
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static TypeInfo hxViewType;
  /**
   * Null when the hx module's type is not registered; the static block sets it.
   */
  private static TypeInfo hxPxViewType;
  private static TypeInfo widgetType;
  /**
   * Stays null when workbench is not registered, and isWbViewInAgentOns passes it to TypeInfo.is
   * unchecked.
   */
  private static TypeInfo wbViewType;
  private static final TypeInfo pxViewType = BAbstractPxView.TYPE.getTypeInfo();
  private static final String UX_MEDIA_TYPE = "uxBuilder:UxMedia";
  // When "true", HxPx views on Px files are flagged as UX regardless of the file's media.
  // Defaults to "false".
  public static final boolean PREFER_UX_MEDIA = (Boolean) AccessController.doPrivileged((PrivilegedAction) () -> {
   // The system property is read inside a privileged action, once, when the class loads.
   return Boolean.getBoolean("niagara.preferUxMedia");
 });

 static {
   try
   {
     hxViewType = Sys.getRegistry().getType("hx:HxView");
   }
   catch (Throwable t)
   {
     hxViewType = null;
   }

   try
   {
     hxPxViewType = Sys.getRegistry().getType("hx:HxPxView");
   }
   catch (Throwable t)
   {
     hxPxViewType = null;
   }

   try
   {
     widgetType = Sys.getRegistry().getType("bajaui:Widget");
   }
   catch (Throwable t)
   {
     widgetType = null;
   }

   try
   {
     wbViewType = Sys.getRegistry().getType("workbench:WbView");
   }
   catch (Throwable t)
   {
     wbViewType = null;
   }
 }
  /**
   * Compared against the version in a client's custom media type in doGet.
   */
  private static final Version version = new Version("1");
  final static Logger LOG = Logger.getLogger("web.viewAllOrdServlet"); 

  /**
   * When the system property is true, writeView builds view ords from the unsubstituted base ord.
   */
  public static final boolean DISABLE_HYPERLINK_ORD_SUBSTITUTION = AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> 
          Boolean.getBoolean("niagara.hyperlink.ord.substitution.disabled"));
}
