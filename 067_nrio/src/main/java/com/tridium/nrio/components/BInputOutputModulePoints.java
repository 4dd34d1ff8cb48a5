package com.tridium.nrio.components;

import com.tridium.nrio.enums.BNrioIoTypeEnum;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BInputOutputModulePoints defines all input & output points for
 * Nrio.
 */

@NiagaraType
@NiagaraProperties
({
  // Each entry pairs an IO type with a channel number starting at 1: two digital inputs, eight
  // supervised digital inputs and eight relay outputs. The property name, type and number must
  // stay consistent with one another.
  @NiagaraProperty(name = "di1", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.digitalInput, 1)"),
  @NiagaraProperty(name = "di2", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.digitalInput, 2)"),
  @NiagaraProperty(name = "sdi1", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 1)"),
  @NiagaraProperty(name = "sdi2", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 2)"),
  @NiagaraProperty(name = "sdi3", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 3)"),
  @NiagaraProperty(name = "sdi4", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 4)"),
  @NiagaraProperty(name = "sdi5", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 5)"),
  @NiagaraProperty(name = "sdi6", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 6)"),
  @NiagaraProperty(name = "sdi7", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 7)"),
  @NiagaraProperty(name = "sdi8", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 8)"),
  @NiagaraProperty(name = "ro1", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 1)"),
  @NiagaraProperty(name = "ro2", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 2)"),
  @NiagaraProperty(name = "ro3", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 3)"),
  @NiagaraProperty(name = "ro4", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 4)"),
  @NiagaraProperty(name = "ro5", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 5)"),
  @NiagaraProperty(name = "ro6", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 6)"),
  @NiagaraProperty(name = "ro7", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 7)"),
  @NiagaraProperty(name = "ro8", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 8)")
})
/* @formatter:off */
public class BInputOutputModulePoints
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "di1"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code di1} property.
   * @see #getDi1
   * @see #setDi1
   */
  public static final Property di1 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.digitalInput, 1),null);
  

  // The cast holds as long as only BNrioIOPointEntry values are set on this slot. The setters
  // below enforce this.
  public BNrioIOPointEntry getDi1() { return (BNrioIOPointEntry)get(di1); }

  // Slot flags are 0 and the context is null, so this is a plain set with the usual component
  // change handling.
  public void setDi1(BNrioIOPointEntry v) { set(di1,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "di2"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code di2} property.
   * @see #getDi2
   * @see #setDi2
   */
  public static final Property di2 = newProperty(0,  new BNrioIOPointEntry(BNrioIoTypeEnum.digitalInput, 2),null);
  
  public BNrioIOPointEntry getDi2() { return (BNrioIOPointEntry)get(di2); }

  public void setDi2(BNrioIOPointEntry v) { set(di2,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "sdi1"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sdi1} property.
   * @see #getSdi1
   * @see #setSdi1
   */
  public static final Property sdi1 = newProperty(0,  new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 1),null);
  
  
  public BNrioIOPointEntry getSdi1() { return (BNrioIOPointEntry)get(sdi1); }

  public void setSdi1(BNrioIOPointEntry v) { set(sdi1,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "sdi2"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sdi2} property.
   * @see #getSdi2
   * @see #setSdi2
   */
  public static final Property sdi2 = newProperty(0,  new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 2),null);
  
  
  public BNrioIOPointEntry getSdi2() { return (BNrioIOPointEntry)get(sdi2); }

  public void setSdi2(BNrioIOPointEntry v) { set(sdi2,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "sdi3"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sdi3} property.
   * @see #getSdi3
   * @see #setSdi3
   */
  public static final Property sdi3 = newProperty(0,  new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 3),null);
  
  
  public BNrioIOPointEntry getSdi3() { return (BNrioIOPointEntry)get(sdi3); }

  public void setSdi3(BNrioIOPointEntry v) { set(sdi3,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "sdi4"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sdi4} property.
   * @see #getSdi4
   * @see #setSdi4
   */
  public static final Property sdi4 = newProperty(0,  new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 4),null);
  
  
  public BNrioIOPointEntry getSdi4() { return (BNrioIOPointEntry)get(sdi4); }

  public void setSdi4(BNrioIOPointEntry v) { set(sdi4,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "sdi5"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sdi5} property.
   * @see #getSdi5
   * @see #setSdi5
   */
  public static final Property sdi5 = newProperty(0,  new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 5),null);
  
  public BNrioIOPointEntry getSdi5() { return (BNrioIOPointEntry)get(sdi5); }

  public void setSdi5(BNrioIOPointEntry v) { set(sdi5,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "sdi6"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sdi6} property.
   * @see #getSdi6
   * @see #setSdi6
   */
  public static final Property sdi6 = newProperty(0,  new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 6),null);
  
  
  public BNrioIOPointEntry getSdi6() { return (BNrioIOPointEntry)get(sdi6); }

  public void setSdi6(BNrioIOPointEntry v) { set(sdi6,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "sdi7"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sdi7} property.
   * @see #getSdi7
   * @see #setSdi7
   */
  public static final Property sdi7 = newProperty(0,  new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 7),null);
  
  
  public BNrioIOPointEntry getSdi7() { return (BNrioIOPointEntry)get(sdi7); }

  public void setSdi7(BNrioIOPointEntry v) { set(sdi7,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "sdi8"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sdi8} property.
   * @see #getSdi8
   * @see #setSdi8
   */
  public static final Property sdi8 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 8),null);
  
  
  public BNrioIOPointEntry getSdi8() { return (BNrioIOPointEntry)get(sdi8); }

  public void setSdi8(BNrioIOPointEntry v) { set(sdi8,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "ro1"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ro1} property.
   * @see #getRo1
   * @see #setRo1
   */
  public static final Property ro1 = newProperty(0,  new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 1),null);
  
  
  public BNrioIOPointEntry getRo1() { return (BNrioIOPointEntry)get(ro1); }

  public void setRo1(BNrioIOPointEntry v) { set(ro1,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "ro2"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ro2} property.
   * @see #getRo2
   * @see #setRo2
   */
  public static final Property ro2 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 2),null);
  
  
  public BNrioIOPointEntry getRo2() { return (BNrioIOPointEntry)get(ro2); }

  public void setRo2(BNrioIOPointEntry v) { set(ro2,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "ro3"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ro3} property.
   * @see #getRo3
   * @see #setRo3
   */
  public static final Property ro3 = newProperty(0,  new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 3),null);
  
  
  public BNrioIOPointEntry getRo3() { return (BNrioIOPointEntry)get(ro3); }

  public void setRo3(BNrioIOPointEntry v) { set(ro3,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "ro4"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ro4} property.
   * @see #getRo4
   * @see #setRo4
   */
  public static final Property ro4 = newProperty(0,  new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 4),null);
  
  
  public BNrioIOPointEntry getRo4() { return (BNrioIOPointEntry)get(ro4); }

  public void setRo4(BNrioIOPointEntry v) { set(ro4,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "ro5"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ro5} property.
   * @see #getRo5
   * @see #setRo5
   */
  public static final Property ro5 = newProperty(0,  new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 5),null);
  
  
  public BNrioIOPointEntry getRo5() { return (BNrioIOPointEntry)get(ro5); }

  public void setRo5(BNrioIOPointEntry v) { set(ro5,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "ro6"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ro6} property.
   * @see #getRo6
   * @see #setRo6
   */
  public static final Property ro6 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 6),null);
  
  
  public BNrioIOPointEntry getRo6() { return (BNrioIOPointEntry)get(ro6); }

  public void setRo6(BNrioIOPointEntry v) { set(ro6,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "ro7"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ro7} property.
   * @see #getRo7
   * @see #setRo7
   */
  public static final Property ro7 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 7),null);
  
  
  public BNrioIOPointEntry getRo7() { return (BNrioIOPointEntry)get(ro7); }

  public void setRo7(BNrioIOPointEntry v) { set(ro7,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "ro8"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ro8} property.
   * @see #getRo8
   * @see #setRo8
   */
  public static final Property ro8 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 8),null);
  
  
  public BNrioIOPointEntry getRo8() { return (BNrioIOPointEntry)get(ro8); }

  public void setRo8(BNrioIOPointEntry v) { set(ro8,v,null); }

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  
  // Registers this class with the type system. The slot properties declared above belong to this
  // type.
  public static final Type TYPE = Sys.loadType(BInputOutputModulePoints.class);
  
}
/* @formatter:on */
