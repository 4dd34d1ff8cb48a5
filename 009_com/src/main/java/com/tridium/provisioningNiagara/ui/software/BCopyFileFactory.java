package com.tridium.provisioningNiagara.ui.software;

import com.tridium.platform.ui.util.BFileChooserDialog;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;
import javax.baja.gx.BImage;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.ui.BStationStepFactory;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;

/**
 * Factory used to make file copy job steps.
 */
@NiagaraType(agent = @AgentOn(types = "provisioningNiagara:FileCopyStep"))
@NiagaraSingleton
public class BCopyFileFactory extends BStationStepFactory
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Type handle the registry uses to find this factory.
   */
  public static final Type TYPE = Sys.loadType(BCopyFileFactory.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Protected constructor to enforce singleton construction.
   */
  protected BCopyFileFactory() 
  {
    // does nothing
  }

////////////////////////////////////////////////////////////////
// Instance
////////////////////////////////////////////////////////////////

  /**
   * Singleton instance of this factory
   */
  public static final BCopyFileFactory INSTANCE = new BCopyFileFactory();
  
////////////////////////////////////////////////////////////////
// TAgent Overrides
////////////////////////////////////////////////////////////////

  /**
   * Return string brief description
   */
  public String getDescription(Context cx) { return LEX.getText("CopyFileFactory.description"); }

  /**
   * A BIFile source is only valid if it lives in the target's session;
   * additional filtering may be performed by the user within the file chooser.
   */
  @Override
  public boolean isValidFor(BBatchJob currentBatchJob,
					BObject jobTarget,
					Type stageType,
					BObject source) throws Exception
  {
    // Only BIFile sources get the session check; null and non-file sources go straight to the
    // superclass rules.
    if (source != null && source instanceof BIFile)
    {
      // The target's session is compared with the session of the file's space, so a file from
      // another host or station is rejected before the superclass is consulted.
      BISession targetSession = BOrd.toSession(jobTarget);
      BISession fileSession = ((BIFile)source).getFileSpace().getSession();
      if (!targetSession.equals(fileSession))
        return false;
    }
    return super.isValidFor(currentBatchJob, jobTarget, stageType, source);
  }

  /**
   * Wizard entry point.  Launch a file selector, then build
   * the step and return it
   */
  @Override
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject source, Context cx) throws Exception
  {
    // Holds either the file the wizard passed in or the one the user picks below.
    BIFile file = null;
    if (source instanceof BIFile)
    {
      file = (BIFile) source;
    }
    else
    {
      // The chooser starts at the target's "file:^" root, so only files reachable in the target's
      // own file space are offered.
      file = BFileChooserDialog.chooseFile(
        	owner,
        	BImage.make(Lexicon.make("platform").getText("FileChooserDialog.file.icon")),
        	Lexicon.make("platform").getText("FileChooserDialog.file.title"),
        	LEX.getText("CopyFileFactory.supervisor.dlgText"),
        	(BIFile) BOrd.make("file:^").get(jobTarget),
        	IFileFilter.all,
        	new IFileFilter()
        	{
        	  // show every file, but no directories
        	  public boolean accept(BIFile file)
        	  {
        	    // Directories are filtered out so the chosen item is always a plain file.
        	    return !(file instanceof BIDirectory);
        	  }
        	  public String getDescription(Context cx)
        	  {
        	    return "TODO";
        	  }
        	},
        	null
        );
    }
    // null means cancelled
    if (file == null) return null;

    // The step itself is built by the install-software factory with the chosen file as its source.
    BJobStep result = BInstallSoftwareFactory.INSTANCE.makeStep(owner, currentBatchJob, jobTarget, (BObject)file, cx);
    // A cancelled or failed build gives null and is passed straight back to the caller.
    if (result != null)
      result.setFactoryType(getType().getTypeSpec());
    return result;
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
