/*
 * Screens every request before passing it to the wrapped handler. It rejects HTTP/1.0 unless a
 * system property enables it, rejects requests whose Host header fails the main web service's
 * validation settings, and rejects TRACE. Each check sends its error and returns at once, so only
 * the first failing check applies. A request that passes every check goes to the wrapped handler.
 */
package com.tridium.jetty;

import com.tridium.web.BHostHeaderValidationSettings;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.web.BWebService;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.HandlerWrapper;

public class NiagaraSecurityHandler extends HandlerWrapper
{

  /**
   * Because of the check order, an HTTP/1.0 TRACE request with a bad Host header gets 505, not 400
   * or 405.
   */
  @Override
  public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException
  {
    // We do not allow HTTP1.0 requests unless enabled by system property
    if (!http10Enabled && request.getProtocol().equalsIgnoreCase(HttpVersion.HTTP_1_0.asString()))
    {
      response.sendError(HttpServletResponse.SC_HTTP_VERSION_NOT_SUPPORTED);
      if (LOGGER.isLoggable(Level.FINE))
      {
        LOGGER.log(Level.FINE, () -> String.format("rejecting %s request for URI %s", HttpVersion.HTTP_1_0.asString(), request.getRequestURI()));
      }
      return;
    }

    if(!isHostHeaderValid(request))
    {
      // if the Host header fails security checks, immediately send 400 error
      response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid Host Header");
      return;
    }

    // All methods are enabled except TRACE
    if ("TRACE".equals(request.getMethod()))
    {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
      LOGGER.log(Level.FINE, () -> String.format("Blocked HTTP TRACE request for URI %s", request.getRequestURI()));
      return;
    }

    // With no wrapped handler set, a request that passes the checks gets no response from this
    // handler.
    Handler subHandler = getHandler();
    if (subHandler != null) {
      subHandler.handle(target, baseRequest, request, response);
    }
  }

  /**
   * The format check runs first, and && skips the value check when the format fails. isSecure is
   * passed on so the settings can judge the header against the connection's scheme. A missing
   * header reaches the settings as null.
   */
  public boolean isHostHeaderValid(HttpServletRequest request)
  {
    String hostHeader = request.getHeader("Host");
    boolean isSecure = request.isSecure();
    BHostHeaderValidationSettings hostHeaderValidationSettings = BWebService.getMainService().getHostHeaderValidationSettings();
    if(hostHeaderValidationSettings.isHostHeaderFormatValid(hostHeader) && hostHeaderValidationSettings.isHostHeaderValid(hostHeader, isSecure))
    {
      return true;
    }

    // A failure is logged only at FINE level, and the 400 reply is sent by the caller.
    logHostnameValidationFailure(request, hostHeader);
    return false;
  }

  private void logHostnameValidationFailure(HttpServletRequest request, String hostHeader)
  {
    if (LOGGER.isLoggable(Level.FINE))
    {
      LOGGER.fine("Host header validation failed for: " + hostHeader);
    }
  }

  private static final Logger LOGGER = Logger.getLogger(NiagaraSecurityHandler.class.getName());
  public static final String HTTP_1_0_PROPERTY = "niagara.web.http10.enabled";
  /**
   * Read once for each handler instance. Boolean.getBoolean is true only when the property equals
   * "true", ignoring case. doPrivileged runs the read with this code's own permissions under a
   * security manager.
   */
  private final boolean http10Enabled = AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> Boolean.getBoolean(HTTP_1_0_PROPERTY));
}
