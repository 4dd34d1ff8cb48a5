package com.tridium.web.servlets;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers /favicon.ico from the cache of resources that need no login, and /robots.txt, which
 * keeps crawlers off the station.
 */
public final class DefaultServlet
  extends HttpServlet
{
  @Override
  public void service(HttpServletRequest req, HttpServletResponse resp)
    throws IOException
  {
    // Only this exact URI gets the robots text; every other request here is answered with the
    // icon.
    if (req.getRequestURI().equals("/robots.txt"))
    {
      resp.setContentType("text/plain");
      try (PrintWriter out = resp.getWriter())
      {
        out.print("User-agent: *\nDisallow: /\n");
      }
      return;
    }
    UnauthenticatedCache.Content icon = UnauthenticatedCache.getContent("/favicon.ico");
    // With no icon cached, the answer is an empty body rather than an error.
    if (icon == null)
    {
      resp.setContentLength(0);
      return;
    }
    // An IOException is rethrown as it is; only other failures are wrapped, to fit the throws
    // clause.
    try
    {
      UnauthenticatedCache.send(resp, icon);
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
