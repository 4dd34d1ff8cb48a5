package com.tridium.web.servlets;

import com.tridium.web.WebUtil;

import java.io.IOException;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bajaux.BUxWebProfile;
import javax.baja.file.BIFile;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.hx.BHxProfile;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.ViewQuery;
import javax.baja.spy.BSpy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.web.WebOp;
import javax.baja.web.js.BIJavaScript;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

/**
 * The /ord route: shows the target of the ord (resolved before, as the user) of /ord/&lt;ord&gt;
 * or /ord?&lt;ord&gt;. A file is sent as it is; anything else in the view its ord's view query
 * names, else in its default view; a spy page (spy:) as its HTML.
 */
public final class OrdServlet
  extends HttpServlet
{
  @Override
  protected void service(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
  {
    // The op is put on the request before this servlet runs.
    WebOp op = (WebOp)req.getAttribute("niagara.op");
    try
    {
      // A directory is not sent as a file; it falls through to its views.
      if (op.get() instanceof BIFile && !((BIFile)op.get()).isDirectory())
      {
        BIFile file = (BIFile)op.get();
        resp.setContentType(file.getMimeType());
        // The whole file is read into memory and written in one call.
        resp.getOutputStream().write(file.read());
        return;
      }
      if (op.get() instanceof BSpy)
      {
        serveSpy((BSpy)op.get(), op);
        return;
      }
      ViewQuery query = op.getViewQuery();
      AgentList views = (AgentList)req.getAttribute("niagara.allViewInfos");
      // With no view id, the target's default view is used; with one, it is looked up among all
      // the target's views.
      AgentInfo view = query == null || query.getViewId() == null
        ? (AgentInfo)req.getAttribute("niagara.viewInfo")
        : views.get(query.getViewId());
      // the Hx agent of one of the target's desktop views is one of its views too
      for (int i = 0; view == null && query != null && i < views.size(); i++)
        if (hxOf(views.get(i)).getAgentId().equals(query.getViewId())) view = hxOf(views.get(i));
      // A desktop view is replaced by its Hx agent when it has one; else it is left and gets the
      // text answer below.
      view = hxOf(view);
      if (view == null)
        resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No such view");
      else if (view.getAgentType().is(BHxView.TYPE))
        serveHx((BHxView)view.getInstance(), new HxOp(op.getBaseOrdTarget(), req, resp, new BHxProfile()));
      else if (view.getAgentType().is(BIJavaScript.TYPE))
        serveUx(view, op);
      else
      {
        resp.setContentType("text/plain; charset=utf-8");
        resp.getWriter().print(view.getDisplayName(op) + " is a desktop view: open it in the workbench.\n");
      }
    }
    catch (IOException | ServletException | RuntimeException e)
    {
      // Exceptions the method may throw go out as they are; only other checked ones are wrapped.
      throw e;
    }
    catch (Exception e)
    {
      throw new ServletException(e);
    }
  }

  /** The view the browser shows in place of a desktop view: the Hx view that is an agent on it, else the view itself. */
  private static AgentInfo hxOf(AgentInfo view)
  {
    if (view == null || view.getAgentType().is(BHxView.TYPE) || view.getAgentType().is(BIJavaScript.TYPE)) return view;
    // The first Hx view among the agents registered on the view's type is used.
    for (AgentInfo a : Sys.getRegistry().getAgents(view.getAgentType()).list())
      if (a.getAgentType().is(BHxView.TYPE)) return a;
    return view;
  }

  /** GET writes the page; POST hands the fired event to the profile, else the form to the view, and goes back to the page. */
  private static void serveHx(BHxView view, HxOp op)
    throws Exception
  {
    HttpServletRequest req = op.getRequest();
    if (req.getMethod().equals("POST"))
    {
      // An event is looked up only when the form holds one, at the "path" parameter.
      Command event = op.getFormValue("event") == null ? null : view.getCommand(op.getFormValue("event"), req.getParameter("path"), op);
      if (event != null) op.getProfile().registerEvent(event);
      op.getResponse().setContentType("text/javascript; charset=utf-8");
      // The profile handled the post itself: the script its writer gathered is the reply, which
      // the page's fireEvent evaluates.
      if (op.getProfile().process(op) && op.getRedirect() == null)
      {
        op.getHtmlWriter().flush();
        return;
      }
      // Without an event the post is the form: save runs only when process returns false.
      if (event == null && !view.process(op)) view.save(op);
      String page = req.getRequestURI() + (req.getQueryString() == null ? "" : "?" + req.getQueryString());
      // The post is answered with a redirect back to the same page and query, unless the op set
      // another target.
      op.getResponse().sendRedirect(op.getRedirect() == null ? page : op.getRedirect());
      return;
    }
    op.getResponse().setContentType("text/html; charset=utf-8");
    HtmlWriter out = op.getHtmlWriter();
    // onsubmit returns hx.save, so the form is submitted only through the Save button. Events go
    // through fetch, and their reply is run as script.
    out.w("<!DOCTYPE html><html><head><meta charset='utf-8'/><title>").safe(view.getType().getDisplayName(op)).w("</title>")
      .w("<script>var hx={save:false,fireEvent:function(p,e){var d=new URLSearchParams(new FormData(document.forms[0]));d.set('event',e);d.set('path',p);")
      .w("fetch(location.href,{method:'POST',body:d}).then(function(r){return r.text();}).then(eval);},")
      .w("setFormValue:function(n,v){var f=document.forms[0],i=f.elements[n];if(!i){i=document.createElement('input');i.type='hidden';i.name=n;f.appendChild(i);}i.value=v;},")
      .w("openDialog:function(t,h){hx.closeDialog();var d=document.createElement('fieldset');d.id='hxDialog';d.innerHTML='<legend></legend>'+h;d.firstChild.textContent=t;document.forms[0].appendChild(d);},")
      .w("closeDialog:function(){var d=document.getElementById('hxDialog');if(d)d.remove();}};</script>")
      .w("</head><body><form method='post' onsubmit='return hx.save'>");
    view.write(op);
    out.w("<input type='submit' value='Save' onclick='hx.save=true'/></form>");
    // Stylesheets, scripts and onload code are written after view.write, which is what adds them
    // to the op.
    for (BOrd css : op.getStyleSheets()) out.w("<link rel='stylesheet' href='").w(op.toUri(css)).w("'/>");
    for (BOrd js : op.getJavaScripts()) out.w("<script src='").w(op.toUri(js)).w("'></script>");
    out.w("<script>window.addEventListener('load',function(){").w(op.getOnload()).w("});</script></body></html>");
    out.flush();
  }

  /** Writes the spy page; its links name the pages under it, or ords, which this route shows too. */
  private static void serveSpy(BSpy spy, WebOp op)
    throws Exception
  {
    String route = op.getRequest().getContextPath() + "/";
    op.getResponse().setContentType("text/html; charset=utf-8");
    SpyWriter out = new SpyWriter(op.getResponse().getWriter(), spy.getPath(), op)
    {
      // A link shaped like "scheme:..." is an ord and goes to this route with "|" as "%7C". Other
      // links stay relative to the base below.
      @Override public SpyWriter a(String href, String text) { return super.a(href.matches("[a-z]\\w*:.*") ? route + href.replace("|", "%7C") : href, text); }
    };
    // The base gets exactly one trailing slash: "/spy/a" becomes "/spy/a/", so relative links name
    // pages under this one.
    out.w("<!DOCTYPE html><html><head><meta charset='utf-8'/><base href='").safe(op.getRequest().getRequestURI().replaceFirst("/?$", "/")).w("'/></head><body>");
    spy.get().write(out);
    out.w("</body></html>").flush();
  }

  /** Opens the JavaScript view through the station's ux web profile. */
  private static void serveUx(AgentInfo view, WebOp op)
    throws Exception
  {
    BUxWebProfile ux = (BUxWebProfile)Sys.findService(BUxWebProfile.TYPE).orElse(null);
    // Without a ux web profile the view cannot be shown, so the answer is 404.
    if (ux == null)
    {
      op.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND, "No ux web profile");
      return;
    }
    HttpServletRequest req = new HttpServletRequestWrapper(op.getRequest())
    {
      // The profile sees the ord, without its view query, as the path, and this view's id as the
      // "view" parameter.
      @Override public String getPathInfo() { return WebUtil.toUri(null, "/", op.getOrdWithoutViewQuery()); }
      @Override public String getParameter(String name) { return name.equals("view") ? view.getAgentId() : super.getParameter(name); }
    };
    ux.doGet(new WebOp(req, op.getResponse(), op.getBaseOrdTarget(), op));
  }
}
