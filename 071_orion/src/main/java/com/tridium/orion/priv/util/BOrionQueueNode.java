package com.tridium.orion.priv.util;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;
import com.tridium.orion.annotations.NiagaraOrionType;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Superclass of Orion objects that are eligible to be put in
 * internal queues.
 */
@NiagaraType
@NiagaraOrionType
@NiagaraProperties({
  // Subclasses inherit these three properties. "queueName" is indexed with a width of 64 so that
  // nodes can be selected per queue. "queueItem" holds the queued payload.
  @NiagaraProperty(
    name = "id",
    type = "int",
    defaultValue = "0",
    facets = @Facet("ID_KEY")
  ),
  @NiagaraProperty(
    name = "queueName",
    type = "String",
    defaultValue = "default",
    facets = {
      @Facet(name = "INDEXED", value = "true"),
      @Facet(name = "WIDTH", value = "64")
    }
  ),
  @NiagaraProperty(
    name = "queueItem",
    type = "BQueueItem",
    defaultValue = "new BQueueItem()"
  )
})
public abstract class BOrionQueueNode extends BOrionObject
{
  // Leaves the queue name as "default" and the item as the default BQueueItem.
  public BOrionQueueNode()                              {}
  // Only the queue name is set. The item keeps its default, whose payload is the string "empty".
  public BOrionQueueNode(String queueName)              { setQueueName(queueName);
                                                        }
  // The name and item are independent properties, so the order of these two sets does not matter.
  public BOrionQueueNode(String queueName, BQueueItem i){ setQueueName(queueName);
                                                          setQueueItem(i);
                                                        }

  // ////////////////////////////////////////////////////////////////
  // Definition
  // ////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Property "id"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code id} property.
   * @see com.tridium.orion.priv.util.BOrionQueueNode#getId
   * @see com.tridium.orion.priv.util.BOrionQueueNode#setId
   */
  public static final Property id = newProperty(0, 0,BOrionQueueNode.ID_KEY);
  
  /**
   * Get the {@code id} property.
   * @see com.tridium.orion.priv.util.BOrionQueueNode#id
   */
  public int getId() { return getInt(id); }
  
  /**
   * Set the {@code id} property.
   * @see com.tridium.orion.priv.util.BOrionQueueNode#id
   */
  public void setId(int v) { setInt(id, v, null); }

  //////////////////////////////////////////////////////////////////
  // Property "queueName"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code queueName} property.
   * @see com.tridium.orion.priv.util.BOrionQueueNode#getQueueName
   * @see com.tridium.orion.priv.util.BOrionQueueNode#setQueueName
   */
  public static final Property queueName = newProperty(0, "default",BFacets.make(BFacets.make("indexed", true),BFacets.make("width", 64)));
  
  /**
   * Get the {@code queueName} property.
   * @see com.tridium.orion.priv.util.BOrionQueueNode#queueName
   */
  public String getQueueName() { return getString(queueName); }
  
  /**
   * Set the {@code queueName} property.
   * @see com.tridium.orion.priv.util.BOrionQueueNode#queueName
   */
  public void setQueueName(String v) { setString(queueName, v, null); }

  //////////////////////////////////////////////////////////////////
  // Property "queueItem"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code queueItem} property.
   * @see com.tridium.orion.priv.util.BOrionQueueNode#getQueueItem
   * @see com.tridium.orion.priv.util.BOrionQueueNode#setQueueItem
   */
  public static final Property queueItem = newProperty(0, new BQueueItem(),null);
  
  /**
   * Get the {@code queueItem} property.
   * @see com.tridium.orion.priv.util.BOrionQueueNode#queueItem
   */
  public BQueueItem getQueueItem() { return (BQueueItem)get(queueItem); }
  
  /**
   * Set the {@code queueItem} property.
   * @see com.tridium.orion.priv.util.BOrionQueueNode#queueItem
   */
  public void setQueueItem(BQueueItem v) { set(queueItem, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return getTypeFromSpace(TYPE); }
  // TYPE must be declared before ORION_TYPE. Static fields initialize in textual order, so
  // swapping them would cast a null TYPE.
  public static final Type TYPE = Sys.loadType(BOrionQueueNode.class);
  // This cast holds only because @NiagaraOrionType makes the loaded type an OrionType.
  public static final OrionType ORION_TYPE = (OrionType)TYPE;

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
