package com.tridium.history.file;

import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.history.BHistory;
import com.tridium.nre.util.CacheMap;
import com.tridium.nre.util.tuple.Pair;
import com.tridium.session.SessionManager;
import com.tridium.sys.Nre;
import com.tridium.util.ContextThread;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.HistoryCursor;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.history.db.BArchiveHistoryProvider;
import javax.baja.history.db.BArchiveLimitNotificationBehavior;
import javax.baja.job.BJobService;
import javax.baja.space.BComponentSpace;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BComponentEventMask;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.TypeSubscriber;
import javax.baja.util.BNotification;
import javax.baja.util.Lexicon;

/**
 * This class is used to notify any Workbench clients when an
 * archive query exceeded the configured maximum number of results.
 * All notifications are delayed for 2 seconds so that any concurrent
 * notifications can all be dispatched at once.
 */
public final class ArchiveHistoryWorkbenchNotifier implements Runnable, BFoxService.FoxServerConnectionListener
{
   private ArchiveHistoryWorkbenchNotifier()
   {
   }

   public static ArchiveHistoryWorkbenchNotifier getInstance()
   {
      // Reads the volatile field only once on the fast path. The second read under LOCK stops two
      // threads from each building an instance.
      ArchiveHistoryWorkbenchNotifier result = instance;
      if (result == null)
      {
         synchronized (LOCK)
         {
            result = instance;
            if (result == null)
            {
               instance = result = new ArchiveHistoryWorkbenchNotifier();
            }
         }
      }
      return result;
   }

   public static boolean isSingletonLoaded()
   {
      return instance != null;
   }

   void checkForExceededArchiveLimitNotification(
      BArchiveHistoryProvider provider, Context connectionCx, BHistoryConfig config, Context archiveCursorCx,
      BAbsTime requestedStart, BAbsTime requestedEnd)
   {
      if (provider == null || !HistoryCursor.archiveLimitExceeded(archiveCursorCx)) { return; }

      BArchiveLimitNotificationBehavior notificationBehavior = provider.getArchiveLimitNotifications();
      // Any behavior other than neverNotify and the once-per-range mode notifies on every exceeded
      // query.
      if (notificationBehavior.equals(BArchiveLimitNotificationBehavior.neverNotify)) { return; }

      // use a string context value to determine if the connection is coming from a workbench client
      // this value will either be on the current context used to create the history connection or
      // on the current thread's (if it is a ContextThread)
      BString foxSessionId = getStringContextFacet(connectionCx, "foxSessionId");
      if (foxSessionId == null)
      {
         Thread currentThread = Thread.currentThread();
         if (currentThread instanceof ContextThread)
         {
            foxSessionId = getStringContextFacet(((ContextThread) currentThread).getContext(), "foxSessionId");
         }
      }
      if (foxSessionId == null) { return; }

      String foxSessionIdStr = foxSessionId.toString();

      try
      {
         FoxSession session = SessionManager.getNiagaraSession(foxSessionIdStr, FoxSession.class);
         if (session == null) { return; }

         // a station name or a "Station" app name in the remote hello means the client is not a workbench
         if (session.getRemoteHello().getString("station.name", null) != null ||
            "Station".equals(session.getRemoteHello().getString("app.name", ""))) { return; }

         // the context that contains the remote vm UUID of the workbench client
         Context cx = connectionCx;
         // The UUID is read from the same place as the session id: the connection context first,
         // then the current ContextThread. cx follows whichever one supplied it, so lexicon and
         // display names use that context.
         BString uuid = getStringContextFacet(connectionCx, "foxRemoteVmUuid");
         if (uuid == null)
         {
            Thread currentThread = Thread.currentThread();
            if (currentThread instanceof ContextThread)
            {
               cx = ((ContextThread) currentThread).getContext();
               uuid = getStringContextFacet(cx, "foxRemoteVmUuid");
            }
         }
         if (uuid == null) { return; }

         // gather the notification properties
         BHistoryId id = config.getId();
         final boolean isOncePerSession = notificationBehavior.equals(
            BArchiveLimitNotificationBehavior.notifyOncePerQueryRangePerSession);

         // for the 'once per session' case, process the pending notification cache for previous queries
         // to determine if this is a notification that would otherwise be sent again
         if (!isOncePerSession || checkNewNotification(provider, foxSessionIdStr, id, requestedStart, requestedEnd))
         {
            // Set before the entry is added so the thread cannot judge itself idle between the put
            // and the start check.
            keepAliveTicks = Clock.ticks(); // use this to ensure the notification thread stays alive
            final Context context = cx;

            // compute on the concurrent map is atomic per UUID, so a concurrent query for the same
            // Workbench either creates the single entry or joins it; it never creates a second
            // one.
            delayedNotificationMap.compute(uuid, (key, info) ->
            {
               if (info == null)
               {
                  return new DelayedNotificationInfo(Thread.currentThread(), Clock.ticks(),
                     TWO_TICKS, id, isOncePerSession, context);
               }

               // Ids keep insertion order; a repeated id keeps its position, but its
               // once-per-session flag is overwritten by the latest query.
               info.idsAndFrequency.put(id, isOncePerSession);
               // Each further query from the same client pushes the send time out, so a burst of
               // queries produces one batch of notifications.
               info.extendDelay(TWO_TICKS);
               return info;
            });

            checkNotificationThreadRunning();
         }
      }
      catch (Throwable t)
      {
         if (HybridHistoryCursor.LOG.isLoggable(Level.WARNING))
         {
            HybridHistoryCursor.LOG.log(Level.WARNING,
               "An unexpected exception occurred while processing notifications " +
                  "for recent history queries that exceeded the archive limit.", t);
         }
      }
   }

