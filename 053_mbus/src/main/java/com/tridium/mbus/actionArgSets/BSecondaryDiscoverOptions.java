package com.tridium.mbus.actionArgSets;

import com.tridium.mbus.jobs.BMbusTxRxProfile;
import com.tridium.mbus.types.BMbusSecondaryAddressFilters;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Action argument component for a secondary-address discover. identScanOnly defaults to true;
 * filters, baudRates and txRxProfile default to new empty instances, so an unconfigured baudRates
 * vector holds no entries.
 */
@NiagaraType
@NiagaraProperties({
  // Property order here sets the slot order in the auto generated block below; regenerate that
  // block after editing these annotations rather than editing it by hand.
  @NiagaraProperty(
    name = "identScanOnly",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "filters",
    type = "BMbusSecondaryAddressFilters",
    defaultValue = "new BMbusSecondaryAddressFilters()"
  ),
  @NiagaraProperty(
    name = "baudRates",
    type = "BVector",
    defaultValue = "new BVector()"
  ),
  @NiagaraProperty(
    name = "txRxProfile",
    type = "BMbusTxRxProfile",
    defaultValue = "new BMbusTxRxProfile()"
  )
})
public class BSecondaryDiscoverOptions
  extends BComponent
{


/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "identScanOnly"

  /**
   * Slot for the <code>identScanOnly</code> property.
   * @see #getIdentScanOnly
   * @see #setIdentScanOnly
   */
  public static final Property identScanOnly = newProperty(0, true, null);
  
  /**
   * Get the <code>identScanOnly</code> property.
   * @see #identScanOnly
   */
  public boolean getIdentScanOnly() { return getBoolean(identScanOnly); }
  
  /**
   * Set the <code>identScanOnly</code> property.
   * @see #identScanOnly
   */
  public void setIdentScanOnly(boolean v) { setBoolean(identScanOnly, v, null); }
  
  //endregion Property "identScanOnly"
  
  //region Property "filters"

  /**
   * Slot for the <code>filters</code> property.
   * @see #getFilters
   * @see #setFilters
   */
  public static final Property filters = newProperty(0, new BMbusSecondaryAddressFilters(), null);
  
  /**
   * Get the <code>filters</code> property.
   * @see #filters
   */
  public BMbusSecondaryAddressFilters getFilters() { return (BMbusSecondaryAddressFilters)get(filters); }
  
  /**
   * Set the <code>filters</code> property.
   * @see #filters
   */
  public void setFilters(BMbusSecondaryAddressFilters v) { set(filters, v, null); }
  
  //endregion Property "filters"
  
  //region Property "baudRates"

  /**
   * Slot for the <code>baudRates</code> property.
   * @see #getBaudRates
   * @see #setBaudRates
   */
  public static final Property baudRates = newProperty(0, new BVector(), null);
  
  /**
   * Get the <code>baudRates</code> property.
   * @see #baudRates
   */
  public BVector getBaudRates() { return (BVector)get(baudRates); }
  
  /**
   * Set the <code>baudRates</code> property.
   * @see #baudRates
   */
  public void setBaudRates(BVector v) { set(baudRates, v, null); }
  
  //endregion Property "baudRates"
  
  //region Property "txRxProfile"

  /**
   * Slot for the <code>txRxProfile</code> property.
   * @see #getTxRxProfile
   * @see #setTxRxProfile
   */
  public static final Property txRxProfile = newProperty(0, new BMbusTxRxProfile(), null);
  
  /**
   * Get the <code>txRxProfile</code> property.
   * @see #txRxProfile
   */
  public BMbusTxRxProfile getTxRxProfile() { return (BMbusTxRxProfile)get(txRxProfile); }
  
  /**
   * Set the <code>txRxProfile</code> property.
   * @see #txRxProfile
   */
  public void setTxRxProfile(BMbusTxRxProfile v) { set(txRxProfile, v, null); }
  
  //endregion Property "txRxProfile"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BSecondaryDiscoverOptions.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
}
