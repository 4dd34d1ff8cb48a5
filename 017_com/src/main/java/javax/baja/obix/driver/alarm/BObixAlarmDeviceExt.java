/*
 * Keeps one oBIX watch for the alarm extension and routes each update it delivers to the
 * BObixAlarmImport child subscribed to that href. Subscribe and unsubscribe requests are queued in
 * pending maps under separate locks, and the subscribe action then drains the unsubscribe batch
 * and then the subscribe batch. The watch is created lazily, and created again if it is closed.
 * attach queues every import found under this component, and detach unsubscribes them all and
 * deletes the watch. The watch callbacks changed(Obj) and closed(SessionWatch) deliver feed
 * updates, and a watch that closes while the client is engaged fails the client's ping.
 */
package javax.baja.obix.driver.alarm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.driver.alarm.BAlarmDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.BObixClient;
import javax.baja.obix.driver.BObixNetwork;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

import obix.Obj;
import obix.Uri;
import obix.io.ObixEncoder;
import obix.net.SessionWatch;
import obix.net.WatchListener;

/**
 * BObixAlarmDeviceExt is the alarm device extension for an oBIX client device.
 * 
 * BObixAlarmImport children represent oBIX feeds, which are subscribed
 * through a single Watch.
 * 
 * BObixAlarmDeviceExt extends the base class BAlarmDeviceExt.  It is
 * responsible for creating and maintaining the oBIX watch and list of
 * objects it has subscribed to.
 */
@NiagaraType
@NiagaraProperties({
  // Overrides the inherited alarmClass property so that it uses the alarm-class field editors for
  // both the workbench and UX editors.
  @NiagaraProperty(
    name = "alarmClass",
    type = "String",
    defaultValue = "defaultAlarmClass",
    facets = {
      @Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"alarm:AlarmClassFE\")"),
      @Facet(name = "BFacets.UX_FIELD_EDITOR", value = "BString.make(\"alarm:AlarmClassEditor\")")
    },
    flags = 6,
    override = true
  ),
  @NiagaraProperty(
    name = "watchInterval",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(2)",
    facets = @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "true")
  ),
  @NiagaraProperty(
    name = "watchUri",
    type = "String",
    defaultValue = "",
    flags = 3
  ),
  @NiagaraProperty(
    name = "debugWatch",
    type = "boolean",
    defaultValue = "false"
  )
})
@NiagaraActions({
  @NiagaraAction(
    name = "getClient",
    returnType = "BOrd",
    flags = 4
  ),
  @NiagaraAction(
    name = "submitAlarmDiscoveryJob",
    returnType = "BOrd",
    flags = 4
  ),
  @NiagaraAction(
    name = "subscribe",
    flags = 20
  )
})
public class BObixAlarmDeviceExt extends BAlarmDeviceExt implements WatchListener
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "alarmClass"
////////////////////////////////////////////////////////////////
  
  public static final Property alarmClass = newProperty(6, "defaultAlarmClass",BFacets.make(BFacets.make("fieldEditor", BString.make("alarm:AlarmClassFE")),BFacets.make("uxFieldEditor", BString.make("alarm:AlarmClassEditor"))));

////////////////////////////////////////////////////////////////
// Property "watchInterval"
////////////////////////////////////////////////////////////////
  
  /*
   * Watch interval describes how often we poll.  The lease is
   * at least twice the poll period.
   */
  public static final Property watchInterval = newProperty(0, BRelTime.makeSeconds(2),BFacets.make("showMilliseconds",true));
  public BRelTime getWatchInterval() { return (BRelTime)get(watchInterval); }
  public void setWatchInterval(BRelTime v) { set(watchInterval, v, null); }

////////////////////////////////////////////////////////////////
// Property "watchUri"
////////////////////////////////////////////////////////////////
  
  /*
   * WatchURI is a property that gives the URI for the watch registered for this device
   */
  public static final Property watchUri = newProperty(3, "",null);
  public String getWatchUri() { return getString(watchUri); }
  public void setWatchUri(String v) { setString(watchUri, v, null); }