   // calling this will extend the amount of time that a notification will be delayed from
   // its current timestamp plus the same amount of time (currently 2 seconds)
   // this will only be extended if a notification delay is already in progress for the workbench
   // client related to the passed in context
   // otherwise, this method is a no-op
   void extendPendingDelayedNotification(Context connectionCx)
   {
      extendPendingDelayedNotification(connectionCx, TWO_TICKS);
   }

   // calling this will extend the amount of time that a notification will be delayed from
   // its current timestamp plus the provided delay ticks
   // this will only be extended if a notification delay is already in progress for the workbench
   // client related to the passed in context and either the request comes from the thread that owns
   // the delay or the new delay is later than the remaining delay of the pending notification
   // otherwise, this method is a no-op
   void extendPendingDelayedNotification(Context context, long delayTicks)
   {
      // Cheap early exit; a zero or negative delay never shortens a pending notification.
      if (delayTicks <= 0L || delayedNotificationMap.isEmpty()) { return; }

      // this value will either be on the current context used to create the history connection or
      // on the current thread's (if it is a ContextThread)
      BString uuid = getStringContextFacet(context, "foxRemoteVmUuid");
      if (uuid == null)
      {
         Thread currentThread = Thread.currentThread();
         if (currentThread instanceof ContextThread)
         {
            uuid = getStringContextFacet(((ContextThread) currentThread).getContext(), "foxRemoteVmUuid");
         }
      }

      if (uuid != null)
      {
         // computeIfPresent never creates an entry, so an extension with nothing pending does
         // nothing.
         delayedNotificationMap.computeIfPresent(uuid, (key, info) ->
         {
            info.extendDelay(delayTicks);
            return info;
         });
      }
   }

   private boolean checkNewNotification(
      BArchiveHistoryProvider provider, String foxSessionId, BHistoryId id, BAbsTime requestedStart, BAbsTime requestedEnd)
   {
      checkFoxServiceRegistration();

      // the type subscriber is registered lazily on first use
      checkTypeSubscriberRegistration(provider);

      // if foxSessionId, historyId, and provider handle exist in cache, don't send a notification unless
      // the requested start is later or the requested end is earlier than the cached range
      String key = foxSessionId + '_' + id.encodeToString() + '_' + provider.getHandle();

      @SuppressWarnings("unchecked") Pair<BAbsTime, BAbsTime> startEndPair = notificationCache.get(key);
      // A notification is new when nothing is cached for this key, when the requested start is
      // later than the cached start, or when the requested end is earlier than the cached end. A
      // null cached bound always counts as new when a bound is requested. Example: cached
      // 08:00-12:00, then a request for 09:00-12:00, is new.
      final boolean isNew =
         startEndPair == null ||
            requestedStart != null && (startEndPair.getFirst() == null || requestedStart.isAfter(startEndPair.getFirst())) ||
            requestedEnd != null && (startEndPair.getSecond() == null || requestedEnd.isBefore(startEndPair.getSecond()));

      if (isNew)
      {
         // The cache keeps the latest range, so a later wider query is not reported again; only a
         // narrower one is.
         notificationCache.put(key, new Pair<>(requestedStart, requestedEnd));
      }

      return isNew;
   }

