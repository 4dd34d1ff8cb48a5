package com.norderio.accessDriver.components;

import com.tridium.nrio.components.BNrioIOPointEntry;
import com.tridium.nrio.enums.BNrioIoTypeEnum;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBaseReaderModulePoints holds the IO point entries of a reader module: the digital inputs,
 * supervised digital inputs, relay outputs and card reader outputs.
 *
 **/
@NiagaraType
@NiagaraProperties({
	// Each IO type has its own numbering. Digital inputs use 1 to 3, supervised digital inputs 1
	// to 6 and relay outputs 1 to 4, each starting at 1. The card reader outputs instead continue
	// at 5 to 10, following index = 4 + 3 * (reader - 1) + aux. For example, cr1ax1 gives 4 + 0 +
	// 1 = 5, cr2ax2 gives 4 + 3 + 2 = 9 and cr2ax3 gives 4 + 3 + 3 = 10. Renaming a slot or
	// changing its index changes which physical point the entry addresses, so the name and number
	// have to move together. Adding a reader or an aux output means extending this sequence past
	// 10 without reusing an index.
	@NiagaraProperty(
		name = "di1",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.digitalInput, 1)"
	),
	@NiagaraProperty(
		name = "di2",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.digitalInput, 2)"
	),
	@NiagaraProperty(
		name = "di3",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.digitalInput, 3)"
	),
	@NiagaraProperty(
		name = "sdi1",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 1)"
	),
	@NiagaraProperty(
		name = "sdi2",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 2)"
	),
	@NiagaraProperty(
		name = "sdi3",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 3)"
	),
	@NiagaraProperty(
		name = "sdi4",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 4)"
	),
	@NiagaraProperty(
		name = "sdi5",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 5)"
	),
	@NiagaraProperty(
		name = "sdi6",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 6)"
	),
	@NiagaraProperty(
		name = "ro1",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 1)"
	),
	@NiagaraProperty(
		name = "ro2",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 2)"
	),
	@NiagaraProperty(
		name = "ro3",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 3)"
	),
	@NiagaraProperty(
		name = "ro4",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 4)"
	),
	@NiagaraProperty(
		name = "cr1ax1",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 5)"
	),
	@NiagaraProperty(
		name = "cr1ax2",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 6)"
	),
	@NiagaraProperty(
		name = "cr1ax3",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 7)"
	),
	@NiagaraProperty(
		name = "cr2ax1",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 8)"
	),
	@NiagaraProperty(
		name = "cr2ax2",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 9)"
	),
	@NiagaraProperty(
		name = "cr2ax3",
		type = "BNrioIOPointEntry",
		defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 10)"
	)
})
public class BBaseReaderModulePoints extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norderio.accessDriver.components.BBaseReaderModulePoints(1072404032)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "di1"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code di1} property.
       * @see #getDi1
   * @see #setDi1
   */
  public static final Property di1 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.digitalInput, 1 ),null); 
  
  /**
   * Get the {@code di1} property.
       * @see #di1
   */
  public BNrioIOPointEntry getDi1() { return (BNrioIOPointEntry)get(di1); }
  
  /**
   * Set the {@code di1} property.
       * @see #di1
   */
  public void setDi1(BNrioIOPointEntry v) { set(di1,v,null); }

////////////////////////////////////////////////////////////////
// Property "di2"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code di2} property.
       * @see #getDi2
   * @see #setDi2
   */
  public static final Property di2 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.digitalInput, 2 ),null); 
  
  /**
   * Get the {@code di2} property.
       * @see #di2
   */
  public BNrioIOPointEntry getDi2() { return (BNrioIOPointEntry)get(di2); }
  
  /**
   * Set the {@code di2} property.
       * @see #di2
   */
  public void setDi2(BNrioIOPointEntry v) { set(di2,v,null); }

////////////////////////////////////////////////////////////////
// Property "di3"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code di3} property.
       * @see #getDi3
   * @see #setDi3
   */
  public static final Property di3 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.digitalInput, 3 ),null); 
  
  /**
   * Get the {@code di3} property.
       * @see #di3
   */
  public BNrioIOPointEntry getDi3() { return (BNrioIOPointEntry)get(di3); }
  
  /**
   * Set the {@code di3} property.
       * @see #di3
   */
  public void setDi3(BNrioIOPointEntry v) { set(di3,v,null); }

////////////////////////////////////////////////////////////////
// Property "sdi1"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sdi1} property.
       * @see #getSdi1
   * @see #setSdi1
   */
  public static final Property sdi1 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.supervisedDigitalInput, 1 ),null); 
  
  /**
   * Get the {@code sdi1} property.
       * @see #sdi1
   */
  public BNrioIOPointEntry getSdi1() { return (BNrioIOPointEntry)get(sdi1); }
  
  /**
   * Set the {@code sdi1} property.
       * @see #sdi1
   */
  public void setSdi1(BNrioIOPointEntry v) { set(sdi1,v,null); }

