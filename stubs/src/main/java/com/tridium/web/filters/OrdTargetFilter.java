// Stand-in for the host web module's ord filter (module absent): resolves the ord that a request's path (or query) names as the request's user and puts its target and views on the request.
package com.tridium.web.filters;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.agent.BAbstractPxView;
import javax.baja.hx.BHxView;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Context;
import javax.baja.registry.TypeInfo;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BServletView;
import javax.baja.web.WebOp;
import javax.baja.web.js.BIJavaScript;
import javax.baja.workbench.view.BWbView;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OrdTargetFilter
  implements Filter
{
  /** The ord of a URI path: "/station:%7Cslot:/a" is "station:|slot:/a". */
  public static BOrd toOrd(String path)
  {
    try
    {
      String s = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
      if (s.startsWith("/")) s = s.substring(1);
      return BOrd.make(s);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e);
    }
  }

  @Override public void init(FilterConfig config) {}
  @Override public void destroy() {}

  /** The views among the agents of an object: Hx, workbench, Px, servlet and full-page JavaScript views. */
  private static final AgentFilter VIEWS = new AgentFilter()
  {
    public boolean include(AgentInfo a)
    {
      TypeInfo t = a.getAgentType();
      return t.is(BHxView.TYPE) || t.is(BWbView.TYPE) || t.is(BAbstractPxView.TYPE) || t.is(BServletView.TYPE)
        || t.is(BIJavaScript.TYPE) && t.is(BIFormFactorMax.TYPE) && !t.isAbstract();
    }
  };

  /** Sends 404 when the ord ("/&lt;ord&gt;", else the query; none is the station root) does not resolve, 403 when the user may not read its target. */
  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
    throws IOException, ServletException
  {
    HttpServletRequest req = (HttpServletRequest)request;
    HttpServletResponse resp = (HttpServletResponse)response;
    Context cx = (Context)req.getAttribute("niagara.context");
    OrdTarget target;
    try
    {
      String path = req.getRequestURI().substring(req.getContextPath().length());
      if (path.length() <= 1 && req.getQueryString() != null) path = req.getQueryString();
      BOrd ord = toOrd(path.length() <= 1 ? "station:|slot:/" : path);
      target = ord.resolve(null, cx);
    }
    catch (RuntimeException e)
    {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Ord not found");
      return;
    }
    if (!target.canRead())
    {
      resp.sendError(HttpServletResponse.SC_FORBIDDEN);
      return;
    }
    WebOp op = new WebOp(req, resp, target, cx);
    AgentList views = new AgentList();
    for (AgentInfo a : target.get().getAgents(cx)) if (VIEWS.include(a) && views.get(a.getAgentId()) == null) views.add(a);
    req.setAttribute("niagara.op", op);
    req.setAttribute("niagara.allViewInfos", views);
    if (views.size() > 0) req.setAttribute("niagara.viewInfo", views.getDefault());
    chain.doFilter(req, resp);
  }
}
