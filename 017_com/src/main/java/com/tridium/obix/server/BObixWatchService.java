package com.tridium.obix.server;

import com.tridium.obix.util.ObixUtils;
import com.tridium.obix.util.Obj;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.lobby.BIObixLobbyAgent;
import javax.baja.obix.io.ObixDecoder;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixWatchService is the lobby's obix:WatchService. Its make op adds a
 * watch, a child component of its own; watches not polled within their
 * lease are deleted.
 */
@NiagaraType(agent = @AgentOn(types = "obixDriver:ObixLobby", requiredPermissions = "r"))
@NiagaraProperty(name = "make", type = "BObixOp", defaultValue = "new BObixOp(\"make\", \"obix:Nil\", \"obix:Watch\")", flags = Flags.TRANSIENT)
public class BObixWatchService
  extends BObixAgent
  implements BIObixLobbyAgent, BObixOp.Parent
{
  public static final Property make = newProperty(Flags.TRANSIENT, new BObixOp("make", "obix:Nil", "obix:Watch"), null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixWatchService.class);

  @Override
  public String getLobbyName() { return "watchService"; }

  @Override
  public void encodeLobbyChild(ObixEncoder out, Context cx)
  {
    Obj o = new Obj().initRef(out.getName(), out.getHref());
    o.setIs("obix:WatchService");
    o.write(out, false);
  }

  @Override
  public String processAttr(String name, String value)
  {
    return name.equals("is") ? "obix:WatchService" : value;
  }

  /** "/" is the service, "/make" its op, "/watch1/add" the add op of a watch. */
  @Override
  public OrdTarget resolve(String uri, Context cx)
  {
    // Every resolve expires stale watches first, so a lapsed watch is gone before its uri is
    // looked up.
    expire();
    String[] names = ObixUtils.toPathArray(uri);
    BOrd o = BOrd.make("station:|" + getSlotPathOrd());
    // The names become a slot path below the service: "/watch1/add" resolves slot watch1/add of
    // it.
    if (names.length > 0) o = BOrd.make(o, "slot:" + String.join("/", names));
    try
    {
      return o.resolve(Sys.getStation(), cx);
    }
    catch (RuntimeException x)
    {
      // Any resolve failure answers the same bad uri error.
      throw new com.tridium.obix.util.BadUriErr("No such watch: " + uri);
    }
  }

  /** Makes a watch and answers it. */
  @Override
  public void invoke(BObixOp op, ObixDecoder in, ObixEncoder out)
  {
    String base = ObixUtils.concat(out.getLobbyPath(), getLobbyName());
    BObixWatch w = new BObixWatch();
    String name;
    // Counting and adding happen under the service's lock, so two make calls never get the same
    // name.
    synchronized (this)
    {
      name = "watch" + (++count);
      // Transient: watches are not saved with the station.
      add(name, w, Flags.TRANSIENT);
    }
    // Touching now starts the lease at creation, not from a lastUse of zero.
    w.touch();
    out.setName(null);
    out.setHref(out.getChildHref(base, name));
    out.setRef(false);
    out.encode(BOrd.make("station:|" + w.getSlotPathOrd()).resolve(Sys.getStation(), in));
  }

  /** Deletes the watches whose lease ran out. */
  void expire()
  {
    long now = Clock.ticks();
    // With a lease of 1 minute, a watch last used 61000 ticks ago is deleted.
    for (BObixWatch w : getChildren(BObixWatch.class))
      if (now - w.lastUse > w.getLease().getMillis()) w.delete();
  }

  /**
   * The count only grows, so this service never reuses a watch name.
   */
  private int count;

}