////////////////////////////////////////////////////////////////
// Property "sdi2"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sdi2} property.
       * @see #getSdi2
   * @see #setSdi2
   */
  public static final Property sdi2 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.supervisedDigitalInput, 2 ),null); 
  
  /**
   * Get the {@code sdi2} property.
       * @see #sdi2
   */
  public BNrioIOPointEntry getSdi2() { return (BNrioIOPointEntry)get(sdi2); }
  
  /**
   * Set the {@code sdi2} property.
       * @see #sdi2
   */
  public void setSdi2(BNrioIOPointEntry v) { set(sdi2,v,null); }

////////////////////////////////////////////////////////////////
// Property "sdi3"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sdi3} property.
       * @see #getSdi3
   * @see #setSdi3
   */
  public static final Property sdi3 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.supervisedDigitalInput, 3 ),null); 
  
  /**
   * Get the {@code sdi3} property.
       * @see #sdi3
   */
  public BNrioIOPointEntry getSdi3() { return (BNrioIOPointEntry)get(sdi3); }
  
  /**
   * Set the {@code sdi3} property.
       * @see #sdi3
   */
  public void setSdi3(BNrioIOPointEntry v) { set(sdi3,v,null); }

////////////////////////////////////////////////////////////////
// Property "sdi4"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sdi4} property.
       * @see #getSdi4
   * @see #setSdi4
   */
  public static final Property sdi4 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.supervisedDigitalInput, 4 ),null); 
  
  /**
   * Get the {@code sdi4} property.
       * @see #sdi4
   */
  public BNrioIOPointEntry getSdi4() { return (BNrioIOPointEntry)get(sdi4); }
  
  /**
   * Set the {@code sdi4} property.
       * @see #sdi4
   */
  public void setSdi4(BNrioIOPointEntry v) { set(sdi4,v,null); }

////////////////////////////////////////////////////////////////
// Property "sdi5"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sdi5} property.
       * @see #getSdi5
   * @see #setSdi5
   */
  public static final Property sdi5 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.supervisedDigitalInput, 5 ),null); 
  
  /**
   * Get the {@code sdi5} property.
       * @see #sdi5
   */
  public BNrioIOPointEntry getSdi5() { return (BNrioIOPointEntry)get(sdi5); }
  
  /**
   * Set the {@code sdi5} property.
       * @see #sdi5
   */
  public void setSdi5(BNrioIOPointEntry v) { set(sdi5,v,null); }

////////////////////////////////////////////////////////////////
// Property "sdi6"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sdi6} property.
       * @see #getSdi6
   * @see #setSdi6
   */
  public static final Property sdi6 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.supervisedDigitalInput, 6 ),null); 
  
  /**
   * Get the {@code sdi6} property.
       * @see #sdi6
   */
  public BNrioIOPointEntry getSdi6() { return (BNrioIOPointEntry)get(sdi6); }
  
  /**
   * Set the {@code sdi6} property.
       * @see #sdi6
   */
  public void setSdi6(BNrioIOPointEntry v) { set(sdi6,v,null); }

////////////////////////////////////////////////////////////////
// Property "ro1"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ro1} property.
       * @see #getRo1
   * @see #setRo1
   */
  public static final Property ro1 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.relayOutput, 1 ),null); 
  
  /**
   * Get the {@code ro1} property.
       * @see #ro1
   */
  public BNrioIOPointEntry getRo1() { return (BNrioIOPointEntry)get(ro1); }
  
  /**
   * Set the {@code ro1} property.
       * @see #ro1
   */
  public void setRo1(BNrioIOPointEntry v) { set(ro1,v,null); }

////////////////////////////////////////////////////////////////
// Property "ro2"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ro2} property.
       * @see #getRo2
   * @see #setRo2
   */
  public static final Property ro2 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.relayOutput, 2 ),null); 
  
  /**
   * Get the {@code ro2} property.
       * @see #ro2
   */
  public BNrioIOPointEntry getRo2() { return (BNrioIOPointEntry)get(ro2); }
  
  /**
   * Set the {@code ro2} property.
       * @see #ro2
   */
  public void setRo2(BNrioIOPointEntry v) { set(ro2,v,null); }

////////////////////////////////////////////////////////////////
// Property "ro3"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ro3} property.
       * @see #getRo3
   * @see #setRo3
   */
  public static final Property ro3 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.relayOutput, 3 ),null); 
  
  /**
   * Get the {@code ro3} property.
       * @see #ro3
   */
  public BNrioIOPointEntry getRo3() { return (BNrioIOPointEntry)get(ro3); }
  
  /**
   * Set the {@code ro3} property.
       * @see #ro3
   */
  public void setRo3(BNrioIOPointEntry v) { set(ro3,v,null); }

