/*
 * Prepares a station's scenario for upgrading out-of-date modules, first ensuring that a config
 * distribution matching the licensed version is included. It scans the scenario for a config dist
 * and for a license installable covering the target host. If no config dist is present, it takes
 * the version from that license or the station's license extension and searches the local registry
 * for an accepted, solvable candidate. InstallScenario.upgradeOutOfDate is applied to the result
 * on every path.
 */
package com.tridium.provisioningNiagara.software;

import com.tridium.install.BDependency;
import com.tridium.install.InstallScenario;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BNrePart;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.license.BEnvLicenseSummary;
import com.tridium.provisioningNiagara.NiagaraNetworkJobOp;
import com.tridium.provisioningNiagara.license.BLicenseInstallable;
import com.tridium.provisioningNiagara.license.BLicenseStationExt;
import com.tridium.provisioningNiagara.license.BLicenseStatus;
import com.tridium.sys.license.dom.LicenseDatabase;
import com.tridium.sys.license.dom.VendorLicense;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Logger;

import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Cursor;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;

/**
 * The batchjob step which contains instructions to upgrade out of date modules
 */
@NiagaraType
@SuppressWarnings( "unchecked" )
public class BUpgradeOutOfDateStep
  extends BAbstractSoftwareStep
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BUpgradeOutOfDateStep.class);

