/*
 * Maps each platform file location to a FilePath. Where a path depends on whether the Niagara home
 * is read-only, the read-only case picks a "~"-rooted constant and the writable case a "!"-rooted
 * one. The exception is license and certificate locations, which are left to LicenseDatabase and
 * CertificateDatabase. Niagara 4 versus AX layout is chosen either by a boolean or by asking
 * BDaemonFileSpace whether a file space is an AX daemon space. The no-argument overloads assume
 * the Niagara 4 layout. All paths are fixed constants or merges of them, so the class keeps no
 * state.
 */
package com.tridium.platform;

import com.tridium.nre.util.NiagaraFiles;
import com.tridium.platform.daemon.file.BDaemonFileSpace;
import com.tridium.sys.license.Brand;
import com.tridium.sys.license.dom.CertificateDatabase;
import com.tridium.sys.license.dom.LicenseDatabase;

import javax.baja.file.BIFileSpace;
import javax.baja.file.FilePath;
import javax.baja.util.Lexicon;

public class SystemFilePaths
{

  /**
   * The read-only flag is asked of NiagaraFiles on every call rather than cached.
   */
  public static FilePath getLocalModulesPath()
  {
    return getModulesPath(NiagaraFiles.isNiagaraHomeReadonly());
  }

  /**
   * For example, a read-only home gives the "~" base merged with "modules", and a writable one
   * gives the "!" base merged with "modules".
   */
  public static FilePath getModulesPath(boolean isNiagaraHomeReadonly)
  {
    return getModulesBasePath(isNiagaraHomeReadonly).merge(MODULES_DIRECTORY_NAME);
  }

  public static FilePath getModuleCopiesPath(boolean isNiagaraHomeReadonly)
  {
    return getModulesBasePath(isNiagaraHomeReadonly).merge(MODULE_COPIES_DIRECTORY_NAME);
  }

  /**
   * Both module methods go through this method, so modules and module copies always sit under the
   * same root.
   */
  private static FilePath getModulesBasePath(boolean isNiagaraHomeReadonly)
  {
    return isNiagaraHomeReadonly ? MODULES_USER_BASE_PATH : MODULES_DEFAULT_BASE_PATH;
  }

  /**
   * @return user modifiable sw base path
   * */
  public static FilePath getUserSwBasePath()
  {
    return USER_SW_BASE_PATH;
  }

  /**
   * @return sw base path
   * */
  public static FilePath getSwBasePath(boolean isNiagaraHomeReadonly)
  {
    return isNiagaraHomeReadonly ? USER_SW_BASE_PATH : SYSTEM_SW_BASE_PATH;
  }

  /**
   * @return system npsdk updates path
   */
  public static FilePath getSystemNpsdkUpdatesBasePath()
  {
    return SYSTEM_NPSDK_UPDATES_BASE_PATH;
  }

  /**
   * @return user modifiable npsdk updates base path
   */
  public static FilePath getUserNpsdkUpdatesBasePath()
  {
    return USER_NPSDK_UPDATES_BASE_PATH;
  }

  /**
   * @return npsdk updates base path
   */
  public static FilePath getNpsdkUpdatesBasePath(boolean isNiagaraHomeReadonly)
  {
    return isNiagaraHomeReadonly ? USER_NPSDK_UPDATES_BASE_PATH : SYSTEM_NPSDK_UPDATES_BASE_PATH;
  }

  /**
   * The AX layout has a single location, so isNiagaraHomeReadonly is ignored when forNiagara4 is
   * false.
   */
  public static FilePath getPlatformBogPath(boolean forNiagara4, boolean isNiagaraHomeReadonly)
  {
    return forNiagara4 ? ( isNiagaraHomeReadonly ? PLATFORM_BOG_USER_PATH : PLATFORM_BOG_DEFAULT_PATH ) : PLATFORM_BOG_PATH_AX;
  }

  ////////////////////////////////////////////////////////////////
  // System Property Files
  ////////////////////////////////////////////////////////////////

  public static FilePath getSystemPropertiesPath(boolean isNiagaraHomeReadonly)
  {
    return isNiagaraHomeReadonly ? SYSTEM_PROPERTIES_USER_PATH : SYSTEM_PROPERTIES_DEFAULT_PATH;
  }