////////////////////////////////////////////////////////////////
// Property "ro4"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ro4} property.
       * @see #getRo4
   * @see #setRo4
   */
  public static final Property ro4 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.relayOutput, 4 ),null); 
  
  /**
   * Get the {@code ro4} property.
       * @see #ro4
   */
  public BNrioIOPointEntry getRo4() { return (BNrioIOPointEntry)get(ro4); }
  
  /**
   * Set the {@code ro4} property.
       * @see #ro4
   */
  public void setRo4(BNrioIOPointEntry v) { set(ro4,v,null); }

////////////////////////////////////////////////////////////////
// Property "cr1ax1"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code cr1ax1} property.
       * @see #getCr1ax1
   * @see #setCr1ax1
   */
  public static final Property cr1ax1 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.cardReaderOutput, 5 ),null); 
  
  /**
   * Get the {@code cr1ax1} property.
       * @see #cr1ax1
   */
  public BNrioIOPointEntry getCr1ax1() { return (BNrioIOPointEntry)get(cr1ax1); }
  
  /**
   * Set the {@code cr1ax1} property.
       * @see #cr1ax1
   */
  public void setCr1ax1(BNrioIOPointEntry v) { set(cr1ax1,v,null); }

////////////////////////////////////////////////////////////////
// Property "cr1ax2"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code cr1ax2} property.
       * @see #getCr1ax2
   * @see #setCr1ax2
   */
  public static final Property cr1ax2 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.cardReaderOutput, 6 ),null); 
  
  /**
   * Get the {@code cr1ax2} property.
       * @see #cr1ax2
   */
  public BNrioIOPointEntry getCr1ax2() { return (BNrioIOPointEntry)get(cr1ax2); }
  
  /**
   * Set the {@code cr1ax2} property.
       * @see #cr1ax2
   */
  public void setCr1ax2(BNrioIOPointEntry v) { set(cr1ax2,v,null); }

////////////////////////////////////////////////////////////////
// Property "cr1ax3"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code cr1ax3} property.
       * @see #getCr1ax3
   * @see #setCr1ax3
   */
  public static final Property cr1ax3 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.cardReaderOutput, 7 ),null); 
  
  /**
   * Get the {@code cr1ax3} property.
       * @see #cr1ax3
   */
  public BNrioIOPointEntry getCr1ax3() { return (BNrioIOPointEntry)get(cr1ax3); }
  
  /**
   * Set the {@code cr1ax3} property.
       * @see #cr1ax3
   */
  public void setCr1ax3(BNrioIOPointEntry v) { set(cr1ax3,v,null); }

////////////////////////////////////////////////////////////////
// Property "cr2ax1"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code cr2ax1} property.
       * @see #getCr2ax1
   * @see #setCr2ax1
   */
  public static final Property cr2ax1 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.cardReaderOutput, 8 ),null); 
  
  /**
   * Get the {@code cr2ax1} property.
       * @see #cr2ax1
   */
  public BNrioIOPointEntry getCr2ax1() { return (BNrioIOPointEntry)get(cr2ax1); }
  
  /**
   * Set the {@code cr2ax1} property.
       * @see #cr2ax1
   */
  public void setCr2ax1(BNrioIOPointEntry v) { set(cr2ax1,v,null); }

////////////////////////////////////////////////////////////////
// Property "cr2ax2"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code cr2ax2} property.
       * @see #getCr2ax2
   * @see #setCr2ax2
   */
  public static final Property cr2ax2 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.cardReaderOutput, 9 ),null); 
  
  /**
   * Get the {@code cr2ax2} property.
       * @see #cr2ax2
   */
  public BNrioIOPointEntry getCr2ax2() { return (BNrioIOPointEntry)get(cr2ax2); }
  
  /**
   * Set the {@code cr2ax2} property.
       * @see #cr2ax2
   */
  public void setCr2ax2(BNrioIOPointEntry v) { set(cr2ax2,v,null); }

////////////////////////////////////////////////////////////////
// Property "cr2ax3"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code cr2ax3} property.
       * @see #getCr2ax3
   * @see #setCr2ax3
   */
  public static final Property cr2ax3 = newProperty(0, new BNrioIOPointEntry( BNrioIoTypeEnum.cardReaderOutput, 10 ),null); 
  
  /**
   * Get the {@code cr2ax3} property.
       * @see #cr2ax3
   */
  public BNrioIOPointEntry getCr2ax3() { return (BNrioIOPointEntry)get(cr2ax3); }
  
  /**
   * Set the {@code cr2ax3} property.
       * @see #cr2ax3
   */
  public void setCr2ax3(BNrioIOPointEntry v) { set(cr2ax3,v,null); }

//@ $com.norderio.accessDriver.components.BBaseReaderModulePoints(1072404032)1.0$ @*/
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // TYPE is loaded from this class, so the property slots declared above are what make up the
  // point list.
  public static final Type TYPE = Sys.loadType(BBaseReaderModulePoints.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
