/*
 * When Jetty gives a session a new ID, finds the Niagara web session registered under the old ID
 * and re-registers it in SessionManager under the new one. If no Niagara session is found, nothing
 * changes apart from a log line. IDs reach the log only as hashes.
 */
package com.tridium.jetty;

import com.tridium.session.SessionManager;
import com.tridium.web.session.NiagaraWebSession;

import java.util.logging.Logger;

import javax.baja.nre.util.SecurityUtil;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionIdListener;

public class SessionIdChangeHandler implements HttpSessionIdListener
{

  @Override
  public void sessionIdChanged(HttpSessionEvent httpSessionEvent, String oldId)
  {
    HttpSession httpSession = httpSessionEvent.getSession();

    // The lookup uses the old id because the registry still holds the session under that id at
    // this point.
    NiagaraWebSession niagaraSession = (NiagaraWebSession)SessionManager.getNiagaraSession(oldId, NiagaraWebSession.class);

    LOGGER.fine(() -> String.format("HttpSession id changed: oldIdHash = %s, newIdHash = %s",
        SecurityUtil.calculateSessionIdHash(oldId),
        SecurityUtil.calculateSessionIdHash(httpSessionEvent.getSession().getId())));

    if (niagaraSession != null)
    {
      SessionManager.changeSessionId(niagaraSession, NiagaraWebSession.class, httpSession.getId());
      // getId is read after the change, so this line logs the id the Niagara session now reports.
      LOGGER.fine(() -> String.format("Changed NiagaraHttpSession id: oldIdHash = %s, superIdHash = %s, newIdHash = %s",
          SecurityUtil.calculateSessionIdHash(oldId),
          SecurityUtil.calculateSessionIdHash(niagaraSession.getSuperId()),
          SecurityUtil.calculateSessionIdHash(niagaraSession.getId())));
    }
  }

  private static final Logger LOGGER = Logger.getLogger(SessionIdChangeHandler.class.getName());
}
