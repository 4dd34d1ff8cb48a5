package com.tridium.install;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What installing a part does to a platform: nothing, a new install, an upgrade or a downgrade.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("noChange"),
    @Range("install"),
    @Range("upgrade"),
    @Range("downgrade")
  }
)
public final class BPartInstallStatus
  extends BFrozenEnum
{
  // Ordinals follow the order of the range annotation; encoded values depend on them.
  public static final int ORDINAL_noChange = 0;
  public static final int ORDINAL_install = 1;
  public static final int ORDINAL_upgrade = 2;
  public static final int ORDINAL_downgrade = 3;

  public static final BPartInstallStatus noChange = new BPartInstallStatus(ORDINAL_noChange);
  public static final BPartInstallStatus install = new BPartInstallStatus(ORDINAL_install);
  public static final BPartInstallStatus upgrade = new BPartInstallStatus(ORDINAL_upgrade);
  public static final BPartInstallStatus downgrade = new BPartInstallStatus(ORDINAL_downgrade);

  // Private, so these four constants are the only instances.
  private BPartInstallStatus(int ordinal)
  {
    super(ordinal);
  }

  // Unknown or unset statuses read as noChange.
  public static final BPartInstallStatus DEFAULT = noChange;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPartInstallStatus.class);
}
