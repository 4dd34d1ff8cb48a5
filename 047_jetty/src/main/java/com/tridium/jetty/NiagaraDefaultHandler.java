/*
 * Handles a few requests ahead of other Jetty handlers and optionally sends every request to one
 * configured hostname. On start it reads the web service's hostname redirect settings into
 * redirectHost and initialises a DefaultServlet; on stop it destroys that servlet. For each
 * request, handle first applies the hostname redirect unless the host already matches or a
 * noRedirect cookie or parameter is present. It then acts only on GET: the root path is redirected
 * to /ord, and /favicon.ico and /robots.txt are served by the servlet. Any other request is left
 * unhandled.
 */
package com.tridium.jetty;

import com.tridium.web.BHostnameRedirectSettings;
import com.tridium.web.CookieUtil;
import com.tridium.web.servlets.DefaultServlet;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.web.BWebService;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.http.HttpStatus;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

/**
 * This class just services the following requests:
 * <ul>
 * <li>/favicon.ico</li>
 * <li>/robots.txt</li>
 * <li>GET /</li>
 * </ul>
 * <p>
 * It can also redirect all traffic to a configured hostname.
 */
final class NiagaraDefaultHandler
  extends AbstractHandler
{

  NiagaraDefaultHandler()
  {
  }

  /**
   * Settings are read only here, so a change to the redirect settings takes effect on the next
   * start of this handler.
   */
  @Override
  protected void doStart()
    throws Exception
  {
    super.doStart();
    // Cleared on every start so that a restart with redirection turned off or misconfigured does
    // not keep the host from an earlier start.
    redirectHost = null;

    try
    {
      BWebService service = (BWebService) Sys.getService(BWebService.TYPE);
      BHostnameRedirectSettings settings = service.getHostnameRedirectSettings();
      if (settings.getRedirectToHostname())
      {
        String redirectHost = settings.getHostname();
        // An empty hostname is logged and ignored, leaving redirectHost null so no redirect
        // happens.
        if (!redirectHost.isEmpty())
        {
          LOGGER.info(String.format("Configuring web server to redirect all traffic to <%s>.", redirectHost));
          this.redirectHost = redirectHost;
        }
        else
        {
          LOGGER.warning("Web Service configured to redirect to blank hostname. Ignoring redirect settings.");
        }
      }
    }
    catch (ServiceNotFoundException e)
    {
      LOGGER.warning("Web Service not found, skipping hostname redirection configuration.");
    }

    // Runs whether or not the web service was found, so the servlet is ready for favicon and
    // robots requests in either case.
    defaultServlet.init();
  }

  @Override
  protected void doStop()
    throws Exception
  {
    super.doStop();

    defaultServlet.destroy();
  }

  @Override
  public void handle(String target,
               Request baseRequest,
               HttpServletRequest request,
               HttpServletResponse response)
    throws IOException, ServletException
  {
    // When redirectHost is null, the redirect block is skipped entirely.
    if (redirectHost != null)
    {
      URL requestURL = new URL(request.getRequestURL().toString());
      String requestHost = requestURL.getHost();
      // The match ignores case: a request to STATION.EXAMPLE with a redirect host of
      // station.example is not redirected.
      if (!requestHost.equalsIgnoreCase(redirectHost))
      {
        Cookie noRedirectCookie = CookieUtil.getCookieFromName(request, "noRedirect");
        if (noRedirectCookie != null && "true".equals(noRedirectCookie.getValue()))
        {
          if (LOGGER.isLoggable(Level.FINE))
          {
            LOGGER.fine("noRedirect cookie found, skipping hostname redirect.");
          }
        }
        else if ("true".equals(request.getParameter("noRedirect")))
        {
          if (LOGGER.isLoggable(Level.FINE))
          {
            LOGGER.fine("noRedirect parameter found, skipping hostname redirect.");
          }
          // User has chosen to bypass redirect, add a cookie so later requests also skip the redirect
          response.addCookie(CookieUtil.createCookie("noRedirect", "true", -1));
        }
        else
        {
          if (LOGGER.isLoggable(Level.FINE))
          {
            LOGGER.fine(String.format("redirecting request to <%s>", redirectHost));
          }

          // Attempt to keep all information the same with the exception of the host
          String queryString = request.getQueryString();
          // A query string of "a=1" becomes "?a=1"; a null or empty query string adds nothing.
          queryString = (queryString == null || queryString.isEmpty()) ? "" : '?' + queryString;
          String file = requestURL.getFile() + queryString;
          URL redirectURL = new URL(requestURL.getProtocol(), redirectHost, requestURL.getPort(), file);

          // Marking the request handled after the 301 and Location header stops later handlers
          // from also writing a response.
          response.setStatus(HttpStatus.MOVED_PERMANENTLY_301);
          response.setHeader(HttpHeader.LOCATION.toString(), redirectURL.toString());
          baseRequest.setHandled(true);
          return;
        }
      }


    }

    // Shortcut out of any service request action for this request
    if (!request.getMethod().equals("GET"))
      return;

    // Response headers from the web service's header providers are applied before the redirect to
    // /ord, so the redirect response carries them too.
    if (target.equals("/"))
    {
      BWebService webService = BWebService.getMainService();
      webService.getHttpHeaderProviders().applyHeaders(request, response);
      response.sendRedirect("/ord");
      baseRequest.setHandled(true);
      return;
    }

    if (target.equals("/favicon.ico")
        || target.equals("/robots.txt"))
    {
      // The status is forced to 200 after the servlet has written its response.
      defaultServlet.service(request, response);
      response.setStatus(HttpStatus.OK_200);
      baseRequest.setHandled(true);
      return;
    }

  }

  private final static Logger LOGGER = Logger.getLogger("jetty");
  private DefaultServlet defaultServlet = new DefaultServlet();
  private String redirectHost = null;
}
