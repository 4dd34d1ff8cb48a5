package com.tridium.platIEEE8021X;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIEEE8021XEAPMethod is the EAP method an adapter authenticates with:
 * TLS (client certificate), PEAP or TTLS (a tunnel with inner phases).
 */
@NiagaraType
@NiagaraEnum(range = { @Range("tls"), @Range("peap"), @Range("ttls") })
public final class BIEEE8021XEAPMethod
  extends BFrozenEnum
{
  // These ordinals must stay in the @NiagaraEnum range order tls, peap, ttls, or make(int) returns
  // the wrong method.
  public static final int TLS = 0;
  public static final int PEAP = 1;
  public static final int TTLS = 2;

  public static final BIEEE8021XEAPMethod tls = new BIEEE8021XEAPMethod(TLS);
  public static final BIEEE8021XEAPMethod peap = new BIEEE8021XEAPMethod(PEAP);
  public static final BIEEE8021XEAPMethod ttls = new BIEEE8021XEAPMethod(TTLS);

  public static BIEEE8021XEAPMethod make(int ordinal) { return (BIEEE8021XEAPMethod)tls.getRange().get(ordinal, false); }
  // Takes the tag as declared: "tls", "peap" or "ttls".
  public static BIEEE8021XEAPMethod make(String tag) { return (BIEEE8021XEAPMethod)tls.getRange().get(tag); }

  private BIEEE8021XEAPMethod(int ordinal) { super(ordinal); }

  // The same instance as tls.
  public static final BIEEE8021XEAPMethod DEFAULT = tls;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIEEE8021XEAPMethod.class);
}
