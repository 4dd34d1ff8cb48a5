/*
 * Declares the fixed set of I/O point entries a remote reader module exposes as a Niagara
 * component: two digital inputs, four supervised digital inputs, two relay outputs and six card
 * reader outputs, fourteen slots in all. Each slot is a static Property created by newProperty
 * with a default BNrioIOPointEntry that pairs a BNrioIoTypeEnum value with an index. Each slot
 * also has a getter that casts the stored value back and a setter that writes through set with no
 * context. The card reader outputs are numbered 5 to 10 in one run across both readers instead of
 * restarting at 1 per group. TYPE ties the class to the Niagara type registry.
 */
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
 * Default Remote Reader Module points.
 */
@NiagaraType
@NiagaraProperties( {
  // Each annotation entry has a hand-written Property field below with the same name and default
  // entry; when you add a point or change its type or index, update both so the declared slots and
  // the fields agree.
  @NiagaraProperty(name = "di1",    type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.digitalInput, 1)"),
  @NiagaraProperty(name = "di2",    type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.digitalInput, 2)"),
  @NiagaraProperty(name = "sdi1",   type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 1)"),
  @NiagaraProperty(name = "sdi2",   type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 2)"),
  @NiagaraProperty(name = "sdi3",   type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 3)"),
  @NiagaraProperty(name = "sdi4",   type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 4)"),
  @NiagaraProperty(name = "ro1",    type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 1)"),
  @NiagaraProperty(name = "ro2",    type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 2)"),
  @NiagaraProperty(name = "cr1ax1", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 5)"),
  @NiagaraProperty(name = "cr1ax2", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 6)"),
  @NiagaraProperty(name = "cr1ax3", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 7)"),
  @NiagaraProperty(name = "cr2ax1", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 8)"),
  @NiagaraProperty(name = "cr2ax2", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 9)"),
  @NiagaraProperty(name = "cr2ax3", type = "BNrioIOPointEntry", defaultValue = "new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 10)")
})
public class BRemoteReaderModulePoints extends BComponent {

  // Flags 0 gives the slot no special flags and the null argument gives it no facets; the default
  // entry is the value a fresh component starts with, here digital input number 1.
  public static final Property di1 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.digitalInput, 1), null);
  // Reads the current slot value and casts it to BNrioIOPointEntry; the getters and setters for
  // the other thirteen points follow this same pattern.
  public BNrioIOPointEntry getDi1() { return (BNrioIOPointEntry)get(di1); }
  // Writes through set with a null context, so the change goes through the component's slot
  // handling rather than a direct field write.
  public void setDi1(BNrioIOPointEntry v) { set(di1, v, null); }

  public static final Property di2 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.digitalInput, 2), null);
  public BNrioIOPointEntry getDi2() { return (BNrioIOPointEntry)get(di2); }
  public void setDi2(BNrioIOPointEntry v) { set(di2, v, null); }

  // Supervised digital inputs keep their own index sequence, 1 to 4, independent of the plain
  // digital inputs that also use 1 and 2.
  public static final Property sdi1 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 1), null);
  public BNrioIOPointEntry getSdi1() { return (BNrioIOPointEntry)get(sdi1); }
  public void setSdi1(BNrioIOPointEntry v) { set(sdi1, v, null); }

  public static final Property sdi2 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 2), null);
  public BNrioIOPointEntry getSdi2() { return (BNrioIOPointEntry)get(sdi2); }
  public void setSdi2(BNrioIOPointEntry v) { set(sdi2, v, null); }

  public static final Property sdi3 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 3), null);
  public BNrioIOPointEntry getSdi3() { return (BNrioIOPointEntry)get(sdi3); }
  public void setSdi3(BNrioIOPointEntry v) { set(sdi3, v, null); }

  public static final Property sdi4 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.supervisedDigitalInput, 4), null);
  public BNrioIOPointEntry getSdi4() { return (BNrioIOPointEntry)get(sdi4); }
  public void setSdi4(BNrioIOPointEntry v) { set(sdi4, v, null); }

  // Relay outputs are indexed 1 and 2 within the relayOutput type.
  public static final Property ro1 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 1), null);
  public BNrioIOPointEntry getRo1() { return (BNrioIOPointEntry)get(ro1); }
  public void setRo1(BNrioIOPointEntry v) { set(ro1, v, null); }

  public static final Property ro2 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.relayOutput, 2), null);
  public BNrioIOPointEntry getRo2() { return (BNrioIOPointEntry)get(ro2); }
  public void setRo2(BNrioIOPointEntry v) { set(ro2, v, null); }

  // Card reader output indices continue past the other groups: the first reader's three outputs
  // take 5, 6 and 7 and the second reader's take 8, 9 and 10, so cr2ax1 is index 8, not 1.
  public static final Property cr1ax1 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 5), null);
  public BNrioIOPointEntry getCr1ax1() { return (BNrioIOPointEntry)get(cr1ax1); }
  public void setCr1ax1(BNrioIOPointEntry v) { set(cr1ax1, v, null); }

  public static final Property cr1ax2 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 6), null);
  public BNrioIOPointEntry getCr1ax2() { return (BNrioIOPointEntry)get(cr1ax2); }
  public void setCr1ax2(BNrioIOPointEntry v) { set(cr1ax2, v, null); }

  public static final Property cr1ax3 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 7), null);
  public BNrioIOPointEntry getCr1ax3() { return (BNrioIOPointEntry)get(cr1ax3); }
  public void setCr1ax3(BNrioIOPointEntry v) { set(cr1ax3, v, null); }

  public static final Property cr2ax1 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 8), null);
  public BNrioIOPointEntry getCr2ax1() { return (BNrioIOPointEntry)get(cr2ax1); }
  public void setCr2ax1(BNrioIOPointEntry v) { set(cr2ax1, v, null); }

  public static final Property cr2ax2 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 9), null);
  public BNrioIOPointEntry getCr2ax2() { return (BNrioIOPointEntry)get(cr2ax2); }
  public void setCr2ax2(BNrioIOPointEntry v) { set(cr2ax2, v, null); }

  public static final Property cr2ax3 = newProperty(0, new BNrioIOPointEntry(BNrioIoTypeEnum.cardReaderOutput, 10), null);
  public BNrioIOPointEntry getCr2ax3() { return (BNrioIOPointEntry)get(cr2ax3); }
  public void setCr2ax3(BNrioIOPointEntry v) { set(cr2ax3, v, null); }

//---------------------------------------------------------------------------
// Type
//---------------------------------------------------------------------------

  @Override
  public Type getType() { return TYPE; }
  // Sys.loadType binds this class to its Type once at class load, and getType returns this same
  // instance for every component.
  public static final Type TYPE = Sys.loadType(BRemoteReaderModulePoints.class);

}
