package com.tridium.web.servlets;

import java.io.IOException;

import javax.baja.web.servlets.UnauthenticatedServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the files of the login page under /login/, such as /login/logo and /login/loginCss,
 * from the cache of resources that need no login.
 */
public final class LoginFileServlet
  extends UnauthenticatedServlet
{
  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws IOException
  {
    // The path info is appended to the key, so "/logo" looks up "/login/logo".
    UnauthenticatedCache.Content content = UnauthenticatedCache.getContent("/login" + req.getPathInfo());
    if (content == null)
    {
      // Unlike /favicon.ico, a missing login file is answered with 404.
      resp.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    // An IOException is rethrown as it is; only other failures are wrapped, to fit the throws
    // clause.
    try
    {
      UnauthenticatedCache.send(resp, content);
    }
    catch (IOException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new IOException(e);
    }
  }
}