////////////////////////////////////////////////////////////////
// Property "debugWatch"
////////////////////////////////////////////////////////////////
  
  public static final Property debugWatch = newProperty(0, false,null);
  public boolean getDebugWatch() { return getBoolean(debugWatch); }
  public void setDebugWatch(boolean v) { setBoolean(debugWatch, v, null); }

////////////////////////////////////////////////////////////////
// Action "getClient"
////////////////////////////////////////////////////////////////
  
  public static final Action getClient = newAction(4,null);
  public BOrd getClient() { return (BOrd)invoke(getClient, null, null); }

////////////////////////////////////////////////////////////////
// Action "submitAlarmDiscoveryJob"
////////////////////////////////////////////////////////////////
  
  public static final Action submitAlarmDiscoveryJob = newAction(4,null);
  public BOrd submitAlarmDiscoveryJob() { return (BOrd)invoke(submitAlarmDiscoveryJob, null, null); }

////////////////////////////////////////////////////////////////
// Action "subscribe"
////////////////////////////////////////////////////////////////
  
  public static final Action subscribe = newAction(20,null);
  // Runs doSubscribe; when the framework posts this action, post below puts it on the network's
  // queue instead of running it on the caller's thread.
  public void subscribe() { invoke(subscribe, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixAlarmDeviceExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public Type getAlarmImportType() { return BObixAlarmImport.TYPE; }
  
  public BObixNetwork getObixNetwork() { return getObixClient().getObixNetwork(); }
  
  // Assumes the parent is a BObixClient; any other parent makes the cast throw ClassCastException,
  // and every client-dependent method here goes through this.
  public BObixClient getObixClient() { return (BObixClient)getParent(); }
  
  public Type getDeviceType() { return BObixClient.TYPE; }
  
  public Logger getLogger() 
  { 
    // The logger is built once, on first use, by appending "-Alarms" to the client logger's name,
    // e.g. "obix.client" becomes "obix.client-Alarms"; if that fails, the client's own logger is
    // used.
    if (log == null)
    {
      try { log = Logger.getLogger(getObixClient().getLogger().getName() + "-Alarms"); }
      catch (Exception x) { log = getObixClient().getLogger(); }
    }
    return log;
  }
  
  private Logger log;

  public boolean isChildLegal(BComponent comp)
  {
    // Accepts any child, not only alarm imports; getProxies searches nested components for
    // imports.
    return true;
  }

  public IFuture post(Action a, BValue arg, Context cx) { 
    // Posted actions run later on the network's worker queue, and the method returns null, so the
    // caller gets no future to wait on.
    getObixNetwork().enqueue(new Invocation(this, a, arg, cx)); 
    return null;
  }

  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    // A changed interval is only pushed to the watch while the component is running; otherwise the
    // next watch creation reads it.
    if (!isRunning()) return;
    
    // apply a new watch interval to the existing watch
    if (((Object)p).equals(watchInterval))
    {
      try
      {
        if (watch != null)
        {
          long poll = getWatchInterval().getMillis();
          long lease = watch.getLease();
          // The lease is the larger of two poll periods and the server lease plus the client's
          // safety factor, e.g. poll 2000 ms, lease 60000 ms, factor 5000 ms gives max(4000,
          // 65000) = 65000 ms.
          long safeLease = Math.max(poll*2,lease+getObixClient().getWatchSafetyFactor().getMillis());
          watch.setLease(safeLease);
          watch.setPollPeriod(poll);
        }
      }
      catch (Exception e)
      {
        // Any failure to set the lease or poll period is rethrown as a localizable error that
        // names the rejected interval.
        throw new LocalizableRuntimeException("obix", "Invalid watch interval:" + getWatchInterval(), e);
      }
    }
  }
  
  ////////////////////////////////////////////////////////////////
  // Subscription
  ////////////////////////////////////////////////////////////////
  
  protected void performSubscribe()
  {
    // check if we have anything to do
    TreeMap<String, BObixAlarmImport> tmp = null;
    synchronized(mutexSubscribe)
    {
      if (!pendingSubscribe.isEmpty()) 
      {
        // Swaps in a fresh map under the lock, so requests that arrive during the slow network
        // work go into the new map and are picked up by the recheck in doSubscribe.
        tmp = pendingSubscribe;
        pendingSubscribe = new TreeMap<String, BObixAlarmImport>();
      }
    }
    // Returns early with nothing queued, so no watch is created for an empty batch.
    if (tmp == null) return;
    
    // if our watch has been destroyed by the network then create a new one
    synchronized (mutexSubscribe)
    {  
      if (watch == null)
      {
        try
        {
          long poll = getWatchInterval().getMillis();
          // The watch is named after this component, and this object receives its change and close
          // callbacks.
          watch = getObixClient().makeWatch(getName(), poll, this);
          long lease = watch.getLease();
          long safeLease = Math.max(poll*2,lease+getObixClient().getWatchSafetyFactor().getMillis());
          watch.setLease(safeLease);          
          watch.setPollPeriod(poll);
          // Publishes the server's href for the new watch in watchUri; detach and closed reset it
          // to "".
          setWatchUri(watch.getWatchObj().getHref().get());
          getLogger().fine("Watch created " + watch.getWatchObj().getHref().get());
        }
        catch (Exception x)
        {
          // If creation fails the watch stays null, and below every queued import is failed
          // instead of subscribed.
          getLogger().log(Level.SEVERE, "Watch creation failed", x);
        }
      }
    }
    
    // add all our new subcriptions to watch
    BObixAlarmImport proxy = null;
    Iterator i = tmp.values().iterator();
    if (watch == null)
    {
      while(i.hasNext())
      {
        proxy = (BObixAlarmImport)i.next();
        proxy.subscribeFail("Watch creation failed");
      }
    }
    else
    {
      try
      {
        while(i.hasNext())
        {
          proxy = (BObixAlarmImport)i.next();
          
          // check subscriptions
          BObixAlarmImport oai = subscriptions.get(proxy.getHref());
          // One href belongs to only one import: a different import asking for an href that is
          // already held is failed, while the same import asking again goes through.
          if (oai != null && oai != proxy)
          {
            proxy.subscribeFail("Href already subscribed by " + oai.toPathString());
            continue;
          }
          
          // add to watch
          try
          {
            Obj res = watch.add(new Uri(proxy.getHref()));
            // An error object from the server fails the import and drops any earlier mapping for
            // its href.
            if (res.isErr()) 
            {
              proxy.subscribeFail(res.toDisplayString());
              subscriptions.remove(proxy.getHref());
              continue;
            }
            // Only a successful add maps the href, so changed(Obj) can route that href's updates
            // to this import.
            subscriptions.put(proxy.getHref(), proxy);
            proxy.subscribeOk(res);
          }
          catch (Exception x)
          {
            // A failure for one import is logged and reported to that import, and the loop goes on
            // with the rest of the batch.
            subscriptions.remove(proxy.getHref());
            getLogger().log(Level.SEVERE, "Subscribing " + proxy.getHref(), x);
            proxy.subscribeFail("" + x);
          }
        }
      }
      catch (Exception x)
      {
        getLogger().log(Level.SEVERE, "Subscribing " + proxy.getHref(), x);
        subscriptions.remove(proxy.getHref());
        proxy.subscribeFail("" + x);
      }
    }
    tmp = null;
  }

  public void subscribe(String href, BObixAlarmImport ext, Context cx)
  {
    synchronized(mutexSubscribe)
    {
      // Keyed by href, so a later request for the same href replaces an earlier queued one.
      pendingSubscribe.put(href, ext);
    }
    
    subscribe();
  }

  public void unsubscribe(String href, BObixAlarmImport ext, Context cx)
  {
    synchronized(mutexUnsubscribe)
    {
      pendingUnsubscribe.put(href, ext);
    }

    // Unsubscribes are also drained by the subscribe action, which handles both queues in one
    // pass.
    subscribe();
  }

  protected void performUnsubscribe()
  {
    // check if we have anything to do
    TreeMap<String, BObixAlarmImport> tmp = null;
    synchronized(mutexUnsubscribe)
    {
      if (!pendingUnsubscribe.isEmpty()) 
      {
        tmp = pendingUnsubscribe;
        pendingUnsubscribe = new TreeMap<String, BObixAlarmImport>();
      }
    }
    if (tmp == null) return;
    
    // unsubscribe
    Vector<Uri> v = new Vector<Uri>(tmp.size());
    Iterator i = tmp.keySet().iterator();
    while(i.hasNext())
    {
      String href = (String)i.next();
      BObixAlarmImport proxy = tmp.get(href);
      // The href is removed from the watch only if this same import owns it; an import that never
      // got the href is still told to unsubscribe, but the other owner's watch entry stays.
      if (subscriptions.get(href) == proxy)
        v.addElement(new Uri(href));
      proxy.unsubscribe();
    }
    
    // no watch to unsubscribe from
    if (v.isEmpty()) return;
    
    // unsubscribe from watch
    Uri[] toRemove = new Uri[v.size()];
    v.copyInto(toRemove);
    // With no watch, nothing is sent to the server; server errors from remove are ignored, and the
    // local mappings are dropped below either way.
    if (watch != null)
    {
      try { watch.remove(toRemove); } catch (Exception e) {}
    }
    
    int j = toRemove.length;
    while(--j >= 0)
      subscriptions.remove(toRemove[j].get());
    
    tmp = null;
  }

  /**
   * Get the attached flag.
   */
  public boolean isAttached() 
  { 
    return attached; 
  }

  public void attach()
  {
    // attached is set before queuing, because doSubscribe returns without work while it is false.
    attached = true;
    BObixAlarmImport[] proxies = getProxies();
    synchronized(mutexSubscribe)
    {
      int i = proxies.length;
      while(--i >= 0) pendingSubscribe.put(proxies[i].getHref(), proxies[i]);
    }
    subscribe();
  }
    
  public static final BObixAlarmImport[] EMPTY_ALARM_IMPORTS = new BObixAlarmImport[0];
  
  private BObixAlarmImport[] getProxies()
  {
    ArrayList<BObixAlarmImport> list = new ArrayList<BObixAlarmImport>();
    getProxies(this, list);
    return list.toArray(EMPTY_ALARM_IMPORTS);
  }

  // Walks property children recursively after loadSlots; import components are collected and not
  // searched further, and any other component child is searched for imports.
  private static void getProxies(BComponent comp, ArrayList<BObixAlarmImport> list)
  {
    SlotCursor<Property> cursor = comp.loadSlots().getProperties();
    while(cursor.nextComponent())
    {
      BComponent kid = cursor.get().asComponent();
      if (kid instanceof BObixAlarmImport)
        list.add((BObixAlarmImport)kid);
      else
        getProxies(kid, list);
    }
  }

  // Pending queues are left untouched here; doSubscribe ignores them while detached, and attach
  // queues every import again.
  public void detach()
  {
    Iterator<BObixAlarmImport> i = subscriptions.values().iterator();
    while(i.hasNext())
    {
      BObixAlarmImport p = i.next();
      p.unsubscribe();
    }
    subscriptions.clear();
    if (watch != null)
    {
      watch.delete();
      watch = null;
      setWatchUri("");
    }
    attached = false;
  }
  
  private boolean attached;

  @Override
  public void spy(SpyWriter out) throws Exception
  {
    super.spy(out);
    out.startProps();
    out.trTitle("ObixAlarmDeviceExt", 2);
    out.prop("attached", attached);
    out.prop("debugger", debugger);
    out.prop("log", getLogger().getName());
    out.prop("pendingSubscribe", pendingSubscribe);
    out.prop("pendingUnsubscribe", pendingUnsubscribe);
    out.prop("subscribing", subscribing);
    out.prop("subscriptions", subscriptions);
    out.prop("watch", watch);
    out.endProps();
  }  
  
  // Watch listener callback: it records the receive time, optionally dumps the object, and routes
  // it by its href string, the same key as subscriptions; an unknown href is only logged, and
  // every update counts as a successful ping for the client.
  public void changed(Obj obj)
  {
    setLastReceivedTime(Clock.time());
    
    debug(obj);
    
    BObixAlarmImport proxy = subscriptions.get(obj.getHref().get());
    if (proxy == null) getLogger().warning("No recipient for " + obj.toDisplayString());
    else proxy.processFeed(obj);
        
    getObixClient().pingOk();
  }
  
  private void debug(Obj obj)
  {
    if (!getDebugWatch()) return;
    try
    {
      // The stdout encoder is made on the first dump and reused; any error while dumping is
      // ignored.
      if (debugger == null) debugger = ObixEncoder.make(System.out, null);
      System.out.println(toPathString() + " Alarms:");
      debugger.encode(obj);
      debugger.flush();
    }
    catch (Exception e)
    {
    }
  }
  
  public void closed(SessionWatch toClose)
  {
    // Only the current watch is dropped; with watch null, the next subscribe pass creates a new
    // one.
    if (toClose == watch)
    {
      watch = null;
      
      // fail the connection if the client is still engaged
      setWatchUri("");      
      getLogger().fine("Watch closed " + toClose.getWatchObj().getHref().get());
      BObixClient client = getObixClient();
      if (client.getState().isEngaged()) 
        client.pingFail("Alarm watch unexpectedly closed.");
    }
    else
    {
      getLogger().warning("Unknown watch closed " + toClose.getWatchObj().getHref().get());
    }
  }
  
  // Discovery starts from the value of the client's "lobby" slot.
  public BOrd doSubmitAlarmDiscoveryJob(Context cx)
  {
    BObixAlarmDiscoveryJob job = new BObixAlarmDiscoveryJob(this, getObixClient().get("lobby"));
    return job.submit(cx);
  }

  public BOrd doGetClient()
  {
    return getObixClient().getSlotPathOrd();
  }
  
  public void doRouteAlarm(BAlarmRecord alarm) throws Exception { throw new RuntimeException("Not supported."); }
  
  // The alarm's feedName facet is used as a slot name on this extension: a missing slot gives
  // FALSE, and a missing facet throws.
  public BBoolean doAckAlarm(BAlarmRecord alarm) throws Exception 
  {
    BString feedName = (BString) alarm.getAlarmFacet("feedName");
    if (feedName != null)
    {
      BObixAlarmImport feed = (BObixAlarmImport)get(feedName.getString());
      if (feed != null) return feed.doAckAlarm(alarm);
      return BBoolean.FALSE;
    }
    else throw new BajaRuntimeException("Cannot find feedName to acknowledge alarm!");
  }     
  
  public void doSubscribe()
  {
    boolean sub = false;
    
    // if already subscribing use that thread
    synchronized(mutexSubscribe)
    {
      // Only one thread drains the queues at a time; the flag is tested and set under
      // mutexSubscribe, so a second caller returns at once.
      if (subscribing) return;
      if (!isRunning()) return;
      // While stopped or detached, requests stay queued until a later subscribe call.
      if (!attached) return;
      subscribing = true;
    }
       
    // subscribe both new subscriptions and pending unsubscriptions
    try
    {
      // Unsubscribing first frees an href, so another import queued for it in the same pass is not
      // rejected as already subscribed.
      performUnsubscribe();
      performSubscribe();
    }
    finally
    {
      sub = false;
      synchronized(mutexSubscribe)
      {
        subscribing = false;
        // Requests queued while this pass ran were not handled, since their subscribe calls
        // returned early, so the action is invoked again for them.
        if (!pendingSubscribe.isEmpty()) sub = true;
      }
      synchronized(mutexUnsubscribe)
      {
        if (!pendingUnsubscribe.isEmpty()) sub = true;
      }
      
      // recursively restart subscription if we have pending
      if (sub) subscribe();
    }
  }
  
  // Guards pendingSubscribe, the subscribing flag and the creation of the watch.
  private final Object mutexSubscribe = new Object();
  private final Object mutexUnsubscribe = new Object();
  private TreeMap<String, BObixAlarmImport> pendingSubscribe = new TreeMap<String, BObixAlarmImport>();
  private TreeMap<String, BObixAlarmImport> pendingUnsubscribe = new TreeMap<String, BObixAlarmImport>();
  private volatile boolean subscribing;  
  // Maps each href to the import that currently receives its updates from the watch.
  private final TreeMap<String, BObixAlarmImport> subscriptions = new TreeMap<String, BObixAlarmImport>();
  private SessionWatch watch;
  private ObixEncoder debugger;
}
