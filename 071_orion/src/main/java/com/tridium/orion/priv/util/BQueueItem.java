package com.tridium.orion.priv.util;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A single item stored in a queue.  The 'item' property is the
 * BValue being queued.
 */
@NiagaraType
@NiagaraProperty(
  name = "item",
  type = "BValue",
  defaultValue = "BString.make(\"empty\")",
  flags = 4
)
public final class BQueueItem extends BComponent
{
  /**
   * Leaves the item as the string "empty".
   */
  public BQueueItem()                {}
  /**
   * The given value becomes the queued payload and replaces the "empty" default.
   */
  public BQueueItem(BValue item)     { setItem(item);}

  // ////////////////////////////////////////////////////////////////
  // Definition
  // ////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Property "item"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code item} property.
   * @see com.tridium.orion.priv.util.BQueueItem#getItem
   * @see com.tridium.orion.priv.util.BQueueItem#setItem
   */
  public static final Property item = newProperty(4, BString.make("empty"),null);
  
  /**
   * Get the {@code item} property.
   * @see com.tridium.orion.priv.util.BQueueItem#item
   */
  public BValue getItem() { return get(item); }
  
  /**
   * Set the {@code item} property.
   * @see com.tridium.orion.priv.util.BQueueItem#item
   */
  public void setItem(BValue v) { set(item, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * The item property is created with flags 4. Getters and setters read and write it as any
   * BValue, so callers must cast what they get back.
   */
  public static final Type TYPE = Sys.loadType(BQueueItem.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
