package com.tridium.web.servlets;

import com.tridium.web.CookieUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.baja.web.BWebService;
import javax.baja.web.servlets.UnauthenticatedServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.owasp.encoder.Encode;

/**
 * The first login step, /prelogin: GET shows a form for the user name; POST keeps the name and
 * goes on to /login, where the form of the user's authentication scheme asks for the rest.
 */
public final class PreloginServlet
  extends UnauthenticatedServlet
{
  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws IOException
  {
    BWebService.getMainService().getHttpHeaderProviders().applyHeaders(req, resp);
    // The name is prefilled from the request, the session or the cookie, encoded for the
    // attribute.
    resp.setContentType("text/html; charset=utf-8");
    String user = LoginSupport.getRequestedUsername(req);
    try (PrintWriter out = resp.getWriter())
    {
      out.print("<!DOCTYPE html><html><head><title>Login</title></head><body>");
      // Any auth value shows the failure line.
      if (req.getParameter("auth") != null) out.print("<p class='loginError'>Login failed</p>");
      out.print("<form method='post' action='/prelogin'>");
      out.print("<input type='text' name='j_username' value='" + Encode.forHtmlAttribute(user == null ? "" : user) + "'/>");
      out.print("<input type='submit' value='Next'/></form></body></html>");
    }
  }

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws IOException
  {
    String user = req.getParameter("j_username");
    // A missing or blank name goes back to this form marked as failed.
    if (user == null || user.trim().isEmpty())
    {
      resp.sendRedirect("/prelogin?auth=fail");
      return;
    }
    // Max age -1 keeps the trimmed name only until the browser closes; /login reads it through
    // getRequestedUsername.
    resp.addCookie(CookieUtil.createCookie(LoginSupport.USERNAME_COOKIE, user.trim(), -1));
    resp.sendRedirect("/login");
  }
}
