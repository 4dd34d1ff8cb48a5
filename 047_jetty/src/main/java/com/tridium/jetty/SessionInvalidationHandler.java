package com.tridium.jetty;

import com.tridium.web.session.NiagaraWebSession;
import com.tridium.web.session.WebSessionUtil;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * When a web app's servlet session ends, as on a timeout, the Niagara session it belongs to ends
 * with it, and with that the servlet sessions of the other web apps.
 */
public class SessionInvalidationHandler
  implements HttpSessionListener
{
  @Override
  public void sessionCreated(HttpSessionEvent event)
  {
  }

  @Override
  public void sessionDestroyed(HttpSessionEvent event)
  {
    NiagaraWebSession session;
    try
    {
      session = WebSessionUtil.getSession(event.getSession());
    }
    catch (IllegalStateException e)
    {
      // No Niagara session can be read from the ended servlet session, so there is nothing to end.
      return;
    }
    // Only a still valid session is ended, so servlet sessions destroyed by its own end do not end
    // it again.
    if (session instanceof NiagaraHttpSession && ((NiagaraHttpSession)session).isValid())
      session.invalidate();
  }
}
