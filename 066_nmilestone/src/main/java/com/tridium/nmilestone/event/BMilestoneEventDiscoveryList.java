package com.tridium.nmilestone.event;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Folder holding the known Milestone event discovery leaves.
 *
 */

@NiagaraType
@NiagaraProperties({
  // Property order here fixes the slot order shown in the folder. motionDetected uses the plain
  // constructor, which relies on the point id default of motionDetected rather than on
  // makeForMotionDetection.
  @NiagaraProperty(
    name = "motionDetected",
    type = "BMilestoneEventDiscoveryLeaf",
    defaultValue = "new BMilestoneEventDiscoveryLeaf()"
  ),
  @NiagaraProperty(
    name = "genericEvent",
    type = "BMilestoneEventDiscoveryLeaf",
    defaultValue = "BMilestoneEventDiscoveryLeaf.makeForGenericEvent()"
  ),
  @NiagaraProperty(
    name = "externalEvent",
    type = "BMilestoneEventDiscoveryLeaf",
    defaultValue = "BMilestoneEventDiscoveryLeaf.makeForExternalEvent()"
  )

  
  
})


public class BMilestoneEventDiscoveryList
extends BFolder
   {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  ////////////////////////////////////////////////////////////////
  // Property "motionDetected"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>motionDetected</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryList#getMotionDetected
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryList#setMotionDetected
   */
  public static final Property motionDetected = newProperty(0, new BMilestoneEventDiscoveryLeaf(),null);
  
  /**
   * Get the <code>motionDetected</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryList#motionDetected
   */
  public BMilestoneEventDiscoveryLeaf getMotionDetected() { return (BMilestoneEventDiscoveryLeaf)get(motionDetected); }
  
  /**
   * Set the <code>motionDetected</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryList#motionDetected
   */
  public void setMotionDetected(BMilestoneEventDiscoveryLeaf v) { set(motionDetected,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "genericEvent"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>genericEvent</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryList#getGenericEvent
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryList#setGenericEvent
   */
  public static final Property genericEvent = newProperty(0, BMilestoneEventDiscoveryLeaf.makeForGenericEvent(),null);
  
  /**
   * Get the <code>genericEvent</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryList#genericEvent
   */
  public BMilestoneEventDiscoveryLeaf getGenericEvent() { return (BMilestoneEventDiscoveryLeaf)get(genericEvent); }
  
  /**
   * Set the <code>genericEvent</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryList#genericEvent
   */
  public void setGenericEvent(BMilestoneEventDiscoveryLeaf v) { set(genericEvent,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "externalEvent"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>externalEvent</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryList#getExternalEvent
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryList#setExternalEvent
   */
  public static final Property externalEvent = newProperty(0, BMilestoneEventDiscoveryLeaf.makeForExternalEvent(),null);
  
  /**
   * Get the <code>externalEvent</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryList#externalEvent
   */
  public BMilestoneEventDiscoveryLeaf getExternalEvent() { return (BMilestoneEventDiscoveryLeaf)get(externalEvent); }
  
  /**
   * Set the <code>externalEvent</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryList#externalEvent
   */
  public void setExternalEvent(BMilestoneEventDiscoveryLeaf v) { set(externalEvent,v,null); }

  //////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /** This Type instance. */
  public static final Type TYPE = Sys.loadType(BMilestoneEventDiscoveryList.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

  
}
