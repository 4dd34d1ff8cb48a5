/*
 * Batches oBIX point traffic for one client device: proxies queue reads, writes, subscribes and
 * unsubscribes, and the queues are drained by actions that post() hands to the network's
 * invocation queue. Each queue has its own mutex and is swapped for a fresh collection before it
 * is drained, so new requests can queue while a drain runs. Subscriptions go through a single
 * SessionWatch, created lazily in performSubscribe, and the subscriptions map links each server
 * href to its proxy, so watch updates in changed(Obj) reach the right point. A periodic ticket
 * fires refreshWatch to keep the watch alive, at a period derived from the points' stale times.
 * closed() and retrySubscribe tear the watch down, mark the known proxies pending again and
 * requeue them, so the next subscribe pass builds a new watch.
 */
package javax.baja.obix.driver.point;

import com.tridium.util.ComponentTreeCursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.BObixClient;
import javax.baja.obix.driver.BObixNetwork;
import javax.baja.obix.driver.util.BObixSubscription;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

import obix.List;
import obix.Obj;
import obix.Op;
import obix.Uri;
import obix.io.ObixEncoder;
import obix.net.BatchIn;
import obix.net.ErrException;
import obix.net.ObixSession;
import obix.net.SessionWatch;
import obix.net.WatchListener;

////////////////////////////////////////////////////////////////
//  oBIX Driver Runtime Classes
////////////////////////////////////////////////////////////////

/**
 * BObixPointDeviceExt provides all the poll and COV 
 * features utilized by points mapped to the device.
 *
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(
      name = "watchInterval",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(2)",
      facets = {@Facet(name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.TRUE")}
    ),
    @NiagaraProperty(
      name = "watchUri",
      type = "String",
      defaultValue = "BString.make(\"\")",
      flags = 1
    ),
    @NiagaraProperty(
      name = "debugWatch",
      type = "boolean",
      defaultValue = "false"
    )
  })

@NiagaraActions(
  {
    // Each action declared here has a matching static Action field, an invoking method and a
    // do-prefixed method below; asynchronous invocations end up in the overridden post(), which
    // queues them on the network.
    @NiagaraAction(
      name = "getClient",
      returnType = "BOrd",
      flags = 4
    ),
    @NiagaraAction(
      name = "read",
      flags = 20
    ),
    @NiagaraAction(
      name = "submitPointDiscoveryJob",
      returnType = "BOrd",
      flags = 4
    ),
    @NiagaraAction(
      name = "subscribe",
      flags = 20
    ),
    @NiagaraAction(
      name = "refreshWatch",
      flags = 16
    ),
    @NiagaraAction(
      name = "forceUpdate",
      flags = 24
    ),
    @NiagaraAction(
      name = "write",
      flags = 20
    )
  })

public class BObixPointDeviceExt extends BPointDeviceExt implements WatchListener
{

////////////////////////////////////////////////////////////////
// Property "watchInterval"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the <code>watchInterval</code> property.
   * The maximum time between polls for subscription updates.
   * The obix driver is extremely efficient at polling - generally
   * all objects in the device are fetched with one HTTP message.
   * The lease time for the watch is automatically set, if this
   * value is set too low it would result in a low lease time.
   * @see BObixPointDeviceExt#getWatchInterval
   * @see BObixPointDeviceExt#setWatchInterval
   */
  public static final Property watchInterval = newProperty(0, BRelTime.makeSeconds(2), BFacets.make("showMilliseconds", BBoolean.TRUE));
  
  /**
   * Get the <code>watchInterval</code> property.
   * The maximum time between polls for subscription updates.
   * The obix driver is extremely efficient at polling - generally
   * all objects in the device are fetched with one HTTP message.
   * The lease time for the watch is automatically set, if this
   * value is set too low it would result in a low lease time.
   * @see BObixPointDeviceExt#watchInterval
   */
  public BRelTime getWatchInterval() { return (BRelTime)get(watchInterval); }
  
  /**
   * Set the <code>watchInterval</code> property.
   * The maximum time between polls for subscription updates.
   * The obix driver is extremely efficient at polling - generally
   * all objects in the device are fetched with one HTTP message.
   * The lease time for the watch is automatically set, if this
   * value is set too low it would result in a low lease time.
   * @see BObixPointDeviceExt#watchInterval
   */
  public void setWatchInterval(BRelTime v) { set(watchInterval, v, null); }  
  
