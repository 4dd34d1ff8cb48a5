/*
 * Proxies one point on a remote oBIX server for its parent control point. Reads arrive either
 * through a server-side subscription managed by the point device extension or, after a failed
 * subscription, through the client's poll scheduler. Each received Obj is turned into a status
 * value and forwarded with readOk. Writes turn the point's write value into an Obj and send it as
 * a plain write or, when the facets carry a writeOp href, as an invoke, either batched or
 * directly. The deviceFacets property is refreshed from each read, and a force pass rebuilds the
 * parent point's action slots and facets. A one-time foreign-point license check can raise a fatal
 * fault that makes later reads, subscriptions and write requests fail.
 */
package javax.baja.obix.driver.point;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BIRemoteAlarmSource;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BIWritablePoint;
import javax.baja.data.BIDataValue;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.BObixClient;
import javax.baja.obix.driver.BObixNetwork;
import javax.baja.obix.driver.util.BIObixPollable;
import javax.baja.obix.driver.util.BObixSubscription;
import javax.baja.obix.driver.util.BObixTuningPolicy;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;

import obix.Contract;
import obix.Err;
import obix.Int;
import obix.Obj;
import obix.Op;
import obix.Reltime;
import obix.Uri;
import obix.io.ObixEncoder;
import obix.net.BatchIn;
import obix.net.ErrException;

/**
 *  BObixProxyExt represents a point in a remote obix server.
 *  ProxyExts are bound to points in a network tree and are responsible
 *  for getting read/write requests and getting facets information from the 
 *  point at a remote device.
 *  
 */
@NiagaraType
@NiagaraProperties
({
// Defaults to facets carrying uninitialized=true, so the first successful read runs a force pass
// that copies remote facets onto the parent point.
@NiagaraProperty(name = "deviceFacets", type = "javax.baja.sys.BFacets", defaultValue = "makeDeviceFacets()",override = true),
@NiagaraProperty(name = "href", type="String", defaultValue=""),
@NiagaraProperty(name = "subscription", type = "javax.baja.obix.driver.util.BObixSubscription", defaultValue = "BObixSubscription.unsubscribed", flags=67)
})

@NiagaraActions
({
  @NiagaraAction(name = "forceUpdate"),
  @NiagaraAction(name = "ackAlarm", parameterType = "BAlarmRecord", defaultValue = "new BAlarmRecord()", returnType = "BBoolean", flags = 4)
})

public class BObixProxyExt extends BProxyExt implements BIObixPollable, BIRemoteAlarmSource
{


  // Builds the default device facets used both by the property annotation and by the deviceFacets
  // slot: one boolean facet, uninitialized=true.
  private static BFacets makeDeviceFacets()
  {
    return BFacets.make(BFacets.NULL, "uninitialized", BBoolean.TRUE);
  }
  
  // Contract checked in makeFacets to decide whether the remote object exposes a writePoint
  // operation.
  static Uri writablePoint = new Uri("obix:WritablePoint");

  public static final Property deviceFacets = newProperty(0, makeDeviceFacets(), null);

  /**
   * @return href property.
   */
  public String getHref() { return getString(href); }
  /** 
   * Set href property.
   */
  public void setHref(String v) { setString(href, v, null); }
  // Remote href of the point; an empty string means unbound, so write returns false,
  // readSubscribed fails the subscription and subscribeFailTryPolling does not fall back to
  // polling.
  public static final Property href = newProperty(0, "", null);

  /**
   * @return subscription property.
   * @see javax.baja.obix.driver.util.BObixSubscription
   */
  public BObixSubscription getSubscription() { return (BObixSubscription)get(subscription); }

  /**
   * Set subscription property.
   * @see javax.baja.obix.driver.util.BObixSubscription
   */
  public void setSubscription(BObixSubscription v) { set(subscription, v, null); }
  // Tracks unsubscribed, pending or subscribed; poll only reads while unsubscribed, and changed,
  // setStale and readUnsubscribed branch on it.
  public static final Property subscription = newProperty(67, BObixSubscription.unsubscribed, null);

