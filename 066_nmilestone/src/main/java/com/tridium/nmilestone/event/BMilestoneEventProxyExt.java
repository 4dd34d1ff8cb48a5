/*
 * Proxy extension for Milestone event points. Its BMilestoneEventPointId selects which event the
 * point reflects. It maps Milestone event types onto the generic video event types and names
 * BMilestoneEventCameraExt as its device extension. Detection enable and disable, subscription
 * reads and implEnableDetection have empty bodies, and write always throws, so this class itself
 * sends nothing to the device.
 */
package com.tridium.nmilestone.event;

import com.tridium.ndriver.util.SfUtil;
import com.tridium.nvideo.event.BVideoEventProxyExt;
import com.tridium.videoDriver.enums.BVideoEventTypesEnum;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
  name = "pointId",
  type = "BMilestoneEventPointId",
  defaultValue = "new BMilestoneEventPointId()",
  facets = { @Facet("SfUtil.incl(SfUtil.MGR_EDIT)") }
)
@NiagaraActions({
  // Both inherited detection actions are redeclared here with the HIDDEN flag, and their handlers
  // below are empty.
  @NiagaraAction(
    name = "enableDetection",
    flags = Flags.HIDDEN,
    override = true
  ),
  @NiagaraAction(
    name = "disableDetection",
    flags = Flags.HIDDEN,
    override = true
  )
})
public class BMilestoneEventProxyExt
  extends BVideoEventProxyExt {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  ////////////////////////////////////////////////////////////////
  // Property "pointId"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>pointId</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventProxyExt#getPointId
   * @see com.tridium.nmilestone.event.BMilestoneEventProxyExt#setPointId
   */
  public static final Property pointId = newProperty(0, new BMilestoneEventPointId(),SfUtil.incl("ed"));
  
  /**
   * Get the <code>pointId</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventProxyExt#pointId
   */
  public BMilestoneEventPointId getPointId() { return (BMilestoneEventPointId)get(pointId); }
  
  /**
   * Set the <code>pointId</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventProxyExt#pointId
   */
  public void setPointId(BMilestoneEventPointId v) { set(pointId,v,null); }

  ////////////////////////////////////////////////////////////////
  // Action "enableDetection"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>enableDetection</code> action.
   */
  public static final Action enableDetection = newAction(Flags.HIDDEN,null);

  ////////////////////////////////////////////////////////////////
  // Action "disableDetection"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>disableDetection</code> action.
   */
  public static final Action disableDetection = newAction(Flags.HIDDEN,null);

  //////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /** This Type instance. */
  public static final Type TYPE = Sys.loadType(BMilestoneEventProxyExt.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

  public Type getDeviceExtType() {
    // This mirrors BMilestoneEventCameraExt.getProxyExtType.
    return BMilestoneEventCameraExt.TYPE;
  }

  public BVideoEventTypesEnum getEventTypeEnum() {
    // Motion detection maps to motionStarted. Every other type, currently only external (which
    // covers the generic and external presets), maps to customEvent.
    BMilestoneEventPointId milestoneEventPointId = getPointId();
    BMilestoneEventTypeEnum milestoneEventType = milestoneEventPointId.getMilestoneEventType();
    if(milestoneEventType == BMilestoneEventTypeEnum.motionDetected) {
      return BVideoEventTypesEnum.motionStarted;
    } else {
      return BVideoEventTypesEnum.customEvent;
    }
  }

  // Invoking the hidden action has no effect for Milestone points.
  public void doEnableDetection() {
  }

  // Like doEnableDetection, this handler has no body.
  public void doDisableDetection() {
  }

  // Subscribing a point triggers no device read.
  public void readSubscribed(Context cx) throws Exception {
    //NOP
  }

  // Unsubscribing likewise sends nothing.
  public void readUnsubscribed(Context cx) throws Exception {
    //NOP
  }

  // The inherited detection hook has no body, so turning detection on or off changes nothing on
  // the device.
  protected void implEnableDetection(boolean on) throws Exception {
    //NOP
  }

  // Milestone event points are read-only.
  public boolean write(Context cx) throws Exception
  {
    // Every write attempt throws, naming the point's display name in the message; the declared
    // boolean is never returned.
    throw new BajaRuntimeException(
      "BMilestoneEventProxyExt " + this.getDisplayName(cx) +
        " is not writeable"
    );
  }
}
