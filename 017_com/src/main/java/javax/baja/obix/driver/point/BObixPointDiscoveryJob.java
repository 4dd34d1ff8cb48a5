package javax.baja.obix.driver.point;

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
 * BObixPointDiscoveryJob browses an oBIX server for values to proxy. Refs are
 * kept as hrefs and read when fetched; objects with hrefs are read at once.
 */
@NiagaraType
@NiagaraAction(name = "fetch", parameterType = "BString", defaultValue = "BString.make(\"\")", returnType = "BObixPointDiscoveryResult")
public class BObixPointDiscoveryJob
  extends BObixDiscoveryJob
{
  public static final Action fetch = newAction(0, BString.make(""), null);
  public BObixPointDiscoveryResult fetch(BString parameter) { return (BObixPointDiscoveryResult)invoke(fetch, parameter, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixPointDiscoveryJob.class);

  public BObixPointDiscoveryJob() {}

  public BObixPointDiscoveryJob(BObixPointDeviceExt ext, BValue args)
  {
    super(ext.getObixNetwork());
    this.ext = ext;
    this.args = args;
  }

  @Override
  public void doDiscover()
  {
    try
    {
      progress(25);
      // The string form of the args is the href of the first object read.
      BObixPointDiscoveryResult res = read(args.toString(null), Context.decoding);
      progress(75);
      addResult("result", res);
      success();
    }
    catch (Throwable t)
    {
      failed(t);
    }
  }

  /**
   * A failed fetch fails the whole job and returns null, which getChildren leaves out.
   */
  public BObixPointDiscoveryResult doFetch(BString href)
  {
    try
    {
      return read(href.getString(), Context.decoding);
    }
    catch (Throwable t)
    {
      failed(t);
      return null;
    }
  }

  public BObixPointDiscoveryResult getResult() { return (BObixPointDiscoveryResult)get("result"); }

  protected BObixPointDiscoveryResult read(String href, Context cx)
    throws Exception
  {
    return result(ext.getObixClient().obixRead(new Uri(href)));
  }

  /** Should a ref be kept for fetching; one without an href cannot be read. */
  protected boolean checkAddRef(Obj ref)
  {
    return ref.getNormalizedHref() != null;
  }

  /** Should a result read from an object be kept. */
  protected boolean checkAddResult(BObixPointDiscoveryResult pr, Obj res)
  {
    return pr != null;
  }

  private BObixPointDiscoveryResult result(Obj obj)
  {
    BObixClient client = ext.getObixClient();
    BObixPointDiscoveryResult res = new BObixPointDiscoveryResult();
    // Kept relative to the client, so the same client can read it again.
    if (obj.getHref() != null) res.setHref(client.getRelativeUri(obj.getNormalizedHref()).get());
    // A nameless lobby is named "lobby". Other nameless objects get an empty name, which
    // getChildren later fills from the slot name.
    res.setObixName(obj.getName() != null ? obj.getName() : obj.is(LOBBY) ? "lobby" : "");
    if (obj.getIs() != null) res.setIs(obj.getIs().toString());
    if (obj.isVal())
    {
      // Only values get an element, and the element is what makes a result a point.
      res.setElement(obj.getElement());
      res.setValue(obj.toDisplayString());
      res.setWritable(obj.isWritable());
    }
    BComponent children = res.getKids();
    for (Obj kid : obj.list())
    {
      // Ops and feeds are not browsed.
      if (kid.isOp() || kid.isFeed()) continue;
      String name = kid.getName();
      // Falls back to the display name, then the element name.
      if (name == null || name.isEmpty()) name = kid.getDisplayName();
      if (name == null || name.isEmpty()) name = kid.getElement();
      // Escaped to a legal slot name. The trailing '?' has add make the name unique, so kids with
      // the same name are all kept.
      name = SlotPath.escape(name) + '?';
      if (kid.isRef())
      {
        if (checkAddRef(kid)) children.add(name, BString.make(kid.getNormalizedHref().get()));
      }
      else if (kid.getHref() != null)
      {
        BObixPointDiscoveryResult pr = result(kid);
        if (checkAddResult(pr, kid)) children.add(name, pr);
      }
    }
    return res;
  }

  private static final Uri LOBBY = new Uri("obix:Lobby");

  protected BValue args;
  protected BObixPointDeviceExt ext;
}
