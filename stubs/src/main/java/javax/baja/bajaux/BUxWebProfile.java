// Stand-in for the host's browser (ux) web profile (module absent): serves /<servletName>/<ord> as the page of the ord's JavaScript view, with the css and built files its build needs.
package javax.baja.bajaux;

import com.tridium.web.WebUtil;
import com.tridium.web.filters.OrdTargetFilter;

import java.io.PrintWriter;

import javax.baja.agent.AgentInfo;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIWebProfile;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;
import javax.baja.web.js.BCssResource;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.BIWebResource;
import javax.baja.web.js.BJsBuild;
import javax.baja.web.js.JsInfo;

public class BUxWebProfile
  extends BWebServlet
  implements BIWebProfile
{
  /** The view named by the "view" parameter, else the first full-page JavaScript view of the target. */
  public static BIJavaScript findView(OrdTarget target, String viewId)
  {
    for (AgentInfo a : Sys.getRegistry().getAgents(target.get().getType()))
    {
      if (!a.getAgentType().is(BIJavaScript.TYPE) || !a.getAgentType().is(BIFormFactorMax.TYPE) || a.getAgentType().isAbstract()) continue;
      if (viewId == null || viewId.equals(a.getAgentId())) return (BIJavaScript)a.getInstance();
    }
    return null;
  }

  @Override
  public void doGet(WebOp op)
    throws Exception
  {
    OrdTarget target = OrdTargetFilter.toOrd(String.valueOf(op.getRequest().getPathInfo())).resolve(null, op);
    BIJavaScript view = findView(target, op.getRequest().getParameter("view"));
    if (view == null) { op.getResponse().sendError(404); return; }
    JsInfo js = view.getJsInfo(op);
    op.getResponse().setContentType("text/html; charset=utf-8");
    PrintWriter out = op.getResponse().getWriter();
    out.println("<!DOCTYPE html><html><head>");
    for (BIWebResource r : js.getResources())
      for (BOrd f : r.getFiles())
      {
        if (r instanceof BCssResource) out.println("<link rel='stylesheet' href='" + WebUtil.toUri(target, "/ord/", f) + "'/>");
        else if (r instanceof BJsBuild) out.println("<script src='" + WebUtil.toUri(target, "/ord/", f) + "'></script>");
      }
    out.println("</head><body><div class='ux-view' data-module='" + js.getJsId() + "'></div></body></html>");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUxWebProfile.class);
}
