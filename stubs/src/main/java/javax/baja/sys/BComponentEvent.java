// Stand-in for the host framework's component change event delivered to subscribers (the framework core is absent).
package javax.baja.sys;

public final class BComponentEvent
  extends BValue
{
  public static final int PROPERTY_CHANGED = 0;
  public static final int PROPERTY_ADDED = 1;
  public static final int PROPERTY_REMOVED = 2;
  public static final int PROPERTY_RENAMED = 3;
  public static final int PROPERTIES_REORDERED = 4;
  public static final int TOPIC_FIRED = 5;
  public static final int FLAGS_CHANGED = 6;
  private static final String[] IDS = { "propertyChanged", "propertyAdded", "propertyRemoved",
    "propertyRenamed", "propertiesReordered", "topicFired", "flagsChanged" };

  public static String[] getIdStrings() { return IDS.clone(); }

  /** An event decoded from another station's document: its source and slot stay there. */
  public BComponentEvent() { this(PROPERTY_CHANGED, null, null, null, null); }

  public BComponentEvent(int id, BComponent source, Slot slot, Context cx) { this(id, source, slot, cx, null); }

  public BComponentEvent(int id, BComponent source, Slot slot, Context cx, BValue value)
  {
    this.id = id;
    this.source = source;
    this.slot = slot;
    this.cx = cx;
    this.value = value;
  }

  public int getId() { return id; }
  public BComponent getSourceComponent() { return source; }
  public Slot getSlot() { return slot; }
  public String getSlotName() { return slot == null ? null : slot.getName(); }
  public Context getContext() { return cx; }

  /** The fired event, or for property events the property's current value. */
  public BValue getValue()
  {
    if (value != null) return value;
    return slot instanceof Property && id != PROPERTY_REMOVED ? source.get((Property)slot) : null;
  }

  /** Events are immutable: a copy is the event itself. */
  public BValue newCopy(boolean exact) { return this; }
  public Object clone() { return newCopy(true); }

  public String toString() { return IDS[id] + " " + source + "." + getSlotName(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentEvent.class);

  private final int id;
  private final BComponent source;
  private final Slot slot;
  private final Context cx;
  private final BValue value;
}
