/*
 * Configures the Jetty servlet that upgrades HTTP requests to box web sockets. configure applies
 * an idle timeout and text and binary message limits, read once from system properties, and then
 * installs a creator. For each upgrade, the creator returns a BBoxWebSocketAcceptor.BoxWebSocket
 * bound to the request's session. It returns null, refusing the upgrade, when the box service or
 * its web socket acceptor is not operational, when either service cannot be found, or when
 * HTTPS-only is enforced and the request is not secure.
 */
package com.tridium.box;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.web.BWebService;

import org.eclipse.jetty.websocket.api.WebSocketPolicy;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

public final class BoxWebSocketServlet extends WebSocketServlet
{
  @Override
  public void configure(WebSocketServletFactory factory)
  {
    // The policy set here applies to every socket this factory creates.
    WebSocketPolicy policy = factory.getPolicy();
    policy.setIdleTimeout(IDLE_TIMEOUT);

    // Text messages.
    policy.setMaxTextMessageBufferSize(MAX_TEXT_MESSAGE_BUFFER_SIZE);
    policy.setMaxTextMessageSize(MAX_TEXT_MESSAGE_SIZE);

    // Binary messages.
    policy.setMaxBinaryMessageBufferSize(MAX_BINARY_MESSAGE_BUFFER_SIZE);
    policy.setMaxBinaryMessageSize(MAX_BINARY_MESSAGE_SIZE);

    factory.setCreator(new BoxWebSocketCreator());
  }

  private static class BoxWebSocketCreator implements WebSocketCreator
  {
    public Object createWebSocket(ServletUpgradeRequest req, ServletUpgradeResponse resp)
    {
      try
      {
        final BBoxService boxService = Sys.getService(BBoxService.TYPE);
        final BWebService webService = Sys.getService(BWebService.TYPE);

        // Both the service and its web socket acceptor must be operational; otherwise the upgrade
        // is refused.
        if (!boxService.isOperational() || !boxService.getWebSocketAcceptor().isOperational())
        {
          return null;
        }

        // If enabled, reject the connection if we are not in https.
        if (webService.getHttpsEnabled() && webService.getHttpsOnly() && !req.isSecure())
        {
          return null;
        }

        return new BBoxWebSocketAcceptor.BoxWebSocket(req.getSession());
      }
      catch (ServiceNotFoundException e)
      {
        return null;
      }
    }
  }

  /**
   * Each limit can be overridden with a box.ws system property, read once at class load inside a
   * privileged block. The defaults are 60000 ms idle, 64 KiB text buffer, 256 KiB text message, 64
   * KiB binary buffer and 128 KiB binary message.
   */
  public static final long IDLE_TIMEOUT = AccessController.doPrivileged(
    (PrivilegedAction<Long>)() -> Long.getLong("box.ws.idleTimeout", 60000L)).longValue();

  public static final int MAX_TEXT_MESSAGE_BUFFER_SIZE = AccessController.doPrivileged(
    (PrivilegedAction<Integer>)() -> Integer.getInteger("box.ws.maxTextMessageBufferSize", 65536)).intValue();

  public static final int MAX_TEXT_MESSAGE_SIZE = AccessController.doPrivileged(
    (PrivilegedAction<Integer>)() -> Integer.getInteger("box.ws.maxTextMessageSize", 256 * 1024)).intValue();

  public static final int MAX_BINARY_MESSAGE_BUFFER_SIZE = AccessController.doPrivileged(
    (PrivilegedAction<Integer>)() -> Integer.getInteger("box.ws.maxBinaryMessageBufferSize", 64 * 1024)).intValue();

  public static final int MAX_BINARY_MESSAGE_SIZE = AccessController.doPrivileged(
    (PrivilegedAction<Integer>)() -> Integer.getInteger("box.ws.maxBinaryMessageSize", 128 * 1024)).intValue();
}
