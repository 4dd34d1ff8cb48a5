package com.tridium.jetty;

import org.eclipse.jetty.server.session.SessionDataStore;
import org.eclipse.jetty.server.session.SessionDataStoreFactory;
import org.eclipse.jetty.server.session.SessionHandler;

/**
 * Makes each web app's session data store on the server's shared session data.
 */
final class NiagaraSessionDataStoreFactory
  implements SessionDataStoreFactory
{
  NiagaraSessionDataStoreFactory(ContextSessionData contextSessionData)
  {
    this.contextSessionData = contextSessionData;
  }

  @Override
  public SessionDataStore getSessionDataStore(SessionHandler handler)
  {
    // The handler is not used: every store made is given the one ContextSessionData passed at
    // construction.
    return new NiagaraSessionDataStore(contextSessionData);
  }

  private final ContextSessionData contextSessionData;
}
