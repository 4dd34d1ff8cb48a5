package com.tridium.provisioningNiagara.license;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Indicates whether the station's licenses are up-to-date or out-of-date.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("unknown"),
    @Range("upToDate"),
    @Range("outOfDate"),
  }
)
public final class BLicenseStatus
  extends BFrozenEnum
{

/*+ ------------------------------------------------------------
    BEGIN BLicenseStatus fields
   ------------------------------------------------------------ */

  /** Ordinal value for unknown. */
  public static final int UNKNOWN = 0;

  /** BLicenseStatus constant for unknown. */
  public static final BLicenseStatus unknown = new BLicenseStatus(UNKNOWN);

  /** Ordinal value for upToDate. */
  public static final int UP_TO_DATE = 1;

  /** BLicenseStatus constant for upToDate. */
  public static final BLicenseStatus upToDate = new BLicenseStatus(UP_TO_DATE);

  /** Ordinal value for outOfDate. */
  public static final int OUT_OF_DATE = 2;

  /** BLicenseStatus constant for outOfDate. */
  public static final BLicenseStatus outOfDate = new BLicenseStatus(OUT_OF_DATE);

  /** Factory method with ordinal. */
  public static BLicenseStatus make(int ordinal)
  {
    // An ordinal outside 0 to 2 does not throw here; the false argument makes the range lookup
    // lenient.
    return (BLicenseStatus)unknown.getRange().get(ordinal, false);
  }

  /** Factory method with tag. */
  public static BLicenseStatus make(String tag)
  {
    // Tags must be exactly "unknown", "upToDate" or "outOfDate".
    return (BLicenseStatus)unknown.getRange().get(tag);
  }

  // The constructor is private, so only the three constants shown ever exist and they can be
  // compared by identity.
  private BLicenseStatus(int ordinal)
  {
    super(ordinal);
  }

  // unknown is the default and the value a failed poll falls back to.
  public static final BLicenseStatus DEFAULT = BLicenseStatus.unknown;

/*+ ------------------------------------------------------------
    END BLicenseStatus fields
   ------------------------------------------------------------ */

/*- class BLicenseStatus -*/
/*+ class BLicenseStatus +*/
  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BLicenseStatus.class);
}
