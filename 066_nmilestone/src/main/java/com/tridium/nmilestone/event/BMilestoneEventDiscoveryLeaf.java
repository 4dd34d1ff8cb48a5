/*
 * Describes one discoverable Milestone event through the BMilestoneEventPointId it carries. The
 * static factories build the motion detection, generic and external presets. getDiscoveryName
 * derives the default point name from the point id. After a point is created, updateTarget copies
 * that point id into the point's Milestone proxy extension. Boolean, string and numeric points are
 * accepted as database types.
 */
package com.tridium.nmilestone.event;

import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * MilestoneEventDiscoveryLeaf is the discovery leaf interface used for discovery
 * of a particular Milestone event.
 *
 */

@NiagaraType
@NiagaraProperty(
  name = "pointId",
  type = "BMilestoneEventPointId",
  defaultValue = "new BMilestoneEventPointId()",
  facets = { @Facet("SfUtil.incl(SfUtil.MGR_EDIT)") }
)

public class BMilestoneEventDiscoveryLeaf
  extends BNPointDiscoveryLeaf
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  ////////////////////////////////////////////////////////////////
  // Property "pointId"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>pointId</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryLeaf#getPointId
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryLeaf#setPointId
   */
  public static final Property pointId = newProperty(0, new BMilestoneEventPointId(),SfUtil.incl("ed"));
  
  /**
   * Get the <code>pointId</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryLeaf#pointId
   */
  public BMilestoneEventPointId getPointId() { return (BMilestoneEventPointId)get(pointId); }
  
  /**
   * Set the <code>pointId</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventDiscoveryLeaf#pointId
   */
  public void setPointId(BMilestoneEventPointId v) { set(pointId,v,null); }
  
  //////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /** This Type instance. */
  public static final Type TYPE = Sys.loadType(BMilestoneEventDiscoveryLeaf.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

  public static BMilestoneEventDiscoveryLeaf makeForGenericEvent() {
    // The generic preset has type external and id "GenericEvent". BMilestoneEventPointId.toString
    // checks for that id and shows lexicon text instead of the type tag.
    BMilestoneEventDiscoveryLeaf leaf = new BMilestoneEventDiscoveryLeaf();
    BMilestoneEventPointId eventPointId = new BMilestoneEventPointId();
    eventPointId.setMilestoneEventType(BMilestoneEventTypeEnum.external);
    eventPointId.setMilestoneEventId("GenericEvent");
    eventPointId.setMilestoneEventStatus("External Event");
    leaf.setPointId(eventPointId);
    return leaf;
  }

  // The motion preset has type motionDetected. Its id and status are set, but display text and
  // naming for motion points use only the type.
  public static BMilestoneEventDiscoveryLeaf makeForMotionDetection() {
    BMilestoneEventDiscoveryLeaf leaf = new BMilestoneEventDiscoveryLeaf();
    BMilestoneEventPointId eventPointId = new BMilestoneEventPointId();
    eventPointId.setMilestoneEventType(BMilestoneEventTypeEnum.motionDetected);
    eventPointId.setMilestoneEventId("MotionDetection");
    eventPointId.setMilestoneEventStatus("MotionDetection Event");
    leaf.setPointId(eventPointId);
    return leaf;
  }

  // The external preset sets no id and no name. Its status "External Event" is the one status that
  // toString omits, so its display text is just the type's display tag.
  public static BMilestoneEventDiscoveryLeaf makeForExternalEvent() {
    BMilestoneEventDiscoveryLeaf leaf = new BMilestoneEventDiscoveryLeaf();
    BMilestoneEventPointId eventPointId = new BMilestoneEventPointId();
    eventPointId.setMilestoneEventType(BMilestoneEventTypeEnum.external);
    eventPointId.setMilestoneEventStatus("External Event");
    leaf.setPointId(eventPointId);
    return leaf;
  }

  // All leaves share the same static array.
  public TypeInfo[] getValidDatabaseTypes()
  {
    return VALID_DB_TYPES;
  }

  // The name comes from the enum's string form for motion events and from milestoneEventName
  // otherwise. None of the factories here set the name, so a generic or external preset gives an
  // empty escaped name.
  public String getDiscoveryName()
  {
    BMilestoneEventPointId pointId = getPointId();
    if(pointId.getMilestoneEventType() == BMilestoneEventTypeEnum.motionDetected) {
      return SlotPath.escape(getPointId().getMilestoneEventType().toString());
    } else {
      return SlotPath.escape(pointId.getMilestoneEventName());
    }
  }

  public void updateTarget(BComponent target)
  {
    // This cast assumes the created target is a control point; any other component throws
    // ClassCastException.
    BControlPoint cp = (BControlPoint)target;
    BAbstractProxyExt pe = cp.getProxyExt();
    // Points whose proxy is not a Milestone event proxy are left unchanged.
    if (!(pe instanceof BMilestoneEventProxyExt))
    {
      return;
    }
    BMilestoneEventProxyExt dpe = (BMilestoneEventProxyExt)pe;
    // newCopy gives the proxy its own struct instead of the instance this leaf still holds, so
    // later edits to one do not touch the other.
    dpe.setPointId((BMilestoneEventPointId)getPointId().newCopy());
  }

  /**
   * The database types for a discovered point.
   */
  public static final TypeInfo[] VALID_DB_TYPES = {BBooleanPoint.TYPE.getTypeInfo(), BStringPoint.TYPE.getTypeInfo(), BNumericPoint.TYPE.getTypeInfo()};
}