  public static FilePath getLicensePropertiesPath(boolean isNiagaraHomeReadonly)
  {
    return isNiagaraHomeReadonly ? LICENSE_PROPERTIES_USER_PATH : LICENSE_PROPERTIES_DEFAULT_PATH;
  }

  ////////////////////////////////////////////////////////////////
  // Station Paths
  ////////////////////////////////////////////////////////////////

  public static FilePath getStationsDirPath()
  {
    return getStationsDirPath(true);
  }

  public static FilePath getStationsDirPath(boolean forNiagara4)
  {
    return forNiagara4 ? STATIONS_DIR_PATH : STATIONS_DIR_PATH_AX;
  }

  /**
   * Any space that is not an AX daemon space gets the Niagara 4 stations folder.
   */
  public static FilePath getStationsDirPath(BIFileSpace space)
  {
    return BDaemonFileSpace.isAxDaemonFileSpace(space) ? STATIONS_DIR_PATH_AX : STATIONS_DIR_PATH;
  }

  /**
   * Only paths that are absolute to the station home or the protected station home are rewritten;
   * any other path is returned unchanged. The result is the stations folder plus the station name,
   * then "shared" (only for the unprotected home on Niagara 4), then each name of the path in
   * order. For example, an unprotected path with the single name "config.bog", for station "demo"
   * on Niagara 4, becomes "~stations" merged with "demo", "shared" and "config.bog". On AX it
   * becomes "!stations", "demo", "config.bog". A path of depth zero yields just the station
   * folder.
   */
  public static FilePath translateStationPath(FilePath path, String stationName, boolean forNiagara4)
  {
    if( !path.isStationHomeAbsolute() && !path.isProtectedStationHomeAbsolute() )
      return path;

    FilePath result = getStationsDirPath(forNiagara4).merge(stationName);

    // On Niagara 4, the unprotected station home lives in the station's "shared" folder
    if( path.isStationHomeAbsolute() && forNiagara4 )
      result = result.merge("shared");

    // Names are appended from index 0 up, so the original path's order is kept below the new root.
    for(int i=0; i<path.depth(); ++i)
      result = result.merge(path.nameAt(i));

    return result;
  }

  ////////////////////////////////////////////////////////////////
  // License Paths
  ////////////////////////////////////////////////////////////////

  /**
   * @return a folder containing perpetual licenses under system residence
   * */
  public static FilePath getLicensesDirPath()
  {
    return getLicensesDirPath(true);
  }

  /**
   * Niagara 4 takes the perpetual folder from LicenseDatabase without a read-only flag; AX uses
   * its fixed folder.
   */
  public static FilePath getLicensesDirPath(boolean forNiagara4)
  {
    return forNiagara4 ? LicenseDatabase.getPerpetualLicenseDirPath() : LICENSES_DIR_PATH_AX;
  }

  public static FilePath getLicensesDirPath(boolean forNiagara4, boolean isPerpetual, boolean isNiagaraHomeReadonly)
  {
    // The AX check comes first, so isPerpetual and isNiagaraHomeReadonly have no effect for AX.
    if( !forNiagara4 )
      return LICENSES_DIR_PATH_AX;
    if( !isPerpetual )
      return LicenseDatabase.getSubscriptionLicensesDirPath(isNiagaraHomeReadonly);
    return LicenseDatabase.getPerpetualLicenseDirPath(isNiagaraHomeReadonly);
  }

  public static FilePath getLicensesDirPath(BIFileSpace space, boolean isPerpetual, boolean isNiagaraHomeReadonly)
  {
    // Same decision as the boolean overload, but the AX layout is detected from the file space.
    if (BDaemonFileSpace.isAxDaemonFileSpace(space))
    {
      return LICENSES_DIR_PATH_AX;
    }
    if (!isPerpetual)
    {
      return LicenseDatabase.getSubscriptionLicensesDirPath(isNiagaraHomeReadonly);
    }
    return LicenseDatabase.getPerpetualLicenseDirPath(isNiagaraHomeReadonly);
  }
  
  ////////////////////////////////////////////////////////////////
  // Certificates
  ////////////////////////////////////////////////////////////////