   private void checkNotificationThreadRunning()
   {
      boolean initThread;
      synchronized (this)
      {
         // Checked without holding the lock while the service lookup runs. The lock is taken again
         // below, so two callers cannot both start a thread.
         initThread = !isAlive;
      }
      if (initThread)
      {
         // only run the thread if the JobService is available
         Optional<?> jobService = Sys.findService(BJobService.TYPE);
         if (jobService.isPresent())
         {
            // recheck isAlive under the lock so that only one thread is started
            synchronized (this)
            {
               if (!isAlive)
               {
                  isAlive = true;
                  try
                  {
                     // start the thread in the main thread group
                     Thread thread = new Thread(Nre.mainThreadGroup, this, "ArchiveHistoryWorkbenchNotifier");
                     thread.setDaemon(true); // we don't need to hang around and keep the VM alive
                     thread.start();
                  }
                  catch (RuntimeException e)
                  {
                     // if we couldn't start the thread, clear out our map of any pending delayed notifications
                     isAlive = false;
                     delayedNotificationMap.clear();
                     if (HybridHistoryCursor.LOG.isLoggable(Level.WARNING))
                     {
                        HybridHistoryCursor.LOG.log(Level.WARNING,
                           "An unexpected exception occurred while attempting to start a thread " +
                              "for processing notifications for recent history queries that exceeded the archive limit.", e);
                     }
                  }
               }
            }
         }
         else
         {
            // the JobService isn't available, clear out any delayed notification requests
            // since the thread that is supposed to process them wasn't started
            delayedNotificationMap.clear();
         }
      }
   }

   private static class DelayedNotificationInfo
   {
      DelayedNotificationInfo(Thread initiatingThread, long startTicks, long delayTicks, BHistoryId id, boolean isOncePerSession, Context cx)
      {
         this.initiatingThread = new WeakReference<>(initiatingThread);
         this.startTicks = startTicks;
         this.delayTicks = delayTicks;
         this.idsAndFrequency.put(id, isOncePerSession);
         this.cx = cx;
      }

      // if the calling or current thread matches the initializing one, then extend the delay
      // from the current time plus the delay ticks
      void extendDelay(long delayTicks)
      {
         Thread currentThread = Thread.currentThread();
         Thread initialThread = initiatingThread.get();
         // Re-requests from the owning thread always restart the delay, even to a shorter value;
         // other threads may only push the send time later, never pull it earlier.
         if (currentThread == initialThread)
         {
            startTicks = Clock.ticks();
            this.delayTicks = delayTicks;
         }
         else if (delayTicks > timeRemaining())
         {
            // if the remaining delay time is less than the new one, then use the new value,
            // the action that initiated the latest request now 'owns' the pop-up
            initiatingThread = new WeakReference<>(currentThread);
            startTicks = Clock.ticks();
            this.delayTicks = delayTicks;
         }
      }

      long timeRemaining()
      {
         // Can go negative once the delay has passed; run() treats any value at or below zero as
         // due. Example: delay 2000, started at tick 10000, now 12500, gives -500, so it is sent.
         return delayTicks - (Clock.ticks() - startTicks);
      }

      /**
       * Weak, so a pending notification never keeps a finished request thread reachable; once the
       * thread is collected, get() returns null and the next extender is treated as a different
       * thread.
       */
      WeakReference<Thread> initiatingThread; // thread that initiated the delay (or replaced the current thread's delay time)
      long startTicks;
      long delayTicks;
      final Map<BHistoryId, Boolean> idsAndFrequency = new LinkedHashMap<>();
      Context cx;
   }

   /////////////////////////////////////////////////////////////////
   // Implements Runnable
   /////////////////////////////////////////////////////////////////

