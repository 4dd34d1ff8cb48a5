package javax.baja.obix.driver.schedule;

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
 * BObixScheduleDiscoveryJob performs discovery
 */
@NiagaraType
@NiagaraAction
(
  name = "fetch",
  parameterType = "BString",
  defaultValue = "BString.make(\"\")",
  returnType = "BObixScheduleDiscoveryResult"
)
public class BObixScheduleDiscoveryJob
  extends BObixDiscoveryJob
{

////////////////////////////////////////////////////////////////
// Action "fetch"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code fetch} action.
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryJob#fetch(BString parameter)
   */
  public static final Action fetch = newAction(0, BString.make(""), null);
  
  /**
   * Invoke the {@code fetch} action.
   * @see javax.baja.obix.driver.schedule.BObixScheduleDiscoveryJob#fetch
   */
  public BObixScheduleDiscoveryResult fetch(BString parameter) { return (BObixScheduleDiscoveryResult)invoke(fetch, parameter, null); }
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixScheduleDiscoveryJob.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BObixScheduleDiscoveryJob() {}

  public BObixScheduleDiscoveryJob(BObixScheduleDeviceExt ext, BValue args)
  {
    // The job runs on the network of the device ext it discovers for.
    super(ext.getObixNetwork());
    this.ext = ext;
    this.args = args;
  }

////////////////////////////////////////////////////////////////
// BAbstractJob
////////////////////////////////////////////////////////////////

  public void doDiscover()
  {
    try
    {
      progress(25);
      // args holds the href of the start object, the client's lobby value.
      BObixScheduleDiscoveryResult res = read(args.toString(null), Context.decoding);
      progress(75);

      // getResult reads this slot back by the name "result".
      addResult("result", res);
      success();
    }
    catch(Throwable t)
    {
      failed(t);
    }
  }

  public BObixScheduleDiscoveryResult doFetch(BString href)
  {
    try
    {
      // Used by BObixScheduleDiscoveryResult.getChildren to resolve ref children lazily. A failure
      // marks the whole job failed and returns null.
      BObixScheduleDiscoveryResult res = read(href.getString(), Context.decoding);
      return res;
    }
    catch (Throwable t) { t.printStackTrace(); failed(t); }

    return null;
  }

////////////////////////////////////////////////////////////////
// BObixDiscoveryJob
////////////////////////////////////////////////////////////////

  public BObixScheduleDiscoveryResult getResult()
  {
    return (BObixScheduleDiscoveryResult)get("result");
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Read the object at href and build its result.
   */
  protected BObixScheduleDiscoveryResult read(String href, Context cx)
    throws Exception
  {
    Obj obj = ext.getObixClient().obixRead(new Uri(href));
    return result(obj);
  }

  /**
   * Create result with recursive kids
   */
  private BObixScheduleDiscoveryResult result(Obj obj)
    throws Exception
  {
    BObixClient client = ext.getObixClient();
    BObixScheduleDiscoveryResult res = new BObixScheduleDiscoveryResult();
    // Stored relative to the client so it can be read again through the same client.
    res.setHref(client.getRelativeUri(obj.getNormalizedHref()).get());
    // Name order is obix name, then "lobby" for the lobby object, else left empty. getChildren
    // later fills an empty name from the slot name.
    if (obj.getName() != null)
      res.setObixName(obj.getName());
    else if (obj.is(LOBBY))
      res.setObixName("lobby");
    if (obj.getIs() != null)
      res.setSchedule(obj.getIs().contains(ext.getScheduleContract()));

    // result children - use obixName as primary slot name
    Obj[] kids = obj.list();
    BComponent children = res.getKids();
    int count = 0;
    for (Obj kid: kids)
    {
      // skip ops and feeds
      if (kid.isOp() || kid.isFeed()) continue;

      // name of slot; obix name, display name or element name
      String name = kid.getName();

      if (name == null || name.isEmpty())
      {
        name = kid.getDisplayName();
      }
      if (name == null || name.isEmpty())
      {
        name = kid.getElement();
      }
      // clean up name; trailing '?' lets add() pick a unique slot name
      name = SlotPath.escape(name);
      name = name + "?";

      // if ref, then resolve and set as string value
      if (kid.isRef())
      {
        // Refs are stored as href strings and not read now. getChildren fetches them later. A ref
        // counts as a child even if it leads to no schedule.
        Uri uri = kid.getNormalizedHref();
        if (uri != null)
        {
          children.add(name, BString.make(uri.get()));
          count++;
        }
      }
      // otherwise set value to newly created result
      else
      {
        // Kids without an href are dropped. The recursion works on the already-listed kid and
        // makes no new server read.
        if (kid.getHref() != null)
        {
          // A null return means that subtree held no schedule and no ref, so it is neither added
          // nor counted.
          BObixScheduleDiscoveryResult hr = result(kid);
          if (hr != null)
          {
            children.add(name, hr);
            count++;
          }
        }
      }
    }

    // if we don't have any children and this isn't a schedule, then don't add
    if (count == 0 && !res.getSchedule()) return null;
    
    return res;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final Uri LOBBY = new Uri("obix:Lobby");
  
  protected BValue args;
  protected BObixScheduleDeviceExt ext;

}
