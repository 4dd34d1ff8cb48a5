package com.tridium.provisioningNiagara.ui.credentials;

import com.tridium.provisioningNiagara.credentials.BSetStationUserPasswordJobStep;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;

/**
 * Dialog to create/edit steps to Set Station User Passwords
 */
@NiagaraType
@NiagaraActions(
  {
    @NiagaraAction(
      name = "okButtonPressed",
      parameterType = "BWidgetEvent",
      defaultValue = "new BWidgetEvent()"
    ),
    @NiagaraAction(
      name = "cancelButtonPressed",
      parameterType = "BWidgetEvent",
      defaultValue = "new BWidgetEvent()"
    ),
    @NiagaraAction(
      name = "setModified",
      parameterType = "BWidgetEvent",
      defaultValue = "new BWidgetEvent()"
    )
  }
)
public class BSetStationUserPasswordStepDialog extends BDialog
{
/*-
class BSetStationUserPasswordStepDialog
{
  actions
  {
    okButtonPressed( event : BWidgetEvent, callback : Callback )
    cancelButtonPressed( event : BWidgetEvent, callback : Callback )
    setModified( event : BWidgetEvent, callback : Callback )
  }
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
@Override
public Type getType() { return TYPE; }
@SuppressWarnings("unused") public static final Type TYPE = Sys.loadType(BSetStationUserPasswordStepDialog.class);

/**
 * Slot for the {@code okButtonPressed} action.
 * @see #okButtonPressed(BWidgetEvent parameter)
 */
public static final Action okButtonPressed = newAction(0, new BWidgetEvent(), null);

/**
 * Invoke the {@code okButtonPressed} action.
 * @see #okButtonPressed
 */
public void okButtonPressed(BWidgetEvent parameter) { invoke(okButtonPressed, parameter, null); }

/**
 * Slot for the {@code cancelButtonPressed} action.
 * @see #cancelButtonPressed(BWidgetEvent parameter)
 */
public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(), null);

/**
 * Invoke the {@code cancelButtonPressed} action.
 * @see #cancelButtonPressed
 */
public void cancelButtonPressed(BWidgetEvent parameter) { invoke(cancelButtonPressed, parameter, null); }

/**
 * Slot for the {@code setModified} action.
 * @see #setModified(BWidgetEvent parameter)
 */
public static final Action setModified = newAction(0, new BWidgetEvent(), null);

/**
 * Invoke the {@code setModified} action.
 * @see #setModified
 */
