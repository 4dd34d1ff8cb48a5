package com.tridium.provisioningNiagara.program;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What the install certificate step does when the station already has the alias: install under a unique alias, replace it, or leave it.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("installUnique"),
    @Range("replace"),
    @Range("dontInstall")
  }
)
public final class BInstallCertificatePolicyEnum
  extends BFrozenEnum
{
  // These ordinals are the stored values of the policy. make() decodes them by position, so
  // renumbering changes what saved settings mean.
  public static final int ORDINAL_installUnique = 0;
  public static final int ORDINAL_replace = 1;
  public static final int ORDINAL_dontInstall = 2;

  public static final BInstallCertificatePolicyEnum installUnique = new BInstallCertificatePolicyEnum(ORDINAL_installUnique);
  public static final BInstallCertificatePolicyEnum replace = new BInstallCertificatePolicyEnum(ORDINAL_replace);
  public static final BInstallCertificatePolicyEnum dontInstall = new BInstallCertificatePolicyEnum(ORDINAL_dontInstall);

  public static BInstallCertificatePolicyEnum make(int ordinal)
  {
    // Looks the ordinal up in the range shared by the three constants below.
    return (BInstallCertificatePolicyEnum)installUnique.getRange().get(ordinal, false);
  }

  private BInstallCertificatePolicyEnum(int ordinal)
  {
    super(ordinal);
  }

  // A step that never sets a policy installs under a unique alias rather than replacing or
  // skipping.
  public static final BInstallCertificatePolicyEnum DEFAULT = installUnique;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallCertificatePolicyEnum.class);
}
