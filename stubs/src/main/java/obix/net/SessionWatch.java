// Stand-in for the oBIX toolkit's client watch (no registry serves the toolkit): a server watch polled for changes on a thread of its own.
package obix.net;

import java.util.LinkedHashMap;
import java.util.Map;

import obix.Contract;
import obix.Err;
import obix.Obj;
import obix.Reltime;
import obix.Uri;

public class SessionWatch
{
  SessionWatch(ObixSession session, Obj watchObj, long pollPeriod, WatchListener listener)
  {
    this.session = session;
    this.watchObj = watchObj;
    this.pollPeriod = pollPeriod;
    this.listener = listener;
    Thread t = new Thread(this::run, "ObixWatch:" + watchObj.getHref());
    t.setDaemon(true);
    thread = t;
    t.start();
  }

  public Obj getWatchObj() { return watchObj; }

  /** The session of a live watch; null once the watch is closed. */
  public ObixSession getSession() { return session; }

  public long getLease()
  {
    Obj lease = watchObj.get("lease");
    return lease instanceof Reltime ? ((Reltime)lease).get() : 0;
  }

  public void setLease(long millis) throws Exception
  {
    Reltime r = new Reltime(millis);
    r.setHref(watchObj.get("lease").getNormalizedHref());
    Obj res = live().write(r);
    if (res.isErr()) throw new ErrException((Err)res);
    ((Reltime)watchObj.get("lease")).set(((Reltime)res).get());
  }

  public long getPollPeriod() { return pollPeriod; }
  public void setPollPeriod(long millis) { pollPeriod = millis; }

  public long lastPollAttempt() { return lastAttempt; }
  public long lastPollSuccess() { return lastSuccess; }

  public synchronized int size() { return values.size(); }

  /** The last value of a watched uri, or null. */
  public synchronized Obj get(Uri uri) { return values.get(uri.get()); }

  /** Adds a uri to the watch; its current value, or an err for that uri. */
  public Obj add(Uri uri) throws Exception
  {
    Obj[] res = call("add", uri);
    if (res.length != 1) throw new java.io.IOException("Watch add of " + uri + " gave " + res.length + " values");
    Obj v = res[0];
    if (!v.isErr()) synchronized (this) { values.put(uri.get(), v); }
    return v;
  }

  public void remove(Uri[] uris) throws Exception
  {
    call("remove", uris);
    synchronized (this) { for (Uri u : uris) values.remove(u.get()); }
  }

  /** Reads every watched value again and tells the listener of each. */
  public void pollRefresh() throws Exception { deliver(call("pollRefresh")); }

  /** Deletes the watch on the server; failures are ignored, the watch is closed anyway. */
  public void delete()
  {
    ObixSession s = session;
    session = null;
    thread = null;
    if (s == null) return;
    try { s.invoke(op("delete"), new Obj()); }
    catch (Exception e) { /* the watch is gone either way */ }
  }

  private void run()
  {
    while (thread == Thread.currentThread())
    {
      try { Thread.sleep(Math.max(10, pollPeriod)); }
      catch (InterruptedException e) { return; }
      if (thread != Thread.currentThread()) return;
      lastAttempt = System.currentTimeMillis();
      try
      {
        deliver(call("pollChanges"));
        lastSuccess = System.currentTimeMillis();
      }
      catch (Exception e)
      {
        if (thread != Thread.currentThread()) return;
        session = null;
        thread = null;
        listener.closed(this);
        return;
      }
    }
  }

  private void deliver(Obj[] changed)
  {
    for (Obj v : changed)
    {
      if (v.getHref() != null) synchronized (this) { values.put(v.getHref().get(), v); }
      listener.changed(v);
    }
  }

  /** Invokes an op of the watch with a WatchIn of the uris; the values of its WatchOut, detached. */
  private Obj[] call(String name, Uri... uris) throws Exception
  {
    Obj in = new Obj();
    in.setIs(new Contract("obix:WatchIn"));
    obix.List hrefs = new obix.List("hrefs", new Contract("obix:Uri"));
    for (Uri u : uris) hrefs.add(new Uri(u.get()));
    in.add(hrefs);
    Obj out = live().invoke(op(name), in);
    if (out.isErr()) throw new ErrException((Err)out);
    Obj list = out.get("values");
    Obj[] vals = list == null ? new Obj[0] : list.list();
    for (Obj v : vals) list.remove(v);
    return vals;
  }

  private Uri op(String name) { return watchObj.get(name).getNormalizedHref(); }

  private ObixSession live() throws java.io.IOException
  {
    ObixSession s = session;
    if (s == null) throw new java.io.IOException("Watch closed");
    return s;
  }

  private volatile ObixSession session;
  private final Obj watchObj;
  private final WatchListener listener;
  private volatile long pollPeriod;
  private volatile Thread thread;
  private volatile long lastAttempt;
  private volatile long lastSuccess;
  private final Map<String, Obj> values = new LinkedHashMap<>();
}