  /**
   * @return a folder containing certificates under system residence
   * */
  public static FilePath getCertificatesDirPath()
  {
    return getCertificatesDirPath(true);
  }

  public static FilePath getCertificatesDirPath(boolean forNiagara4)
  {
    // As with licenses, the Niagara 4 result comes from CertificateDatabase's perpetual folder.
    return forNiagara4 ? CertificateDatabase.getPerpetualCertificateDirPath() : CERTS_PATH_AX;
  }

  public static FilePath getCertificatesDirPath(boolean forNiagara4, boolean isPerpetual, boolean isNiagaraHomeReadonly)
  {
    if( !forNiagara4 )
      return CERTS_PATH_AX;
    if( !isPerpetual )
      return CertificateDatabase.getSubscriptionCertificateDirPath(isNiagaraHomeReadonly);
    return CertificateDatabase.getPerpetualCertificateDirPath(isNiagaraHomeReadonly);
  }

  public static FilePath getCertificatesDirPath(BIFileSpace space)
  {
    // Unlike the three-argument overload, a non-AX space here always gets the perpetual folder,
    // with no read-only choice.
    return BDaemonFileSpace.isAxDaemonFileSpace(space) ? CERTS_PATH_AX : CertificateDatabase.getPerpetualCertificateDirPath();
  }

  public static FilePath getCertificatesDirPath(BIFileSpace space, boolean isPerpetual, boolean isNiagaraHomeReadonly)
  {
    // The AX check wins over the perpetual and read-only flags, matching the boolean overload.
    if (BDaemonFileSpace.isAxDaemonFileSpace(space))
    {
      return CERTS_PATH_AX;
    }
    if (!isPerpetual)
    {
      return CertificateDatabase.getSubscriptionCertificateDirPath(isNiagaraHomeReadonly);
    }
    return CertificateDatabase.getPerpetualCertificateDirPath(isNiagaraHomeReadonly);
  }

  ////////////////////////////////////////////////////////////////
  // Subscription
  ////////////////////////////////////////////////////////////////

  public static FilePath getSubscriptionDirPath(boolean isNiagaraHomeReadonly)
  {
    return isNiagaraHomeReadonly ? SUBSCRIPTION_DIR_USER_PATH : SUBSCRIPTION_DIR_DEFAULT_PATH;
  }

  ////////////////////////////////////////////////////////////////
  // Brand
  ////////////////////////////////////////////////////////////////

  /**
   * @return brand props within system residence
   * */
  public static FilePath getBrandPropsPath()
  {
    return getBrandPropsPath(true);
  }

  public static FilePath getBrandPropsPath(boolean isNiagara4)
  {
    // Niagara 4 uses the path held by Brand; only the AX path is defined in this class.
    return isNiagara4 ? Brand.BRAND_PROPS_PATH : BRAND_PROPS_PATH_AX;
  }

  public static FilePath getBrandPropsPath(BIFileSpace space)
  {
    return BDaemonFileSpace.isAxDaemonFileSpace(space) ? BRAND_PROPS_PATH_AX : Brand.BRAND_PROPS_PATH;
  }

  ////////////////////////////////////////////////////////////////
  // Lexicon Home
  ////////////////////////////////////////////////////////////////

  /**
   * @return lexicon dir within system residence
   * */
  public static FilePath getLexiconHomePath()
  {
    return getLexiconHomePath(true);
  }

  public static FilePath getLexiconHomePath(boolean forNiagara4)
  {
    return forNiagara4 ? Lexicon.LEXICON_HOME_PATH : LEXICON_HOME_PATH_AX;
  }
  
  public static FilePath getLexiconHomePath(BIFileSpace space)
  {
    // Any space that is not an AX daemon space gets the Niagara 4 lexicon home.
    return BDaemonFileSpace.isAxDaemonFileSpace(space) ? LEXICON_HOME_PATH_AX : Lexicon.LEXICON_HOME_PATH;
  }

  ////////////////////////////////////////////////////////////////
  // Auditing
  ////////////////////////////////////////////////////////////////
  
  public static FilePath getPlatformAuditDirPath()
  {
    return PLATFORM_AUDIT_DIR_PATH;
  }

