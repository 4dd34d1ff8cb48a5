package com.tridium.nc.point;

import com.tridium.nc.BNiagaraCloudNetwork;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Tuning policy for cloud points, adding update grouping, change filtering, COV subscription and
 * write defaults to the base driver tuning policy; it may only live inside a
 * BCloudTuningPolicyMap.
 */
@NiagaraType
// @formatter:off
// <editor-fold desc="NiagaraProperty definitions">
@NiagaraProperties({
  // The property annotations and the slot meta-data below must agree; the flags and defaults here
  // are repeated by hand in each newProperty call, so a change in one place needs the same change
  // in the other.
  @NiagaraProperty(
      name = "updateGroup",
      type = "BPollFrequency",
      defaultValue = "BPollFrequency.normal",
      flags = 1
  ),
  @NiagaraProperty(
      name = "requireChangeForUpdate",
      type = "boolean",
      defaultValue = "true"
  ),
  @NiagaraProperty(
      name = "numericChangeTolerance",
      type = "double",
      defaultValue = "0"
  ),
  @NiagaraProperty(
      name = "subscribeSourcePoint",
      type = "boolean",
      defaultValue = "false"
  ),
  @NiagaraProperty(
      name = "cloudOverrideDuration",
      type = "BRelTime",
      defaultValue = "BRelTime.make(0)",
      flags = 4
  ),
  @NiagaraProperty(
      name = "covModeDuration",
      type = "BRelTime",
      defaultValue = "BRelTime.makeMinutes(10)",
      facets = {
          @Facet(
              name = "BFacets.MIN",
              value = "BRelTime.makeMinutes(1)"
          )
      }
  ),
  @NiagaraProperty(
      name = "priorityForCov",
      type = "BCovMessagePriority",
      defaultValue = "BCovMessagePriority.high"
  ),
  @NiagaraProperty(
      name = "coerceCloudWrites",
      type = "boolean",
      defaultValue = "false",
      flags = 5
  ),
  @NiagaraProperty(
      name = "defaultPriority",
      type = "BPriorityLevel",
      defaultValue = "BPriorityLevel.fallback"
  ),
  @NiagaraProperty(
      name = "defaultDuration",
      type = "BRelTime",
      defaultValue = "BRelTime.makeMinutes(15)"
  ),
  @NiagaraProperty(
      name = "pointSubscriptionPeriod",
      type = "BRelTime",
      defaultValue = "BRelTime.makeMinutes(5)"
  )
})
// </editor-fold>
// @formatter:on
public class BCloudTuningPolicy extends BTuningPolicy
{
  // Each Niagara type returns the Type loaded for its own class so the registry resolves this
  // class rather than BTuningPolicy.
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudTuningPolicy.class);

  //@formatter:off
  /*@ $com-tridium-nc-point-BCloudTuningPolicy-updateGroup$ @*/
  /* <editor-fold defaultstate="collapsed" desc="// slot meta-data"> */
  public static final Property updateGroup = newProperty(1, BPollFrequency.normal, null);
  /* </editor-fold> */
  //@formatter:on

  /**
   * Get the {@code updateGroup} property.
   * @see #updateGroup
   */
  public BPollFrequency getUpdateGroup() { return (BPollFrequency)get(updateGroup); }

  /**
   * Set the {@code updateGroup} property.
   * @see #updateGroup
   */
  public void setUpdateGroup(BPollFrequency v) { set(updateGroup, v, null); }

  //@formatter:off
  /*@ $com-tridium-nc-point-BCloudTuningPolicy-requireChangeForUpdate$ @*/
  /* <editor-fold defaultstate="collapsed" desc="// slot meta-data"> */
  public static final Property requireChangeForUpdate = newProperty(0, true, null);
  /* </editor-fold> */
  //@formatter:on


  /**
   * Get the {@code requireChangeForUpdate} property.
   * @see #requireChangeForUpdate
   */
  public boolean getRequireChangeForUpdate() { return getBoolean(requireChangeForUpdate); }

  /**
   * Set the {@code requireChangeForUpdate} property.
   * @see #requireChangeForUpdate
   */
  public void setRequireChangeForUpdate(boolean v) { setBoolean(requireChangeForUpdate, v, null); }

  /**
   * numeric change tolerance
   */
  //@formatter:off
  /*@ $com-tridium-nc-point-BCloudTuningPolicy-numericChangeTolerance$ @*/
  /* <editor-fold defaultstate="collapsed" desc="// slot meta-data"> */
  public static final Property numericChangeTolerance = newProperty(0, 0, null);
  /* </editor-fold> */
  //@formatter:on

  /**
   * Get the {@code numericChangeTolerance} property.
   * @see #numericChangeTolerance
   */
  public double getNumericChangeTolerance() { return getDouble(numericChangeTolerance); }

  /**
   * Set the {@code numericChangeTolerance} property.
   * @see #numericChangeTolerance
   */
  public void setNumericChangeTolerance(double v) { setDouble(numericChangeTolerance, v, null); }

  /**
   * Makes a cloud point subscribe to its source point.
   */
  //@formatter:off
  /*@ $com-tridium-nc-point-BCloudTuningPolicy-subscribeSourcePoint$ @*/
  /* <editor-fold defaultstate="collapsed" desc="// slot meta-data"> */
  public static final Property subscribeSourcePoint = newProperty(0, false, null);
  /* </editor-fold> */
  //@formatter:on

  /**
   * Get the {@code subscribeSourcePoint} property.
   * @see #subscribeSourcePoint
   */
  public boolean getSubscribeSourcePoint() { return getBoolean(subscribeSourcePoint); }

  /**
   * Set the {@code subscribeSourcePoint} property.
   * @see #subscribeSourcePoint
   */
  public void setSubscribeSourcePoint(boolean v) { setBoolean(subscribeSourcePoint, v, null); }

  //@formatter:off
  /*@ $com-tridium-nc-point-BCloudTuningPolicy-cloudOverrideDuration$ @*/
  /* <editor-fold defaultstate="collapsed" desc="// slot meta-data"> */
  public static final Property cloudOverrideDuration = newProperty(4, BRelTime.make(0), null);
  /* </editor-fold> */
  //@formatter:on

  /**
   * Get the {@code cloudOverrideDuration} property.
   * @see #cloudOverrideDuration
   */
  public BRelTime getCloudOverrideDuration() { return (BRelTime)get(cloudOverrideDuration); }

  /**
   * Set the {@code cloudOverrideDuration} property.
   * @see #cloudOverrideDuration
   */
  public void setCloudOverrideDuration(BRelTime v) { set(cloudOverrideDuration, v, null); }

  /**
   * Duration of a single COV subscription.  Default is 10 minutes.
   */
  //@formatter:off
  /*@ $com-tridium-nc-point-BCloudTuningPolicy-covModeDuration$ @*/
  /* <editor-fold defaultstate="collapsed" desc="// slot meta-data"> */
  public static final Property covModeDuration = newProperty(0, BRelTime.makeMinutes(10), BFacets.make(BFacets.MIN, BRelTime.makeMinutes(1)));
  /* </editor-fold> */
  //@formatter:on

  /**
   * Get the {@code covModeDuration} property.
   * @see #covModeDuration
   */
  public BRelTime getCovModeDuration() { return (BRelTime)get(covModeDuration); }

  /**
   * Set the {@code covModeDuration} property.
   * @see #covModeDuration
   */
  public void setCovModeDuration(BRelTime v) { set(covModeDuration, v, null); }

  /**
   * Message priority used for COV subscriptions
   */
  //@formatter:off
  /*@ $com-tridium-nc-point-BCloudTuningPolicy-priorityForCov$ @*/
  /* <editor-fold defaultstate="collapsed" desc="// slot meta-data"> */
  public static final Property priorityForCov = newProperty(0, BCovMessagePriority.high, null);
  /* </editor-fold> */
  //@formatter:on

  /**
   * Get the {@code priorityForCov} property.
   * @see #priorityForCov
   */
  public BCovMessagePriority getPriorityForCov() { return (BCovMessagePriority)get(priorityForCov); }

  /**
   * Set the {@code priorityForCov} property.
   * @see #priorityForCov
   */
  public void setPriorityForCov(BCovMessagePriority v) { set(priorityForCov, v, null); }

  //@formatter:off
  /*@ $com-tridium-nc-point-BCloudTuningPolicy-coerceCloudWrites$ @*/
  /* <editor-fold defaultstate="collapsed" desc="// slot meta-data"> */
  public static final Property coerceCloudWrites = newProperty(5, false, null);
  /* </editor-fold> */
  //@formatter:on

  /**
   * Get the {@code coerceCloudWrites} property.
   * @see #coerceCloudWrites
   */
  public boolean getCoerceCloudWrites() { return getBoolean(coerceCloudWrites); }

  /**
   * Set the {@code coerceCloudWrites} property.
   * @see #coerceCloudWrites
   */
  public void setCoerceCloudWrites(boolean v) { setBoolean(coerceCloudWrites, v, null); }

  /**
   * Default priority level
   */
  //@formatter:off
  /*@ $com-tridium-nc-point-BCloudTuningPolicy-defaultPriority$ @*/
  /* <editor-fold defaultstate="collapsed" desc="// slot meta-data"> */
  public static final Property defaultPriority = newProperty(0, BPriorityLevel.fallback, null);
  /* </editor-fold> */
  //@formatter:on

  public BPriorityLevel getDefaultPriority() { return (BPriorityLevel)get(defaultPriority); }

  public void setDefaultPriority(BPriorityLevel v) { set(defaultPriority, v, null); }

  /**
   * Default override duration
   */
  //@formatter:off
  /*@ $com-tridium-nc-point-BCloudTuningPolicy-defaultDuration$ @*/
  /* <editor-fold defaultstate="collapsed" desc="// slot meta-data"> */
  public static final Property defaultDuration = newProperty(0, BRelTime.makeMinutes(15), null);
  /* </editor-fold> */
  //@formatter:on

  /**
   * Get the {@code defaultDuration} property.
   * @see #defaultDuration
   */
  public BRelTime getDefaultDuration() { return (BRelTime)get(defaultDuration); }

  /**
   * Set the {@code defaultDuration} property.
   * @see #defaultDuration
   */
  public void setDefaultDuration(BRelTime v) { set(defaultDuration, v, null); }

  /**
   * Point subscription period
   */
  //@formatter:off
  /*@ $com-tridium-nc-point-BCloudTuningPolicy-pointSubscriptionPeriod$ @*/
  /* <editor-fold defaultstate="collapsed" desc="// slot meta-data"> */
  public static final Property pointSubscriptionPeriod = newProperty(0, BRelTime.makeMinutes(5), null);
  /* </editor-fold> */
  //@formatter:on

  /**
   * Get the {@code pointSubscriptionPeriod} property.
   * @see #pointSubscriptionPeriod
   */
  public BRelTime getPointSubscriptionPeriod() { return (BRelTime)get(pointSubscriptionPeriod); }

  /**
   * Set the {@code pointSubscriptionPeriod} property.
   * @see #pointSubscriptionPeriod
   */
  public void setPointSubscriptionPeriod(BRelTime v) { set(pointSubscriptionPeriod, v, null); }

  // Restricts placement to the cloud policy map, so getParent() can be cast to BTuningPolicyMap in
  // changed() and its network is the one that receives tuningChanged.
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BCloudTuningPolicyMap;
  }

  // Reacts to property edits only while the component is running, so values loaded during decoding
  // or set before start trigger no network work.
  @Override
  public void changed(Property property, Context context)
  {
    // The base class is notified first so its own handling of inherited properties still runs for
    // every change.
    super.changed(property, context);
    // While not running, getParent() and getNetwork() may not yet be set up, so the casts and the
    // network callback below are skipped.
    if (!isRunning())
    {
      return;
    }

    // Only subscribeSourcePoint is forwarded to the network; other edits are read from the policy
    // when next needed. The cast assumes the map's network is a BNiagaraCloudNetwork and fails
    // with ClassCastException otherwise.
    if (property.equals(subscribeSourcePoint))
    {
      ((BNiagaraCloudNetwork)((BTuningPolicyMap)getParent()).getNetwork()).tuningChanged(this, context);
    }
    else if (property.equals(defaultPriority) && (getDefaultPriority() == BPriorityLevel.none))
    {
      // none is not a usable default priority, so revert to fallback
      setDefaultPriority(BPriorityLevel.fallback);
    }
  }
}
