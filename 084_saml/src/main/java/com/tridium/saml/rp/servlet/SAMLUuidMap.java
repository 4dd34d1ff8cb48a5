package com.tridium.saml.rp.servlet;

import com.tridium.saml.authnScheme.BSAMLAuthenticationScheme;
import com.tridium.saml.rp.AuthnRequest;
import com.tridium.saml.utils.SAMLUtils;
import com.tridium.security.SAMLPermission;

import java.security.Permission;
import java.util.AbstractMap.SimpleEntry;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * This class maintains a Map containing information related to SAML Requests
 * It maps an UUID assigned to the request with either the request or the authentication scheme
 * that assigned the UUID.
 * An executor cleans out the map to ensure that no extraneous data remains in memory
 */
public final class SAMLUuidMap<T>
{

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////
  private SAMLUuidMap(long staleThreshold)
  {
    this.staleThreshold = staleThreshold;
  }

  ////////////////////////////////////////////////////////////////
  // Utility Methods
  ////////////////////////////////////////////////////////////////
  private class CleanupTask
      extends TimerTask
  {
    /**
     * This is the same map instance the outer class holds, so removals here affect lookups made by
     * put and get.
     */
    private final Map<UUID, SimpleEntry<T, Long>> map;

    public CleanupTask(Map<UUID, SimpleEntry<T, Long>> items)
    {
      map = items;
    }

    @Override
    public void run()
    {
      cleanup();
    }

    private void cleanup()
    {
      if (map == null)
      {
        return;
      }

      // Lock the owning map, the same monitor used by put/get/destroy
      synchronized (SAMLUuidMap.this)
      {
        if (SAMLUtils.isLoggable(Level.FINEST))
        {
          SAMLUtils.log(Level.FINEST, "Cleaning up SAML uuid/item Map.");
        }

        // An entry is stale once its stored time (insert time plus skew) is older than now minus
        // staleThreshold. With a 10 minute threshold and 60 s skew, an entry added at t=0 is
        // removed at the first run after t=11 min.
        long threshold = System.currentTimeMillis() - staleThreshold;
        for (Iterator<UUID> iter = map.keySet()
            .iterator(); iter.hasNext(); )
        {
          UUID uuid = iter.next();
          if (map.get(uuid)
              .getValue()
              .compareTo(threshold) < 0)
          {
            if (SAMLUtils.isLoggable(Level.FINEST))
            {
              SAMLUtils.log(Level.FINEST, "Removing " + uuid.toString() + " from SAML uuid/item Map.");
            }
            iter.remove();
          }
        }
      }
    }
  }

  /**
   * Initializes and starts the executor to clean up the map.
   * <p>
   * Callers need the SAMLPermission "addAuthnInfo".
   */
  public synchronized void init()
  {
    checkSamlPermission();
    // Calling init again tears down any previous executor and map first, so repeated init never
    // leaks a thread or keeps old entries.
    if ((task != null) || (executor != null) || (map != null))
    {
      destroy();
    }

    if (SAMLUtils.isLoggable(Level.FINEST))
    {
      SAMLUtils.log(Level.FINEST, "Starting SAML uuid/item map cleanup task executor.");
    }

    map = new HashMap<>();
    executor = Executors.newSingleThreadScheduledExecutor();
    // First cleanup runs after one minute and then every five, so an entry can outlive its
    // threshold by up to five minutes.
    task = executor.scheduleAtFixedRate(new CleanupTask(map), EXECUTOR_DELAY, EXECUTOR_FREQUENCY, TimeUnit.MILLISECONDS);
  }


  /**
   * Clean up when shutting down
   * <p>
   * Callers need the SAMLPermission "addAuthnInfo".
   */
  public synchronized void destroy()
  {
    checkSamlPermission();
    if (SAMLUtils.isLoggable(Level.FINEST))
    {
      SAMLUtils.log(Level.FINEST, "Shutting down SAML uuid/item map cleanup task executor.");
    }

    if (task != null)
    {
      // Interrupts a running cleanup; it would block on this monitor anyway, since destroy already
      // holds it.
      task.cancel(true);
      task = null;
      if (SAMLUtils.isLoggable(Level.FINEST))
      {
        SAMLUtils.log(Level.FINEST, "SAML uuid/item map cleanup task cancelled.");
      }
    }

    if (executor != null)
    {
      executor.shutdownNow();
      executor = null;
      if (SAMLUtils.isLoggable(Level.FINEST))
      {
        SAMLUtils.log(Level.FINEST, "SAML uuid/item map cleanup task executor shutdown.");
      }
    }

    if (map != null)
    {
      map.clear();
      map = null;
      if (SAMLUtils.isLoggable(Level.FINEST))
      {
        SAMLUtils.log(Level.FINEST, "SAML uuid/item map cleared.");
      }
    }
  }

  /**
   * Maps the uuid to the item and adds it to the map
   * <p>
   * Callers need the SAMLPermission "addAuthnInfo".
   */
  public synchronized void put(UUID id, T item, long timeSkewMillis)
  {
    checkSamlPermission();
    // Before init or after destroy, puts are silently dropped and get returns null.
    if (map == null)
    {
      return;
    }

    SimpleEntry<T, Long> pair = new SimpleEntry<>(item, System.currentTimeMillis() + timeSkewMillis);
    map.put(id, pair);
  }

  public synchronized T get(UUID uuid)
  {
    checkSamlPermission();
    if (map == null)
    {
      return null;
    }

    // Single use: the entry is removed on lookup whether or not it was found, so a replayed id
    // yields null.
    SimpleEntry<T, Long> pair = map.get(uuid);
    T scheme = pair == null ? null : pair.getKey();

    map.remove(uuid);

    return scheme;
  }

  private void checkSamlPermission()
  {
    // Every public operation demands this permission when a SecurityManager is installed, which is
    // why callers wrap them in doPrivileged.
    Permission permission = new SAMLPermission("addAuthnInfo");
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
    {
      sm.checkPermission(permission);
    }
  }


  ////////////////////////////////////////////////////////////////
  // Private data members
  ////////////////////////////////////////////////////////////////
  private static final long EXECUTOR_DELAY = TimeUnit.MINUTES.toMillis(1L);
  private static final long EXECUTOR_FREQUENCY = TimeUnit.MINUTES.toMillis(5L);

  private Map<UUID, SimpleEntry<T, Long>> map;
  private ScheduledFuture<?> task;
  private ScheduledExecutorService executor;

  private final long staleThreshold;

  ////////////////////////////////////////////////////////////////
  // Static Public data members
  ////////////////////////////////////////////////////////////////

  /**
   * Maintains a map used for single-use mapping of SAML Response <code>InResponseTo</code> header
   * to the scheme that issued the SAML Request.  Once the mapping is retrieved, it is removed.
   *
   * @see #get(UUID)
   */
  public static final SAMLUuidMap<BSAMLAuthenticationScheme> IN_RESPONSE_TO_SCHEME_MAP =
      new SAMLUuidMap<>(TimeUnit.MINUTES.toMillis(10));

  /**
   * Map, indexed by UUID, to save the authn request
   * in order to interact with the caller to, later, obtain matching the
   * saved authn request.
   */
  public static final SAMLUuidMap<AuthnRequest> UUID_TO_AUTHN_REQUEST_MAP =
      new SAMLUuidMap<>(TimeUnit.MINUTES.toMillis(2));

}
