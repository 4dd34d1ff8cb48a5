package com.tridium.jetty;

import com.tridium.session.SessionManager;
import com.tridium.web.session.NiagaraWebSession;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jetty.server.session.DefaultSessionCache;
import org.eclipse.jetty.server.session.Session;
import org.eclipse.jetty.server.session.SessionData;
import org.eclipse.jetty.server.session.SessionHandler;

/**
 * Session cache that keeps Jetty sessions in step with Niagara's own sessions.
 * When a new session is created whose ID already belongs to a
 * NiagaraHttpSession (as in the case of a JAWS, or user remote login event),
 * the new http session is added to that NiagaraHttpSession, so that it is
 * properly recognized as being open.
 *
 */
public class NiagaraSessionCache extends DefaultSessionCache
{
  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  public NiagaraSessionCache(SessionHandler manager)
  {
    super(manager);
  }

  ////////////////////////////////////////////////////////////////
  // Overrides
  ////////////////////////////////////////////////////////////////

  @Override
  public Session newSession(SessionData data)
  {
    // The Jetty session is created first so its ID can be matched against an existing Niagara
    // session.
    Session session = super.newSession(data);
    // See if there is an existing Niagara HTTP session, with a matching http ID.
    // If there is, that means that session was previously created, and since
    // this is a new object, just need to add it to the niagara session. If not,
    // just leave it be.
    NiagaraHttpSession niagaraSession = (NiagaraHttpSession)SessionManager.getNiagaraSession(session.getId(), NiagaraWebSession.class);
    // The contains check keeps the same Jetty session from being added twice to one Niagara
    // session.
    if (niagaraSession != null && !niagaraSession.contains(session))
    {
      // Only sessions whose ID is already known to Niagara are attached; other new sessions are
      // left alone here.
      niagaraSession.addHttpSession(session, false);
      if (LOGGER.isLoggable(Level.FINE))
      {
        LOGGER.fine(String.format("Created new NiagaraHttpSession: id = %s, superId = %s",
                niagaraSession.getId(), niagaraSession.getSuperId()));
      }
    }
    return session;
  }

  private static final Logger LOGGER = Logger.getLogger("security.sessionManager");
}