   @Override
   public void run()
   {
      keepAliveTicks = Clock.ticks();
      while (true)
      {
         synchronized (this)
         {
            if (!isAlive) { return; }
         }

         // the thread ends if the JobService becomes unavailable
         // or the thread has idled for more than 60 seconds
         try
         {
            BJobService jobService = Sys.getService(BJobService.TYPE);

            delayedNotificationMap.forEach((uuid, info) ->
            {
               if (info.timeRemaining() <= 0L)
               {
                  // Only entries whose delay has expired are removed and sent; others stay for a
                  // later pass. A concurrent compute after expiry can still add ids just before
                  // this removal, and those ids go out with this batch.
                  info = delayedNotificationMap.remove(uuid);

                  Lexicon lex = Lexicon.make("history", info.cx);
                  String stationName = Sys.getStation() != null ? Sys.getStation().getStationName() : "";
                  BString notificationTitle = BString.make(lex.getText(
                     "archiveHistoryProvider.limitNotificationTitle", new Object[]{stationName}));
                  String notificationOncePerSession = "\n\n" + lex.getText(
                     "archiveHistoryProvider.limitNotificationOncePerSession");

                  StringBuilder msgArgument = null;
                  BNotification notification = null;
                  int batchCounter = 0;
                  boolean showOncePerSession = false;
                  List<BNotification> notificationList = new ArrayList<>();
                  for (Map.Entry<BHistoryId, Boolean> entry : info.idsAndFrequency.entrySet())
                  {
                     batchCounter++;

                     if (notification == null)
                     {
                        notification = new BNotification();
                        notification.add("title", notificationTitle);
                        msgArgument = new StringBuilder();
                        notificationList.add(notification);
                     }

                     if (entry.getValue())
                     {
                        showOncePerSession = true;
                        msgArgument.append("\n* ");
                     }
                     else
                     {
                        msgArgument.append("\n   ");
                     }

                     msgArgument.append(getHistoryIdDisplayString(entry.getKey(), info.cx));

                     // Each notification holds at most NOTIFICATION_BATCH_SIZE ids. Example: 19
                     // ids give three notifications with 8, 8 and 3 entries.
                     if (batchCounter >= NOTIFICATION_BATCH_SIZE)
                     {
                        StringBuilder notificationMsg = new StringBuilder(lex.getText(
                           "archiveHistoryProvider.limitNotificationMessage", new Object[]{msgArgument.toString()}));
                        if (showOncePerSession) { notificationMsg.append(notificationOncePerSession); }
                        notification.add("message", BString.make(notificationMsg.toString()));
                        notification.add("vmUuid", uuid);

                        // prepare a new notification
                        // if one doesn't get instantiated before the loop ends, we know we don't
                        // have to complete the last notification object
                        notification = null;
                        batchCounter = 0;
                        showOncePerSession = false;
                     }
                  }

                  if (notification != null)
                  {
                     // we haven't completed the last notification yet, do it now
                     StringBuilder notificationMsg = new StringBuilder(lex.getText(
                        "archiveHistoryProvider.limitNotificationMessage", new Object[]{msgArgument.toString()}));
                     if (showOncePerSession) { notificationMsg.append(notificationOncePerSession); }
                     notification.add("message", BString.make(notificationMsg.toString()));
                     notification.add("vmUuid", uuid);
                  }

                  // by the time we reach this point, we always have at least one notification to send out
                  // this ensures that they are sent out in the correct order
                  Collections.reverse(notificationList);
                  notificationList.forEach(notif -> jobService.fireNotification(notif));
               }

               // Runs for every entry, sent or still pending, so the idle timer only advances
               // while the map is empty.
               keepAliveTicks = Clock.ticks(); // ensure that the thread keeps running since there is an active notification pending as of the last one batched
            });

            // Checked again under the lock because a producer may start to rely on the running
            // thread between the unlocked check and the lock.
            if (Clock.ticks() - keepAliveTicks > THREAD_LINGER_TICKS)
            {
               synchronized (this)
               {
                  if (Clock.ticks() - keepAliveTicks > THREAD_LINGER_TICKS)
                  {
                     // Once this is cleared, the next call to checkNotificationThreadRunning
                     // starts a new thread.
                     isAlive = false;
                     return; // kill the thread
                  }
               }
            }

            // The poll period is one second, so a notification goes out up to about a second after
            // its delay ends.
            Thread.sleep(1000);
         }
         catch (ServiceNotFoundException snfe)
         {
            // The warning is logged only while the station is running, to avoid noise at shutdown.
            if (Sys.getStation() != null && Sys.getStation().isRunning() && HybridHistoryCursor.LOG.isLoggable(Level.WARNING))
            {
               HybridHistoryCursor.LOG.warning("Notifications for recent history queries that exceeded the archive limit " +
                  "cannot be sent because the JobService is not available.");
            }

            // clear out other supporting data structures
            delayedNotificationMap.clear();
            // The cache is cleared too, so once-per-session history is lost and queries after the
            // service returns notify again.
            notificationCache.clear();

            // mark isAlive as false, there are no further notifications until the JobService is available again
            synchronized (this)
            {
               isAlive = false;
            }
            return;
         }
         catch (InterruptedException e)
         {
            // the thread may be interrupted while waiting for concurrent notifications to accumulate,
            // just continue with the next loop
         }
         catch (Throwable t)
         {
            if (Sys.getStation() != null && Sys.getStation().isRunning() && HybridHistoryCursor.LOG.isLoggable(Level.WARNING))
            {
               HybridHistoryCursor.LOG.log(Level.WARNING, "An unexpected exception occurred while processing " +
                  "notifications for recent history queries that exceeded the archive limit.", t);
            }

            // other exceptions don't stop the thread, it keeps trying after a short sleep
            try
            {
               Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
               // see above
            }
         }
      }
   }

