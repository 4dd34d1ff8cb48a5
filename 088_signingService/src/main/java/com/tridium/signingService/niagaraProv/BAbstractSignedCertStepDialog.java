package com.tridium.signingService.niagaraProv;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.provisioningNiagara.ui.BProvisioningStepDialog;
import com.tridium.signing.BSigningService;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.BServiceContainer;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Abstract dialog for adding new or editing existing signed cert job steps
 */
@NiagaraType
public abstract class BAbstractSignedCertStepDialog extends BProvisioningStepDialog
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractSignedCertStepDialog.class);

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  protected BAbstractSignedCertStepDialog(BWidget owner) { super(owner); }

  ////////////////////////////////////////////////////////////////
  // Static
  ////////////////////////////////////////////////////////////////

  /**
   * Display this dialog
   * @param step A step if editing an existing instance.
   * @param dialog The dialog
   * @param cx The context
   * @return The built job step
   */
  static BJobStep show(BObject step, BAbstractSignedCertStepDialog dialog, Context cx)
    throws Exception
  {
    // When editing, the existing step becomes the body source and the editor is reloaded with it,
    // so buildBody must already have run and created the editor before show is called.
    if (step != null)
    {
      dialog.editStep = (BDeviceJobStep)step;
      dialog.editor.loadValue(step, cx);
    }
    // Layout and resizing are set before open, which blocks until the dialog closes, so getResult
    // afterwards sees whatever the OK handler stored.
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(true);
    dialog.open();

    // Stays null if the dialog was closed without a successful OK, so callers must treat null as
    // cancelled.
    return dialog.getResult();
  }

  /**
   * Returns an instance of the BDeviceJobStep that this dialog is associated
   * @return The BDeviceJobStep type
   */
  protected abstract BDeviceJobStep makeDeviceJobStep();

  /**
   * Returns the signing service station property of the step that this dialog
   * is associated.
   * @return The BDeviceJobStep property of the signing service station
   */
  protected abstract Property getSigningServiceStationPropOnStep();

  ////////////////////////////////////////////////////////////////
  // Overrides
  ////////////////////////////////////////////////////////////////

  protected BWidget buildHeader()
  {
    return new BScrollPane(new BWizardHeader(null,
      lexValue("title"), lexValue("description")));
  }

  protected BWidget buildBody(BObject... optionalArgs)
  {
    // A new step is only built when no step is being edited, so an edited step keeps its own
    // values and is not prepopulated.
    BDeviceJobStep step = editStep != null ? editStep : getNewStep();
    // Flag bit 4 is ORed onto factoryType so that any flags already set on that slot are kept.
    step.setFlags(BJobStep.factoryType, step.getFlags(BJobStep.factoryType) | 4);

    editor = BWbFieldEditor.makeFor(step);
    editor.loadValue(step);

    return new BBorderPane(editor, BInsets.make(7.0, 7.0, 7.0, 7.0));
  }

  /**
   * The dialog closes only if saveValue succeeds; on an exception the error is shown and the
   * dialog stays open for correction.
   */
  public void doOkButtonPressed(BWidgetEvent event) throws Exception
  {
    try
    {
      // validate data by saving data.
      result = (BDeviceJobStep)editor.saveValue();

      close();
    }
    catch (Exception e)
    {
      BDialog.error(this, BDialog.TITLE_ERROR, e.getMessage(), e);
    }
  }

  /**
   * Get a new step.  If a local Signing Service is available, attempts to prepopulate the Signing
   * Service Station parameter of the step.
   * @return The BDeviceJobStep type
   */
  protected BDeviceJobStep getNewStep()
  {
    // Prepopulation is best effort: any failure below still returns a valid default step.
    BDeviceJobStep step = makeDeviceJobStep();

    try
    {
      BWbShell shell = BWbShell.getWbShell(this);
      if (shell != null)
      {
        OrdTarget t = shell.getActiveOrdTarget();
        if (t != null)
        {
          BFoxSession session = (BFoxSession) BOrd.toSession(t.get()).as(BFoxSession.class);
          BServiceContainer serviceContainer =
            (BServiceContainer) BOrd.make("station:|slot:/Services").get(session).as(BServiceContainer.class);
          // The station name is prefilled only when the active session's station actually hosts a
          // Signing Service.
          BSigningService[] signingServices = serviceContainer.getChildren(BSigningService.class);
          if (signingServices.length > 0)
          {
            // Prepopulate the Signing Service Station parameter
            step.set(getSigningServiceStationPropOnStep(), BString.make(session.getStationName()), null);
          }
        }
      }
    }
    catch (Exception e)
    {
      // The stack trace is attached only at FINE level, to keep warnings short.
      LOG.log(Level.WARNING, "Error pre-populating parameters for " +
        step.getClass().getSimpleName(), LOG.isLoggable(Level.FINE) ? e : null);
    }

    return step;
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  private BDeviceJobStep editStep;
  private BWbFieldEditor editor;
  private static final Logger LOG = Logger.getLogger("signingService.niagara.provisioning");
}
