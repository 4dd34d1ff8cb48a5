/*
 * Stores Jetty session data in memory, in a map that ContextSessionData supplies for each session
 * context. initialize must run before any other call, because the map stays null until then. Load,
 * store, delete and exists act directly on that map, and the expiry scan checks every stored
 * entry.
 */
package com.tridium.jetty;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jetty.server.session.AbstractSessionDataStore;
import org.eclipse.jetty.server.session.SessionContext;
import org.eclipse.jetty.server.session.SessionData;

public class NiagaraSessionDataStore extends AbstractSessionDataStore
{
  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  public NiagaraSessionDataStore(ContextSessionData contextSessionData)
  {
    this.contextSessionData = contextSessionData;
  }

  ////////////////////////////////////////////////////////////////
  // AbstractSessionDataStore
  ////////////////////////////////////////////////////////////////

  @Override
  public void initialize(SessionContext context) throws Exception
  {
    super.initialize(context);

    sessionData = contextSessionData.getSessionData(context);
  }

  @Override
  public SessionData doLoad(String id) throws Exception
  {
    // An unknown id returns null, which Jetty reads as no stored session.
    return sessionData.get(id);
  }

  @Override
  public boolean delete(String id) throws Exception
  {
    sessionData.remove(id);
    // Reports true even when no entry with this id existed.
    return true;
  }

  @Override
  public void doStore(String id, SessionData data, long lastSaveTime) throws Exception
  {
    // lastSaveTime is not used; the new data replaces any entry with the same id.
    sessionData.put(id, data);
  }

  @Override
  public Set<String> doGetExpired(Set<String> candidates)
  {
    // check every stored session for expiry rather than only the candidates
    if (sessionData.isEmpty())
    {
      return Collections.emptySet();
    }
    else
    {
      // One timestamp is taken, so every entry is judged against the same instant. The candidates
      // argument is ignored, and the result holds every id whose session is expired at that
      // moment.
      long now = System.currentTimeMillis();
      return sessionData.values()
          .stream()
          .filter(session -> session.isExpiredAt(now))
          .map(session -> session.getId())
          .collect(Collectors.toSet());
    }
  }

  /**
   * Passivation is not supported. Were this true, Jetty would call passivate
   * and deactivate on sessions when a session ID changes.
   */
  @Override
  public boolean isPassivating()
  {
    return false;
  }

  @Override
  public boolean exists(String id)
  {
    return sessionData.containsKey(id);
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private final ContextSessionData contextSessionData;

  /**
   * Null until initialize fetches it from contextSessionData.
   */
  private Map<String, SessionData> sessionData;
}
