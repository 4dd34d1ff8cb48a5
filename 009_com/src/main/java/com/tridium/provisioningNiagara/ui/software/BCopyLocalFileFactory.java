/*
 * Narrows the station file-copy factory to files from the local file system. isValidFor accepts
 * only calls without a batch job and only sources in BFileSystem.INSTANCE. makeStep picks a local
 * file when none is given, lets the parent build the copy step and flags that step as local;
 * editStep reads the flag to decide which chooser runs again.
 */
package com.tridium.provisioningNiagara.ui.software;

import com.tridium.platform.ui.util.BFileChooserDialog;
import com.tridium.provisioningNiagara.software.BFileCopyStep;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * Factory used to make file copy job steps for local files.
 */
@NiagaraType(agent = @AgentOn(types = "provisioningNiagara:FileCopyStep"))
@NiagaraSingleton
public class BCopyLocalFileFactory extends BCopyFileFactory
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BCopyLocalFileFactory.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Protected constructor to enforce singleton construction.
   */
  protected BCopyLocalFileFactory() 
  {
    // does nothing
  }

////////////////////////////////////////////////////////////////
// Instance
////////////////////////////////////////////////////////////////

  /**
   * Singleton instance of this factory
   */
  public static final BCopyLocalFileFactory INSTANCE = new BCopyLocalFileFactory();

////////////////////////////////////////////////////////////////
// TAgent Overrides
////////////////////////////////////////////////////////////////

  @Override
  public String getDescription(Context cx) { return LEX.getText("CopyLocalFileFactory.description"); }

  public boolean isValidFor(BBatchJob currentBatchJob,
								BObject jobTarget,
								Type stageType, 
								BObject source) throws Exception
  {
	// Checked first, so any call that passes a batch job is rejected whatever the source; the
	// later checks run only when no batch job is given.
	if (currentBatchJob != null)
	  return false;
	
	if (source != null && source instanceof BIFile)
	{
	  BFileSpace fileSpace = ((BIFile)source).getFileSpace();
	  // A BIFile from any other file space is rejected here; a null or non-file source goes
	  // straight to the parent, which also requires a file's session to equal the target's
	  // session.
	  if (!(fileSpace.equals(BFileSystem.INSTANCE)))
	      return false;
	}
	return super.isValidFor(currentBatchJob, jobTarget, stageType, source);
  }

  /**
   * Wizard entry point.  Launch a file selector, then build the step.
   */
  @Override
  public BJobStep makeStep(BWidget owner,
				                   BBatchJob currentBatchJob,
				                   BObject jobTarget,
				                   BObject source,
				                   Context cx) throws Exception
  {
    // first try to use the standard workbench file "chooser"
	if (!(source instanceof BIFile))
    {
          // The local chooser opens only when no file came in; a BIFile already given as source
          // skips the dialog.
          source = (BObject) BFileChooserDialog.chooseFile(owner, LEX.getText("CopyFileFactory.local.dlgText"));
    }
    // A cancelled chooser leaves source null, so no step is made.
    if (source == null) return null;
    // Because source is now a BIFile, the parent uses it without opening its own station chooser,
    // builds the step through BInstallSoftwareFactory and stamps it with getType(), which here is
    // this subclass's type; the cast expects that step to be a BFileCopyStep.
    BFileCopyStep step = (BFileCopyStep)super.makeStep(owner, currentBatchJob, jobTarget, source, cx);
    if (step != null)
      step.setIsLocalFileCopy(true);
    return step;
  }
  
  @Override
  public BJobStep editStep(BWidget owner,
      BBatchJob currentBatchJob,
      BObject jobTarget,
      BObject factoryArg,
      Context cx) throws Exception
  {
    // factoryArg is the step being edited. Local steps rerun this makeStep with it as source,
    // opening the local chooser unless it is a BIFile; other steps use the parent makeStep, which
    // browses the target's file space and leaves the local flag unset.
    BFileCopyStep fileCopyStep = (BFileCopyStep)factoryArg;
    if(fileCopyStep.getIsLocalFileCopy())
      return makeStep(owner, currentBatchJob, jobTarget, factoryArg, cx);
    else
      return super.makeStep(owner, currentBatchJob, jobTarget, factoryArg, cx);
  }
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Return the icon to use for the wizard's selection list.
   */
  public BIcon getIcon() { return icon; }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.std("file.png");

}
