package com.tridium.nrio.components;

import com.tridium.nrio.enums.BNrioIoTypeEnum;
import com.tridium.nrio.points.BNrio16ProxyExt;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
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

  /** True for a point whose IO-16 proxy is bound to this channel: writable booleans are relay outputs, other writables analog outputs, the rest universal inputs. */
  public boolean matches(BComponent c)
  {
    // Points without an IO-16 proxy fall back to the base entry's matching.
    if (!(c instanceof BControlPoint) || !(((BControlPoint)c).getProxyExt() instanceof BNrio16ProxyExt)) return super.matches(c);
    BControlPoint p = (BControlPoint)c;
    // The boolean test must come first, since a BBooleanWritable is also writable and would
    // otherwise be taken as an analog output.
    BNrioIoTypeEnum kind = p instanceof BBooleanWritable ? BNrioIoTypeEnum.relayOutput
      : p.isWritablePoint() ? BNrioIoTypeEnum.analogOutput : BNrioIoTypeEnum.universalInput;
    // Both the kind and the channel number must agree.
    return kind == getIoType() && ((BNrio16ProxyExt)p.getProxyExt()).getInstance() == getInstance();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUIPointEntry.class);
}
