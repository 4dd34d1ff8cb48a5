package com.tridium.obix.server;

import com.tridium.obix.util.ObixUtils;
import com.tridium.obix.util.Obj;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.lobby.BObixLobby;
import javax.baja.obix.io.BIObixWatchable;
import javax.baja.obix.io.ObixDecoder;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BComplex;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * BObixWatch is an obix:Watch of the watch service. Its add op takes the
 * uris of a WatchIn and answers their values; pollChanges answers the values
 * whose encoding changed since they were last answered, pollRefresh all of
 * them. A watchable item, such as an alarm feed, reports its own changes.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "lease", type = "BRelTime", defaultValue = "BRelTime.makeMinutes(1)"),
  @NiagaraProperty(name = "add", type = "BObixOp", defaultValue = "new BObixOp(\"add\", \"obix:WatchIn\", \"obix:WatchOut\")", flags = Flags.TRANSIENT),
  @NiagaraProperty(name = "remove", type = "BObixOp", defaultValue = "new BObixOp(\"remove\", \"obix:WatchIn\", \"obix:Nil\")", flags = Flags.TRANSIENT),
  @NiagaraProperty(name = "pollChanges", type = "BObixOp", defaultValue = "new BObixOp(\"pollChanges\", \"obix:Nil\", \"obix:WatchOut\")", flags = Flags.TRANSIENT),
  @NiagaraProperty(name = "pollRefresh", type = "BObixOp", defaultValue = "new BObixOp(\"pollRefresh\", \"obix:Nil\", \"obix:WatchOut\")", flags = Flags.TRANSIENT),
  @NiagaraProperty(name = "delete", type = "BObixOp", defaultValue = "new BObixOp(\"delete\", \"obix:Nil\", \"obix:Nil\")", flags = Flags.TRANSIENT)
})
public class BObixWatch
  extends BObixAgent
  implements BObixOp.Parent
{
  public static final Property lease = newProperty(0, BRelTime.makeMinutes(1), null);
  public BRelTime getLease() { return (BRelTime)get(lease); }
  public void setLease(BRelTime v) { set(lease, v, null); }

  public static final Property add = newProperty(Flags.TRANSIENT, new BObixOp("add", "obix:WatchIn", "obix:WatchOut"), null);
  public static final Property remove = newProperty(Flags.TRANSIENT, new BObixOp("remove", "obix:WatchIn", "obix:Nil"), null);
  public static final Property pollChanges = newProperty(Flags.TRANSIENT, new BObixOp("pollChanges", "obix:Nil", "obix:WatchOut"), null);
  public static final Property pollRefresh = newProperty(Flags.TRANSIENT, new BObixOp("pollRefresh", "obix:Nil", "obix:WatchOut"), null);
  public static final Property delete = newProperty(Flags.TRANSIENT, new BObixOp("delete", "obix:Nil", "obix:Nil"), null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixWatch.class);

  @Override
  public String processAttr(String name, String value)
  {
    // Whatever contract the default encoding writes, a watch is announced as obix:Watch.
    return name.equals("is") ? "obix:Watch" : value;
  }

  @Override
  public void invoke(BObixOp op, ObixDecoder in, ObixEncoder out)
  {
    // Every op renews the lease, delete included. BObixWatchService.expire measures against
    // lastUse.
    touch();
    switch (op.getOpName())
    {
      case "add": add(in, out); break;
      case "remove": remove(in); nil(out); break;
      case "pollChanges": answer(out, in, false); break;
      case "pollRefresh": answer(out, in, true); break;
      case "delete": delete(); nil(out); break;
      default: throw new UnsupportedOperationException(op.getOpName());
    }
  }

  // Kept in Clock.ticks, which expire compares with the lease in milliseconds.
  void touch() { lastUse = Clock.ticks(); }

  /** Removes the watch and cleans up its items. */
  void delete()
  {
    // Cleanup runs while items is locked, so no poll copies the map while it is half cleared.
    synchronized (items)
    {
      for (Item i : items.values()) if (i.watchable != null) i.watchable.watchCleanup();
      items.clear();
    }
    BComplex parent = getParent();
    // A watch outside a watch service is only emptied, not removed from its parent.
    if (parent instanceof BObixWatchService) ((BObixWatchService)parent).remove(getPropertyInParent());
  }

  private void add(ObixDecoder in, ObixEncoder out)
  {
    // The watch sits in the watch service, which sits in the lobby. The cast holds only there.
    BObixLobby lobby = (BObixLobby)getParent().getParent();
    List<Item> added = new ArrayList<>();
    for (XElem uri : uris(in))
    {
      Item item = new Item(uri.get("val"));
      try
      {
        String res = ObixUtils.resource(out.getLobbyPath(), item.href);
        res = ObixUtils.replace(ObixUtils.replace(res, "~", "|obix:"), "/|", "|");
        item.res = res;
        item.target = lobby.resolve(res, in);
        // A watchable is initialized once, here. From then on it reports its own changes.
        if (item.target.get() instanceof BIObixWatchable)
        {
          item.watchable = (BIObixWatchable)item.target.get();
          item.watchable.watchInit(uri, item.target);
        }
        // Items are keyed by href, so adding the same href again replaces the entry.
        synchronized (items) { items.put(item.href, item); }
      }
      catch (Exception x)
      {
        // A failed item is answered with its error in this response but is not kept, so later
        // polls do not see it.
        item.error = x;
      }
      added.add(item);
    }
    // Newly added items are always answered in full.
    write(out, in, added, true);
  }

  private void remove(ObixDecoder in)
  {
    for (XElem uri : uris(in))
    {
      Item i;
      // Removal matches the href exactly as it was given to add.
      synchronized (items) { i = items.remove(uri.get("val")); }
      if (i != null && i.watchable != null) i.watchable.watchCleanup();
    }
  }

  private void answer(ObixEncoder out, Context cx, boolean refresh)
  {
    List<Item> all;
    // The map is copied under the lock and encoded outside it, so add and remove are not held up
    // while values encode.
    synchronized (items) { all = new ArrayList<>(items.values()); }
    write(out, cx, all, refresh);
  }

  /** Writes a WatchOut of the items' values; unless all are asked for, only those that changed. */
  private void write(ObixEncoder out, Context cx, List<Item> list, boolean all)
  {
    Obj obj = new Obj().initObj(null);
    obj.setIs("obix:WatchOut");
    obj.write(out, true);
    obj.initList("values", "obix:obj").write(out, true);
    for (Item i : list)
    {
      String text = i.encode(out, cx, all);
      // An unchanged item answers null and writes nothing, which leaves pollChanges listing only
      // changes.
      if (text != null) out.getWriter().w(text);
    }
    obj.initList(null, null).endElem(out);
    obj.initObj(null).endElem(out);
    out.commit();
  }

  private static XElem[] uris(ObixDecoder in)
  {
    // A missing document or hrefs list means no uris, not an error.
    XElem doc = in.getDocument();
    XElem hrefs = doc == null ? null : ObixUtils.child("hrefs", doc);
    return hrefs == null ? new XElem[0] : hrefs.elems();
  }

  private static void nil(ObixEncoder out)
  {
    new Obj().setNull(Boolean.TRUE).write(out, false);
  }

  /** An href of the watch, its target and the text last answered for it. */
  private final class Item
  {
    Item(String href) { this.href = href; }

    /** The text to answer, or null when it did not change and not all are asked for. */
    String encode(ObixEncoder out, Context cx, boolean all)
    {
      // Each item is encoded into its own buffer, so its text can be compared with the last
      // answer.
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      ObixEncoder enc = new ObixEncoder(out, buf);
      enc.setName(null);
      enc.setHref(href);
      enc.setRef(false);
      if (error != null) enc.encode(error);
      else if (watchable != null)
      {
        // A watchable's text is returned at once, without the last comparison. The watchable
        // decides what changed.
        if (all) watchable.watchRefresh(enc, cx);
        else watchable.watchChanges(enc, cx);
        enc.commit();
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
      }
      else
      {
        // resolved again on each poll: a simple property's target holds the value it had when added
        try { enc.encode(((BObixLobby)getParent().getParent()).resolve(res, cx)); }
        catch (Exception x) { enc.encode(x); }
      }
      enc.commit();
      String text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
      // Unchanged text is dropped unless all items are asked for. A refresh still records its text
      // as last.
      if (!all && text.equals(last)) return null;
      last = text;
      return text;
    }

    final String href;
    String res;
    OrdTarget target;
    BIObixWatchable watchable;
    Exception error;
    String last;
  }

  // Volatile because expire on the service reads it without any lock of the watch.
  volatile long lastUse;
  // The LinkedHashMap answers items in the order they were added. It is guarded by synchronizing
  // on the map itself.
  private final Map<String, Item> items = new LinkedHashMap<>();
}
