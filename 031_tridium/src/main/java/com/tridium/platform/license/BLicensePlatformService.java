package com.tridium.platform.license;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.platform.BPlatformService;

/**
 * BLicensePlatformService is the platform service of the host's licences and
 * licence certificates, which its views list and edit.
 */
@NiagaraType
public class BLicensePlatformService
  extends BPlatformService
{
  /**
   * The host is always the local one. getLicenses() reads the perpetual licence directory afresh
   * on each call, taking Niagara home as writable.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLicensePlatformService.class);

  /** The host the licences are of. */
  public javax.baja.naming.BHost getHost() { return javax.baja.naming.BLocalHost.INSTANCE; }

  /** The licences installed on this host. */
  public LicenseInfo[] getLicenses() { return LicenseInfo.listLocal(true, false); }

  /** The licence certificates installed on this host. */
  public CertificateInfo[] getCertificates() { return CertificateInfo.listLocal(true, false); }
}
