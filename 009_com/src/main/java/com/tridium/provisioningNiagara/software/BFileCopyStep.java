package com.tridium.provisioningNiagara.software;

import com.tridium.install.InstallScenario;
import com.tridium.install.installable.BFileInstallable;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.platform.SystemFilePaths;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.provisioningNiagara.NiagaraNetworkJobOp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.file.BIFile;
import javax.baja.file.BajaFileUtil;
import javax.baja.file.FilePath;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.FileUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BFileCopyStep copies a file to a directory on the target station.
 */
@NiagaraType
/*
 Specifies the object to copy into a directory
 */
@NiagaraProperty(
  name = "sourceFileOrd",
  type = "BOrd",
  defaultValue = "BOrd.NULL",
  flags = 1
)
/*
 Specifies the destination file name
 */
@NiagaraProperty(
  name = "destinationFileName",
  type = "String",
  defaultValue = "",
  flags = 1
)
/*
 Specifies the body of the path to the destination directory
 */
@NiagaraProperty(
  name = "destinationDirPathBody",
  type = "String",
  defaultValue = "!",
  flags = 1
)
@NiagaraProperty(
  name = "shouldCleanUp",
  type = "boolean",
  defaultValue = "false",
  flags = 5
)
/*
 Specifies whether the file is from the local file system
 */
