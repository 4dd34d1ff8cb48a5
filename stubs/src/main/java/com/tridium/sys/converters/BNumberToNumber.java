// Stand-in for the host core's conversion-link converter between the number simples (the framework core is absent).
package com.tridium.sys.converters;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

@NiagaraType(agent = @AgentOn(types = "baja:ConversionLink"))
public final class BNumberToNumber
  extends BConverter
{
  public static final BNumberToNumber INSTANCE = new BNumberToNumber();

  /** Adapts any number to an Integer, Long, Float or Double. */
  public boolean isAdapter(TypeInfo from, TypeInfo to)
  {
    return from.is(BNumber.TYPE) && (to.is(BInteger.TYPE) || to.is(BLong.TYPE) || to.is(BFloat.TYPE) || to.is(BDouble.TYPE));
  }

  /** The number as a value of to's type, narrowed as a Java cast narrows it. */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BNumber n = (BNumber)from;
    if (to instanceof BInteger) return BInteger.make(n.intValue());
    if (to instanceof BLong) return BLong.make(n.longValue());
    if (to instanceof BFloat) return BFloat.make(n.floatValue());
    return BDouble.make(n.doubleValue());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumberToNumber.class);
}
