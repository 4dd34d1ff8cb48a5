// Stand-in for the host framework's component change event delivered to subscribers (the framework core is absent).
package javax.baja.sys;

public final class BComponentEvent
  extends BComplex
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

  /** What a copy of the event carries in a value document to another station: its id, the ord of its source, its slot's name and its value (a plain struct for none). */
  public static final Property id = newProperty(0, PROPERTY_CHANGED, null);
  public static final Property source = newProperty(0, javax.baja.naming.BOrd.NULL, null);
  public static final Property slot = newProperty(0, "", null);
  public static final Property value = newProperty(0, new BStruct(), null);

  public static String[] getIdStrings() { return IDS.clone(); }

  /** An event decoded from another station's document: its source and slot stay there, its properties tell them. */
  public BComponentEvent() { this(PROPERTY_CHANGED, null, null, null, null); }

  public BComponentEvent(int id, BComponent source, Slot slot, Context cx) { this(id, source, slot, cx, null); }

  public BComponentEvent(int id, BComponent source, Slot slot, Context cx, BValue value)
  {
    this.eventId = id;
    this.src = source;
    this.eventSlot = slot;
    this.cx = cx;
    this.eventValue = value;
  }

  public int getId() { return src == null ? getInt(id) : eventId; }
  public BComponent getSourceComponent() { return src; }
  public Slot getSlot() { return eventSlot; }
  public String getSlotName() { return eventSlot != null ? eventSlot.getName() : src == null && !getString(slot).isEmpty() ? getString(slot) : null; }
  public Context getContext() { return cx; }

  /** The fired event, or for property events the property's current value. */
  public BValue getValue()
  {
    if (eventValue != null) return eventValue;
    if (src == null) return get(value).getType() == BStruct.TYPE ? null : get(value);
    return eventSlot instanceof Property && eventId != PROPERTY_REMOVED ? src.get((Property)eventSlot) : null;
  }

  /** A copy holds the event's value as it is now, and carries what a value document needs in its properties. */
  public BValue newCopy(boolean exact)
  {
    if (src == null) return super.newCopy(exact);
    BValue v = getValue() == null ? null : getValue().newCopy(exact);
    BComponentEvent copy = new BComponentEvent(eventId, src, eventSlot, cx, v);
    copy.setInt(id, eventId, null);
    if (src.getSlotPath() != null) copy.set(source, javax.baja.naming.BOrd.make(src.getSlotPath().toString()), null);
    if (eventSlot != null) copy.setString(slot, eventSlot.getName(), null);
    if (v != null) copy.set(value, v, null);
    return copy;
  }

  public Object clone() { return newCopy(true); }

  public String toString() { return IDS[getId()] + " " + (src != null ? src.toString() : get(source).toString()) + "." + getSlotName(); }
  public String toString(Context cx) { return toString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentEvent.class);

  private final int eventId;
  private final BComponent src;
  private final Slot eventSlot;
  private final Context cx;
  private final BValue eventValue;
}
