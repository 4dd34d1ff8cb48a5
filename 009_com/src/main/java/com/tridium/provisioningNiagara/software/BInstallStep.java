package com.tridium.provisioningNiagara.software;

import com.tridium.install.InstallScenario;
import com.tridium.install.installable.BDistribution;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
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
import javax.baja.job.BJobState;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Batch job step that indicates software to be installed on a station.
 * Note that for remotely accessible installables, this will be a BInstallable.makeRemote instance that delegates to a BIFile for data.
 * So we need to instead access these via {@link BInstallable#getInstallableFileOrd()} anytime we access their file data.
 */
@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(
        name = "toInstall",
        type = "BInstallable",
        defaultValue = "new BDistribution()",
        flags = Flags.READONLY
    ),
    @NiagaraProperty(
        name = "shouldCleanUp",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    )
})
public class BInstallStep extends BAbstractSoftwareStep
{
/*
+ ------------------------------------------------------------------------------------------------
  Auto-generated code:
  ------------------------------------------------------------------------------------------------
*/

//region <editor-fold desc="Properties">
/*@ <properties> @*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.provisioningNiagara.software.BInstallStep(4146884050)1.0$ @*/

  //region Property "toInstall"

  /**
   * Slot for the {@code toInstall} property.
   * @see #getToInstall
   * @see #setToInstall
   */
  public static final Property toInstall = newProperty(Flags.READONLY, new BDistribution(), null);

  /**
   * Get the {@code toInstall} property.
   * @see #toInstall
   */
  public BInstallable getToInstall() { return (BInstallable)get(toInstall); }

  /**
   * Set the {@code toInstall} property.
   * @see #toInstall
   */
  public void setToInstall(BInstallable v) { set(toInstall, v, null); }

  //endregion Property "toInstall"

  //region Property "shouldCleanUp"

  /**
   * Slot for the {@code shouldCleanUp} property.
   * @see #getShouldCleanUp
   * @see #setShouldCleanUp
   */
  public static final Property shouldCleanUp = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code shouldCleanUp} property.
   * @see #shouldCleanUp
   */
  public boolean getShouldCleanUp() { return getBoolean(shouldCleanUp); }

  /**
   * Set the {@code shouldCleanUp} property.
   * @see #shouldCleanUp
   */
  public void setShouldCleanUp(boolean v) { setBoolean(shouldCleanUp, v, null); }

  //endregion Property "shouldCleanUp"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallStep.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
/*@ </properties> @*/
//endregion </editor-fold>

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BInstallStep()
  {
  }

  public BInstallStep(BIFile toInstall, boolean removeAfter)
  {
    // Wraps the file as a remote installable and keeps the session of the file's space, so
    // prepareStep can later tell whether the target station can reach the file directly.
    this( BInstallable.makeRemote(toInstall), toInstall.getFileSpace().getSession(), removeAfter);
  }

  public BInstallStep(BInstallable toInstall, BISession fileSession, boolean removeAfter)
  {
    // Stores a copy, so later changes to the step's file ord (see prepareStep) never touch the
    // caller's installable.
    setToInstall( (BInstallable) toInstall.newCopy()  );
    setShouldCleanUp(removeAfter);
    // Held only in memory, not as a property; a step built with the no-arg constructor leaves this
    // null and prepareStep then copies nothing.
    this.fileSession = fileSession;
  }

////////////////////////////////////////////////////////////////
// Batch Job
////////////////////////////////////////////////////////////////

  @Override
  public void prepareStep(BObject target) throws Exception
  {
    if (fileSession != null) // if we have a session from the creating station we might need to copy the file to the new station.
    {
      BISession targetSession = BOrd.toSession(target);
      // A different session means the target cannot read the file through the original ord, so the
      // bytes have to be copied onto the target first.
      if (!targetSession.equals(fileSession)) // if it's the same one then nothing to do, if it's different then the file won't be accessible remotely.
      {
        // Reads through the installable file ord rather than the installable itself, since a
        // remote installable only delegates to its file for data.
        BIFile from = (BIFile) getToInstall().getInstallableFileOrd().get((BObject) fileSession);
        BBatchJobService batch = (BBatchJobService) BOrd.make("service:batchJob:BatchJobService").get(target);
        BIFile to = batch.makeTempFile(from.getExtension());
        BajaFileUtil.pipe(from, to);
        // Points the step at the temp copy; from here on every read of the file data resolves on
        // the target.
        getToInstall().setInstallableFileOrd(to.getOrdInSession());
        // The temp copy is owned by this step, so it is marked for deletion once the network job
        // completes.
        setShouldCleanUp(true);
      }
    }
  }

////////////////////////////////////////////////////////////////
// Misc
////////////////////////////////////////////////////////////////

  @Override
  public InstallScenario updateInstallScenario(BDeviceStepDetails details, DaemonSessionTaskListener listener, InstallScenario scenario, NiagaraNetworkJobOp op)
    throws Exception
  {
    // Copied into a mutable list because the array-backed list from Arrays.asList cannot grow.
    List<BInstallable> toInstall = new ArrayList<>(Arrays.asList(scenario.getToInstall()));

    BInstallable installable = getToInstall().makeLocalInstance();

    // No local instance could be made for the file; the step is failed and the scenario goes back
    // unchanged, so nothing is added to the install.
    if (installable == null)
    {
      details.failed("provisioningNiagara", "InstallStep.installableNotFound", getToInstall().getInstallableFileOrd().toString(op));
      details.complete(BJobState.failed);
      return scenario;
    }

    toInstall.add(installable);

    // Builds a new scenario that keeps platform, uninstalls, unmet dependencies and cert
    // validator, and appends this step's installable to the existing list.
    return new InstallScenario(scenario.getTargetPlatform(),
                               listener,
                               scenario.getModulesToUninstall(),
                               scenario.getUnmetDependencies(),
                               toInstall.toArray(new BInstallable[0]),
                               LocalInstallableRegistry.getInstance(),
                               scenario.getCertValidator());
  }

  @Override
  public void deviceNetworkJobComplete(DeviceNetworkJobOp op)
  {
    // True when the caller asked for removal, or when prepareStep made a temp copy.
    if (getShouldCleanUp())
    {
      BIFile file = (BIFile) getToInstall().getInstallableFileOrd().get();
      try
      {
        // Failures while deleting are swallowed so that cleanup never breaks job completion.
        file.delete();
      }
      catch(Exception e) {}
    }
  }

  @Override
  public BIcon getIcon()
  {
    return getToInstall().getIcon();
  }

  @Override
  public String toString(Context ctx)
  {
    // The lexicon pattern gets the installable's display text as its single argument.
    return lex.getText("InstallStep.display", new Object[] { getToInstall().toString(ctx) });
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BISession fileSession = null;

  public static final Lexicon lex = Lexicon.make("provisioningNiagara");

}