  /**
   * The forceUpdate action.
   */
  public static final Action forceUpdate = newAction(0, null);
  public  void forceUpdate() { invoke(forceUpdate, null, null); }
  
  // Acknowledges a remote alarm by delegating to the client's alarm handling in doAckAlarm.
  public static final Action ackAlarm = newAction(4, new BAlarmRecord(), null);
  public BBoolean ackAlarm(BAlarmRecord parameter) { return (BBoolean)invoke(ackAlarm, parameter, null); } 

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixProxyExt.class);

  ////////////////////////////////////////////////////////////////
  // Lifecycle
  ////////////////////////////////////////////////////////////////    
  public final void atSteadyState()
    throws Exception
  {
    super.atSteadyState();

    if (!isDisabled())
    {
      // The license check is queued so it runs on the network thread; disabled points skip it here
      // and get it later when enabled through changed.
      getObixNetwork().enqueue ( 
        new Runnable()
        {
          public void run ()
          {
            checkObixLicense(); //to ensure it happens on the network thread.
          }
        }
        );
    }

    // Subclass hook, called after the base steady-state work and after the license check has been
    // queued.
    proxyAtSteadyState();
  }

  public final void started()  
    throws Exception 
  {
    super.started();
    proxyStarted();
  } 
  
  

  public void stopped()
    throws Exception
  { 
    // Clears the lazily cached device extension and folder so both are looked up again if the
    // point is restarted elsewhere in the tree.
    deviceExt = null;
    folder = null;
    super.stopped();
  }
    
  protected void proxyAtSteadyState()
    throws Exception
  {
  }
  protected void proxyStarted()  
    throws Exception 
  {
  } 
  

  // Stores the context for later localized messages, then refuses the write with writeFail on a
  // fatal fault, or with a false return on an empty href; otherwise hands the proxy to the device
  // extension and returns true.
  public boolean write(Context cx)
  {
    context = cx;
    // If the server kind is still unknown the check leaves licenseChecked false, so the write
    // proceeds and the check is retried next time.
    if (!licenseChecked)
      checkObixLicense();
    if (fatalFault)
    {
      writeFail(fatalFaultCause);
      return false;
    }
    if ("".equals(getHref())) return false;  
    getObixPointDeviceExt().write(this, cx);
    return true;
  }    
  
  /**
   * Enqueues the action invocation on the obix network.
   */
  public IFuture post(Action a, BValue arg, Context cx) 
  { 
    // The action runs later from the network queue, so callers get no future back.
    getObixNetwork().enqueue( new Invocation(this, a, arg, cx) );
    return null; 
  }
  
  public void changed(Property prop, Context cx) 
  { 
    super.changed(prop, cx);
    context = cx;

    // Changes made while decoding or while not running are ignored, so loading a station does not
    // trigger subscribe or unsubscribe traffic.
    if (cx == Context.decoding) return;
    if (!isRunning()) return;

    if (prop.equals(href))
    {
      // getHref already returns the new value here, so the old remote subscription is dropped
      // using the stored subscribedHref.
      if (subscribedHref != null && getSubscription().isSubscribed())
      {
        getObixPointDeviceExt().unsubscribe(subscribedHref, this, cx);
        setSubscription(BObixSubscription.unsubscribed);
      }
      // check if we need to re-subscribe
      if (isReadSubscribed()) readSubscribed(cx);
    }
    else if (prop.equals(enabled)) 
    {
      if (!isDisabled()) checkObixLicense();
    }
    else if (prop.equals(tuningPolicyName))
    {
      // A new tuning policy pushes its stale time to the device extension as the refresh period.
      getObixPointDeviceExt().updateRefreshPeriod(getTuningPolicy().getStaleTime());
    }
  }
  