////////////////////////////////////////////////////////////////
// BAbstractSoftwareJobStep
////////////////////////////////////////////////////////////////

  @Override
  public InstallScenario updateInstallScenario(
    BDeviceStepDetails details, DaemonSessionTaskListener listener, InstallScenario scenario, NiagaraNetworkJobOp op)
    throws Exception
  {
    boolean scenarioHasConfigDist = false;
    // This name is used both to spot a config dist already in the scenario and to query the
    // registry for candidates.
    String configDistName = scenario.getTargetPlatform().getConfigDistFileName();
    Version licenseVersion = null;

    // iterate the current InstallScenario to determine if it includes a config dist or the order includes a license
    for (BInstallable installable : scenario.getToInstall())
    {
      // Once a match is found, later name checks are skipped.
      if (!scenarioHasConfigDist && BPart.matchesName(installable.getInstallableFileName(), configDistName))
      {
        scenarioHasConfigDist = true;
      }

      if( installable instanceof BLicenseInstallable )
      {
        // find the licensed version for this hostId or hostId wildcard
        for(BEnvLicenseSummary summary : ((BLicenseInstallable)installable).getLicenseSummaries() )
        {
          // Matches a "*" host or the exact target host; the break only ends the inner loop, so a
          // later matching license installable overwrites licenseVersion.
          if( summary.getHostId().equals( "*" ) || summary.getHostId().equals( scenario.getTargetPlatform().getHostId() ) )
          {
            licenseVersion = summary.getTridiumVersion();
            break;
          }
        }
      }
    }

    // When the scenario already holds a config dist, the search is skipped and only
    // upgradeOutOfDate runs.
    if (!scenarioHasConfigDist)
    {
      // if no license is going to be installed, use the station's current licensed version
      if( licenseVersion == null )
      {
        // The device must carry a license extension; a fresh summary supplies the current version.
        BLicenseStationExt licenseExt = (BLicenseStationExt)details.getDevice().getMixIn( BLicenseStationExt.TYPE );
        licenseVersion = licenseExt.makeLicenseSummary().getTridiumVersion();
        // A null version produces no message, and the config dist search below is skipped.
        if( licenseVersion != null )
        {
          details.message("provisioningNiagara", "UpgradeOutOfDateStep.currentVersion", new String[] {licenseVersion.toString()});
        }
      }

      // if the scenario does not include a config dist, look for one that coincides with the licensed version.
      // Otherwise don't run the step.
      if( licenseVersion != null )
      {
        BDistribution configDist = null;
        int configInstallSize = 0;
        // Registry order decides the winner, since the loop takes the first candidate that is both
        // accepted and committable.
        IterableCursor installables = LocalInstallableRegistry.getInstance().getInstallables(true, null, configDistName);
        // fetch the license extension
        BLicenseStationExt licenseExt = (BLicenseStationExt) details.getDevice().getMixIn(BLicenseStationExt.TYPE);

        // The summary is refreshed unless the status is upToDate, so getLicenseSummary below
        // reflects the station.
        if (licenseExt.getLicenseStatus() != BLicenseStatus.upToDate)
        {
          // if necessary we take a license snapshot now in case it is needed to validate the config dist
          licenseExt.makeLicenseSummary();
        }
        final BEnvLicenseSummary licenseSummary = licenseExt.getLicenseSummary();
        // Reads the local licenses for the station's host and brand with this code's own
        // permissions rather than the caller's.
        final VendorLicense[] licenses = AccessController.doPrivileged(
          (PrivilegedExceptionAction<VendorLicense[]>) () -> {
            VendorLicense[] lics = LicenseDatabase.LOCAL_INSTANCE.getLicenses(licenseSummary.getHostId(), licenseSummary.getBrandId());
            return lics;
          });

        while (((Cursor) installables).next())
        {
          // Checked for each candidate, so a cancel can stop a long search between solves.
          checkCanceled(details.getDevice());

          // Every entry returned for the config dist name is assumed to be a BDistribution.
          BDistribution configCand = (BDistribution) ((Cursor) installables).get();
          if (acceptDistribution(configCand, details, scenario, licenses, licenseVersion))
          {
            // solve this configDist to see if it is installable
            InstallScenario s = InstallScenario.solve(
              scenario.getTargetPlatform(), listener, null, null, new BInstallable[]{configCand}, null, LocalInstallableRegistry.getInstance(), scenario.getCertValidator());

            if (s.canCommit())
            {
              configDist = configCand;
              // Counts the installables the trial solve would bring in, including the candidate
              // itself.
              configInstallSize = s.getToInstall().length;
              break;
            }
            else
            {
              continue;
            }
          }
        }
        // Added only if it brings more than itself or has file updates; for example, a size of 1
        // with no file updates reports notFound even though a candidate matched.
        if (configDist != null && (configInstallSize > 1 || configDist.hasFileUpdates(scenario.getTargetPlatform(), null, details, listener)))
        {
          details.message("provisioningNiagara", "UpgradeOutOfDateStep.configDist.found", new String[]{configDist.toString()});
          // Merges the chosen config dist into the existing scenario, keeping what was already
          // planned.
          scenario = scenario.solve(listener, null, null, new BInstallable[]{configDist}, LocalInstallableRegistry.getInstance());
        }
        else
        {
          details.message("provisioningNiagara", "UpgradeOutOfDateStep.configDist.notFound");
        }
      }
    }

    // Runs on every path, whether or not a config dist was added.
    return InstallScenario.upgradeOutOfDate(scenario, LocalInstallableRegistry.getInstance());
  }

  /**
   * The decision rests on the first NRE-part dependency alone; a candidate with no such dependency
   * is rejected without messages.
   */
  private boolean acceptDistribution(BInstallable candidate, BDeviceStepDetails details, InstallScenario scenario, VendorLicense[] licenses, Version licenseVersion)
  {
    for (BDependency configDep : candidate.getAllDependencies())
    {
      if (configDep.getPartType() == BNrePart.TYPE)
      { // if there is a dependency on an NRE part
        boolean isPartInstallable = acceptInstallable(candidate, details, scenario, licenses, licenseVersion);
        if (!isPartInstallable)
        {
          details.message("provisioningNiagara", "UpgradeOutOfDateStep.smaLicenseCheckFailed", new String[] {candidate.getInstallableName()});
          details.message("provisioningNiagara", "UpgradeOutOfDateStep.dependencyInstallWarning");
        }
        return isPartInstallable;
      }
    }

    return false;
  }

  private static final Version MIN_SMA_VERSION = new Version("4.6");

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon()
  {
    return icon;
  }
  /**
   * Shared by all instances.
   */
  private static final BIcon icon = BIcon.std("backup.png");
  static final Logger log = Logger.getLogger("provisioningNiagara");
  static final Lexicon lex = Lexicon.make("provisioningNiagara");

}
