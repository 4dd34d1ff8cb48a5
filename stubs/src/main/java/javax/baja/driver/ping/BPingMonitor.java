// Stand-in for the host framework's ping monitor (driver module absent): pings its pingables every pingFrequency while running.
package javax.baja.driver.ping;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPingMonitor
  extends BComponent
{
  public static final Property pingEnabled = newProperty(0, true, null);
  public boolean getPingEnabled() { return getBoolean(pingEnabled); }
  public void setPingEnabled(boolean v) { setBoolean(pingEnabled, v, null); }

  public static final Property pingFrequency = newProperty(0, BRelTime.makeMinutes(5), null);
  public BRelTime getPingFrequency() { return (BRelTime)get(pingFrequency); }
  public void setPingFrequency(BRelTime v) { set(pingFrequency, v, null); }

  public static final Action pingNow = newAction(Flags.HIDDEN, null);
  public void pingNow() { invoke(pingNow, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPingMonitor.class);

  /** The network the monitor is a property of. */
  public BDeviceNetwork getNetwork() { return getParent() instanceof BDeviceNetwork ? (BDeviceNetwork)getParent() : null; }

  /** The network, then its devices. */
  public BIPingable[] getPingables()
  {
    BDeviceNetwork net = getNetwork();
    if (net == null) return new BIPingable[0];
    java.util.List<BIPingable> list = new java.util.ArrayList<>();
    list.add(net);
    list.addAll(java.util.Arrays.asList(net.getDevices()));
    return list.toArray(new BIPingable[0]);
  }

  /** Pings each enabled pingable once. */
  public void doPingNow()
  {
    if (!getPingEnabled()) return;
    for (BIPingable p : getPingables())
      if (p != null && !p.isDisabled()) p.ping();
  }

  public void started() throws Exception { schedule(); }

  public void stopped() throws Exception { if (ticket != null) ticket.cancel(); }

  public void changed(Property p, Context cx) { if (p == pingFrequency || p == pingEnabled) schedule(); }

  private void schedule()
  {
    if (ticket != null) ticket.cancel();
    ticket = Clock.schedulePeriodically(this, getPingFrequency(), pingNow, null);
  }

  private Clock.Ticket ticket;
}
