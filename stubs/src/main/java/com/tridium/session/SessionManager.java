// Stand-in for the host framework's registry of open sessions by id (framework core absent).
package com.tridium.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SessionManager
{
  public static void register(String id, Object session)
  {
    sessions.put(id, session);
  }

  public static void unregister(String id)
  {
    sessions.remove(id);
  }

  /** The open session with the id when it is of the class, else null. */
  public static <T> T getNiagaraSession(String id, Class<T> cls)
  {
    Object s = sessions.get(id);
    return cls.isInstance(s) ? cls.cast(s) : null;
  }

  private static final Map<String, Object> sessions = new ConcurrentHashMap<>();

  private SessionManager()
  {
  }
}
