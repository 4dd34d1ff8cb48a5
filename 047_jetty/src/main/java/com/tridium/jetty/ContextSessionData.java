package com.tridium.jetty;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jetty.server.session.SessionContext;
import org.eclipse.jetty.server.session.SessionData;

/**
 * The session data of each web app context, by session id. It outlives a restart of the web
 * server, so the sessions of a context survive it.
 */
final class ContextSessionData
{
  /** The data of the context's sessions, by id. */
  Map<String, SessionData> getSessionData(SessionContext context)
  {
    // Keyed by virtual host plus context path, so one path on two hosts keeps separate sessions.
    // computeIfAbsent makes concurrent first calls share one map.
    return byContext.computeIfAbsent(context.getVhost() + context.getCanonicalContextPath(), k -> new ConcurrentHashMap<>());
  }

  private final Map<String, Map<String, SessionData>> byContext = new ConcurrentHashMap<>();
}