////////////////////////////////////////////////////////////////
// Property "watchUri"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>watchUri</code> property.
   * oBIX subscriptions use a watch. When a watch
   * is attached to a station a Uri is obtained for
   * it. This is the Uri and is an automatically
   * maintained read only property.
   * @see BObixPointDeviceExt#getWatchUri
   * @see BObixPointDeviceExt#setWatchUri
   */
  public static final Property watchUri = newProperty(1, BString.make(""), null);
  
  /**
   * Get the <code>watchUri</code> property.
   * oBIX subscriptions use a watch. When a watch
   * is attached to a station a Uri is obtained for
   * it. This is the Uri and is an automatically
   * maintained read only property.
   * @see BObixPointDeviceExt#watchUri
   */
  public String getWatchUri() { return getString(watchUri); }
  
  /**
   * Set the <code>watchUri</code> property.
   * oBIX subscriptions use a watch. When a watch
   * is attached to a station a Uri is obtained for
   * it. This is the Uri and is an automatically
   * maintained read only property.
   * @see BObixPointDeviceExt#watchUri
   */
  public void setWatchUri(String v) { setString(watchUri, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "debugWatch"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>debugWatch</code> property.
   * If true then writes all changes from the watch
   * to standard output.
   * @see BObixPointDeviceExt#getDebugWatch
   * @see BObixPointDeviceExt#setDebugWatch
   */
  public static final Property debugWatch = newProperty(0, false, null);
  
  /**
   * Get the <code>debugWatch</code> property.
   * If true then writes all changes from the watch
   * to standard output.
   * @see BObixPointDeviceExt#debugWatch
   */
  public boolean getDebugWatch() { return getBoolean(debugWatch); }
  
  /**
   * Set the <code>debugWatch</code> property.
   * If true then writes all changes from the watch
   * to standard output.
   * @see BObixPointDeviceExt#debugWatch
   */
  public void setDebugWatch(boolean v) { setBoolean(debugWatch, v, null); }
  
////////////////////////////////////////////////////////////////
// Action "getClient"
////////////////////////////////////////////////////////////////
  
  public static final Action getClient = newAction(4, null);
  
  // Resolves through doGetClient to the slot path ord of the parent client component.
  public BOrd getClient() { return (BOrd)invoke(getClient, null, null); }
  
  public static final Action read = newAction(20, null);

  // Takes no proxy: it only requests a drain of pendingRead, so read(ext), attach and doRead's own
  // finally block all use it after queuing work.
  public void read() { invoke(read, null, null); }
  
  public static final Action submitPointDiscoveryJob = newAction(4, null);

  // Runs doSubmitPointDiscoveryJob, which starts discovery from the client's lobby object and
  // returns the submitted job's ord.
  public BOrd submitPointDiscoveryJob() { return (BOrd)invoke(submitPointDiscoveryJob, null, null); }
  
  public static final Action subscribe = newAction(20, null);

  // Requests one doSubscribe pass, which handles pendingUnsubscribe first and then
  // pendingSubscribe; the subscribing flag keeps passes from overlapping.
  public void subscribe() { invoke(subscribe, null, null); }
  
  public static final Action refreshWatch = newAction(16, null);

  // scheduleRefresh fires this action periodically through refreshTicket to poll the watch and
  // keep its lease alive.
  public void refreshWatch() { invoke(refreshWatch, null, null); }
  
  public static final Action forceUpdate = newAction(24, null);

  // Runs doForceUpdate, which hands the force request to every oBIX proxy below this extension.
  public void forceUpdate() { invoke(forceUpdate, null, null); }
  
  public static final Action write = newAction(20, null);

  // Requests a drain of pendingWrite; proxies queue their writes through write(ext, cx) and then
  // call this.
  public void write() { invoke(write, null, null); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixPointDeviceExt.class);
    

  // Scales a stale time down to a refresh period, so the watch is refreshed before points expire;
  // a 10000 ms stale time gives a 7500 ms refresh period.
  public static final double REFRESH_SAFETY_FACTOR = 0.75d;
  
  public BObixPointDeviceExt() {}

  // The refresh period is computed from the points before the subscribe pass, because
  // performSubscribe calls scheduleRefresh with the current refreshPeriod.
  public void attach()
  {
    updateRefreshPeriod();
    // Set before posting the actions: doRead and doWrite return early while attached is false, and
    // doSubscribe only pings the client.
    attached = true; 
    // Drains whatever queued while detached, such as the proxies requeued by closed or
    // detach(true).
    subscribe();
    read(); 
    write();  
  }
  
  // Only a change to watchInterval while running does extra work: the live watch's lease and poll
  // period are resized to match.
  public void changed(Property p, Context cx) 
  { 
    super.changed(p, cx);
    
    if (!isRunning()) return;
    // With no watch there is nothing to resize; performSubscribe applies the same lease formula
    // when it next creates a watch.
    if (p.equals(watchInterval))
    {
      try
      {
        synchronized (mutexWatch)
        {
           if (watch != null)
           {
             long millis = getWatchInterval().getMillis();                                                
             long lease = watch.getLease();                                               
             // The lease is kept at no less than two poll periods; for example, an interval of
             // 2000 ms, a lease of 5000 ms and a client safety factor of 1000 ms give max(4000,
             // 6000) = 6000 ms.
             long safeLease = Math.max(2 * millis,lease + getObixClient().getWatchSafetyFactor().getMillis());
             watch.setLease(safeLease);                                                            
             watch.setPollPeriod(millis);                                                            
           }
        }
      }
      catch(Exception e)
      {
        // Any failure while updating the watch is rethrown with the rejected interval in the
        // message.
        throw new LocalizableRuntimeException("obix", "Invalid watch interval:" + getWatchInterval(), e);
      }
    }
  }
  
////////////////////////////////////////////////////////////////
// WatchListener
////////////////////////////////////////////////////////////////
  
  public void changed(Obj obj) 
  {   
    // When debugWatch is true, the raw update is echoed to standard output before routing.
    debug(obj);                 
    Uri uri = obj.getHref();                              
    // Updates without an href cannot be matched to a proxy, so they are dropped without counting
    // as a successful ping.
    if (uri == null) return;     
    String href = uri.get();
    // Keys are the hrefs that watch.add returned in performSubscribe, so the server's form of the
    // href finds the proxy.
    BObixProxyExt ext = subscriptions.get(href);           
    if(ext != null) 
    {               
      ext.readOk(obj);
    } 
    else 
    {
      getLogger().info("No recipient for " + href + '(' + obj.toDisplayString() + ')');                                      
    }   
    // Any routed or unrouted update proves the device answered, so the client is marked as
    // reachable.
    getObixClient().pingOk();                                 
  } 
  
  // Called by the session when a watch closes; doVerifyPoints also calls it with null when
  // attached but watchless, and because watch is null then too, the rebuild branch runs.
  public void closed(SessionWatch toClose) 
  {   
    String watchHref = (toClose != null) ? toClose.getWatchObj().getHref().get() : "null";
    synchronized(mutexWatch)
    {
      // Only the watch this extension currently holds triggers a rebuild; a close notice for any
      // other watch is just logged.
      if (toClose == watch) 
      {               
        watch = null;
        setWatchUri("");
        getLogger().info("Watch closed " + watchHref + " on " + thd());     
        BObixClient client = getObixClient();
        // The rebuild runs only if the client is still engaged after this ping; otherwise the
        // proxies stay without a watch.
        client.doPing();
        if (client.getState().isEngaged())
        {
          // The snapshot is taken before detach, which clears subscriptions and, through
          // detach(false), empties pendingSubscribe.
          ArrayList<BObixProxyExt> exts = new ArrayList<BObixProxyExt>(subscriptions.values());
          detach();                             
          synchronized(mutexSubscribe)
          {
            for(BObixProxyExt bObixProxyExt : exts)
              bObixProxyExt.setSubscription(BObixSubscription.pending);
            // These proxies are queued after detach has cleared the queue, so they survive into
            // the subscribe pass that attach posts.
            pendingSubscribe.addAll(exts);                 
          }
          attach();  
        }
      } 
      else 
      {
        getLogger().warning("Unknown watch closed " + watchHref);   
      }
    }
  }
  
////////////////////////////////////////////////////////////////
// Non-annotation Actions
////////////////////////////////////////////////////////////////

  /** Detaches and drops all pending subscriptions. */
  public void detach() 
  { 
    // Same as detach(false): pendingSubscribe is emptied rather than refilled, so only callers
    // that requeue afterwards, such as closed, get their points back.
    detach(false);
  }

  /** Deletes the watch; if keepSubs is true the current subscriptions are queued to be subscribed again. */
  public void detach(boolean keepSubs)
  {
    // A stack trace of the caller is attached only when the optional subDebug property is true.
    if (sublog.isLoggable(Level.FINE))
      sublog.log(Level.FINE, "detach(" + keepSubs + ") on Points in " + getObixClient() + ":: kill watch " + watch, getSubDebug() ? new Throwable() : null);
    synchronized(mutexSubscribe) {
	    // With keepSubs, every currently subscribed proxy is marked pending and queued, so the
	    // next subscribe pass adds it to a new watch.
	    if (keepSubs) {
	      // Remember who is there to re-subscribe before removing
	        ArrayList<BObixProxyExt> exts = new ArrayList<BObixProxyExt>(subscriptions.values());
		      for (BObixProxyExt bObixProxyExt : exts)
		        bObixProxyExt.setSubscription(BObixSubscription.pending);
		      pendingSubscribe.addAll(exts);
	    } else
	      pendingSubscribe.clear();
    }
    // subscriptions is a synchronized map, so it can be cleared outside mutexSubscribe;
    // pendingUnsubscribe and pendingWrite keep their entries.
    subscriptions.clear();
    synchronized(mutexRead) {
      pendingRead.clear();    
    }
	synchronized(mutexWatch) {
    if (watch != null) {
        // refreshPeriod goes back to 3600000 ms because updateRefreshPeriod only ever lowers it;
        // without the reset, a short stale time from an earlier point would stay in force.
        watch.delete();
        watch = null;
        refreshTicket.cancel();  
        refreshPeriod=3600000L;
        setWatchUri("");
        }
    }
    // From here doRead and doWrite do nothing, and doSubscribe pings the client instead of
    // subscribing, until attach runs again.
    attached = false;
    
  }
   
////////////////////////////////////////////////////////////////
// Non-annotation Actions
////////////////////////////////////////////////////////////////
  
  public void doDumpSubs() { doDumpSubs(null, null); }
  
  // Prints each queue under its own lock, one after another, so the counts are not one consistent
  // snapshot across queues.
  void doPrintSubs() 
  {
    synchronized (mutexSubscribe)
    {
      System.out.println("pendingSubscribe:" + pendingSubscribe.size());
      for (BObixProxyExt p : pendingSubscribe) System.out.println(p);
    }
    synchronized (mutexUnsubscribe)
    {
      System.out.println("pendingUnsubscribe:" + pendingUnsubscribe.size());
      for (BObixProxyExt p : pendingUnsubscribe.values()) System.out.println(p);
    }
    synchronized (mutexRead)
    {
      System.out.println("pendingRead:" + pendingRead.size());
      for (BObixProxyExt p : pendingRead.values()) System.out.println(p);
    }
    synchronized (mutexWrite)
    {
      System.out.println("pendingWrite:" + pendingWrite.size());
      for (BObixProxyExt p : pendingWrite.values()) System.out.println(p);
    }
    // Iterating a synchronized map's key set requires holding the map's own lock, which is the map
    // object itself.
    synchronized (subscriptions)
    {
      System.out.println("subscriptions:" + subscriptions.size());
      for(String k: subscriptions.keySet())
      {
        BObixProxyExt v = subscriptions.get(k);
        System.out.println(k + "->" + v.toPathString());
      }
    }
  }
  
  // Checks every subscribed proxy against both the subscriptions map and the live watch, and
  // resubscribes any that is missing from either.
  public void doVerifyPoints()
  {
    if (!isRunning()) return;
    BControlPoint[] pts = getPoints();
    int unsubCnt = 0, subCnt = 0;
    int ptSubNotInSubsCnt = 0, ptSubNotInWatchCnt = 0;
    sublog.info("Verifying Points in subscription vs watch");
    // Attached with no watch means the watch was lost; closed(null) rebuilds because null equals
    // the current null watch.
    if (attached && watch == null)                 
    {                 
      sublog.info("Watch is null, reattach");                        
      getObixClient().ping();
      closed((SessionWatch)null);   
      return;       
    } 
    for(BControlPoint pt : pts)
    {
      // Each point's proxy extension is cast to BObixProxyExt, so a point with another proxy type
      // throws ClassCastException here.
      BObixProxyExt px = (BObixProxyExt)pt.getProxyExt();
      if (px.getSubscription().isSubscribed())
      {    
        subCnt++;                   
        if (subscriptions.get(px.getHref()) == null)
        {
          ptSubNotInSubsCnt++;
          sublog.info(px.toPathString() + " subscribed but not in subscriptions list - resubscribing");
          // The marker context tags the request so it can be told apart; pendingSubscribe is a
          // set, so a proxy that fails both checks is queued only once.
          subscribe(px, verifyPtsSubsCx);
        }
        Obj o = null;
        // A failed lookup in the watch is treated the same as an absent entry.
        try { o = watch.get(new Uri(px.getHref())); } catch(Exception e) {}          
        if (o == null)
        {
          ptSubNotInWatchCnt++;
          sublog.info(px.toPathString() + " subscribed but not in watch - resubscribing");      
          subscribe(px, verifyPtsWatchCx);
        }
      }
      else unsubCnt++;        
    }
    sublog.info("Verified proxy point subscriptions: subCnt=" + subCnt + "; unsubCnt=" + unsubCnt + "; ptSubNotInSubsCnt=" + ptSubNotInSubsCnt + "; ptSubNotInWatchCnt=" + ptSubNotInWatchCnt);
  }
  
  public BOrd doGetClient()
  {
    return getObixClient().getSlotPathOrd();
  }
  
  // Only one read drain runs at a time: a call that finds reading already set returns, and its
  // proxies stay in pendingRead for the running drain or the next one.
  public void doRead()
  {
    synchronized(mutexRead)
    {
      if (reading) return;
      if (!isRunning()) return;
      if (!attached) return;
      reading = true;
    }    
    try
    {
      performRead();
    }
    finally
    {
      // Reads queued during the drain are handled by posting a new read action rather than looping
      // on this thread.
      boolean read = false;
      synchronized(mutexRead)
      {
        reading = false;
        if (!pendingRead.isEmpty()) read = true;  
      } 
      if (read) read();                                                      
    }     
  }
  
  public BOrd doSubmitPointDiscoveryJob(Context cx)
  { 
     return new BObixPointDiscoveryJob(this, getObixClient().get("lobby")).submit(cx);
  }
  
  // The guard and finally block follow the same pattern as doRead, but both the subscribe and
  // unsubscribe queues decide whether another pass is posted.
  public void doSubscribe()
  {
    if (sublog.isLoggable(Level.FINE))
      System.out.println("ds+:" + subscribing + '\t' + pendingSubscribe.size() + '\t' + pendingUnsubscribe.size() + '\t' + subscriptions.size() + '\t' + thd());
    synchronized(mutexSubscribe) // Serialize
    {
      if (subscribing) return;
      if (!isRunning()) return;
      // While detached the queues are left untouched and a client ping is posted instead, so
      // queued proxies wait for a later attach.
      if (!attached)
      {
        if (sublog.isLoggable(Level.FINE))
          sublog.fine("Posting device ping to fix attach flag...");
        getObixClient().ping();
        return;
      }
      subscribing = true;
    }
    if (sublog.isLoggable(Level.FINE))
      System.out.println(" doSubscribe: perform");
    try
    {
      // Unsubscribes go first, so an href released by one proxy is gone from subscriptions before
      // another proxy tries to add it; otherwise performSubscribe would reject the newcomer as
      // already subscribed.
      performUnsubscribe();
      performSubscribe();
    }
    finally
    { 
      if (sublog.isLoggable(Level.FINE))
        System.out.println("doSubscribe: in finally, clear subscribing");
      boolean sub = false;
      synchronized(mutexSubscribe)
      {
        subscribing = false;
        if (!pendingSubscribe.isEmpty()) sub = true;  
      }
      synchronized(mutexUnsubscribe)
      {
        if (!pendingUnsubscribe.isEmpty()) sub = true;  
      }
      // Requests that arrived during this pass get their own posted pass.
      if (sub) subscribe();                                                      
    
      if (sublog.isLoggable(Level.FINE))
        System.out.println("ds-:" + subscribing + '\t' + pendingSubscribe.size() + '\t' + pendingUnsubscribe.size() + '\t' + subscriptions.size() + '\t' + thd());
    }
  }       
   
  // The cursor walks the whole component tree under this extension, including point folders, and
  // forces every oBIX proxy it finds.
  public void doForceUpdate()                 
  {        
    ComponentTreeCursor cur = new ComponentTreeCursor(this, null);             
    while(cur.next(BObixProxyExt.class))                   
    {             
      BObixProxyExt ext = (BObixProxyExt)cur.get();           
      ext.doForceUpdate();                         
    }               
  }
    
  // Runs under mutexWatch, so it cannot overlap with watch creation, subscribe passes or closed.
  public void doRefreshWatch() 
  { 
    synchronized(mutexWatch) 
    {
      int subsize = subscriptions.size();
      int watchsize = (watch != null) ? watch.size() : 0;
      // The watch should hold one entry per subscription; a mismatch triggers a full check of the
      // points, which may rebuild the watch through closed.
      if (subsize != watchsize)
      {
        sublog.warning("Subscription size (" + subsize + ") does not match expected watch size (" + watchsize + ")!");
        doVerifyPoints();
      }
      if (watch != null)      
      {            
        try 
        {                 
          if (getLogger().isLoggable(Level.FINE))
          {
            getLogger().fine("refreshWatch! " + Clock.time().toString(BFacets.make(BFacets.SHOW_SECONDS, BBoolean.TRUE)));
          }
          watch.pollRefresh();

          // The refresh period is recomputed from the smallest positive stale time; zero or
          // negative stale times are ignored, and if none is positive the ticket is cancelled.
          if (!subscriptions.isEmpty())
          {
            // recompute the refresh period from the shortest stale time among the subscriptions
            long millis = Long.MAX_VALUE;
            for(BObixProxyExt bObixProxyExt : subscriptions.values())
            {
              long ms = bObixProxyExt.getTuningPolicy().getStaleTime().getMillis();
              if (ms > 0 && ms < millis) millis = ms;
            }
            if (millis == Long.MAX_VALUE)
            {
              refreshTicket.cancel();
            }
            else if ((long)(millis * REFRESH_SAFETY_FACTOR) > refreshPeriod)
            {
              // Here the period can only grow: with refreshPeriod at 7500 ms and a shortest stale
              // time of 20000 ms, 15000 > 7500, so the period becomes 15000 ms and the ticket is
              // rescheduled; shrinking happens in updateRefreshPeriod.
              refreshPeriod = (long)(millis * REFRESH_SAFETY_FACTOR);
              scheduleRefresh();
            }
          }
        } 
        catch(Exception e)              
        {                  
          // A failed refresh is logged at info level and the ticket stays scheduled, so the next
          // tick tries again.
          getLogger().log(Level.INFO, "Watch Poll Refresh failed on " + this + " in " + getObixClient(), e);              
        }            
      }          
    }          
  }
  
  // Unlike doRead there is no in-progress flag here; performWrite swaps the queue under
  // mutexWrite, and the finally block posts another write if more work arrived.
  public void doWrite()
  {
    if (!isRunning()) return;
    if (!attached) return;
    
    try
    {
      performWrite();
    }
    finally
    {
      if (!pendingWrite.isEmpty()) write();                                                      
    }
  }

  
////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  public Type getDeviceType() { return BObixClient.TYPE; }
  
  // Assumes the parent component is always a BObixClient; getLogger, sublog setup and every
  // network call go through it.
  public BObixClient getObixClient() 
  { 
    return (BObixClient)getParent(); 
  }

  public BObixNetwork getObixNetwork() 
  { 
    return getObixClient().getObixNetwork(); 
  }

  // Created on first use as a child logger named after the client's logger; if that fails, the
  // client's logger is shared.
  public Logger getLogger() 
  {
    if (log == null) 
    {
      try
      {
        log = Logger.getLogger(getObixClient().getLogger().getName() + "-Points");
      }
      catch(Exception x)
      {
        log = getObixClient().getLogger();
      }      
    }
    return log;
  }
  
  public Type getPointFolderType() 
  { 
    return BObixPointFolder.TYPE; 
  }
  
  public Type getProxyExtType() 
  { 
    return BObixProxyExt.TYPE; 
  }  
  
  
  // Gives package code the subscription logger; it stays null until started() has run.
  Logger getSubLogger() { return sublog; }
  
  // Every posted action becomes an Invocation on the network's queue and runs on the network's
  // threads; callers get null, not a future.
  public IFuture post(Action a, BValue arg, Context cx)
  {   
    if (sublog.isLoggable(Level.FINE) && !thd().startsWith("Poll")) 
      System.out.println("### post(" + a + ") on " + thd());
    getObixNetwork().enqueue(new Invocation(this, a, arg, cx));
    return null;
  }
 
////////////////////////////////////////////////////////////////
// Proxy Manipulation
////////////////////////////////////////////////////////////////

  public void read(BObixProxyExt ext) { synchronized(mutexRead) { pendingRead.put(ext.getHref(), ext); }  read(); }
  
  // The proxy's stale time may shorten refreshPeriod before it is queued; cx is used only in the
  // debug trace.
  public void subscribe(BObixProxyExt ext, Context cx)
  {
    if (sublog.isLoggable(Level.FINE))
      System.out.println("s1+:" + subscribing + '\t' + pendingSubscribe.size() + '\t' + pendingUnsubscribe.size() + '\t' + subscriptions.size() + '\t' + thd() + '\t' + ext.toPathString() + '\t' + cx);
    updateRefreshPeriod(ext.getTuningPolicy().getStaleTime());
    synchronized(mutexSubscribe) { pendingSubscribe.add(ext); } subscribe();  
    if (sublog.isLoggable(Level.FINE))
      System.out.println("s1-:" + subscribing + '\t' + pendingSubscribe.size() + '\t' + pendingUnsubscribe.size() + '\t' + subscriptions.size() + '\t' + thd());
  }
  
  // Keyed by the href given by the caller rather than the proxy's current href; performUnsubscribe
  // removes it only if subscriptions still maps that href to this same proxy.
  public void unsubscribe(String href, BObixProxyExt ext, Context cx)  
  { 
    if (sublog.isLoggable(Level.FINE))
      System.out.println("u1+:" + subscribing + '\t' + pendingSubscribe.size() + '\t' + pendingUnsubscribe.size() + '\t' + subscriptions.size() + '\t' + thd());
    synchronized(mutexUnsubscribe) { pendingUnsubscribe.put(href, ext); } subscribe();  
    if (sublog.isLoggable(Level.FINE))
      System.out.println("u1-:" + subscribing + '\t' + pendingSubscribe.size() + '\t' + pendingUnsubscribe.size() + '\t' + subscriptions.size() + '\t' + thd());
  }
  
////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  private void updateRefreshPeriod()
  {
     // The scan starts at 3600000 ms and takes the smallest stale time over all points; if any
     // point has a zero stale time the minimum becomes 0, and the overload below ignores it.
     BControlPoint[] pts = getPoints();
     long millis = 3600000L;
     long ptMillis;
     for(BControlPoint pt : pts)
     {
       ptMillis = ((BProxyExt)pt.getProxyExt()).getTuningPolicy().getStaleTime().getMillis();
       if (ptMillis < millis) millis = ptMillis;
     }
     updateRefreshPeriod(BRelTime.make(millis));
  }
  
  /*
   * Shorten the refresh period if the given relative time, scaled by the
   * safety factor, is shorter than the current period.
   */
  public void updateRefreshPeriod(BRelTime newPeriod)
  {
    // A null time leaves refreshPeriod unchanged.
    if (newPeriod == null) return;
    
    // how frequently should we refresh the watch to avoid the point expiring
    long newMillis = (long)(newPeriod.getMillis() * BObixPointDeviceExt.REFRESH_SAFETY_FACTOR);
    
    // Stale times that scale to 0, such as 0 or 1 ms, would schedule nothing, so they are ignored.
    if (newMillis == 0) return;
    
    // The period only shrinks here; for example, a proxy with a 4000 ms stale time lowers a 7500
    // ms period to 3000 ms, which takes effect at the next scheduleRefresh.
    if (newMillis < refreshPeriod) refreshPeriod = newMillis; 
  }
  
  // Runs at the start of every subscribe pass, so the refresh ticket is replaced and restarted
  // from now each time.
  private void scheduleRefresh()
  {
    if (!isRunning()) return;
    if (refreshPeriod > 0)
    {
      refreshTicket.cancel();
      refreshTicket = 
      	Clock.schedulePeriodically(
		 this, 
		 BAbsTime.now(), 
		 BRelTime.make(refreshPeriod), 
		 refreshWatch, 
		 null);
    }
    if (sublog.isLoggable(Level.FINE))
      sublog.fine("scheduleRefresh: refreshPeriod=" + refreshPeriod + "; ticket=" + refreshTicket);    
  }
  
  // Keyed by href, so several writes for the same href before a drain leave one entry, holding the
  // proxy queued last.
  public void write(BObixProxyExt ext, Context cx) { synchronized(mutexWrite) { pendingWrite.put(ext.getHref(), ext); }  write(); }

////////////////////////////////////////////////////////////////
// Spy
////////////////////////////////////////////////////////////////
  
  /** Called when the user is viewing the component's spy page. */
  public void spy(SpyWriter out) throws Exception
  {
    // The counters are read without taking the mutexes, so they show approximate values while
    // drains run.
    out.startProps("ObixPointDeviceExt");
    out.prop("attached", attached);
    out.prop("batchWorks", batchWorks);
    out.prop("watch", watch);
    if (watch != null) spy(watch, out);
    out.prop("reading", reading);
    out.prop("subscribing", subscribing);
    out.prop("pendingRead", pendingRead.size());
    out.prop("pendingSubscribe", pendingSubscribe.size());
    out.prop("pendingUnsubscribe", pendingUnsubscribe.size());
    out.prop("pendingWrite", pendingWrite.size());
    out.prop("subscriptions", subscriptions.size());
    out.prop("refreshTicket", refreshTicket);
    out.prop("refreshPeriod", refreshPeriod);
    out.prop("addsCount", addsCount);
    out.endProps();
    out.startTable(true);
    out.trTitle("Subscriptions", 2);
    out.w("<tr>").th("Href").th("ProxyExt").w("</tr>\n");
    // The map's own lock is held while iterating, as a synchronized map requires.
    synchronized (subscriptions)
    {
      for(String k: subscriptions.keySet())
      {
        BObixProxyExt v = subscriptions.get(k);
        out.tr(k, v.toPathString());
      }
    }
    out.endTable();
    super.spy(out);
  }
  
////////////////////////////////////////////////////////////////
// Start/stop
////////////////////////////////////////////////////////////////
    
  public void started() throws Exception
  {
    // Uses a logger named after the client's logger with a -Subscription suffix; the fixed
    // fallback name is used if the client or its logger is unavailable.
    super.started();
    try
    {
      sublog = Logger.getLogger(getObixClient().getLogger().getName() + "-Subscription");
    }
    catch(Exception x)
    {
      sublog = Logger.getLogger("obix.subscription");
    }    
  }

  public void stopped() throws Exception
  {
    super.stopped();
    // Only the refresh ticket stops here; the watch and the queues are left as they are.
    refreshTicket.cancel();
  }

////////////////////////////////////////////////////////////////
// Protected
////////////////////////////////////////////////////////////////
  
    protected Obj getForceObj(Obj obj) { return obj; }
  
  /** Override in subclass to return full href URI to use to sub or read. */
  protected Uri getFullNormalizedHref(Op op, Obj obj)
  {
    // Returns null unless the op exists and has an href; subclasses can override this to build
    // another URI.
    if ((op != null) && (op.getHref() != null))
      return op.getNormalizedHref();
    else
      return null;
  }
  
  protected BRelTime getRefreshPeriod()
  {  
    return BRelTime.make(refreshPeriod);
  }
  
  // The queue is swapped under mutexRead, and the slow network reads run without the lock, so new
  // read requests are not blocked.
  protected void performRead()
  {
    TreeMap<String, BObixProxyExt> tmp = null; 
    
    synchronized(mutexRead)
    {
      if (!pendingRead.isEmpty()) { tmp = pendingRead; pendingRead = new TreeMap<String, BObixProxyExt>(); }
    }      
    if (tmp != null)
    {                               
      Iterator<BObixProxyExt> i = tmp.values().iterator();                               
      BObixProxyExt ext = null;                               
      
      while(i.hasNext())                               
      {                               
        try                               
        {                               
          // Each href is read separately; a failure marks only that proxy and the loop goes on to
          // the next.
          ext = i.next();          
          Obj o = getObixClient().obixRead(new Uri(ext.getHref()));
          ext.readOk(o);
          // Every successful read also marks the device as reachable.
          getDevice().pingOk();                               
        }                               
        catch(Exception x)                               
        {                               
          getLogger().log(Level.SEVERE, "Read failed: " + ext.toPathString(), x);                               
          ext.readFail(x.getMessage());                               
        }                   
      }
      
      tmp = null;
    }    
  }
                      
  // called on sub thread
  protected void performSubscribe()
  {
    HashSet<BObixProxyExt> tmp = null;
    
    if (sublog.isLoggable(Level.FINE))
      System.out.println("ps+:" + subscribing + '\t' + pendingSubscribe.size() + '\t' + pendingUnsubscribe.size() + '\t' + subscriptions.size() + '\t' + thd());
    // The ticket is restarted with the current refreshPeriod, which may have been lowered by
    // subscribe(ext, cx) calls since the last pass.
    scheduleRefresh();              
    // pendingSubscribe is replaced by a new set rather than cleared, because retrySubscribe and
    // closed may refill the new one while this batch is processed.
    synchronized(mutexSubscribe) { if (!pendingSubscribe.isEmpty()) { tmp = pendingSubscribe; pendingSubscribe = new HashSet<BObixProxyExt>(); } }      
    if (sublog.isLoggable(Level.FINE))
    {
      String sub0 = "sub0:--";
      if ((tmp != null) && !tmp.isEmpty())
      {
        BObixProxyExt p0 = tmp.iterator().next();
        sub0 = "sub0:" + p0.getSubscription();
      }    
      System.out.println("### performSubscribe after mutexSub: pSub=" + ((tmp != null) ? tmp.size() : 0) + "; w=" + watch + " w.s=" + ((watch != null) ? watch.getSession() : "null ") + sub0 + " on " + thd());
    }
    if (tmp != null)
    {                               
      synchronized(mutexWatch)
      {
        // A watch whose session has gone is replaced in the same way as a missing one, with the
        // lease formula also used in changed(Property).
        if ((watch == null) || (watch.getSession() == null))
        {
          try                
          {                 
            long millis = getWatchInterval().getMillis();
            watch = getObixClient().makeWatch(getName(), millis, this);  
            long lease = watch.getLease();                  
            long safeLease = Math.max(2 * millis,lease + getObixClient().getWatchSafetyFactor().getMillis());               
            watch.setLease(safeLease);                
            watch.setPollPeriod(millis);     
            setWatchUri(watch.getWatchObj().getHref().get());           
            getLogger().info("Watch created " + getWatchUri());
          }                 
          catch(Exception x)                
          {         
            // On failure the watch field keeps its earlier value; if that is null, the block below
            // switches the pending proxies to polling.
            getLogger().log(Level.SEVERE, "Watch creation failed", x);
          }              
        }
      }
      BObixProxyExt ext = null;                               
      Iterator<BObixProxyExt> i = tmp.iterator();                               
      synchronized(mutexWatch)
      {
        if (watch == null)                
        {
          // Without a watch, only proxies still pending are moved to polling; the others keep
          // their state.
          while(i.hasNext())                               
          {                               
            ext = i.next();                  
            if (ext.getSubscription().isPending())
              ext.subscribeFailTryPolling("Could not create watch");                                                    
          }               
        }
        else                 
        {
          try                
          {                 
          	while(i.hasNext())                               
          	{                               
          		ext = i.next();          
          		BObixProxyExt e = subscriptions.get(ext.getHref());
          		// An href already owned by a different proxy is refused for this one; the proxy
          		// that owns it keeps its entry.
          		if ((e != null) && (e != ext))
          		{
          			ext.subscribeFail("Href already subscribed by " + e.toPathString());
          			continue;
          		}
          		try
          		{
              	// Normally only pending proxies are added, but for servers the client flags with
              	// isTridiumServer, already subscribed ones are added again too.
              	if (ext.getSubscription().isPending() || getObixClient().isTridiumServer())  // on Tridium servers already subscribed points are added again
              	{        
              		if (sublog.isLoggable(Level.FINE))
              			System.out.println("adding " + ext.toPathString() + " [" + ext.getSubscription() + "] to watch " + watch);
              		// watch.add returns the point's current value, which is used as the first
              		// reading below.
              		Obj obj = watch.add(new Uri(ext.getHref()));  
              		// Counts every add sent to a watch; it is shown on the spy page and never
              		// reset.
              		addsCount++;
              		getObixClient().pingOk();
              		// An err result for the point's href fails this point alone, as an ErrException
              		// naming its own href does; the rest of the batch goes on in the same watch.
              		if (obj.isErr())
              		{                   
						ext.subscribeFail(ObixEncoder.toString(obj));
						subscriptions.remove(ext.getHref());
              		}
              		else
              		{   
						// Stored under the href the server returned, which is what changed(Obj)
						// uses for lookup.
						subscriptions.put(obj.getHref().get(),ext);
                		ext.subscribeOk();   
                		ext.readOk(obj);   
              		}
            	}
            } 
            catch(ErrException x)                 
            { 
            	// An error naming this point's own href fails only this point, and the loop
            	// continues.
            	if (x.err.getHref().get().equals(ext.getHref()))
            	{
              		ext.subscribeFail(x.getMessage());
              		subscriptions.remove(ext.getHref());
            	}
            	else
            	{
            		// An error naming any other href makes the whole watch suspect, so the
            		// remaining points and all subscriptions are requeued for a new watch.
            		ext.subscribeFail(x.getMessage());		// any other exception - log and retry subscribe
            		if (sublog.isLoggable(Level.FINE))
            			doDumpSubs("tmp",tmp);
            		subscriptions.remove(ext.getHref());
            		retrySubscribe(ext, i);
            		break;			// the remaining points were requeued by retrySubscribe
            	}
            }
            catch(Exception x)
            {
            	ext.subscribeFail(x.toString());
            	if (sublog.isLoggable(Level.FINE))
            		doDumpSubs("tmp",tmp);
            	subscriptions.remove(ext.getHref());
            	getLogger().severe("Error Subscribing " + ext.toPathString() + ": watch=" + watch + " w.session=" + ((watch != null) ? watch.getSession() : null) + " on thd " + thd());
            	// A live session means the watch itself still works, so this point is failed and
            	// the remaining points are still tried.
            	if ((watch != null) && (watch.getSession() != null))
           		{
            		// the session is still alive, so try the remaining points
            		continue;                
            	}
            	// With the session gone, the failed point, the remaining points and all
            	// subscriptions are requeued and the watch is discarded.
            	retrySubscribe(ext, i);
            	break;                
          	
            }
          }                 
          }
          catch(Exception x)                 
          {                  
            // Failures outside the per-point handling fail the current proxy and end this pass;
            // the remaining points of the batch are not tried in this pass.
            if (ext != null)                 
            {                 
            	subscriptions.remove(ext.getHref());
              	ext.subscribeFail(x.toString());                
              	getLogger().log(Level.SEVERE, "Subscribing " + ext.toPathString(), x);                 
            }                 
          }                 
        }
        tmp = null;                               
      }
    }
    if (sublog.isLoggable(Level.FINE))    
      System.out.println("ps-:" + subscribing + '\t' + pendingSubscribe.size() + '\t' + pendingUnsubscribe.size() + '\t' + subscriptions.size() + '\t' + thd());
  }
   
  // The queue is swapped under mutexUnsubscribe, then the hrefs to remove are sent to the watch in
  // one call.
  protected void performUnsubscribe()
  {                
    TreeMap<String, BObixProxyExt> tmp = null; 
    
    if (sublog.isLoggable(Level.FINE))
      System.out.println("pu+:" + subscribing + '\t' + pendingSubscribe.size() + '\t' + pendingUnsubscribe.size() + '\t' + subscriptions.size() + '\t' + thd());
    synchronized(mutexUnsubscribe) { if (!pendingUnsubscribe.isEmpty()) { tmp = pendingUnsubscribe; pendingUnsubscribe = new TreeMap<String, BObixProxyExt>(); } }
    if (sublog.isLoggable(Level.FINE))
      System.out.println("### performUnsubscribe after mutexUnsub: pUnsub=" + ((tmp != null) ? tmp.size() : 0) + "; w=" + watch + " w.s=" + ((watch != null) ? watch.getSession() : null) + " on " + thd());
    if (tmp != null)
    {                                
      Vector<Uri> v = new Vector<Uri>(tmp.size());                
      for(String href: tmp.keySet())
      {
        BObixProxyExt ext = tmp.get(href);
        // Only entries that still map the href to the same proxy are removed; if another proxy now
        // owns the href, the request is skipped.
        if (subscriptions.get(href) == ext) v.addElement(new Uri(href));
      }
                                               
      if (v.isEmpty()) return;                 
      Uri[] toRemove = new Uri[v.size()];                 
      v.copyInto(toRemove);
      
      synchronized(mutexWatch)
      {
        if (watch != null)                 
        {            
          // Errors from the watch are ignored, and the local subscriptions entries below are
          // removed either way.
          try { watch.remove(toRemove); } catch(Exception e) {}                 
        }                         
      }

      for (int j=toRemove.length; --j>=0; )
        subscriptions.remove(toRemove[j].get());

      tmp = null;                               
    }
    if (sublog.isLoggable(Level.FINE))    
      System.out.println("pu-:" + subscribing + '\t' + pendingSubscribe.size() + '\t' + pendingUnsubscribe.size() + '\t' + subscriptions.size() + '\t' + thd());
  }
  
  // Queue swap as in performRead; writes go out as one oBIX batch when batching works, otherwise
  // one request per proxy.
  protected void performWrite()
  {                
    TreeMap<String, BObixProxyExt> tmp = null; 
    
    synchronized(mutexWrite)
    {
      if (!pendingWrite.isEmpty()) { tmp = pendingWrite; pendingWrite = new TreeMap<String, BObixProxyExt>(); }
    }      
    if (tmp != null)
    {                               
      BatchIn bin = null;
      if (batchWorks)
      {
        try
        {
          bin = getObixClient().makeBatch();
        }
        catch(Exception x)
        {
          getLogger().log(Level.SEVERE, toPathString() + " batch failure", x);
          // batchWorks is never set back to true, so after one failed makeBatch this extension
          // writes one proxy at a time for as long as the object exists.
          batchWorks = false;
        }
      }
      
      if (bin != null)
        write(tmp, bin);
      else
        write(tmp);
        
      tmp = null;
    }        

  }
  
////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////
  
  private void retrySubscribe(BObixProxyExt ext, Iterator<BObixProxyExt> i)
  {
    // Requeues the failed proxy, all proxies the iterator has not reached yet, and every current
    // subscription marked pending, then discards the watch; doSubscribe's finally sees the full
    // queue and posts the pass that builds a new watch.
    if (sublog.isLoggable(Level.FINE))
      System.out.println("es+:" + subscribing + '\t' + pendingSubscribe.size() + '\t' + pendingUnsubscribe.size() + '\t' + subscriptions.size() + '\t' + watch + '\t' + thd());
    synchronized(mutexSubscribe)
    { 
      pendingSubscribe.add(ext);             
      while(i.hasNext())
      {                         
        ext = i.next();                         
        pendingSubscribe.add(ext);                         
      }
      // Also re-subscribe the entries of the "subscriptions" list into the new watch.
      ArrayList<BObixProxyExt> subs = new ArrayList<BObixProxyExt>(subscriptions.values());
      for (BObixProxyExt bObixProxyExt : subs)
        bObixProxyExt.setSubscription(BObixSubscription.pending);
      pendingSubscribe.addAll(subs);
      subscriptions.clear();
    }  
    synchronized(mutexWatch)
    {
      // A watch whose session is already gone is not deleted on the server, only dropped locally.
      if ((watch != null) && (watch.getSession() != null))    
        try { watch.delete(); } catch(Exception e) {}                 
      watch = null;              
      refreshTicket.cancel();    
      // Reset, as in detach, so stale times can lower the refresh period again.
      refreshPeriod= 3600000L;
      setWatchUri("");           
    }
    if (sublog.isLoggable(Level.FINE))
      System.out.println("es-:" + subscribing + '\t' + pendingSubscribe.size() + '\t' + pendingUnsubscribe.size() + '\t' + subscriptions.size() + '\t' + thd());
  }
  
  // The encoder is created on first use and reused; any encoding error is swallowed, so debug
  // output never disturbs update handling.
  private void debug(Obj obj) 
  {
    if (!getDebugWatch()) return;
    try
    {
      if (debugger == null) debugger = ObixEncoder.make(System.out, null);
      System.out.println(toPathString() + " Points:");                    
      debugger.encode(obj);                    
      debugger.flush();
    }
    catch(Exception e)
    {              
    }
  }
  
  // Looks for an optional dynamic property named subDebug and returns false unless it exists and
  // is a boolean.
  boolean getSubDebug() 
  {
	  try
	  {
		  Property p = getProperty("subDebug");
		  if ((p == null) || !p.getType().is(BBoolean.TYPE))	return false;
		  return getBoolean(p);
	  }
	  catch(Exception e)
	  {
	    e.printStackTrace();
	    return false;
	  }
  }
  
  // Prints only counts, without taking the mutexes.
  private void doDumpSubs(String name, Collection<BObixProxyExt> c) 
  {

    System.out.println("pendingSubscribe:" + pendingSubscribe.size());
    System.out.println("pendingUnsubscribe:" + pendingUnsubscribe.size());
    System.out.println("pendingRead:" + pendingRead.size());
    System.out.println("pendingWrite:" + pendingWrite.size());
    System.out.println("subscriptions:" + subscriptions.size());
    if (c != null) System.out.println(name + ':' + c.size());

  }
  
  // Adds the watch's size, session, href, lease, poll period and last poll times to the spy
  // properties.
  private static void spy(SessionWatch w, SpyWriter out) 
  {
    out.prop("  w.size", w.size());
    ObixSession s = w.getSession();
    out.prop("  w.session", s);
    out.prop("  w.watchObj", w.getWatchObj().getHref());
    out.prop("  w.lease", String.valueOf(w.getLease()));
    out.prop("  w.pollPeriod", String.valueOf(w.getPollPeriod()));
    out.prop("  w.lastAttempt", String.valueOf(w.lastPollAttempt()));
    out.prop("  w.lastSuccess", String.valueOf(w.lastPollSuccess()));  
  }
    
  // Each proxy performs its own write; a failure is logged and reported to that proxy only.
  private void write(TreeMap<String, BObixProxyExt> map) 
  {                               
    Iterator<BObixProxyExt> i = map.values().iterator();                               
    BObixProxyExt ext = null;                               
    while(i.hasNext())                               
    {                               
      ext = i.next();                               
      try                               
      {                               
        ext.performWrite();
      }                               
      catch(Exception x)                               
      {                               
        getLogger().log(Level.SEVERE, "Write failed: " + ext.toPathString(), x);                               
        ext.writeFail(x.toString());                               
      }                   
    }
  }                     
 
  // Every proxy adds its write to the batch in the map's sorted href order, and one commit sends
  // them all.
  private void write(TreeMap<String, BObixProxyExt> map, BatchIn bin) 
  {                               
    Iterator<BObixProxyExt> i = map.values().iterator();                               
    BObixProxyExt ext = null;                               

    while(i.hasNext())                               
    {                               
      ext = i.next();                               
      ext.batchWrite(bin);                               
    }                   
    
    Obj[] res = null;
    
    try
    {
      if (getObixClient().getDebugRequests()) bin.dump();
      List response = bin.commit();
      if (getObixClient().getDebugResponses()) response.dump();
      res = response.list();
    }
    catch(Exception x)
    {
      // If the commit fails, every proxy in the batch gets the same failure message.
      String message = x.toString();
      i = map.values().iterator();                               
      while(i.hasNext())                               
      {                               
        ext = i.next();                               
        ext.writeFail(message);                               
      }
      return;
    }
    
    int len = res.length;
    i = map.values().iterator();                               
    // Results are paired by position: the k-th result goes to the k-th proxy in the same sorted
    // order used to build the batch; for hrefs a, b and c, res[0] goes to a.
    for(int k = 0; k < len; k++)                               
    {                               
      ext = i.next();                               
      ext.batchWriteResult(res[k]);                               
    }

 }
  
  // The current thread name appears in the debug traces; post() uses it to skip traces on threads
  // whose name starts with Poll.
  private static String thd() { return Thread.currentThread().getName(); }
  
////////////////////////////////////////////////////////////////
// Context
////////////////////////////////////////////////////////////////
  
  static final Context verifyPtsSubsCx  = new BasicContext() {
  
    // Marker contexts equal only themselves and have fixed hash codes, so a request can be matched
    // to the path that issued it; doVerifyPoints passes verifyPtsSubsCx and verifyPtsWatchCx.
    public boolean equals(Object obj) { return (this == obj); }
    public int hashCode() { return 1009; }
    public String toString() { return "obixDriver:verifyPtsSubs"; }
    
    };
  
  static final Context verifyPtsWatchCx  = new BasicContext() {
  
    public boolean equals(Object obj) { return (this == obj); }
    public int hashCode() { return 1013; }
    public String toString() { return "obixDriver:verifyPtsWatch"; }
    
    };
    
    
  // forceCx, pollCx, readSubscribedCx and staleCx follow the same identity-only pattern.
  static final Context forceCx = new BasicContext() 
  {
      
    public boolean equals(Object obj) { return (this == obj); }
    public int hashCode() { return 1019; }
    public String toString() { return "obixDriver:force"; }
      
  };
  
  static final Context pollCx = new BasicContext()
  {
    public boolean equals(Object obj) { return (this == obj); }
    public int hashCode() { return 1021; }
    public String toString() { return "obixDriver:poll"; }
  };
  
  static final Context readSubscribedCx = new BasicContext()
  {
    public boolean equals(Object obj) { return (this == obj); }
    public int hashCode() { return 1031; }
    public String toString() { return "obixDriver:readSubscribed"; }
  };
  
  static final Context staleCx = new BasicContext() {
  
    public boolean equals(Object obj) { return (this == obj); }
    public int hashCode() { return 1033; }
    public String toString() { return "obixDriver:stale"; }
    
    };
    
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private boolean attached;
  // Starts true and turns false for good after the first makeBatch failure.
  private boolean batchWorks = true;
  private ObixEncoder debugger;
  private Logger log;
  // Each mutex guards one queue, and mutexWatch guards the watch field; closed and the
  // retrySubscribe call inside performSubscribe take mutexSubscribe while already holding
  // mutexWatch.
  private final Object mutexRead = new Object();
  private final Object mutexSubscribe = new Object();
  private final Object mutexUnsubscribe = new Object();
  private final Object mutexWrite = new Object();
  private final Object mutexWatch = new Object();
  // Keyed by href, so repeated read requests for one point collapse into a single read.
  private TreeMap<String, BObixProxyExt> pendingRead = new TreeMap<String, BObixProxyExt>();
  // A set, so a proxy queued several times before a pass is subscribed once.
  private HashSet<BObixProxyExt> pendingSubscribe = new HashSet<BObixProxyExt>();
  private TreeMap<String, BObixProxyExt> pendingUnsubscribe = new TreeMap<String, BObixProxyExt>();
  private TreeMap<String, BObixProxyExt> pendingWrite = new TreeMap<String, BObixProxyExt>();
  // reading and subscribing are set and cleared only under their mutexes, but are volatile so spy
  // and the debug traces can read them without locking.
  private volatile boolean reading;
  private volatile boolean subscribing;
  private int addsCount;
  // Maps server hrefs to proxies; it is wrapped as a synchronized map, so any iteration must hold
  // the map's own lock.
  private final SortedMap<String, BObixProxyExt> subscriptions = Collections.synchronizedSortedMap(new TreeMap<String,BObixProxyExt>());
  // Null when no watch exists; created in performSubscribe and cleared by detach, closed and
  // retrySubscribe, always under mutexWatch.
  private SessionWatch watch;
  // Assigned in started(), so it must not be used before the component starts.
  private Logger sublog;
  
//Refresh ticket - used to poll watch obj to keep watch session alive
  Clock.Ticket refreshTicket = Clock.expiredTicket;

//Refresh period - used to poll watch obj to keep watch session alive
  private long refreshPeriod = 3600000L;
}
