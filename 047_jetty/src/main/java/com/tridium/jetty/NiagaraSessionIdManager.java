package com.tridium.jetty;

import com.tridium.session.SessionManager;
import com.tridium.web.session.NiagaraWebSession;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.session.DefaultSessionIdManager;
import org.eclipse.jetty.server.session.HouseKeeper;

/**
 * SessionIdManager that checks and creates session ids through the Niagara
 * SessionManager, and runs session cleanup at a configurable interval.
 *
 */
public class NiagaraSessionIdManager extends DefaultSessionIdManager
{
  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  /**
   * Construct a DefaultSessionIdManager with the default session cleanup interval,
   * 10 minutes unless set by the niagara.session.cleanup.interval property
   * @param server the jetty server instance itself
   */
  public NiagaraSessionIdManager(Server server)
  {
    super(server);

    HouseKeeper houseKeeper = new HouseKeeper();
    try
    {
      // With the default property value of 10 minutes, cleanup runs every 600 seconds.
      houseKeeper.setIntervalSec(DEFAULT_CLEANUP_SESSIONS_INTERVAL);
    }
    catch (Exception e)
    {
      // setIntervalSec declares a checked exception; it is rethrown unchecked so construction
      // fails at once.
      throw new RuntimeException(e);
    }
    setSessionHouseKeeper(houseKeeper);
  }

  /**
   * The interval here is in seconds, not minutes as for the property.
   */
  public NiagaraSessionIdManager(Server server, long sessionCleanupIntervalSec)
  {
    super(server);

    HouseKeeper houseKeeper = new HouseKeeper();
    try
    {
      houseKeeper.setIntervalSec(sessionCleanupIntervalSec);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
    setSessionHouseKeeper(houseKeeper);
  }

  ////////////////////////////////////////////////////////////////
  // SessionIdManager
  ////////////////////////////////////////////////////////////////

  @Override
  public boolean isIdInUse(String id)
  {
    // An ID counts as in use only if Niagara's SessionManager knows it for web sessions.
    return SessionManager.sessionIdInUse(id, NiagaraWebSession.class);
  }

  @Override
  public String newSessionId(HttpServletRequest request, long created)
  {
    return super.newSessionId(request, created);
  }

  /**
   * Generates a unique session ID that hasn't been used.
   *
   * @param seedTerm not used
   */
  @Override
  public String newSessionId(long seedTerm)
  {
    // IDs come from Niagara's SessionManager, not Jetty's generator; the seed is ignored.
    String id = SessionManager.generateSessionId(NiagaraWebSession.class, 25);
    return id;
  }

  /**
   * The property is in minutes and is read once when the class loads.
   */
  private final static long DEFAULT_CLEANUP_SESSIONS_INTERVAL = TimeUnit.MINUTES.toSeconds(
      AccessController.doPrivileged((PrivilegedAction<Long>) () -> Long.getLong("niagara.session.cleanup.interval", 10)));
}
