package com.tridium.httpClient.util;

import com.tridium.sys.license.NLicenseManager;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseDatabaseException;
import javax.baja.sys.Sys;

public final class LicenseUtil
{
  private LicenseUtil()
  {
  }

  private static final Logger LOG = Logger.getLogger("httpClient.license");

  private static final String NO_SMA_MSG = HttpClientUtils.LEX.getText("smaExpired");

  public static final String NO_LIC_MSG = HttpClientUtils.LEX.getText("unlicensedWarning");

  public static final String LICENSE_FEATURE_NAME = "http";

  public static final String SMA_EXEMPT_ATTRIBUTE = "sma.exempt";

  public static final String DEVICE_ATTRIBUTE = "device.limit";

  public static final String POINT_ATTRIBUTE = "point.limit";

  /**
   * Check the license for the current platform. Includes a check for a valid lic as well as SMA.
   */
  public static void licenseCheck()
  {
    Feature feature = getLicense();
    // The base license is checked first, so an unlicensed platform fails before the SMA is looked
    // at.
    feature.check();
    checkSma();
  }

  /**
   * Check SMA as well as the sma exempt attribute.
   */
  private static void checkSma()
  {
    // Exempt platforms skip the expiry check. A platform with no SMA expiration also passes.
    if (!LicenseUtil.isSmaExempt())
    {
      Optional<Long> sma = LicenseUtil.getSmaExpiration();
      if (sma.isPresent() && sma.get() < System.currentTimeMillis())
      {
        throw new FeatureNotLicensedException(NO_SMA_MSG);
      }
    }
  }

  /**
   * Indicates whether the current platform is exempt from SMA requirements.
   *
   * @return true if the platform is fully sma exempt otherwise return false
   */
  public static boolean isSmaExempt()
  {
    return checkLicenseAttribute(SMA_EXEMPT_ATTRIBUTE);
  }

  /**
   * Return the current SMA expiration.
   *
   * @return an Optional containing the SMA expiration.
   */
  public static Optional<Long> getSmaExpiration()
  {
    NLicenseManager licenseManager = (NLicenseManager) Sys.getLicenseManager();
    return licenseManager.getLicenseMaintenanceExpiration(Sys.getBajaVendor());
  }

  /**
   * Indicates whether a specific required license attribute has been granted in the platform's
   * http license feature.
   *
   * @param attribute the required license attribute
   * @return true if the attribute has been granted and false otherwise
   */
  private static boolean checkLicenseAttribute(String attribute)
  {
    // Every lookup failure counts as not granted. The stack trace is logged only when FINE logging
    // is enabled.
    boolean result;
    try
    {
      result = getLicense().getb(attribute, false);
    }
    catch (FeatureNotLicensedException fnle)
    {
      result = false;
      LOG.info("Feature disabled by current license: " + attribute);
    }
    catch (LicenseDatabaseException unexpected)
    {
      result = false;
      LOG.log(
        Level.WARNING,
        "Unexpected error checking license attribute: " + attribute,
        LOG.isLoggable(Level.FINE) ? unexpected : null);
    }
    return result;
  }

  /**
   * @return The {@link Feature} of the platform's current 'tridium' /'http' module license.
   */
  public static Feature getLicense()
  {
    // The feature is looked up under the "tridium" vendor and the "http" feature name.
    return Sys.getLicenseManager()
      .checkFeature("tridium", LICENSE_FEATURE_NAME);
  }
}
