/*
 * A discovery job that reads oBIX objects through the alarm extension's client and turns them into
 * a tree of BObixAlarmDiscoveryResult components. doDiscover reads the starting uri and stores the
 * tree as the "result" child, while the fetch action reads any later href the same way. result
 * recurses into child objects that carry an href and records reference children as plain href
 * strings. A branch with no kept children that is not an alarm feed is pruned by returning null.
 */
package javax.baja.obix.driver.alarm;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.BObixClient;
import javax.baja.obix.driver.util.BObixDiscoveryJob;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import obix.Obj;
import obix.Uri;

/**
 * BObixAlarmDiscoveryJob performs the discovery.
 */
@NiagaraType
@NiagaraAction(
    name = "fetch",
    parameterType = "BString",
    defaultValue = "BString.make(\"\")",
    returnType = "BObixAlarmDiscoveryResult"
  )
public class BObixAlarmDiscoveryJob
  extends BObixDiscoveryJob
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "fetch"
////////////////////////////////////////////////////////////////
  
  public static final Action fetch = newAction(0,BString.make(""),null);
  public BObixAlarmDiscoveryResult fetch(BString parameter) { return (BObixAlarmDiscoveryResult)invoke(fetch, parameter, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixAlarmDiscoveryJob.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BObixAlarmDiscoveryJob() {}
  
  public BObixAlarmDiscoveryJob(BObixAlarmDeviceExt ext, BValue uri)
  {
    // The job runs on the extension's oBIX network.
    super(ext.getObixNetwork());
    this.ext = ext;
    this.uri = uri;
  }
  
  @Override
  public void doDiscover()
  {
    try
    {
      progress(25);
      // The start value is a BValue, so it is turned into an href string with toString(null)
      // before the read; progress goes to 25 before the read and 75 after.
      BObixAlarmDiscoveryResult res = read(uri.toString(null), Context.decoding);
      progress(75);
      addResult("result", res);
      success();
    }
    catch(Throwable t)
    {
      failed(t);
    }
  }
  
  public BObixAlarmDiscoveryResult doFetch(BString href)
  {
    // A failed fetch prints the stack trace, marks the job failed and returns null.
    try { return read(href.getString(), Context.decoding); }
    catch(Throwable t) { t.printStackTrace(); failed(t); return null; }
  }
  
  public BObixAlarmDiscoveryResult getResult()
  {
    return (BObixAlarmDiscoveryResult)get("result");
  }
  
  protected BObixAlarmDiscoveryResult read(String href, Context cx) throws Exception
  {
    BObixClient client = ext.getObixClient();
    Obj obj = client.obixRead(new Uri(href));
    return result(obj);  
  }
  
  private BObixAlarmDiscoveryResult result(Obj obj) throws Exception
  {
    BObixClient client = ext.getObixClient();
    
    boolean isFeed = false;
    
    // create result
    BObixAlarmDiscoveryResult res = new BObixAlarmDiscoveryResult();
    // Hrefs are stored relative to the client, so they can be read again later through fetch.
    res.setHref(client.getRelativeUri(obj.getNormalizedHref()).get());
    if (obj.getName() != null) res.setObixName(obj.getName());
    else if (obj.is(LOBBY)) res.setObixName("lobby");

    // An object that declares obix:AlarmSubject and has a "feed" child with an href records that
    // feed, and is then kept even with no children.
    if (obj.getIs() != null && obj.getIs().contains(ALARM_SUBJECT))
    {
      Obj feed = obj.get("feed");
      if (feed != null && feed.getHref() != null)
      {
        res.setFeed(client.getRelativeUri(feed.getNormalizedHref()).get());
        isFeed = true;
      }
    }

    // create any kids
    Obj[] kids = obj.list();
    BComponent children = res.getKids();
    int count=0;
    for(Obj kid:kids) 
    {
      // Operations and feeds are not listed as children.
      if (kid.isOp() || kid.isFeed()) continue;
      String name = kid.getName();
      // The name falls back from the oBIX name to the display name to the element name, then is
      // escaped for use as a slot name.
      if(name == null || name.isEmpty())
      {
        name = kid.getDisplayName();
      }
      if(name == null || name.isEmpty())
      {
        name = kid.getElement();
      }
      name = SlotPath.escape(name);
      // A trailing "?" lets the component make the slot name unique, so two kids both named "a"
      // can both be added.
      name = name + "?";
      
      // References are not read further; their href is kept as a string and can be expanded later
      // with fetch.
      if (kid.isRef())
      {
        Uri uri = kid.getNormalizedHref();
        if (uri != null)
        {
          children.add(name, BString.make(uri.get()));
          count++;
        }
      }
      else if (kid.getHref() != null)
      {
        // Non-reference kids with an href are recursed into; kids without one are skipped, and a
        // pruned subtree (null) is not added.
        BObixAlarmDiscoveryResult ar = result(kid);
          
        if (ar != null)
        {
          children.add(name, ar);
          count++;
        }
      }
    }
    
    // drop results that have no children and are not feeds
    if (count == 0 && !isFeed) return null;
    
    return res;
  }
  
  
  private static final Uri LOBBY = new Uri("obix:Lobby");
  private static final Uri ALARM_SUBJECT = new Uri("obix:AlarmSubject");
  protected BValue uri;
  protected BObixAlarmDeviceExt ext;
}