   private static BString getStringContextFacet(Context context, String facetKey)
   {
      if (context != null)
      {
         BObject uuid = context.getFacet(facetKey);
         if (uuid instanceof BString) { return (BString) uuid; }
      }
      return null;
   }

   private static String getHistoryIdDisplayString(BHistoryId id, Context cx)
   {
      try
      {
         BHistoryService service = (BHistoryService) Sys.getService(BHistoryService.TYPE);
         try (HistorySpaceConnection conn = service.getDatabase().getConnection(null))
         {
            // Get the display name of the history using the context provided (if any)
            Context context = cx == null ? BHistory.FULL_DISPLAY_NAME_CX :
               new BasicContext(cx, BHistory.FULL_DISPLAY_NAME_CX.getFacets());

            return conn.getHistory(id).getNavDisplayName(context);
         }
      }
      catch (Exception e)
      {
         // On any failure, for example the history is missing or the service is absent, the
         // encoded id is shown instead.
         return id.encodeToString();
      }
   }

   /////////////////////////////////////////////////////////////////
   // Implements BFoxService.FoxServerConnectionListener
   /////////////////////////////////////////////////////////////////

   @Override
   public void serverConnectionClosed(BFoxServerConnection connection, Throwable cause)
   {
      // when a connection is closed, we iterate over all of the keys in the notification cache
      // and remove any that have fox session IDs that are no longer present in SessionManager's map
      try
      {
         notificationCache.entrySet().removeIf(entry ->
         {
            String key = entry.getKey();
            int separatorIdx = key.indexOf('_');
            if (separatorIdx >= 0)
            {
               String sessionId = key.substring(0, separatorIdx);
               // Entries are kept only while SessionManager still knows the session. A key without
               // '_' is never removed here, but it still leaves the cache once the size limit
               // drops the oldest entries.
               return SessionManager.getNiagaraSession(sessionId, FoxSession.class) == null;
            }
            return false;
         });
      }
      catch (Throwable t)
      {
         if (HybridHistoryCursor.LOG.isLoggable(Level.WARNING))
         {
            HybridHistoryCursor.LOG.log(Level.WARNING,
               "Unexpected exception while cleaning archive history limit notification cache", t);
         }
      }
   }

   private void checkFoxServiceRegistration()
   {
      // A service that was replaced, unmounted or stopped is looked up again and registered again.
      // If the lookup fails, the field is left null so the next call retries.
      if (foxService == null || foxService.getComponentSpace() == null || !foxService.isRunning())
      {
         try
         {
            foxService = (BFoxService) Sys.getService(BFoxService.TYPE);
            foxService.registerServerConnectionListener(this);
         }
         catch (Throwable t)
         {
            foxService = null;
         }
      }
   }

   private static class ArchiveHistoryProviderTypeSubscriber extends TypeSubscriber
   {
      ArchiveHistoryProviderTypeSubscriber(BComponentSpace space, ArchiveHistoryWorkbenchNotifier notifier)
      {
         super(space);
         this.notifier = notifier;
      }

