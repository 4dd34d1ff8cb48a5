package com.tridium.cloud.client.iotdep;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * Enumeration for selecting the TLS version
 * to use when connecting over TLS to any cloud endpoints
 * or any cloud dependency service endpoints.
 */
@NiagaraType
@NiagaraEnum
(
  range = {
    @Range("TLSv1_2")
  },
  defaultValue = "TLSv1_2"
)
public final class BTlsVersion extends BFrozenEnum
{
  public static final int TLSV_1_2 = 0;
  public static final BTlsVersion TLSv1_2 = new BTlsVersion(0);
  public static BTlsVersion make(int ordinal) { return (BTlsVersion)TLSv1_2.getRange().get(ordinal,false); }
  public static BTlsVersion make(String tag) { return (BTlsVersion)TLSv1_2.getRange().get(tag); }
  private BTlsVersion(int ordinal) { super(ordinal); }
  public static final BTlsVersion DEFAULT = TLSv1_2;
  // The tag must be a legal identifier, so the dotted form "TLSv1.2" is supplied only for display.
  @Override public String getDisplayTag(Context cx)
  {
    switch(getOrdinal())
    {
      // With a single member every ordinal maps here; adding a version needs its own case, or it
      // would display as TLSv1.2 too.
      default: return "TLSv1.2";
    }
  }

  //region Frozen Enum boilerplate

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTlsVersion.class);

  //endregion Frozen Enum boilerplate
}
