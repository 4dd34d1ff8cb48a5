/*
 * Identifies a Milestone event point by its event type plus id, name and status strings. The
 * defaults are motionDetected and empty strings. Both discovery leaves and proxy extensions carry
 * one, and a leaf copies its value into the proxy it configures. toString turns these fields into
 * the point's display text, using the lexicon for the generic event and friendly forms of the
 * strings otherwise.
 */
package com.tridium.nmilestone.event;

import com.tridium.ndriver.util.SfUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraProperties({
      // Only the type uses the MGR_EDIT facet; the three strings use MGR_EDIT_UNSEEN.
      @NiagaraProperty(
        name = "milestoneEventType",
        type = "BMilestoneEventTypeEnum",
        defaultValue = "BMilestoneEventTypeEnum.motionDetected",
        facets = { @Facet("SfUtil.incl(SfUtil.MGR_EDIT)") }
      ),
        @NiagaraProperty(
          name = "milestoneEventId",
          type = "String",
          defaultValue = "",
          facets = { @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)") }
        ),
        @NiagaraProperty(
          name = "milestoneEventName",
          type = "String",
          defaultValue = "",
          facets = { @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)") }
        ),
        @NiagaraProperty(
            name = "milestoneEventStatus",
            type = "String",
            defaultValue = "",
            facets = { @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)") }
          )
      })
public class BMilestoneEventPointId
  extends BStruct
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  ////////////////////////////////////////////////////////////////
  // Property "milestoneEventType"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>milestoneEventType</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventPointId#getMilestoneEventType
   * @see com.tridium.nmilestone.event.BMilestoneEventPointId#setMilestoneEventType
   */
  public static final Property milestoneEventType = newProperty(0, BMilestoneEventTypeEnum.motionDetected,SfUtil.incl("ed"));
  
  /**
   * Get the <code>milestoneEventType</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventPointId#milestoneEventType
   */
  public BMilestoneEventTypeEnum getMilestoneEventType() { return (BMilestoneEventTypeEnum)get(milestoneEventType); }
  
  /**
   * Set the <code>milestoneEventType</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventPointId#milestoneEventType
   */
  public void setMilestoneEventType(BMilestoneEventTypeEnum v) { set(milestoneEventType,v,null); }

    ////////////////////////////////////////////////////////////////
    // Property "milestoneEventId"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the <code>milestoneEventId</code> property.
     * @see com.tridium.nmilestone.event.BMilestoneEventPointId#getMilestoneEventId
     * @see com.tridium.nmilestone.event.BMilestoneEventPointId#setMilestoneEventId
     */
    public static final Property milestoneEventId = newProperty(0, "",SfUtil.incl("ed.un"));
    
    /**
     * Get the <code>milestoneEventId</code> property.
     * @see com.tridium.nmilestone.event.BMilestoneEventPointId#milestoneEventId
     */
    public String getMilestoneEventId() { return getString(milestoneEventId); }
    
    /**
     * Set the <code>milestoneEventId</code> property.
     * @see com.tridium.nmilestone.event.BMilestoneEventPointId#milestoneEventId
     */
    public void setMilestoneEventId(String v) { setString(milestoneEventId,v,null); }
    
    ////////////////////////////////////////////////////////////////
    // Property "milestoneEventName"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the <code>milestoneEventName</code> property.
     * @see com.tridium.nmilestone.event.BMilestoneEventPointId#getMilestoneEventName
     * @see com.tridium.nmilestone.event.BMilestoneEventPointId#setMilestoneEventName
     */
    public static final Property milestoneEventName = newProperty(0, "",SfUtil.incl("ed.un"));
    
    /**
     * Get the <code>milestoneEventName</code> property.
     * @see com.tridium.nmilestone.event.BMilestoneEventPointId#milestoneEventName
     */
    public String getMilestoneEventName() { return getString(milestoneEventName); }
    
    /**
     * Set the <code>milestoneEventName</code> property.
     * @see com.tridium.nmilestone.event.BMilestoneEventPointId#milestoneEventName
     */
    public void setMilestoneEventName(String v) { setString(milestoneEventName,v,null); }
  
    ////////////////////////////////////////////////////////////////
    // Property "milestoneEventStatus"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>milestoneEventStatus</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventPointId#getMilestoneEventStatus
   * @see com.tridium.nmilestone.event.BMilestoneEventPointId#setMilestoneEventStatus
   */
  public static final Property milestoneEventStatus = newProperty(0, "",SfUtil.incl("ed.un"));
  
  /**
   * Get the <code>milestoneEventStatus</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventPointId#milestoneEventStatus
   */
  public String getMilestoneEventStatus() { return getString(milestoneEventStatus); }
  
  /**
   * Set the <code>milestoneEventStatus</code> property.
   * @see com.tridium.nmilestone.event.BMilestoneEventPointId#milestoneEventStatus
   */
  public void setMilestoneEventStatus(String v) { setString(milestoneEventStatus,v,null); }
  
    //////////////////////////////////////////////////////////
    // Type
    //////////////////////////////////////////////////////////
    
    @Override
    public Type getType() { return TYPE; }
    /** This Type instance. */
    public static final Type TYPE = Sys.loadType(BMilestoneEventPointId.class);
    
    /** Lexicon used for display text. */
    public static final Lexicon LEX = Lexicon.make(BMilestoneEventPointId.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

  public String toString(Context context)
  {
    // Example: with type external, id "door1", name "" and status "Opened", the result is the
    // external display tag, then " - " and the friendly id, then " - " and the friendly status.
    String retVal;
    BMilestoneEventTypeEnum milestoneEventType = getMilestoneEventType();
    // Comparison is by reference against the frozen singleton. For motion events the id, name and
    // status are ignored.
    if(milestoneEventType == BMilestoneEventTypeEnum.motionDetected) {
      retVal = milestoneEventType.getDisplayTag(context);
    } else {
      String id = getMilestoneEventId();
      // The id "GenericEvent" overrides every other field, giving the lexicon text under key
      // "GenericEvent".
      if (id.equals("GenericEvent")) {
        retVal = LEX.getText("GenericEvent");
      } else {
        // Each non-empty string field adds a segment after the type's display tag; empty fields
        // add nothing.
        retVal = milestoneEventType.getDisplayTag(context);
        if (id.length() > 0) {
          retVal += " - " + TextUtil.toFriendly(id);
        }
        String name = getMilestoneEventName();
        if (name.length() > 0) {
          // The name is joined with a bare hyphen, while the id and status segments use " - ".
          retVal = retVal + '-' + TextUtil.toFriendly(name);
        }

        String status = getMilestoneEventStatus();
        // The status "External Event", set by the external and generic presets, is left out. This
        // is why the external preset displays as the type tag alone.
        if (status.length() > 0 && !status.equals("External Event")) {
          retVal = retVal + " - " + TextUtil.toFriendly(status);
        }

      }
    }
    // The result is never null: every branch assigns a display tag or lexicon text.
    return retVal;
  }
}
