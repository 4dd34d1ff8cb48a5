package com.tridium.provisioningNiagara.ui.credentials;

import com.tridium.provisioningNiagara.credentials.BSetStationConnectionCredentialsStep;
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

/**
 * Dialog for editing a BSetStationConnectionCredentialsStep.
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
    )
  }
)
public class BSetStationConnectionCredentialsStepDialog extends BDialog
{
/*-
class BSetStationConnectionCredentialsStepDialog
{
  actions
  {
    okButtonPressed( event : BWidgetEvent, callback : Callback )
    cancelButtonPressed( event : BWidgetEvent, callback : Callback )
  }
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
@Override
public Type getType() { return TYPE; }
@SuppressWarnings("unused") public static final Type TYPE = Sys.loadType(BSetStationConnectionCredentialsStepDialog.class);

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
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private BSetStationConnectionCredentialsStepDialog()
    throws Exception
  {
    super();
    // The no-argument constructor passes no owner and sets no title; the UI is still built so the
    // default button exists before any use.
    setContent( buildDialog() );
    // okButton must already be a field initialised at declaration, since buildDialog runs inside
    // the constructor and the default button is set after it.
    setDefaultButton( okButton );
  }

  public BSetStationConnectionCredentialsStepDialog(BWidget owner)
    throws Exception
  {
    // An empty title is passed because lexValue depends on getType(), which is only usable once
    // the instance exists; the real title is set on the next line.
    super(owner, "", true);
    setTitle( lexValue( "title" ) );
    setContent( buildDialog() );
    setDefaultButton( okButton );
  }

  /**
   * Shows the {@link BSetStationConnectionCredentialsStepDialog} dialog centered
   * on the {@code owner} to create a new step.
   *
   * @param owner        the {@link BWidget} this dialog will be centered on
   * @return             the created step, or null if the dialog was cancelled
   */
  public static BSetStationConnectionCredentialsStep show(BWidget owner)
    throws Exception
  {
    // The dialog is modal, so open() blocks until close() is called from one of the button
    // actions.
    BSetStationConnectionCredentialsStepDialog dialog = new BSetStationConnectionCredentialsStepDialog(owner);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    // Null unless OK passed validation; a cancel or a window close leaves result unset.
    return dialog.getResult();
  }

  /**
   * Shows the {@link BSetStationConnectionCredentialsStepDialog} dialog centered
   * on the {@code owner} to edit the given {@code step}.
   *
   * @param owner        the {@link BWidget} this dialog will be centered on
   * @param step         the {@link BSetStationConnectionCredentialsStep} to edit
   * @param cx           the context
   * @return             the edited step, or null if the dialog was cancelled
   */
  public static BSetStationConnectionCredentialsStep show(BWidget owner, BObject step, Context cx)
    throws Exception
  {
    BSetStationConnectionCredentialsStepDialog dialog = new BSetStationConnectionCredentialsStepDialog(owner);

    // The cast fails with ClassCastException if the factory passes any other type of object as
    // step.
    BSetStationConnectionCredentialsStep oldStep = (BSetStationConnectionCredentialsStep)step;
    dialog.username.setText(oldStep.getUsername());
    // The password is loaded after buildDialog has put the default value in place, so the edited
    // step's password replaces it.
    dialog.password.loadValue(oldStep.getPassword(), cx);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    return dialog.getResult();
  }

  /*
   * Internal
   */

  private BWidget buildDialog()
    throws Exception
  {
    BEdgePane pane = new BEdgePane();
    pane.setTop(buildHeader());
    pane.setCenter(buildContent());
    pane.setBottom(buildButtonPane());
    return pane;
  }

  private BWidget buildHeader()
    throws Exception
  {
    // Title and description keys are resolved under this type's name, e.g.
    // "SetStationConnectionCredentialsStepDialog.title".
    return new BWizardHeader(null, lexValue("title"), lexValue("description"));
  }

  private BWidget buildContent()
    throws Exception
  {
    BGridPane content = new BGridPane(1);

    // *******   Credential Fields   ******* //

    BGridPane contentGrid = new BGridPane(2);

    contentGrid.add(null, new BLabel(lexValue("username")));
    contentGrid.add(null, username);

    contentGrid.add(null, new BLabel(lexValue("password")));
    // Starting the editor with the default password means saveValue returns a BPassword even if
    // the user never types one.
    password.loadValue(BPassword.DEFAULT);
    contentGrid.add(null, password);

    content.add(null, contentGrid);

    // *******   Border Pane   ******* //

    return new BBorderPane(content, 7, 7, 0, 7);
  }

  private BWidget buildButtonPane() throws Exception
  {
    okButton.setText(UiLexicon.bajaui().getText("dialog.ok"));
    cancelButton.setText(UiLexicon.bajaui().getText("dialog.cancel"));

    // The link names must stay distinct within this component; each one wires a button's
    // actionPerformed to the matching action slot.
    linkTo("linkA", okButton, BButton.actionPerformed, okButtonPressed);
    linkTo("linkB", cancelButton, BButton.actionPerformed, cancelButtonPressed);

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
    // 'Username' field is required, show error if not entered

    if( username.getText().isEmpty() )
    {
      // The dialog stays open, so the user can correct the entry; an empty username never produces
      // a step.
      BDialog.error(this, lexValue("usernameRequired"));
      return;
    }

    // A new step object is always built, so editing never changes the step that was passed in; the
    // caller gets a replacement.
    result = new BSetStationConnectionCredentialsStep(username.getText(),
      (BPassword)password.saveValue());
    close();
  }

  /**
   * Handle action event for the cancel button.
   */
  public void doCancelButtonPressed(BWidgetEvent event)
    throws Exception
  {
    close();
  }

  /*
   * Utility Methods
   */

  protected String lexValue(String key, Object ... parameters)
  {
    // Keys are prefixed with the type name, so lexicon entries must be named "<TypeName>.<key>".
    return getLexicon().getText(getType().getTypeName()+"."+key, parameters);
  }

  public BSetStationConnectionCredentialsStep getResult() { return result; }

  /*
   * Data
   */

  private BSetStationConnectionCredentialsStep result;
  private final BButton okButton = new BButton();
  private final BButton cancelButton = new BButton();
  private final BTextField username = new BTextField();
  private final BPasswordFE password = new BPasswordFE();
}
