// Stand-in for the host framework's link: copies a source slot to a target slot (the framework core is absent).
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class BLink
  extends BStruct
{
  public static final Property sourceOrd = newProperty(0, BOrd.NULL, null);
  public static final Property sourceSlotName = newProperty(0, "", null);
  public static final Property targetSlotName = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);

  public BLink() {}

  /** A link from the slot of a source component, bound to it now, to the slot of the component it is added to. */
  public BLink(BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    this(BOrd.NULL, sourceSlot.getName(), targetSlot.getName(), true);
    activate(source);
  }

  public BLink(BOrd source, String sourceSlot, String targetSlot, boolean on)
  {
    set(sourceOrd, source);
    setString(sourceSlotName, sourceSlot, null);
    setString(targetSlotName, targetSlot, null);
    setBoolean(enabled, on, null);
  }

  public BOrd getSourceOrd() { return (BOrd)get(sourceOrd); }
  public String getSourceSlotName() { return getString(sourceSlotName); }
  public String getTargetSlotName() { return getString(targetSlotName); }
  public void setTargetSlotName(String v) { setString(targetSlotName, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }

  public BComponent getTargetComponent() { return getParentComponent(); }

  /** Binds the link to its source component so that changes flow to the target; a property's current value goes over at once. */
  public void activate(BComponent source)
  {
    source.addSourceLink(this);
    this.source = source;
    Slot s = source.getSlot(getSourceSlotName());
    BComponent target = getTargetComponent();
    if (s instanceof Property && target != null && target.getSlot(getTargetSlotName()) instanceof Property) sourceChanged(source, (Property)s, null);
  }

  /** Binds the link to the component that its source ord names in the station. */
  public void activate() { activate((BComponent)getSourceOrd().get(Sys.getStation())); }

  public void deactivate()
  {
    if (source != null) source.removeSourceLink(this);
    source = null;
  }

  public BComponent getSourceComponent() { return source; }

  /** True while the link is bound to its source. */
  public boolean isActive() { return source != null; }
  public boolean isEnabled() { return getEnabled(); }
  public Slot getSourceSlot() { return source == null ? null : source.getSlot(getSourceSlotName()); }

  void sourceChanged(BComponent src, Property p, Context cx)
  {
    if (!getEnabled() || !p.getName().equals(getSourceSlotName())) return;
    BComponent target = getTargetComponent();
    if (target == null) return;
    Slot t = target.getSlot(getTargetSlotName());
    BValue v = src.get(p);
    if (t instanceof Property) target.set((Property)t, v instanceof BComplex ? v.newCopy() : v, cx);
    else if (t instanceof Action) target.invoke((Action)t, v, cx);
  }

  void topicFired(BComponent src, Slot topic, BValue event, Context cx)
  {
    if (!getEnabled() || !topic.getName().equals(getSourceSlotName())) return;
    BComponent target = getTargetComponent();
    Slot t = target == null ? null : target.getSlot(getTargetSlotName());
    if (t instanceof Action) target.invoke((Action)t, event, cx);
    else if (t instanceof Topic) target.fire((Topic)t, event, cx);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLink.class);

  private transient BComponent source;
}
