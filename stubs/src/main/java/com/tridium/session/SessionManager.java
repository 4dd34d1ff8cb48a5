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

  /** The super session of the calling thread's request (kept in the credentials of the subject it runs as), or null. */
  public static NiagaraSuperSession getCurrentNiagaraSuperSession()
  {
    javax.security.auth.Subject s = javax.security.auth.Subject.getSubject(java.security.AccessController.getContext());
    java.util.Set<NiagaraSuperSession> supers = s == null ? null : s.getPublicCredentials(NiagaraSuperSession.class);
    return supers == null || supers.isEmpty() ? null : supers.iterator().next();
  }

  /** The super session that spans the logged in session, made with a fresh CSRF token the first time it is asked for. */
  public static NiagaraSuperSession getSuperSession(NiagaraSession session)
  {
    synchronized (session)
    {
      NiagaraSuperSession s = session.getAttribute(SUPER_SESSION_ATTRIBUTE);
      if (s == null)
      {
        byte[] token = new byte[32];
        random.nextBytes(token);
        s = new NiagaraSuperSession(java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(token));
        session.setAttribute(SUPER_SESSION_ATTRIBUTE, s);
      }
      return s;
    }
  }

  private static final String SUPER_SESSION_ATTRIBUTE = "niagara.superSession";

  public static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger("security.sessionManager");

  /** Registers the session under its id. */
  public static <T> void addSession(T session, Class<T> kind) { register(idOf(session), session); }

  public static <T> void removeSession(T session, Class<T> kind) { sessions.values().remove(session); }

  public static void addSession(NiagaraSession session) { register(session.getId(), session); }

  public static void removeSession(NiagaraSession session) { sessions.values().remove(session); }

  /** The open sessions of the class. */
  public static <T> java.util.List<T> getNiagaraSessions(Class<T> kind)
  {
    java.util.List<T> list = new java.util.ArrayList<>();
    for (Object s : sessions.values()) if (kind.isInstance(s)) list.add(kind.cast(s));
    return list;
  }

  public static boolean sessionIdInUse(String id, Class<?> kind) { return id != null && kind.isInstance(sessions.get(id)); }

  /** Moves the session to the new id, which the session is told through its setId. */
  public static <T> void changeSessionId(T session, Class<T> kind, String newId)
  {
    removeSession(session, kind);
    try
    {
      session.getClass().getMethod("setId", String.class).invoke(session, newId);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException(e);
    }
    register(newId, session);
  }

  /** A random id of the length that no open session of the class has. */
  public static String generateSessionId(Class<?> kind, int length)
  {
    while (true)
    {
      byte[] bytes = new byte[length];
      random.nextBytes(bytes);
      String id = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes).substring(0, length);
      if (!sessions.containsKey(id)) return id;
    }
  }

  /** Keeps why the session of the id was closed, for its client's next request. */
  public static void putCloseCause(String id, Enum<?> cause) { if (id != null && cause != null) closeCauses.put(id, cause); }

  /** Why the session of the id was closed, or null. */
  @SuppressWarnings("unchecked")
  public static <E extends Enum<E>> E getCloseCause(String id) { return id == null ? null : (E)closeCauses.get(id); }

  /** True when the super session, which spans a user's sessions over several protocols, is logged in; none is opened here. */
  public static boolean isAuthenticated(String superId) { return false; }

  public static javax.baja.user.BUser getAuthenticatedUserFromSession(String superId) { return null; }

  /** The id of the session that a web token stands for; no tokens are handed out here. */
  public static String getSessionFromNtoken(String token, Class<?> kind, String uri) { return null; }

  private static String idOf(Object session)
  {
    try
    {
      return (String)session.getClass().getMethod("getId").invoke(session);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalArgumentException(e);
    }
  }

  private static final Map<String, Object> sessions = new ConcurrentHashMap<>();
  private static final Map<String, Enum<?>> closeCauses = new ConcurrentHashMap<>();
  private static final java.security.SecureRandom random = new java.security.SecureRandom();

  private SessionManager()
  {
  }

  /** The subject that authenticated the session; the stand-in keeps no subjects, so an empty one. */
  public static javax.security.auth.Subject getAuthenticatedSubjectFromSession(String superId) { return new javax.security.auth.Subject(); }
}