  ////////////////////////////////////////////////////////////////
  // FIPS
  ////////////////////////////////////////////////////////////////
  public static FilePath getFipsCookieDirPath(boolean isNiagaraHomeReadonly)
  {
    // Follows the same "~" versus "!" choice as the other read-only-dependent paths.
    return isNiagaraHomeReadonly ? FIPS_COOKIE_DIR_USER_PATH : FIPS_COOKIE_DIR_DEFAULT_PATH;
  }

  /**
   * Obtain the path to the BCFIPS provider directory
   *
   * @return Path to the BCFIPS provider directory
   */
  public static FilePath getFipsProviderDirPath()
  {
    return BCFIPS_PROVIDER_DIR_PATH;
  }

  public static FilePath getSwSignatures()
  {
    // The "signing/signers" path is placed under "~sw" when the home is read-only and under "!sw"
    // otherwise, with the flag read at call time.
    return getSwBasePath(NiagaraFiles.isNiagaraHomeReadonly()).merge(SW_SIGNATURES);
  }

  /**
   * Each AX constant is "!"-rooted and has no read-only alternative.
   */
  private static final FilePath CERTS_PATH_AX = new FilePath("!certificates");

  private static final FilePath LEXICON_HOME_PATH_AX = new FilePath("!lexicon");

  private static final FilePath LICENSES_DIR_PATH_AX = new FilePath("!licenses");

  /**
   * DEFAULT and USER constants come in pairs with the same relative path, differing only in the
   * "!" or "~" root.
   */
  private static final FilePath SUBSCRIPTION_DIR_DEFAULT_PATH = new FilePath("!security/subscription");
  private static final FilePath SUBSCRIPTION_DIR_USER_PATH = new FilePath("~security/subscription");

  private static final FilePath BRAND_PROPS_PATH_AX = new FilePath("!lib/brand.properties");

  private static final FilePath STATIONS_DIR_PATH = new FilePath("~stations");
  private static final FilePath STATIONS_DIR_PATH_AX = new FilePath("!stations");

  /**
   * The bare roots act as module bases; the directory names below them are added with merge.
   */
  private static final FilePath MODULES_DEFAULT_BASE_PATH = new FilePath("!");
  private static final FilePath MODULES_USER_BASE_PATH = new FilePath("~");
  private static final String MODULES_DIRECTORY_NAME = "modules";
  private static final String MODULE_COPIES_DIRECTORY_NAME = "moduleCopies";

  private static final FilePath PLATFORM_BOG_DEFAULT_PATH = new FilePath("!defaults/platform.bog");
  private static final FilePath PLATFORM_BOG_USER_PATH = new FilePath("~etc/platform.bog");
  private static final FilePath PLATFORM_BOG_PATH_AX = new FilePath("!lib/platform.bog");

  private static final FilePath SYSTEM_PROPERTIES_DEFAULT_PATH = new FilePath("!defaults/system.properties");
  private static final FilePath SYSTEM_PROPERTIES_USER_PATH = new FilePath("~etc/system.properties");

  private static final FilePath LICENSE_PROPERTIES_DEFAULT_PATH = new FilePath("!defaults/license.properties");
  private static final FilePath LICENSE_PROPERTIES_USER_PATH = new FilePath("~etc/license.properties");

  private static final FilePath PLATFORM_AUDIT_DIR_PATH = new FilePath("~audits");

  private static final FilePath FIPS_COOKIE_DIR_DEFAULT_PATH = new FilePath("!security/fips/cookies");
  private static final FilePath FIPS_COOKIE_DIR_USER_PATH = new FilePath("~security/fips/cookies");
  private static final FilePath BCFIPS_PROVIDER_DIR_PATH = new FilePath("!bin/ext/bcfips");

  /**
   * This path has no root prefix because it is only ever merged under a software base path.
   */
  private static final FilePath SW_SIGNATURES = new FilePath("signing/signers");
  private static final FilePath SYSTEM_SW_BASE_PATH = new FilePath("!sw");
  private static final FilePath USER_SW_BASE_PATH = new FilePath("~sw");

  private static final FilePath SYSTEM_NPSDK_UPDATES_BASE_PATH = new FilePath("!npsdkUpdates");
  private static final FilePath USER_NPSDK_UPDATES_BASE_PATH = new FilePath("~npsdkUpdates");
}
