package com.tridium.provisioningNiagara.ui.certificate;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How the certificate steps name a station's CSR or certificate file: by the station's host name, host id or station name.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("hostname"),
    @Range("hostId"),
    @Range("stationName")
  }
)
public final class BFileNameFormat
  extends BFrozenEnum
{
  // Ordinals follow the order of the range in the annotation; keep them in step with it.
  public static final int ORDINAL_hostname = 0;
  public static final int ORDINAL_hostId = 1;
  public static final int ORDINAL_stationName = 2;

  public static final BFileNameFormat hostname = new BFileNameFormat(ORDINAL_hostname);
  public static final BFileNameFormat hostId = new BFileNameFormat(ORDINAL_hostId);
  public static final BFileNameFormat stationName = new BFileNameFormat(ORDINAL_stationName);

  private BFileNameFormat(int ordinal)
  {
    super(ordinal);
  }

  // Files are named by host name unless chosen otherwise.
  public static final BFileNameFormat DEFAULT = hostname;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileNameFormat.class);
}
