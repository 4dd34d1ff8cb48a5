/*
 * Plugs Milestone camera events into the generic video event device extension by naming the camera
 * device type and the folder and proxy extension types used for event points. It also supplies the
 * set of discoverable events. Discovery does not contact the device: getDiscoveryObjects builds
 * the same two preset leaves on every call. The overridden discoveryPreferences property defaults
 * to Milestone preferences, whose leaf type is BMilestoneEventDiscoveryLeaf. The discoveryFolder
 * property holds a BMilestoneEventDiscoveryList with the preset leaves.
 */
package com.tridium.nmilestone.event;

import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.nmilestone.BMilestoneCamera;
import com.tridium.nvideo.event.BVideoEventDeviceExt;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Camera-level event extension for Milestone cameras.
 *
 */
@NiagaraType
@NiagaraProperties({
        // The override replaces the inherited preferences default, so discovery uses the Milestone
        // leaf type instead of the base one.
        @NiagaraProperty(
          name = "discoveryPreferences",
          type = "BNDiscoveryPreferences",
          defaultValue = "new BMilestoneEventDiscoveryPreferences()",
          override = true
        ),
      @NiagaraProperty(
          name = "discoveryFolder",
          type = "BFolder",
          defaultValue = "new BMilestoneEventDiscoveryList()",
          flags = 4
        )
})
public class BMilestoneEventCameraExt 
extends BVideoEventDeviceExt {

  // Device type this extension expects to sit under.
  public Type getDeviceType() {
    return BMilestoneCamera.TYPE;
  }

  // Event points created through this extension are placed in folders of this type.
  public Type getPointFolderType() {
    return BMilestoneEventFolder.TYPE;
  }

  // This is paired with BMilestoneEventProxyExt.getDeviceExtType, which names this class in
  // return, so proxies and extension recognise each other.
  public Type getProxyExtType() {
    return BMilestoneEventProxyExt.TYPE;
  }

  // The preferences argument is ignored. Each call returns two fresh leaves, motion detection
  // first and then the generic event. The external event leaf found in the discovery list is not
  // offered here.
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences preferences) throws Exception
  {
    return new BINDiscoveryObject[] {
        BMilestoneEventDiscoveryLeaf.makeForMotionDetection(),
        BMilestoneEventDiscoveryLeaf.makeForGenericEvent()
    };
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  ////////////////////////////////////////////////////////////////
  // Property "discoveryPreferences"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>discoveryPreferences</code> property.
   */
  public static final Property discoveryPreferences = newProperty(0, new BMilestoneEventDiscoveryPreferences(),null);

  ////////////////////////////////////////////////////////////////
  // Property "discoveryFolder"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>discoveryFolder</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventCameraExt#getDiscoveryFolder
   * @see com.tridium.nmilestone.event.BMilestoneEventCameraExt#setDiscoveryFolder
   */
  public static final Property discoveryFolder = newProperty(4, new BMilestoneEventDiscoveryList(),null);
  
  /**
   * Get the <code>discoveryFolder</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventCameraExt#discoveryFolder
   */
  public BFolder getDiscoveryFolder() { return (BFolder)get(discoveryFolder); }
  
  /**
   * Set the <code>discoveryFolder</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventCameraExt#discoveryFolder
   */
  public void setDiscoveryFolder(BFolder v) { set(discoveryFolder,v,null); }
  
  //////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /** This Type instance. */
  public static final Type TYPE = Sys.loadType(BMilestoneEventCameraExt.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

}
