/*
 * Abstract base for data policy components that stores facets and the aggregation and rollup
 * combinations as properties. It serves them through the AnalyticDataPolicy contract, where
 * getDefaultAggregation and getDefaultRollup return the current property values. Subclasses
 * implement updateConfig to validate themselves and register with the service, and
 * BAnalyticDataFolder calls it when a policy child is renamed.
 */
package com.norderio.analytics.data;

import com.norderio.analytics.util.BConfigurableObject;
import com.norderio.analytics.util.Utils;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combination;

/**
 * This is the abstract base out of which all things data policy come.
 *
 */
@NiagaraType
@NiagaraProperties(
{
  // enabled is declared again with override so this type sets its own default and flags.
  @NiagaraProperty(
    name="enabled",
    type="boolean",
    defaultValue="true",
    flags=7,
    override=true
  ),
  @NiagaraProperty(
    name = "facets",
    type = "BFacets",
    defaultValue = "BFacets.NULL"
  ),
  @NiagaraProperty(
    name = "aggregation",
    type = "BCombination",
    defaultValue = "BCombination.first"
  ),
  @NiagaraProperty(
    name = "rollup",
    type = "BCombination",
    defaultValue = "BCombination.first"
  )
})
public abstract class BAnalyticDataPolicy
   extends BConfigurableObject
   implements AnalyticDataPolicy
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property enabled = newProperty(7, true, null);

  public static final Property facets = newProperty(0, BFacets.NULL, null);

  public BFacets getFacets() {
    return (BFacets)get(facets);
  }
  public void setFacets(BFacets v) {
    set(facets, v, null);
  }

  // Both combinations default to BCombination.first, the same fixed choice DefaultPolicy makes.
  public static final Property aggregation = newProperty(0, BCombination.first, null);

  public BCombination getAggregation() {
    return (BCombination)get(aggregation);
  }
  public void setAggregation(BCombination v) {
    set(aggregation, v, null);
  }

  public static final Property rollup = newProperty(0, BCombination.first, null);

  public BCombination getRollup() {
    return (BCombination)get(rollup);
  }
  public void setRollup(BCombination v) {
    set(rollup, v, null);
  }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticDataPolicy.class);

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  @Override
  public Combination getDefaultAggregation()
  {
    // Reads the live property, so edits to aggregation or rollup take effect on the next call
    // without re-registering.
    return getAggregation();
  }

  @Override
  public Combination getDefaultRollup()
  {
    return getRollup();
  }

  @Override
  public BIcon getIcon() {
    return Utils.iconDefinition;
  }

  // In BAnalyticDataDefinition this sets the config state and manages the id registered with the
  // analytic service.
  protected abstract void updateConfig();
}
