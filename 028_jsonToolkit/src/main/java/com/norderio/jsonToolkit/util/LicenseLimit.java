package com.norderio.jsonToolkit.util;

import com.tridium.sys.license.NLicenseManager;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.Optional;
import java.util.logging.Level;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseDatabaseException;
import javax.baja.status.BStatus;
import javax.baja.sys.Sys;

/**
 * Checks licensing features for this module.
 */

public interface LicenseLimit
{

  String LICENSE_PROTOTYPE_NAME="DR-JSON or DR-S-JSON";
  String LICENSE_FEATURE_NAME="jsonToolkit";
  String IMPORT_ATTRIBUTE = "import";
  String EXPORT_ATTRIBUTE = "export";
  String SMA_EXEMPT_ATTRIBUTE = "sma.exempt";

  /**
   * Enables the requesting module to display the current license status in the platform UI.
   * @param status the BStatus {ok | fault}
   */
  void setStatus(BStatus status);

  /**
   * Supports the BStatus of the requesting module by enabling human-readable license info.
   * @param faultCause Explanation of the license validity or lack of same.
   */
  void setFaultCause(String faultCause);

  /**
   * Resolved once when the interface is initialized. The prototype names fill the lexicon text's
   * argument.
   */
  String NO_LIC_MSG   = JsonStringUtil.lexicon.getText( "unlicensedWarning",new Object[]{ LICENSE_PROTOTYPE_NAME } );

  /**
   * The requesting module reports current license status: ok, or fault when unlicensed or SMA expired.
   * The methods setStatus(), setFaultCause() must be implemented by the requesting module
   * for the purpose of displaying this info in the platform UI.
   */
  default void initLicenseProperty(){
    try
    {
      // Status becomes ok only if both the license and SMA checks pass. Only
      // FeatureNotLicensedException is handled, so other failures propagate and leave the status
      // unchanged.
      checkSmaAndLicense();
      setStatus( BStatus.ok );
      setFaultCause( "" );
    }
    catch( FeatureNotLicensedException e )
    {
      setStatus( BStatus.fault );
      setFaultCause( NO_LIC_MSG );
      // The stack trace is attached only when FINE logging is enabled.
      BJsonSchemaService.log.log( Level.WARNING, NO_LIC_MSG, BJsonSchemaService.log.isLoggable( Level.FINE ) ? e : null );
    }
  }

  /**
   * Check license and SMA
   * @throws FeatureNotLicensedException if unlicensed or SMA expired
   */
  static void checkSmaAndLicense() { checkLicense(); checkSma(); }


  /**
   * Resolved once when the interface is initialized, like NO_LIC_MSG.
   */
  String NO_SMA_MSG   = JsonStringUtil.lexicon.getText( "smaExpired"  );

  /**
   * Look up the license feature. Not cached, as the license state can change over time.
   * @return the licensed feature if available
   * @throws FeatureNotLicensedException if unlicensed
   */
  static Feature checkLicense()
  {
    BJsonSchemaService.log.finest( () -> "Checking License" );
    return Sys.getLicenseManager().checkFeature( "tridium", LICENSE_FEATURE_NAME );
  }


  /**
   * Check license for export and SMA.
   * @throws FeatureNotLicensedException if the export attribute is missing or SMA is expired
   */
  static void checkExportLicensed() { checkSmaAndLicenseAttribute( EXPORT_ATTRIBUTE );  }

  /**
   * Check license for import and SMA.
   * @throws FeatureNotLicensedException if the import attribute is missing or SMA is expired
   */
  static void checkImportLicensed() { checkSmaAndLicenseAttribute( IMPORT_ATTRIBUTE );  }

  /**
   * Check license for single-attrib and SMA
   * @param attributeName Given an attribute from the license file
   * @throws FeatureNotLicensedException if unlicensed or SMA expired
   */
  static void checkSmaAndLicenseAttribute( String attributeName )
  {
    // An unlicensed feature, a database error and an absent attribute all read as false and raise
    // this same exception. SMA is checked only after the attribute passes.
    if ( !checkLicenseAttribute( attributeName ) )
    {
      throw new FeatureNotLicensedException( String.format( "JSON Toolkit license attribute %s missing", attributeName ) );
    }
    checkSma();
  }

  /**
   * Any license failure reads as not exempt, so the SMA check then applies.
   */
  static boolean isSmaExempt() { return checkLicenseAttribute( SMA_EXEMPT_ATTRIBUTE ); }

  /**
   * Read a boolean attribute of the license feature. License errors are logged and count as false.
   * @param attribute the attribute name
   * @return true if license's attribute found and true
   */
  static boolean checkLicenseAttribute( String attribute )
  {
    try
    {
      // An attribute missing from the feature defaults to false.
      return checkLicense().getb( attribute, false );
    }
    catch ( FeatureNotLicensedException fnle )
    {
      BJsonSchemaService.log.info( "Feature disabled by current license: " + attribute );
    }
    catch ( LicenseDatabaseException unexpected )
    {
      BJsonSchemaService.log.log( Level.WARNING, "Unexpected error checking license attribute: " + attribute, BJsonSchemaService.log.isLoggable( Level.FINE ) ? unexpected : null );
    }
    return false;
  }

  /**
   * Check the license to be sure that the vendor's software maintenance agreement (SMA) period has not yet expired.
   * @throws FeatureNotLicensedException if past expiration time and not SMA exempt
   */
  static void checkSma()
  {
    if ( !isSmaExempt() )
    {
      Optional<Long> sma = getSmaExpiration();
      // A license with no recorded expiration passes. Times compare in epoch milliseconds, and an
      // expiry equal to the current time still passes.
      if ( sma.isPresent() && sma.get() < System.currentTimeMillis() )
      {
        throw new FeatureNotLicensedException( NO_SMA_MSG );
      }
    }
  }

  /**
   * Grab the system's SMA expiration
   * @return the SMA expiration time in milliseconds, if any
   */
  static Optional< Long > getSmaExpiration()
  {
    // Assumes the platform license manager is an NLicenseManager. Any other implementation makes
    // this cast throw ClassCastException.
    NLicenseManager licenseManager = ( NLicenseManager ) Sys.getLicenseManager();
    final Optional< Long > sma = licenseManager.getLicenseMaintenanceExpiration( Sys.getBajaVendor() );
    return sma;
  }





}
