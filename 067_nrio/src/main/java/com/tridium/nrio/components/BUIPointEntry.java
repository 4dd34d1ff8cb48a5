package com.tridium.nrio.components;

import com.tridium.nrio.enums.BNrioIoTypeEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A learn entry of a universal input (or output) channel: its I/O kind and its channel number.
 */
@NiagaraType
public class BUIPointEntry
  extends BNrioIOPointEntry
{
  public BUIPointEntry()
  {
  }

  public BUIPointEntry(BNrioIoTypeEnum ioType, int instance)
  {
    setIoType(ioType);
    setInstance(instance);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUIPointEntry.class);
}
