/*
 * Relays servlet session destruction, and box session expiry reported through boxSessionExpired,
 * to listeners registered in a static set. Registration and removal lock the set, and notification
 * iterates over a snapshot copied under the same lock, so listeners may register or unregister
 * during a notification. Listeners are called in turn, and an exception from one is logged as
 * severe without stopping the rest.
 */
package com.tridium.box;

import java.util.HashSet;
import java.util.logging.Level;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * HttpSessionListener for cleaning up BoxSession data
 * attached to HttpSessions.
 *
 */
public final class BoxWsHttpSessionListener implements HttpSessionListener
{
  @Override
  public void sessionCreated(HttpSessionEvent se)
  {
    // Do nothing.
  }

  @Override
  public void sessionDestroyed(HttpSessionEvent se)
  {
    HttpSession httpSession = se.getSession();
    // Notify listeners.
    for (IHttpSessionDestroyListener listener: getListeners())
    {
      try
      {
        listener.onHttpSessionDestroyed(httpSession);
      }
      catch (Exception e)
      {
        BBoxService.log.log(Level.SEVERE, "Problem with onHttpSessionDestroyed", e);
      }
    }
  }

  ////////////////////////////////////////////////////////////////
  // Interface IHttpSessionDestroyListener
  ////////////////////////////////////////////////////////////////

  interface IHttpSessionDestroyListener
  {
    void onHttpSessionDestroyed(HttpSession httpSession);

    /**
     * The default does nothing, so listeners that only care about destroyed sessions need not
     * implement it.
     */
    default void onBoxSessionExpired(HttpSession httpSession) {}
  }

  static void addDestroyListener(IHttpSessionDestroyListener listener)
  {
    synchronized (listeners)
    {
      // The set keeps one entry per listener, so adding the same listener twice has no further
      // effect.
      listeners.add(listener);
    }
  }

  static void removeDestroyListener(IHttpSessionDestroyListener listener)
  {
    synchronized (listeners)
    {
      listeners.remove(listener);
    }
  }

  static void boxSessionExpired(HttpSession httpSession)
  {
    for (IHttpSessionDestroyListener listener: getListeners())
    {
      try
      {
        listener.onBoxSessionExpired(httpSession);
      }
      catch (Exception e)
      {
        BBoxService.log.log(Level.SEVERE, "Problem with onBoxSessionExpired", e);
      }
    }

  }

  /**
   * The copy is taken under the lock; passing a zero-length array lets toArray allocate one of the
   * right size. HashSet iteration order is unspecified, so listeners are not called in
   * registration order.
   */
  static IHttpSessionDestroyListener[] getListeners()
  {
    IHttpSessionDestroyListener[] ls;
    synchronized (listeners)
    {
      ls = listeners.toArray(EMPTY_LISTENER_ARRAY);
    }
    return ls;
  }


  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private static final IHttpSessionDestroyListener[] EMPTY_LISTENER_ARRAY = new IHttpSessionDestroyListener[0];

  private static final HashSet<IHttpSessionDestroyListener> listeners = new HashSet<>();
}
