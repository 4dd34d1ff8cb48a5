/*
 * Supplies the cloud network's tuning policy map, which holds three cloud tuning policies
 * (default, priority and background). Each policy starts from a shared prototype that the static
 * block configures, and that prototype becomes the property's default value. Only cloud tuning
 * policies may be added as children, and defaultPolicy() hands back the default entry as a cloud
 * policy.
 */
package com.tridium.nc.point;

import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/*
 Default tuning policies for the cloud world
 */
// @formatter:off
// <editor-fold desc="NiagaraProperty definitions">
@NiagaraProperties({
  @NiagaraProperty(
      name = "defaultPolicy",
      type = "BTuningPolicy",
      defaultValue = "DEFAULT_POLICY",
      override = true
  ),
  @NiagaraProperty(
      name = "priority",
      type = "BCloudTuningPolicy",
      defaultValue = "PRIORITY_POLICY"
  ),
  @NiagaraProperty(
      name = "background",
      type = "BCloudTuningPolicy",
      defaultValue = "BACKGROUND_POLICY"
  )
})
// </editor-fold>
// @formatter:on
public class BCloudTuningPolicyMap extends BTuningPolicyMap
{
  // Java runs static initializers in textual order, so these prototypes are created, then tuned by
  // the static block, and only then passed to newProperty below as defaults.
  private final static BCloudTuningPolicy DEFAULT_POLICY = new BCloudTuningPolicy();
  private final static BCloudTuningPolicy PRIORITY_POLICY = new BCloudTuningPolicy();
  private final static BCloudTuningPolicy BACKGROUND_POLICY = new BCloudTuningPolicy();

  static
  {
    // All three prototypes share a 2-second minimum write time; they differ only in update group
    // and subscription period.
    DEFAULT_POLICY.setMinWriteTime(BRelTime.makeSeconds(2));
    PRIORITY_POLICY.setMinWriteTime(BRelTime.makeSeconds(2));
    // The priority policy uses the fast update group and a 1-minute point subscription period
    // instead of the inherited 5 minutes.
    PRIORITY_POLICY.setUpdateGroup(BPollFrequency.fast);
    PRIORITY_POLICY.setPointSubscriptionPeriod(BRelTime.makeMinutes(1));
    BACKGROUND_POLICY.setMinWriteTime(BRelTime.makeSeconds(2));
    // The background policy uses the slow update group and a 15-minute subscription period.
    BACKGROUND_POLICY.setUpdateGroup(BPollFrequency.slow);
    BACKGROUND_POLICY.setPointSubscriptionPeriod(BRelTime.makeMinutes(15));
  }

/* <editor-fold defaultstate="collapsed" desc="// slot meta-data"> */
  	public static final Property defaultPolicy = newProperty(0, DEFAULT_POLICY, null);
  	public static final Property priority = newProperty(0, PRIORITY_POLICY, null);
  	public static final Property background = newProperty(0, BACKGROUND_POLICY, null);
/* </editor-fold> */

  	/**
 	 * Get the {@code priority} property.
 	 * @see #priority
 	 */
  	public BCloudTuningPolicy getPriority() { return (BCloudTuningPolicy)get(priority); }
    
    /**
	 * Set the {@code priority} property.
 	 * @see #priority
 	 */
  	public void setPriority(BCloudTuningPolicy v) { set(priority, v, null); }

  	/**
 	 * Get the {@code background} property.
 	 * @see #background
 	 */
  	public BCloudTuningPolicy getBackground() { return (BCloudTuningPolicy)get(background); }
    
    /**
	 * Set the {@code background} property.
 	 * @see #background
 	 */
  	public void setBackground(BCloudTuningPolicy v) { set(background, v, null); }

@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BCloudTuningPolicyMap.class);

  @Override
  public boolean isChildLegal(BComponent child)
  {
    // Rejecting other policy types keeps each child policy a cloud policy, so the cast in
    // defaultPolicy() expects that type in the default slot.
    return child instanceof BCloudTuningPolicy;
  }

  public BCloudTuningPolicy defaultPolicy()
  {
    return (BCloudTuningPolicy)getDefaultPolicy();
  }
}
