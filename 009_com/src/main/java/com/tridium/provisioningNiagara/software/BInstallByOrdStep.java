/*
 * Adds one installable file, found in the local station's file system at a path taken from an ORD,
 * to a device's install scenario. The constructor checks the ORD and keeps only the body of its
 * final file path. updateInstallScenario resolves that path, appends the installable to the
 * scenario's existing list, or fails the device step if no file is there. getIcon and toString
 * derive their display from the same stored path.
 */
package com.tridium.provisioningNiagara.software;

import com.tridium.install.InstallScenario;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.provisioningNiagara.NiagaraNetworkJobOp;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BajaFileUtil;
import javax.baja.file.FilePath;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BInstallByOrdStep installs an installable file.
 */
@NiagaraType
/*
 The path to the installable file in the station specified in the Ord
 */
@NiagaraProperty(
    name = "installableFilePath",
    type = "String",
    defaultValue = "",
    flags = 1
)
public class BInstallByOrdStep
    extends BAbstractSoftwareStep
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  ////////////////////////////////////////////////////////////////
  // Property "installableFilePath"
  ////////////////////////////////////////////////////////////////

  /** Slot for the {@code installableFilePath} property. */
  public static final Property installableFilePath = newProperty(1, "", null);

  /** Get the {@code installableFilePath} property. */
  public String getInstallableFilePath() { return getString(installableFilePath); }

  /** Set the {@code installableFilePath} property. */
  public void setInstallableFilePath(String v) { setString(installableFilePath, v, null); }

  //endregion Property "installableFilePath"

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallByOrdStep.class);

  public BInstallByOrdStep()
  {
  }

  /**
   * The ORD's last query must be a FilePath that is station-home-absolute or
   * protected-station-home-absolute. Any other ORD throws IllegalArgumentException, so a step
   * built here always holds a home-relative path.
   */
  public BInstallByOrdStep(BOrd installableOrd)
  {
    OrdQuery[] ordQueries = installableOrd.parse();
    if (!(ordQueries[ordQueries.length - 1] instanceof FilePath))
    {
      throw new IllegalArgumentException("installableOrd must end with a station-home-absolute or protected-station-home-absolute FilePath");
    }
    FilePath path = (FilePath)ordQueries[ordQueries.length - 1];
    if (!path.isStationHomeAbsolute() && !path.isProtectedStationHomeAbsolute())
    {
      throw new IllegalArgumentException("installableOrd must end with a station-home-absolute or protected-station-home-absolute FilePath");
    }
    // Only the path body is stored, and that body is what updateInstallScenario and getIcon later
    // pass to new FilePath.
    setInstallableFilePath(path.getBody());
  }

  /**
   * The scenario's current installables are copied first so the new one is appended rather than
   * replacing them. The target platform, uninstall list, unmet dependencies and cert validator are
   * carried over unchanged, and the given listener is used.
   */
  @Override
  public InstallScenario updateInstallScenario(BDeviceStepDetails details, DaemonSessionTaskListener listener, InstallScenario scenario, NiagaraNetworkJobOp op)
    throws Exception
  {
    List<BInstallable> toInstall = new ArrayList<>(Arrays.asList(scenario.getToInstall()));

    // The lookup runs inside doPrivileged; findFile yields null when nothing exists at the stored
    // path.
    final BIFile installableFile = AccessController.doPrivileged((PrivilegedAction<BIFile>) () -> {
      return BFileSystem.INSTANCE.findFile(new FilePath(getInstallableFilePath()));
    });
    // A missing file fails the device step with the path in the message and returns the scenario
    // unchanged, so nothing is added.
    if (installableFile == null)
    {

      details.failed("provisioningNiagara", "InstallStep.installableNotFound", getInstallableFilePath());
      details.complete(BJobState.failed);
      return scenario;
    }

    // BInstallable.make also runs under doPrivileged, since it builds the installable from the
    // file just found.
    AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
      toInstall.add(BInstallable.make(installableFile));
      return null;
    });

    return new InstallScenario(scenario.getTargetPlatform(), listener, scenario.getModulesToUninstall(), scenario.getUnmetDependencies(), toInstall.toArray(new BInstallable[0]),
      LocalInstallableRegistry.getInstance(), scenario.getCertValidator());
  }

  /**
   * The icon follows the file extension. For example, "x/y.jar" gives the module part icon,
   * "x/y.dist" gives modules.png, and any other or missing extension falls back to the inherited
   * icon.
   */
  @Override
  public BIcon getIcon()
  {
    FilePath path = new FilePath(getInstallableFilePath());
    String extension = BajaFileUtil.getExtension(path.getName());
    if (extension != null)
    {
      switch (extension)
      {
        case "jar":
          return BPart.getPartTypeIcon(BModulePart.TYPE);
        case "dist":
          return BIcon.std("modules.png");
      }
    }
    return super.getIcon();
  }

  @Override
  public String toString(Context cx)
  {
    return LEX.getText("InstallStep.display", new Object[] { getInstallableFilePath() });
  }

  public static final Lexicon LEX = Lexicon.make("provisioningNiagara");
}