@NiagaraProperty(
  name = "isLocalFileCopy",
  type = "boolean",
  defaultValue = "false",
  flags = 5
)
public class BFileCopyStep
  extends BAbstractSoftwareStep
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** Slot for the {@code sourceFileOrd} property. */
  public static final Property sourceFileOrd = newProperty(1, BOrd.NULL, null);

  /** Get the {@code sourceFileOrd} property. */
  public BOrd getSourceFileOrd() { return (BOrd)get(sourceFileOrd); }

  /** Set the {@code sourceFileOrd} property. */
  public void setSourceFileOrd(BOrd v) { set(sourceFileOrd, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "destinationFileName"
  ////////////////////////////////////////////////////////////////

  /** Slot for the {@code destinationFileName} property. */
  public static final Property destinationFileName = newProperty(1, "", null);

  /** Get the {@code destinationFileName} property. */
  public String getDestinationFileName() { return getString(destinationFileName); }

  /** Set the {@code destinationFileName} property. */
  public void setDestinationFileName(String v) { setString(destinationFileName, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "destinationDirPathBody"
  ////////////////////////////////////////////////////////////////

  /** Slot for the {@code destinationDirPathBody} property. */
  public static final Property destinationDirPathBody = newProperty(1, "!", null);

  /** Get the {@code destinationDirPathBody} property. */
  public String getDestinationDirPathBody() { return getString(destinationDirPathBody); }

  /** Set the {@code destinationDirPathBody} property. */
  public void setDestinationDirPathBody(String v) { setString(destinationDirPathBody, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "shouldCleanUp"
  ////////////////////////////////////////////////////////////////

  /** Slot for the {@code shouldCleanUp} property. */
  public static final Property shouldCleanUp = newProperty(5, false, null);

  /** Get the {@code shouldCleanUp} property. */
  public boolean getShouldCleanUp() { return getBoolean(shouldCleanUp); }

  /** Set the {@code shouldCleanUp} property. */
  public void setShouldCleanUp(boolean v) { setBoolean(shouldCleanUp, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "isLocalFileCopy"
  ////////////////////////////////////////////////////////////////

  /** Slot for the {@code isLocalFileCopy} property. */
  public static final Property isLocalFileCopy = newProperty(5, false, null);

  /** Get the {@code isLocalFileCopy} property. */
  public boolean getIsLocalFileCopy() { return getBoolean(isLocalFileCopy); }

  /** Set the {@code isLocalFileCopy} property. */
  public void setIsLocalFileCopy(boolean v) { setBoolean(isLocalFileCopy, v, null); }

  //endregion Property "isLocalFileCopy"

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileCopyStep.class);

  /**
   * Empty constructor.
   */
  public BFileCopyStep()
  {
  }

  /**
   * Captures the source file's session so that prepareStep can tell whether the file must first be
   * copied into the target's file space. The destination name defaults to the source file's own
   * name.
   */
  public BFileCopyStep(BIFile srcFile, FilePath destDirPath)
  {
    setSourceFileOrd(srcFile.getOrdInSession());
    setDestinationFileName(srcFile.getFileName());
    setDestinationDirPathBody(destDirPath.getBody());
    fileSession = srcFile.getFileSpace().getSession();
  }

  /**
   * Call to copy the file from one BFileSpace session to another if
   * sessions differ.
   */
  @Override
  public void prepareStep(BObject target)
    throws Exception
  {
    // check if current local system is the target
    /* The fileSession should ordinarily be null, which indicates a file
     * residing in the current file system */
    if (fileSession != null)
    {
      // sourceFileOrd is relative to another BFileSpace's session
      // copy source file to temp file relative to current BFileSpace's session
      BISession targetSession = BOrd.toSession(target);

      // if the sessions do not match, copy the file from source to target
      if (!targetSession.equals(fileSession))
      {
        // copy source BIFile to temp BIFile
        BIFile from = (BIFile) getSourceFileOrd().get((BObject) fileSession);
        // The temp file is created through the batch job service reached from the target. The copy
        // therefore lives in the target's session, and the rewritten ord resolves there.
        BBatchJobService batch = (BBatchJobService)BOrd.make("service:batchJob:BatchJobService").get(target);
        BIFile to = batch.makeTempFile(from.getExtension());
        BajaFileUtil.pipe(from, to);

        // set Ord after successfully copying file between sessions
        setSourceFileOrd(to.getOrdInSession());
        // flag file for clean up
        setShouldCleanUp(true);
      }
    }
  }

  /**
   * Appends a file installable for this step to the scenario's install list, keeping the existing
   * entries. The destination directory is translated for this device's id and for whether the
   * target platform is Niagara 4.
   */
  @Override
  public InstallScenario updateInstallScenario(BDeviceStepDetails details, DaemonSessionTaskListener listener, InstallScenario scenario, NiagaraNetworkJobOp op)
    throws Exception
  {
    // The ord is resolved without a base, so it must be reachable from the local session.
    // prepareStep is what makes that true for files that came from another session.
    BIFile file = (BIFile) getSourceFileOrd().get();
    FilePath destDir = SystemFilePaths.translateStationPath(new FilePath(getDestinationDirPathBody()), details.getDeviceId().toString(), scenario.getTargetPlatform().getIsNiagara4());

    List<BInstallable> toInstall = new ArrayList<>(Arrays.asList(scenario.getToInstall()));
    toInstall.add(new BFileInstallable(file, getDestinationFileName(), destDir));
    return new InstallScenario(scenario.getTargetPlatform(), listener, scenario.getModulesToUninstall(), scenario.getUnmetDependencies(), toInstall.toArray(new BInstallable[0]),
                               LocalInstallableRegistry.getInstance(), scenario.getCertValidator());
  }

  /**
   * Deletes the temporary copy made by prepareStep once the whole network job ends. Files that
   * were not copied are never deleted. A failed delete is only logged, so it does not change the
   * job result.
   */
  @Override
  public void deviceNetworkJobComplete(DeviceNetworkJobOp op)
  {
    // clean up temporary file copied from another session
    if (getShouldCleanUp())
    {
      BIFile file = (BIFile) getSourceFileOrd().get();
      try
      {
        file.delete();
      }
      catch (Exception e) // ignore
      {
        e.printStackTrace();
      }
    }

    super.deviceNetworkJobComplete(op);
  }

  /**
   * Try to match BIcon based on file extension.
   */
  @Override
  public BIcon getIcon()
  {
    try
    {
      // The icon follows the registered file type for the extension. Any lookup failure, including
      // an unregistered extension, falls back to the generic file icon.
      String ext = FileUtil.getExtension(getDestinationFileName());
      if  ((ext != null) && (ext.length() > 0))
      {
        TypeInfo type = Sys.getRegistry().getFileTypeForExtension(ext);
        BObject file = type.getInstance();
        return file.getIcon();
      }
    }
    catch (Exception ignore)
    {
    }
    return icon;
  }

  /**
   * Return the job string.
   */
  @Override
  public String toString(Context cx)
  {
    return lex.getText("FileCopyStep.display", new Object[] { getDestinationFileName(), getDestinationDirPathBody() });
  }

  /**
   * Only set by the copying constructor. It stays null after a default construction, in which case
   * prepareStep does nothing.
   */
  private BISession fileSession = null;
  public static final Lexicon lex = Lexicon.make("provisioningNiagara");
  private static final BIcon icon = BIcon.std("file.png");
}
