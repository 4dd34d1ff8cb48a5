/*
 * A provisioning step dialog that asks for a single username and builds a
 * BRemovePlatformUserJobStep from it. It supplies the header and body hooks plus its own OK
 * handler. The static show methods create the dialog, may prefill the username from an existing
 * step, open it and return the cast result. The result is null when no step was accepted.
 */
package com.tridium.provisioningNiagara.ui.credentials;

import com.tridium.provisioningNiagara.credentials.BRemovePlatformUserJobStep;
import com.tridium.provisioningNiagara.ui.BProvisioningStepDialog;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.wizard.BWizardHeader;

/**
 * @see BRemovePlatformUserJobStep
 */
@NiagaraType
public class BRemovePlatformUserStepDialog extends BProvisioningStepDialog
{
//region Type
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BRemovePlatformUserStepDialog.class);
//endregion Type

//region Constructors
  private BRemovePlatformUserStepDialog()
  {

  }

  public BRemovePlatformUserStepDialog(BWidget owner)
  {
    super(owner);
  }
//endregion Constructors


//region Show
  public static BRemovePlatformUserJobStep show(BWidget owner, BObject jobTarget)
  {
    // Passing a null step means a new, blank dialog.
    return show(owner, jobTarget, null);
  }

  public static BRemovePlatformUserJobStep show(BWidget owner, BObject jobTarget, BObject step)
  {
    BRemovePlatformUserStepDialog dialog = new BRemovePlatformUserStepDialog(owner);
    // A null step leaves the field empty. Otherwise the step must be a BRemovePlatformUserJobStep,
    // or the cast throws.
    if (step != null)
    {
      BRemovePlatformUserJobStep jobStep = (BRemovePlatformUserJobStep) step;
      dialog.username.setText(jobStep.getUsername());
    }

    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    // Casting a null result is allowed, so a cancelled dialog returns null.
    return (BRemovePlatformUserJobStep) dialog.getResult();
  }
//endregion Show

//region Builders
  @Override
  protected BWidget buildHeader()
  {
    BWizardHeader header = new BWizardHeader(null, lexValue("title"), lexValue("description"));
    return header;
  }

  @Override
  protected BWidget buildBody()
  {
    BGridPane content = new BGridPane(1);
    BGridPane contentGrid = new BGridPane(2);
    contentGrid.add(null, new BLabel(lexValue("username")));
    // username is assigned only here, so show and doOkButtonPressed need buildBody to have run
    // before they touch it.
    username = new BTextField();
    contentGrid.add(null, username);
    content.add(null, contentGrid);

    return new BBorderPane(content, 7, 7, 0, 7);
  }
//endregion Builders

  @Override
  public void doOkButtonPressed(BWidgetEvent event) throws Exception
  {
    // An empty username shows the usernameRequired error and keeps the dialog open with no result.
    if(username.getText().isEmpty())
    {
      showErrorDialog("usernameRequired");
      return;
    }

    result = new BRemovePlatformUserJobStep(username.getText());
    close();
  }

//region Attributes
  private BTextField username;
//endregion Attributes
}
