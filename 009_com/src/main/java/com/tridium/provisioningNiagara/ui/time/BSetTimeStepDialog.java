package com.tridium.provisioningNiagara.ui.time;

import com.tridium.provisioningNiagara.time.BSetTimeJobStep;
import com.tridium.provisioningNiagara.ui.BProvisioningStepDialog;

import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;

/**
 * Dialog for entering information needed for a set time step.
 *
 */
@NiagaraType
@SuppressWarnings("ConstantConditions")
public class BSetTimeStepDialog extends BProvisioningStepDialog
{
/*-
class BSetTimeStepDialog
{
}
-*/

////////////////////////////////////////////////////////////////
// BSetTimeStepDialog
////////////////////////////////////////////////////////////////

  ////////////////////////////////////////////////////////////////
  //region Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSetTimeStepDialog.class);

  // endregion Type

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BSetTimeStepDialog()
  {
  }

  public BSetTimeStepDialog(BWidget owner)
  {
    super(owner);
  }

  /**
   * Show the SetTimeStepDialog for a new job step.
   */
  public static BSetTimeJobStep show(BWidget owner)
    throws Exception
  {
    return show(owner, null, null);
  }

  /**
   * Show the SetTimeStepDialog for an existing job step.
   */
  public static BSetTimeJobStep show(BWidget owner, BObject step, Context cx)
  {
    BSetTimeStepDialog dialog = new BSetTimeStepDialog(owner);

    // A null step means a new step, and the editor keeps its defaults; otherwise the step must be
    // a BSetTimeJobStep or the cast throws.
    if (step != null)
    {
      BSetTimeJobStep oldStep = (BSetTimeJobStep)step;
      dialog.editor.doLoadValue(oldStep, cx);
    }

    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    // getResult is null when the user cancelled or the OK checks rejected the input.
    return (BSetTimeJobStep)dialog.getResult();
  }

  /**
   * Override to create the edit sub-panel.
   */
  @Override
  protected BWidget buildBody()
  {
    // The editor field is set here because doOkButtonPressed and show read it later.
    editor = new BSetTimeEditor();
    return editor;
  }

  /**
   * Override to check result.
   */
  @Override
  public void doOkButtonPressed(BWidgetEvent event)
    throws Exception
  {
    // The editor builds a fresh step from its fields, so the loaded step passed to show is not
    // changed in place.
    result = (BDeviceJobStep)editor.doSaveValue(null, null);
    BSetTimeJobStep step = (BSetTimeJobStep)result;
    // An empty server list skips both checks and the reboot warning, and the dialog closes with
    // the step as entered.
    if (!step.getNtpSettings().getServers().isEmpty())
    {
      // If NTP servers are present but none are active, then the request will never be successful.
      if (step.getNtpSettings().getNtpEnabled() && step.getNtpSettings().getServers().split(";").length == 0)
      {
        //Show a warning that the request will not be executed due to NTP settings
        if (!disableDialogs)
        {
          // Error dialogs are suppressed when disableDialogs is set, but the step is still
          // rejected.
          BDialog.error(this, LEX.getText("SetTimeStepDialog.noServersTitle"), LEX.getText("SetTimeStepDialog.noServersMessage"));
        }
        // Clearing the result and returning without close leaves the dialog open, so the user can
        // correct the NTP settings.
        result = null;
        return;
      }
      else
      {
        // Warn the user that this will cause the station to reboot
        if (!disableDialogs &&
            1 != BDialog.info(this, LEX.getText("SetTimeStepDialog.rebootTitle"), LEX.getText("SetTimeStepDialog.rebootMessage")))
        {
          result = null;
          return;
        }
      }
    }
    close();
  }

/////////////////////////////////////////////////////////
// Attributes
/////////////////////////////////////////////////////////

  private BSetTimeEditor editor;

}