public void setModified(BWidgetEvent parameter) { invoke(setModified, parameter, null); }
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private BSetStationUserPasswordStepDialog()
  {
    super();
    setContent( buildDialog() );
    setDefaultButton( okButton );
  }

  private BSetStationUserPasswordStepDialog(BWidget owner)
  {
    // Unlike the credentials dialog, the title comes from a static lexicon, so it can be passed
    // straight to super.
    super(owner, lex.getText("SetStationUserPasswordStepDialog.title"), true);
    setContent( buildDialog() );
    setDefaultButton( okButton );
  }

  /**
   * Shows the {@link BSetStationUserPasswordStepDialog} dialog centered on
   * the {@code owner} to create a new {@link BSetStationUserPasswordJobStep}.
   *
   * @param owner        the {@link BWidget} this dialog will be centered on
   * @return             the {@link BSetStationUserPasswordJobStep} created in the dialog
   */
  public static BSetStationUserPasswordJobStep show(BWidget owner)
  {
    BSetStationUserPasswordStepDialog dialog = new BSetStationUserPasswordStepDialog(owner);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    return dialog.getResult();
  }

  /**
   * Shows the {@link BSetStationUserPasswordStepDialog} dialog centered on
   * the {@code owner} to edit the given {@code step}.
   *
   * @param owner        the {@link BWidget} this dialog will be centered on
   * @param step         the {@link BSetStationUserPasswordJobStep} to edit
   * @param cx           the context
   * @return             the edited {@link BSetStationUserPasswordJobStep}
   */
  public static BSetStationUserPasswordJobStep show(BWidget owner, BObject step, Context cx)
  {
    BSetStationUserPasswordStepDialog dialog = new BSetStationUserPasswordStepDialog(owner);

    BSetStationUserPasswordJobStep oldStep = (BSetStationUserPasswordJobStep)step;
    // An empty stored username means the step uses the connection username, so the check box stays
    // selected and the text field stays disabled.
    if (!oldStep.getUsername().isEmpty())
    {
      dialog.useConnectionUsername.setSelected(false);
      dialog.username.setEnabled(true);
      dialog.username.setText(oldStep.getUsername());
    }
    dialog.currentPassword.loadValue(oldStep.getCurrentPassword(), cx);
    dialog.newPassword.loadValue(oldStep.getNewPassword(), cx);
    // Confirm is filled with the new password, so an edited step passes the match check without
    // being typed again.
    dialog.confirmPassword.loadValue(oldStep.getNewPassword(), cx);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    return dialog.getResult();
  }

  /*
   * Internal
   */

  private BWidget buildDialog()
  {
    BEdgePane pane = new BEdgePane();
    pane.setTop(buildHeader());
    pane.setCenter(buildContent());
    pane.setBottom(buildButtonPane());
    return pane;
  }

  private static BWidget buildHeader()
  {
    return new BWizardHeader(null, lex.getText("SetStationUserPasswordStepDialog.title"),
        lex.get("SetStationUserPasswordStepDialog.description"));
  }

  private BWidget buildContent()
  {
    // The check box starts selected, so a new step leaves the username empty and the connection
    // username is used.
    useConnectionUsername = new BCheckBox(
        lex.getText("SetStationUserPasswordStepDialog.useConnectionUsername"), true);
    username = new BTextField();
    username.setEnabled(false);
    currentPassword = new BPasswordFE();
    newPassword = new BPasswordFE();
    confirmPassword = new BPasswordFE();
    // All three editors start with the default password, so saveValue never hands back a missing
    // value to the checks.
    currentPassword.loadValue(BPassword.DEFAULT);
    newPassword.loadValue(BPassword.DEFAULT);
    confirmPassword.loadValue(BPassword.DEFAULT);

    BGridPane editorPane = new BGridPane(2);

    editorPane.add(null, new BLabel(lex.getText("SetStationUserPasswordStepDialog.username")));
    editorPane.add(null, username);
    editorPane.add(null, new BLabel(lex.getText("SetStationUserPasswordStepDialog.current")));
    editorPane.add(null, currentPassword);
    editorPane.add(null, new BLabel(lex.getText("SetStationUserPasswordStepDialog.new")));
    editorPane.add(null, newPassword);
    editorPane.add(null, new BLabel(lex.getText("SetStationUserPasswordStepDialog.confirm")));
    editorPane.add(null, confirmPassword);

    // *******   Content Pane   ******* //

    BGridPane content = new BGridPane(1);
    content.add(null, useConnectionUsername);
    content.add(null, editorPane);
    return new BBorderPane(content, 7, 7, 0, 7);
  }

  private BWidget buildButtonPane()
  {
    okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok"));
    okButton.setEnabled(true);
    cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel"));

    linkTo("linkA", okButton, BButton.actionPerformed, okButtonPressed);
    linkTo("linkB", cancelButton, BButton.actionPerformed, cancelButtonPressed);
    // Changes to either new-password field, or to the check box, rerun doSetModified, which keeps
    // the OK button and username field in step.
    linkTo("linkC", newPassword, BPasswordFE.setModified, setModified);
    linkTo("linkD", confirmPassword, BPasswordFE.setModified, setModified);
    linkTo("linkE", useConnectionUsername, BCheckBox.actionPerformed, setModified);

    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);
    buttonPane.add(null, okButton);
    buttonPane.add(null, cancelButton);

    return new BBorderPane(buttonPane, 7, 7, 7, 7);
  }

  /*
   * Actions
   */

  /**
   * Handle action event for the ok button.
   */
  public void doOkButtonPressed(BWidgetEvent event)
      throws Exception
  {
    BPassword password = (BPassword)newPassword.saveValue();
    BPassword confirm = (BPassword)confirmPassword.saveValue();
    // This repeats the check from doSetModified because OK can still be triggered as the default
    // button while it shows disabled.
    if (!password.validate(confirm))
    {
      BDialog.error(this, lex.getText("SetStationUserPasswordStepDialog.passwordMismatch"));
      return;
    }

    // only publish the step once it is complete, so a later cancel yields no result
    BSetStationUserPasswordJobStep step = new BSetStationUserPasswordJobStep();
    // The username is only stored when the check box is cleared; otherwise the step keeps its
    // empty username, which the edit path reads as "use connection username".
    if (!useConnectionUsername.isSelected())
    {
      String username = this.username.getText();
      // Validation runs after the password check, so a mismatch is reported first; either error
      // leaves result unchanged.
      if (username.isEmpty())
      {
        BDialog.error(this, lex.getText("SetStationUserPasswordStepDialog.usernameRequired"));
        return;
      }
      step.setUsername(username);
    }
    step.setCurrentPassword((BPassword) currentPassword.saveValue());
    step.setNewPassword(password);
    result = step;
    close();
  }

  /**
   * Handle action event for the cancel button.
   */
  public void doCancelButtonPressed(BWidgetEvent event)
  {
    close();
  }

  /**
   * Enable/disable {@link #okButton} based on input validity, and the
   * username field based on the connection username check box.
   */
  public void doSetModified(BWidgetEvent event)
      throws Exception
  {
    BPassword password = (BPassword)newPassword.saveValue();
    BPassword confirm = (BPassword)confirmPassword.saveValue();
    okButton.setEnabled(password.validate(confirm));
    // getSelected reflects the check box state after the click that fired linkE, so the field is
    // enabled exactly while the box is cleared.
    username.setEnabled(!useConnectionUsername.getSelected());
  }

  public BSetStationUserPasswordJobStep getResult() { return result; }

  /*
   * Data
   */

  public static final Lexicon lex = Lexicon.make("provisioningNiagara");
  private BButton okButton;
  private BButton cancelButton;
  private BCheckBox useConnectionUsername;
  private BTextField username;
  private BPasswordFE currentPassword;
  private BPasswordFE newPassword;
  private BPasswordFE confirmPassword;
  private BSetStationUserPasswordJobStep result;
}