      public void event(BComponentEvent event)
      {
         int id = event.getId();
         BComponent comp = event.getSourceComponent();
         if (comp == null) { return; }

         Object handle = comp.getHandle();
         if (handle == null) { return; }

         // make sure that any events that matter would dump any existing cached items for the same provider
         // we'll just flush all items that have matching provider handles regardless of the history id or query range
         // event id 20 and event id 0 with one of the checked properties
         if (id == 20 ||
            id == 0 &&
               (BArchiveHistoryProvider.maxArchiveResultsPerQuery.equals(event.getSlot()) ||
                  BArchiveHistoryProvider.archiveLimitNotifications.equals(event.getSlot()) ||
                  BArchiveHistoryProvider.enabled.equals(event.getSlot())))
         {
            try
            {
               notifier.notificationCache.entrySet().removeIf(entry ->
               {
                  String key = entry.getKey();
                  int separatorIdx = key.lastIndexOf('_');
                  if (separatorIdx >= 0)
                  {
                     String cachedHandle = key.substring(separatorIdx + 1);
                     // Compared with the handle as found in the key; an object handle that is not
                     // a String never matches.
                     return handle.equals(cachedHandle);
                  }
                  return false;
               });
            }
            catch (Throwable t)
            {
               if (HybridHistoryCursor.LOG.isLoggable(Level.WARNING))
               {
                  HybridHistoryCursor.LOG.log(Level.WARNING,
                     "Unexpected exception while cleaning archive history limit notification cache", t);
               }
            }
         }
      }

      private final ArchiveHistoryWorkbenchNotifier notifier;
   }

   private void checkTypeSubscriberRegistration(BArchiveHistoryProvider provider)
   {
      if (providerTypeSubscriber == null)
      {
         // Subscribes in the space of the first provider seen. Later providers in another space
         // are not watched.
         providerTypeSubscriber = new ArchiveHistoryProviderTypeSubscriber(provider.getComponentSpace(), this);
         providerTypeSubscriber.setMask(BComponentEventMask.make(new int[]{20, 0}));
         providerTypeSubscriber.subscribe(BArchiveHistoryProvider.TYPE, null);
      }
   }

   ////////////////////////////////////////////////////
   // Inspector
   ////////////////////////////////////////////////////

   public void spy(SpyWriter out) throws IOException
   {
      out.startProps();
      out.trTitle("Archive History Workbench Notifier", 2);
      out.prop("Thread Active", isAlive);
      out.prop("Current Delayed Notification Count", delayedNotificationMap.size());
      out.prop("Current Cache Size of Previous Notifications", notificationCache.size());
      out.prop("Max Cache Size of Previous Notifications", CACHE_SIZE);
      // Zero until the first notification, so the idle time is only shown after activity.
      if (keepAliveTicks > 0L)
      {
         out.prop("Time Since Last Activity", BRelTime.toString(Clock.ticks() - keepAliveTicks));
      }
      out.endProps();
   }

   // double-checked locking
   private static final Object LOCK = new Object();
   private static final int NOTIFICATION_BATCH_SIZE = 8;
   private static final long THREAD_LINGER_TICKS = 60_000L; // keep thread alive for 60 seconds, if it doesn't receive anything by then, it will die off and restart when needed
   private static final long TWO_TICKS = 2000L; // the delay before sending out notifications to any workbench clients
   /**
    * Read once at class load with a privileged call, so the property is read even when calling
    * code lacks permission. The default is 1000 entries.
    */
   private static final Integer CACHE_SIZE = AccessController.doPrivileged((PrivilegedAction<Integer>)()
      -> Integer.getInteger("niagara.history.archiveExceededNotificationCacheSize", 1000));

   private static volatile ArchiveHistoryWorkbenchNotifier instance;

   private final Map<BString, DelayedNotificationInfo> delayedNotificationMap = new ConcurrentHashMap<>();
   // previous notifications keyed by fox session ID, history ID and provider handle, so that the same
   // notification is not repeated; the oldest items are dropped once the cache fills up, and items for a
   // provider are cleared when the provider is removed or any of its checked properties change
   private final Map<String, Pair<BAbsTime, BAbsTime>> notificationCache =
      Collections.synchronizedMap(new CacheMap(CACHE_SIZE));

   // whether the notification thread is running; checked again on the thread itself before
   // it exits (only after it has been idle for a long time)
   private volatile boolean isAlive;

   private volatile long keepAliveTicks; // used to ensure we can keep the thread alive if it has been recently
   // active since the last notification
   private volatile BFoxService foxService;
   private volatile ArchiveHistoryProviderTypeSubscriber providerTypeSubscriber;
}
