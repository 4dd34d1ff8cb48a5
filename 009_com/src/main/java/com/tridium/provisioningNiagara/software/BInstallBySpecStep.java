/*
 * Adds an installable described by a BInstallableSpec to a device's install scenario as an unmet
 * dependency to be solved, not as a concrete file. updateInstallScenario turns the spec into a
 * dependency and looks it up in the local installable registry. A module installable whose part
 * status on the target is noChange is skipped. On platforms that are not NPSDK, license-based
 * filters are also attached to the solution parameters. Encoding covers only the spec, and
 * decoding builds a new step around the decoded spec.
 */
package com.tridium.provisioningNiagara.software;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BDependency;
import com.tridium.install.BPartInstallStatus;
import com.tridium.install.InstallScenario;
import com.tridium.install.Jre8AzulDistLicenseFeatureFilter;
import com.tridium.install.Qnx7DistLicenseFeatureFilter;
import com.tridium.install.SolutionParameters;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.BInstallableSpec;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BModulePart;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.provisioningNiagara.NiagaraNetworkJobOp;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.io.BIEncodable;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.Lexicon;

/**
 * BInstallBySpecStep installs based on the dependencies of an installable.
 */
@NiagaraType
/*
  The specification of what to install or an installable's Dependency
 */
@NiagaraProperty(
  name = "toInstall",
  type = "BInstallableSpec",
  defaultValue = "new BInstallableSpec()"
)
public class BInstallBySpecStep
  extends BAbstractSoftwareStep
  implements BIEncodable
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** Slot for the {@code toInstall} property. */
  public static final Property toInstall = newProperty(0, new BInstallableSpec(), null);

  /** Get the {@code toInstall} property. */
  public BInstallableSpec getToInstall() { return (BInstallableSpec)get(toInstall); }

  /** Set the {@code toInstall} property. */
  public void setToInstall(BInstallableSpec v) { set(toInstall, v, null); }

  //endregion Property "toInstall"

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallBySpecStep.class);

  public BInstallBySpecStep()
  {
  }

  /**
   * Stores a copy of the spec, so later edits to the caller's object do not change this step.
   */
  public BInstallBySpecStep(BInstallableSpec toInstall)
  {
    setToInstall((BInstallableSpec) toInstall.newCopy());
  }

  @Override
  public InstallScenario updateInstallScenario(BDeviceStepDetails details, DaemonSessionTaskListener listener, InstallScenario scenario, NiagaraNetworkJobOp op)
    throws Exception
  {
    // Existing unmet dependencies are copied so that this step's dependency is appended to them
    // rather than replacing them.
    List<BDependency> deps = new ArrayList<>(Arrays.asList(scenario.getUnmetDependencies()));

    BDependency dependency = getToInstall().asDependency();

    LocalInstallableRegistry provisioningRegistry = LocalInstallableRegistry.getInstance();
    // The registry lookup is used only to check the installable's type and, for modules, its
    // install status on the target platform.
    BInstallable installable = provisioningRegistry.findInstallable(dependency, listener);
    BDaemonPlatform daemonPlatform = scenario.getTargetPlatform();

    // only add the dependency to the scenario if it's not already installed

    if(installable.getType().is(BModuleInstallable.TYPE))
    {
      BModulePart modulePart = ((BModuleInstallable)installable).getModulePart();
      // For example, if the target already has the same module part, the status is noChange and
      // only a message naming the part is logged. Any other status adds the dependency.
      BPartInstallStatus installStatus = checkPartStatus(modulePart, daemonPlatform);

      if (installStatus != BPartInstallStatus.noChange)
      {
        deps.add(getToInstall().asDependency());
      }
      else
      {
        details.message("provisioningNiagara", "InstallSoftwareStep.skipInstallableNoChange", modulePart.getPartName());
      }
    }
    else
    {
      // Installables that are not modules are always added, with no status check.
      deps.add(getToInstall().asDependency());
    }

    SolutionParameters parameters = new SolutionParameters(listener);

    // For targets that are not NPSDK, the licenses are fetched once from the target's daemon
    // session and given to both filters before they are added to the parameters. NPSDK targets get
    // no filters.
    if (!daemonPlatform.getIsNpsdk())
    {
      List<LicenseInfo> licenses = daemonPlatform.getDaemonSession().fetchLicenses();

      Qnx7DistLicenseFeatureFilter qnx7Filter = new Qnx7DistLicenseFeatureFilter();
      Jre8AzulDistLicenseFeatureFilter jre8AzulFilter = new Jre8AzulDistLicenseFeatureFilter();

      qnx7Filter.setLicenses(licenses);
      jre8AzulFilter.setLicenses(licenses);

      parameters.addFilter(qnx7Filter);
      parameters.addFilter(jre8AzulFilter);
    }

    // This constructor takes the solution parameters, and the listener travels inside them. The
    // time zone is BTimeZone.NULL and three further arguments are null, while the existing
    // installables, uninstall list and cert validator carry over.
    return new InstallScenario(scenario.getTargetPlatform(),
                              scenario.getModulesToUninstall(),
                              deps.toArray(new BDependency[0]),
                              scenario.getToInstall(),
                              BTimeZone.NULL, null, null, null, parameters, LocalInstallableRegistry.getInstance(), scenario.getCertValidator());
  }

  @Override
  public BIcon getIcon()
  {
    // If no installable type, let's use the BIT to parse out the MODULE icon
    if (getToInstall().getInstallableType().isNull())
    {
      // A spec without an installable type shows the module installable icon; otherwise the icon
      // comes from the spec's installable type.
      return BModuleInstallable.TYPE.getTypeInfo().getIcon(null);
    }

    // get the icon based on the type id
    return getToInstall().getInstallableType().getTypeInfo().getIcon(null);
  }

  @Override
  public String toString(Context cx)
  {
    return lex.getText("InstallBySpecStep.display", new Object[] {getToInstall().toString(cx) });
  }

  ////////////////////////////////////////////////////////////////
  // Encoding
  ////////////////////////////////////////////////////////////////

  @Override
  public void encode(DataOutput out) throws IOException
  {
    // Only the spec is written, so it is the sole state a decoded step recovers.
    getToInstall().encode(out);
  }

  @Override
  public BObject decode(DataInput in) throws IOException
  {
    // Reads a spec through the DEFAULT prototype and returns a new step, leaving this instance
    // untouched. The new step's constructor copies the spec once more.
    BInstallableSpec spec = (BInstallableSpec)BInstallableSpec.DEFAULT.decode(in);
    return new BInstallBySpecStep(spec);
  }

  @Override
  public String encodeToString() throws IOException
  {
    return getToInstall().encodeToString();
  }

  @Override
  public BObject decodeFromString(String s) throws IOException
  {
    // The string form mirrors decode and reads what encodeToString wrote.
    BInstallableSpec spec = (BInstallableSpec)BInstallableSpec.DEFAULT.decodeFromString(s);
    return new BInstallBySpecStep(spec);
  }


  public static final Lexicon lex = Lexicon.make("provisioningNiagara");
}
