package com.tridium.nrio.components;

import com.tridium.nrio.enums.BNrioIoTypeEnum;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import com.tridium.nrio.points.BNrioProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One I/O point of a module: its kind and its channel number from 1.
 */
@NiagaraType
@NiagaraProperty(name = "ioType", type = "BNrioIoTypeEnum", defaultValue = "BNrioIoTypeEnum.digitalInput")
@NiagaraProperty(name = "instance", type = "int", defaultValue = "1")
public class BNrioIOPointEntry
  extends BStruct
{
  public static final Property ioType = newProperty(0, BNrioIoTypeEnum.digitalInput, null);
  public BNrioIoTypeEnum getIoType() { return (BNrioIoTypeEnum)get(ioType); }
  public void setIoType(BNrioIoTypeEnum v) { set(ioType, v, null); }

  public static final Property instance = newProperty(0, 1, null);
  public int getInstance() { return getInt(instance); }
  public void setInstance(int v) { setInt(instance, v, null); }

  /**
   * Defaults to "", meaning no point uses this entry.
   */
  public static final Property usedByPoint = newProperty(0, "", null);
  public String getUsedByPoint() { return getString(usedByPoint); }
  public void setUsedByPoint(String v) { setString(usedByPoint, v, null); }

  /** True for a control point whose NRIO proxy could serve this entry. */
  public boolean isMatchable(BComponent c)
  {
    // Output entries match only writable points and input entries only read-only ones, so an input
    // channel never binds a writable point.
    return c instanceof BControlPoint && ((BControlPoint)c).getProxyExt() instanceof BNrioProxyExt
      && ((BControlPoint)c).isWritablePoint() == isOutput();
  }

  /** True for a control point bound to this entry's instance, a supervised input (isSdi on its proxy) for a supervised entry only. */
  public boolean matches(BComponent c)
  {
    if (!isMatchable(c)) return false;
    BNrioProxyExt proxy = (BNrioProxyExt)((BControlPoint)c).getProxyExt();
    // The supervised flag is read by slot name; anything but BBoolean.TRUE, a missing slot
    // included, counts as not supervised.
    return proxy.getInstance() == getInstance() && BBoolean.TRUE.equals(proxy.get("isSdi")) == (getIoType() == BNrioIoTypeEnum.supervisedDigitalInput);
  }

  private boolean isOutput()
  {
    // Only relay and card reader outputs count as outputs here; BUIPointEntry classifies analog
    // outputs itself.
    return getIoType() == BNrioIoTypeEnum.relayOutput || getIoType() == BNrioIoTypeEnum.cardReaderOutput;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioIOPointEntry.class);

  public BNrioIOPointEntry()
  {
  }

  public BNrioIOPointEntry(BNrioIoTypeEnum type, int instance)
  {
    setIoType(type);
    setInstance(instance);
  }
}