//////////////////////////////////////////////////////////////////////////
// Writing
////////////////////////////////////////////////////////////////////////// 
  
  protected void batchWrite(BatchIn bin)
  {
    BComplex parent = getParent();
    BFacets deviceFacet = getDeviceFacets();
    BEnumRange range = deviceFacet == null
                     ? null
                     : (BEnumRange) deviceFacet.get("range");

    // An enum writable with no usable range cannot be encoded, so the write fails with a localized
    // message, falling back to English text when no lexicon is found.
    if (parent instanceof BEnumWritable && (range == null || range.isNull()))
    {
      String language = context == null ? "" : context.getLanguage();
      Lexicon lexicon = Lexicon.make("obixDriver", language);
      String errorMsg = lexicon == null
                      ? "No Range defined"
                      : lexicon.get("ErrorMsg.enumRange", "No Range defined");
      writeFail(errorMsg);
      return;
    }
  
    BStatusValue val  = getWriteValue();
    Obj o = convert(val);
    // Status is stripped so only the value is sent to the server.
    o.setStatus(null);
    try
    {
      // Without a writeOp facet the Obj is written to its own href, which convert sets; a null
      // value resets the write instead of sending anything.
      if (getWriteOp() == null)
      {
        if (!o.isNull()) bin.write(o);
        else writeReset();    
      }
      else
      {
        // With a writeOp the value is wrapped in an obix:WritePointIn object and invoked on the
        // operation's href.
        Obj writePointIn = new Obj();
        writePointIn.setIs(new Contract("obix:WritePointIn"));
        writePointIn.add("value", o);
        bin.invoke(new Uri(getWriteOp()), writePointIn);
      }
    }
    catch(ErrException x)
    {
      // Failures are only reported while running, so a point stopped mid-batch stays quiet.
      if (isRunning()) writeFail(getErrorString(x.err));
    }
    catch(Exception x)
    {
      if (isRunning()) writeFail(x.toString());
    }
  }
 
  // Completes a batched write: an Err becomes writeFail with its display text, anything else is
  // converted and passed to writeOk.
  protected void batchWriteResult(Obj o)
  {    
    if (o.isErr())
      writeFail(getErrorString((Err)o));
    else
      writeOk(convert(o));  
  }
  
  // Needs a running point, a parent control point and a client. Removes earlier force-update and
  // proxy action slots, adds one forceUpdate slot and one action per simple operation, resolves
  // bool, enum and units references, copies facets to the parent if still uninitialized, and
  // subscribes a waiting point.
  protected void force(Obj obj)
  {
    if (!isRunning()) return;

    // get parent control pt 
    BControlPoint pt = (BControlPoint)getParent();
    if (pt == null) return;
    
    // get obix client
    BObixClient client = getObixClient();
    if (client == null) return;
    
    // remove old force update and force actions
    Property[] props = pt.getPropertiesArray();
    // Old generated slots are removed first so repeated force passes do not pile up actions.
    for(Property prop : props)
    {
      BValue value = pt.get(prop); 
      if (value instanceof BObixForceUpdate) pt.remove(prop); 
      if (value instanceof BObixProxyAction) pt.remove(prop);          
    }
    
    // add back force update
    pt.add("forceUpdate?", new BObixForceUpdate());
    
    // traverse actions
    Obj[] kids = obj.list();
    for (Obj kid: kids)
    {
      // must be an op
      if (!kid.isOp()) continue;
      Op op = (Op) kid;

      // skip the verboten ops 
      Uri href = getObixPointDeviceExt().getFullNormalizedHref(op, obj);
      // A null href from the device extension means the operation is not offered as an action.
      if (href == null) continue;
      
      // we currently only support simple types
      if (!isSimple(op.getIn()) || !isSimple(op.getOut())) continue;
      // Types may be null for missing, Nil or plain obix:obj contracts, which isSimple accepts.
      Type in = getSimpleType(op.getIn().primary());
      Type out = getSimpleType(op.getOut().primary());
      
      // convert to relative href and setup action      
      href = client.getRelativeUri(href);
      BObixProxyAction a = new BObixProxyAction(href.get(), in, out);
      
      // special treatment for commands on ranged sections
      int flags = 0;
      String name = op.getName();
      if (name.equals(R2CMD_MANUAL_SET) || name.equals(R2CMD_MANUAL_ACTIVE) ||
          name.equals(R2CMD_MANUAL_INACTIVE) || name.equals(R2CMD_MANUAL_AUTO) || 
          name.equals(R2CMD_OVERRIDE) || name.equals(R2CMD_CANCEL) || name.equals(R2CMD_SET_OVERRIDE_VALUE))
      {
        // Operations named in the R2CMD constants get 0x100 added to their slot flags.
        flags |= 0x100;
      }
      
      // check for empty display name
      name = op.toDisplayName();
      // An empty display name adds flag 4 and falls back to the operation's own name for the slot.
      if (name != null && name.isEmpty())          
      {
          flags |= 4;
          name = op.getName();
      }
      // add action
      pt.add(name + '?', a, flags);
    }
    
    // special treatment for boolUri
    String s = getDeviceFacets().gets("boolUri", null);
    // Each of the three lookups reads getDeviceFacets again, so the enum and units merges build on
    // the facets the bool merge already stored.
    if (s != null)
    {
      Uri uri = new Uri(s);
      BFacets bool = client.makeBoolRange(uri);
      BFacets newFacets = BFacets.make(getDeviceFacets(), bool);
      setDeviceFacets(newFacets);
    }
    // special treatment for enumUri
    s = getDeviceFacets().gets("enumUri", null);
    if (s != null)
    {
      Uri uri = new Uri(s);
      BFacets newFacets = BFacets.make(getDeviceFacets(), "range", client.makeEnumRange(uri));
      setDeviceFacets(newFacets);
    }
    
    // special treatment for unitsUri
    s = getDeviceFacets().gets("unitsUri", null);
    if (s != null)
    {
      Uri uri = new Uri(s);
      BFacets newFacets = BFacets.make(getDeviceFacets(), "units", client.makeUnits(uri));
      setDeviceFacets(newFacets);
    }
    
    // check for uninitialized point, and if it is then convert it back 
    if (getDeviceFacets().getb("uninitialized", false))
    {
      // The uninitialized flag is removed from the stored facets first, so later reads do not
      // force again; the copy then loses element and the three reference facets before merging
      // into the parent. Example: {uninitialized, element=real, units=m} gives the parent just
      // units=m.
      BFacets f = BFacets.makeRemove(getDeviceFacets(), "uninitialized");
      setDeviceFacets(f);
      f = BFacets.makeRemove(f, "element");
      f = BFacets.makeRemove(f, "boolUri");
      f = BFacets.makeRemove(f, "enumUri");
      f = BFacets.makeRemove(f, "unitsUri");

      BFacets pointFacets = (BFacets) getParent().get("facets");
      pointFacets = BFacets.make(pointFacets, f);
      getParent().set("facets", pointFacets);
    }
    
    // if read-subscribed but not yet subscribed remotely,
    // then send a new forceCx subscription
    if (isReadSubscribed() && getSubscription().isUnsubscribed())
    {
      // A point that wants data but has no remote subscription yet is subscribed with forceCx.
      getObixPointDeviceExt().subscribe(this, BObixPointDeviceExt.forceCx);
    }
      
  }
  
  // Direct, unbatched write through the client. Unlike batchWrite, the invoke path passes the
  // value Obj itself instead of wrapping it in WritePointIn.
  protected void performWrite() throws Exception
  {
    
    BStatusValue val  = getWriteValue();
    Obj o = convert(val);
    o.setStatus(null);
    
    try
    {
      // do the actual write/invoke
      if (getWriteOp() == null)
      {
        if (!o.isNull())
          o = getObixClient().obixWrite(o);
        else
          writeReset();
      }
      else 
        o = getObixClient().obixInvoke(new Uri(getWriteOp()), o);
      
      if (o.isErr())
        writeFail(getErrorString((Err)o));
      else
      {
        writeOk(convert(o));  
        getLogger().fine("Write success (" + toPathString() + ") - " + val);  
      }
    }
    catch(ErrException x)
    {
      // Only ErrException is caught; other exceptions from the client reach the caller.
      if (isRunning()) writeFail(getErrorString(x.err));
    }
  }    

  // Order matters: fatal fault, then Err, then the facet refresh, so the force pass and the
  // conversion both see the newest facets.
  protected void readOk(Obj obj)
  {
    try
    {
      // check for a fatal fault
      if (fatalFault) 
      {
        readFail(fatalFaultCause);
        return;
      }
    
      // check for err
      if (obj.isErr())
      {
        readFail(getErrorString((Err)obj));
        return;
      }
      
      // check if there is a change in facets
      BFacets base = getDeviceFacets();
      // makeFacets adds element and writeOp to the client facets; the property is only set when
      // the result differs, avoiding needless change events.
      BFacets newFacets = makeFacets(base, obj, getObixClient());
      if (!base.equals(newFacets)) setDeviceFacets(newFacets);
      
      // if requested or the point is uninitialized,
      // peform force update operation
      if (force || getDeviceFacets().getb("uninitialized", false))
      {
        // force is cleared before the pass, so an exception inside it does not repeat the request
        // on every read.
        Obj forceObj = getObixPointDeviceExt().getForceObj(obj);
        force = false;
        force(forceObj);
      }
      
      // convert to status value and forward
      BStatusValue v = convert(obj);
      readOk(v);
      // A non-ok status from the server sets a fixed fault cause text; an ok status clears it.
      if (!v.getStatus().isOk())
      {
        setFaultCause("Status reported by server.");
      }
      else
      {
        setFaultCause("");
      }
    }
    catch(Exception x)
    {
      // Any exception while processing is logged with the remote href and fails the read, but only
      // while running.
      if (isRunning())
      {
        getLogger().log(Level.SEVERE, "Receiving - " + obj.getHref(), x);
        readFail(x.toString());
      }
    }
  }
    
  // Marks the point unsubscribed and fails the read, with no polling fallback.
  protected void subscribeFail(String cause)
  {
    getLogger().fine(toPathString() + ": subscribe failure (" + cause + ')');
    setSubscription(BObixSubscription.unsubscribed);
    readFail(cause);
  }
  
  // Like subscribeFail, but hands a point with an href to the poll scheduler, which reads it
  // through poll while it stays unsubscribed.
  protected void subscribeFailTryPolling(String cause)
  {
    getLogger().fine(toPathString() + ": subscribe failure (" + cause + ')');
    setSubscription(BObixSubscription.unsubscribed);
    if (!"".equals(getHref()))
      getObixClient().getPollScheduler().subscribe(this);
    else
      readFail(cause);
  }
  
  protected void subscribeOk()
  {
    // Remembers the subscribed href so later unsubscribes use it even after the href property
    // changes.
    subscribedHref = getHref();
    setSubscription(BObixSubscription.subscribed);
    
    // unschedule from polling
    getObixClient().getPollScheduler().unsubscribe(this);
  }
  
  ////////////////////////////////////////////////////////////////
  // Polling
  ////////////////////////////////////////////////////////////////

  public void poll()
  {
    // small optimization: dont poll unless we are unsubscribed
    if (getSubscription().isUnsubscribed()) read();
  }
  
  ////////////////////////////////////////////////////////////////
  // Obix Monitoring
  ////////////////////////////////////////////////////////////////
  
  public boolean isReadSubscribed()
  {
    // Set by readSubscribed after the fatal check and cleared by readUnsubscribed; it reflects
    // local interest, not the remote subscription state.
    return readSubscribed;
  }
  
  public void readUnsubscribed(Context cx) 
  { 
    readSubscribed = false;
    context = cx;
    // A pending or subscribed point is unsubscribed remotely, falling back to the current href if
    // nothing was stored; an unsubscribed one is only removed from the poller.
    if (!getSubscription().isUnsubscribed()) 
      getObixPointDeviceExt().unsubscribe(subscribedHref != null ? subscribedHref : getHref(), this, cx);
    else
      getObixClient().getPollScheduler().unsubscribe(this);
    setSubscription(BObixSubscription.unsubscribed);
  }
  
  public void readSubscribed(Context cx)
  {
    context = cx;
    if (!licenseChecked)
      checkObixLicense();
    if (fatalFault)
    {
      readFail(fatalFaultCause);
      return;
    }
    // Set before the href check, so a point with an empty href still resubscribes when changed
    // sees a new href.
    readSubscribed = true;
    
    // if we already subscribed, just return reading Out 
    // via the change probe on subscription
    if (getSubscription().isSubscribed()) return;

    // if the href is empty, fail the subscription
    if ("".equals(getHref()))
    {
      subscribeFail("Empty href");
      return;
    }
    
    // mark pending and subscribe through the device ext
    setSubscription(BObixSubscription.pending);
    // Stays pending until subscribeOk or one of the subscribe failure methods updates it.
    getObixPointDeviceExt().subscribe(this, BObixPointDeviceExt.readSubscribedCx);
  }
  
  public void setStale(boolean stale, Context cx)
  {
    super.setStale(stale, cx);
    context = cx;

    // resubscribe a subscribed point that went stale while the client is valid
    if (Sys.atSteadyState() && stale && getObixClient().getStatus().isValid() && getSubscription().isSubscribed())
    {
      if (getObixPointDeviceExt().getSubDebug())
        System.out.println("setting stale on " + this + " in " + getObixClient() + "; resubscribing");
      getObixPointDeviceExt().subscribe(this, BObixPointDeviceExt.staleCx);
    }
  }
  
  
  ////////////////////////////////////////////////////////////////
  // Debug
  ////////////////////////////////////////////////////////////////
  public Logger getLogger() { return getObixPointDeviceExt().getLogger(); }
  
  public String toString(Context cx) { return "ObixPxExt:" + getHref(); }

  public void spy(SpyWriter out)
    throws Exception
  {
    out.startProps("ObixProxyExt");
    out.prop("deviceExt", deviceExt);
    out.prop("folder", folder);
    out.prop("force", force);
    out.prop("readSubscribed", readSubscribed);
    out.prop("subscribedHref", subscribedHref);
    out.prop("licenseChecked", licenseChecked);
    out.prop("fatalFault", fatalFault);
    out.prop("fatalFaultCause", fatalFaultCause);
    out.endProps();
    super.spy(out);
  }

  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////
  
  public void doForceUpdate() { force = true; read(); }
  // Delegates to the client's alarm handler and returns its result.
  public BBoolean doAckAlarm(BAlarmRecord alarm) throws Exception { return getObixClient().getAlarms().doAckAlarm(alarm); }
  
  ////////////////////////////////////////////////////////////////
  // Obix implementation
  ////////////////////////////////////////////////////////////////
  
  public Type getDeviceExtType() { return BObixPointDeviceExt.TYPE; }
  
  public BReadWriteMode getMode()
  { 
    // Read-write only when the parent implements BIWritablePoint.
    return (getParent() instanceof BIWritablePoint)
      ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
  }
  
  public BObixPointFolder getFolder() 
  { 
    // Walks up the ancestors to the nearest point folder and caches it; when none exists the
    // result is null and the walk repeats on every call.
    if (folder == null)
    {
      for(BComplex cur=getParent(); cur!=null; cur=cur.getParent())
        if (cur instanceof BObixPointFolder)
        {
          folder = (BObixPointFolder)cur;
          break;
        }
    }
    return folder;
  }
  
  public BObixClient getObixClient() { return (BObixClient)getDevice(); }
  
  public BObixPointDeviceExt getObixPointDeviceExt() 
  { 
    // Cached until stopped clears it.
    if (deviceExt == null)
      deviceExt = (BObixPointDeviceExt)getDeviceExt();
    return deviceExt;
  }
  
  public BObixNetwork getObixNetwork() { return getObixClient().getObixNetwork(); }
  
  public BPollFrequency getPollFrequency() 
  { 
    // Assumes the tuning policy is a BObixTuningPolicy; any other policy raises a
    // ClassCastException.
    return ((BObixTuningPolicy)getTuningPolicy()).getPollFrequency(); 
  }
  
  ////////////////////////////////////////////////////////////////  
  // Formal Helpers
  ////////////////////////////////////////////////////////////////
  
  static BFacets makeFacets(BFacets base, Obj obj, BObixClient client)
    throws Exception
  {
    // create the base facets from the remote obj.
    // the client can optimize as it wants for tuning, like
    // stripping off minVal/maxVal off Reals
    BFacets newFacets = client.makeFacets(base, obj);
    
    // now add our element/writeOp facets
    Hashtable<String, BIDataValue> t = new Hashtable<>();

    // now put the element type
    t.put("element", BString.make(obj.getElement()));

    // if the point is a writablePoint then we write to the write slot
    if (obj.getIs() != null && obj.getIs().contains(writablePoint))
    {
      // The writePoint child's href is stored client-relative as writeOp, which getWriteOp later
      // uses to pick invoke over plain write.
      Obj op = obj.get("writePoint");
      if (op != null)
        t.put("writeOp", BString.make(client.getRelativeUri(op.getNormalizedHref()).get()));
    }
    
    // Merges the element and writeOp entries into the client-built facets.
    return BFacets.make(newFacets, BFacets.make(t));
  }
  
