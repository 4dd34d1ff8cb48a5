package com.tridium.web.servlets;

import com.tridium.web.CookieUtil;
import com.tridium.web.session.NiagaraWebSession;
import com.tridium.web.session.WebSessionUtil;

import java.io.IOException;

import javax.baja.web.servlets.UnauthenticatedServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * /logout ends the request's web session, and with it the servlet sessions of all web apps, then
 * sends the browser to the login page.
 */
public final class LogoutServlet
  extends UnauthenticatedServlet
{
  @Override
  protected void service(HttpServletRequest req, HttpServletResponse resp)
    throws IOException
  {
    NiagaraWebSession session = WebSessionUtil.getSessionOrCreateIfAuthenticated(req);
    if (session != null)
    {
      // The mark is set before invalidate, while the session still takes attributes.
      session.setAttribute("isManualLogout", Boolean.TRUE);
      session.invalidate();
    }
    // The origin cookie is cleared so the next login does not go back to the page of this one. The
    // redirect is sent even when there was no session.
    resp.addCookie(CookieUtil.createCookie(LoginSupport.ORIGIN_URI_COOKIE, "", 0));
    resp.sendRedirect("/login");
  }
}
