package com.tridium.nSnmp.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The SMI version a generated MIB is written in: SMIv1 or SMIv2.
 */
@NiagaraType
public final class BSnmpVersions
  extends BFrozenEnum
{
  /**
   * Ordinals are what gets stored, so changing them changes the meaning of saved settings.
   */
  public static final BSnmpVersions v1 = new BSnmpVersions(0);
  public static final BSnmpVersions v2 = new BSnmpVersions(1);

  private BSnmpVersions(int ordinal) { super(ordinal); }

  public static final BSnmpVersions DEFAULT = v1;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpVersions.class);
}