////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////
 
  private void checkObixLicense()
  {
    if (licenseChecked) return;
    // Three-state result: null means the server kind is not yet known, so the method returns
    // without setting licenseChecked and a later call retries.
    Boolean isTridium = getObixClient().isTridiumServer();
    //cannot determine if a tridium station or not; defer license check.
    if (isTridium == null) return;
    //we are in foreign station
    if (!isTridium)
    {
      // Only foreign servers count against the network's foreignPoint.limit; a non-null result is
      // fault text and makes the point fatal.
      String licenseFault = getObixNetwork().checkObixLimit("foreignPoint.limit");
      if (licenseFault != null)
      {
        configFatal(licenseFault);      
      }
    }
    // set flag so license ck done once only
    licenseChecked = true;
  }
  
  /** Queues a read of the point through the device extension. */
  private void read() { getObixPointDeviceExt().read(this); }

  /** A fault that stops the point until it is restarted, such as an exceeded licence limit. */
  @Override
  public void configFatal(String cause)
  {
    // The flag and cause are checked by write, readOk and readSubscribed, which fail immediately
    // with this cause.
    fatalFault = true;
    fatalFaultCause = cause;
    super.configFatal(cause);
  }

  private BStatusValue convert(Obj obj)
  {
    return getObixClient().makeStatusValue(obj, getDeviceFacets());
  }
  
  private Obj convert(BStatusValue val)
  {
    // The client builds the base Obj; an element facet of int, reltime or uri replaces it with
    // that Obj type, keeping its null flag. Example: element int with value 3.7 gives Int 3, since
    // the cast truncates.
    Object o = getObixClient().makeObj(val, getDeviceFacets()); 
    
    String e = getElement();
    if ("int".equals(e) && val instanceof BStatusNumeric)
    {
     BDouble v = (BDouble)val.getValueValue();
     Int oInt = new Int();
     oInt.set((int)v.getDouble());
     oInt.setNull(((Obj)o).isNull());
     o = oInt;
    }
    else if ("reltime".equals(e) && val instanceof BStatusNumeric)
    {
     Reltime oRel = new Reltime();
     BNumber num = (BNumber)val.getValueValue();
     // The numeric value is read as a long and treated as milliseconds.
     BRelTime v = BRelTime.make(num.getLong());
     oRel.set(v.getMillis());
     oRel.setNull(((Obj)o).isNull());
     o = oRel;
    }
    else if ("uri".equals(e) && val instanceof BStatusString)
    {
      BStatusString ss = (BStatusString)val;
      Obj tmp = new Uri(ss.getValue());
      tmp.setNull(((Obj)o).isNull());
      o = tmp;
    }
    
    ((Obj)o).setHref(new Uri(getHref()));
    // The href was just set from the href property, which batchWrite relies on for plain writes.
    return (Obj)o;
  }
  
  private String getElement() 
  { 
    // Falls back to obj when no element facet has been learned yet.
    return getDeviceFacets().gets("element", "obj");
  }    
 
  private static String getErrorString(Err err)
  {
    // Uses the error's display text, or the encoded error when that text is null or empty.
    String ret = err.getDisplay();
    if (ret == null || ret.isEmpty())
      ret = ObixEncoder.toString(err);
    return ret;
  }
  
  private static Type getSimpleType(Uri uri)
  {
    if (uri == null) return null;
    String s = uri.get();
    // Only obix: contracts map to types; for example obix:real gives BDouble.TYPE, while any
    // unlisted contract gives null.
    if (!s.startsWith("obix:")) return null;

    if ("obix:abstime".equals(s)) return BAbsTime.TYPE;
    if ("obix:bool".equals(s))    return BBoolean.TYPE;
    if ("obix:enum".equals(s))    return BIEnum.TYPE;
    if ("obix:int".equals(s))     return BInteger.TYPE;
    if ("obix:real".equals(s))    return BDouble.TYPE;
    if ("obix:reltime".equals(s)) return BRelTime.TYPE;
    if ("obix:str".equals(s))     return BString.TYPE;
    
    return null;
  }

  private String getWriteOp()
  {
    return getDeviceFacets().gets("writeOp", null);
  }

  private static boolean isSimple(Contract c)
  {
    // A null contract, a null primary, obix:Nil, or a bare obix:obj with one entry count as
    // simple; anything else must map through getSimpleType.
    if (c == null) return true;

    // must have one type
    Uri uri = c.primary();
    if (uri == null) return true;
    
    // check for Nil
    if ("obix:Nil".equals(uri.get())) return true;
    
    // checks for obix:obj with no extra facets like min/max
    if ("obix:obj".equals(uri.get()) && c.size() == 1)
      return true;

    // we only allow simple primatives
    return getSimpleType(uri) != null;
  }


////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private BObixPointDeviceExt deviceExt;
  // Lazily found by getFolder and cleared in stopped.
  private BObixPointFolder folder;
  // Set by doForceUpdate and consumed by the next readOk.
  private boolean force;          // dirty flag for force 
  private boolean readSubscribed; // well... did we subscribe?
  private String subscribedHref;  // last href we subscribed
  // Becomes true only once the server kind is known and the limit has been checked.
  private boolean licenseChecked;
  private boolean fatalFault;
  private String fatalFaultCause;  
  // Last context seen by write, changed and the subscribe calls; batchWrite takes its language
  // from it.
  private Context context;
  // obix op names which we will test with
  private static final String        R2CMD_MANUAL_SET            = "manualSet";
  private static final String        R2CMD_MANUAL_ACTIVE         = "manualActive";
  private static final String        R2CMD_MANUAL_INACTIVE       = "manualInactive";
  private static final String        R2CMD_MANUAL_AUTO           = "manualAuto";
  private static final String        R2CMD_OVERRIDE              = "override";
  private static final String        R2CMD_CANCEL                = "cancel";
  private static final String        R2CMD_SET_OVERRIDE_VALUE    = "setOverrideValue";
 
}
