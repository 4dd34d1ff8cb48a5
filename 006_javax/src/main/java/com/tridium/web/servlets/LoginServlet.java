package com.tridium.web.servlets;

import com.tridium.authn.BDigestAuthenticationScheme;

import java.io.IOException;
import java.io.PrintWriter;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.web.BWebService;
import javax.baja.web.authn.BILoginHTMLForm;
import javax.baja.web.servlets.UnauthenticatedServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The login page, /login: the login form of the requested user's authentication scheme, which
 * posts to /j_security_check. With "auth=fail" it says that the last login failed.
 */
public final class LoginServlet
  extends UnauthenticatedServlet
{
  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws IOException
  {
    BWebService service = BWebService.getMainService();
    // Headers are applied first, so the error responses below carry them too.
    service.getHttpHeaderProviders().applyHeaders(req, resp);
    // Plain HTTP is refused only when HTTPS is both enabled and required.
    if (!req.isSecure() && service.getHttpsEnabled() && service.getHttpsOnly())
    {
      resp.sendError(HttpServletResponse.SC_FORBIDDEN, "Login requires HTTPS");
      return;
    }

    BAuthenticationScheme scheme = LoginSupport.getSelectedAuthenticationScheme(req);
    // With no scheme from the session, cookie or user, the login falls back to digest.
    if (scheme == null) scheme = new BDigestAuthenticationScheme();
    BILoginHTMLForm form = (BILoginHTMLForm)scheme.getAgentOn(BILoginHTMLForm.class);
    if (form == null)
    {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No login form for scheme " + scheme.getSchemeName());
      return;
    }
    Context cx = new BasicContext();
    // The form gets a request that falls back to the prelogin step's user name.
    form.initialize(new UsernameRequest(req), scheme, cx);

    resp.setContentType("text/html; charset=utf-8");
    try (PrintWriter out = resp.getWriter())
    {
      out.print("<!DOCTYPE html><html><head><title>Login</title>");
      // The stylesheet link is written only when the cache holds it.
      if (UnauthenticatedCache.getContent("/login/loginCss") != null)
        out.print("<link rel='stylesheet' href='/login/loginCss'/>");
      out.print("</head><body>");
      // Only the exact value "fail" shows the failure line.
      if ("fail".equals(req.getParameter("auth"))) out.print("<p class='loginError'>Login failed</p>");
      out.print(form.getResetMessageHTML(req, cx));
      out.print(form.getLoginFormHTML(cx, false));
      out.print("</body></html>");
    }
  }

  /** The request as the login form sees it: with the user name of the prelogin step. */
  private static final class UsernameRequest
    extends javax.servlet.http.HttpServletRequestWrapper
  {
    UsernameRequest(HttpServletRequest req) { super(req); }

    @Override
    public String getParameter(String name)
    {
      String v = super.getParameter(name);
      // The wrapped request is passed, not this one. getRequestedUsername calls
      // getParameter("j_username") on what it is given, so passing this would recurse without end.
      if (v == null && name.equals("j_username")) v = LoginSupport.getRequestedUsername((HttpServletRequest)getRequest());
      return v;
    }
  }
}
