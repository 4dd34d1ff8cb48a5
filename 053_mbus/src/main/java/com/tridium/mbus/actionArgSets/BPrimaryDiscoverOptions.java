package com.tridium.mbus.actionArgSets;

import com.tridium.mbus.jobs.BMbusTxRxProfile;
import com.tridium.mbus.types.BMbusPrimaryAddressRange;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Action argument component for a primary-address discover: the address range to scan, the baud
 * rates to try and the transmit/receive profile. Each default is a fresh instance, so a new
 * options component starts with an empty baudRates vector.
 */
@NiagaraType
@NiagaraProperties({
  // Property order here sets the slot order in the auto generated block below; regenerate that
  // block after editing these annotations rather than editing it by hand.
  @NiagaraProperty(
    name = "addrRange",
    type = "BMbusPrimaryAddressRange",
    defaultValue = "new BMbusPrimaryAddressRange()"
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
public class BPrimaryDiscoverOptions
  extends BComponent
{


/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "addrRange"

  /**
   * Slot for the <code>addrRange</code> property.
   * @see #getAddrRange
   * @see #setAddrRange
   */
  public static final Property addrRange = newProperty(0, new BMbusPrimaryAddressRange(), null);
  
  /**
   * Get the <code>addrRange</code> property.
   * @see #addrRange
   */
  public BMbusPrimaryAddressRange getAddrRange() { return (BMbusPrimaryAddressRange)get(addrRange); }
  
  /**
   * Set the <code>addrRange</code> property.
   * @see #addrRange
   */
  public void setAddrRange(BMbusPrimaryAddressRange v) { set(addrRange, v, null); }
  
  //endregion Property "addrRange"
  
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
  public static final Type TYPE = Sys.loadType(BPrimaryDiscoverOptions.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
