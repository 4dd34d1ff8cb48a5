package com.tridium.nc.point;

import com.tridium.ndriver.util.SfUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Learn mode configuration for cloud points.
 */

@NiagaraType
@NiagaraProperties({
    // Each entry here mirrors a slot declared below; a default or facet changed in one place must
    // be changed in the other to stay consistent.
    @NiagaraProperty(
        name = "discoveryPreferences",
        type = "BCloudPointDiscoveryPreferences",
        defaultValue = "new BCloudPointDiscoveryPreferences()"
    ),
    @NiagaraProperty(
        name = "tuningPolicyName",
        type = "String", defaultValue = "defaultPolicy",
        facets = @Facet("SfUtil.incl()")
    ),
    @NiagaraProperty(
        name = "stationPointInput",
        type = "BPointInputs",
        defaultValue = "BPointInputs.DEFAULT"
    )
})
public class BCloudLearnConfig
    extends BStruct
{


////////////////////////////////////////////////////////////////
// Property of discovery preferences
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>discoveryPreferences</code> property.
   * @see #getDiscoveryPreferences
   * @see #setDiscoveryPreferences
   */
  public static final Property discoveryPreferences = newProperty(0, new BCloudPointDiscoveryPreferences(), null);

  /**
   * Get the <code>discoveryPreferences</code> property.
   * @see #discoveryPreferences
   */
  public BCloudPointDiscoveryPreferences getDiscoveryPreferences() { return (BCloudPointDiscoveryPreferences)get(discoveryPreferences); }

  /**
   * Set the <code>discoveryPreferences</code> property.
   * @see #discoveryPreferences
   */
  public void setDiscoveryPreferences(BCloudPointDiscoveryPreferences v) { set(discoveryPreferences, v, null); }


////////////////////////////////////////////////////////////////
// Property of tuning policy to use if any
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>tuningPolicyName</code> property.
   * @see #getTuningPolicyName
   * @see #setTuningPolicyName
   */
  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", SfUtil.incl());

  /**
   * Get the <code>tuningPolicyName</code> property.
   * @see #tuningPolicyName
   */
  public String getTuningPolicyName() { return getString(tuningPolicyName); }

  /**
   * Set the <code>tuningPolicyName</code> property.
   * @see #tuningPolicyName
   */
  public void setTuningPolicyName(String v) { setString(tuningPolicyName, v, null); }


////////////////////////////////////////////////////////////////
// Property of station input point type
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>stationPointInput</code> property.
   * @see #getStationPointInput
   * @see #setStationPointInput
   */
  public static final Property stationPointInput = newProperty(0, BPointInputs.DEFAULT, null);

  /**
   * Get the <code>stationPointInput</code> property.
   * @see #stationPointInput
   */
  public BPointInputs getStationPointInput() { return (BPointInputs)get(stationPointInput); }

  /**
   * Set the <code>stationPointInput</code> property.
   * @see #stationPointInput
   */
  public void setStationPointInput(BPointInputs v) { set(stationPointInput, v, null); }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Type for the <code>BCloudLearnConfig</code> class.
   */
  public Type getType() { return TYPE; }
  // The type is loaded from the class itself, so getType returns the same shared instance for
  // every BCloudLearnConfig.
  public static final Type TYPE = Sys.loadType(BCloudLearnConfig.class);

}
