/*
 * A modal dialog that collects a username, a password with a confirmation, and an admin flag, and
 * turns them into a BAddStationUserStep. Each constructor builds the header, the fields and the
 * buttons once. It links the button presses and the password-editor changes to this dialog's own
 * actions, so checks run in the do... handlers. Each show method builds the dialog, may prefill it
 * from an existing step, opens it and then reads getResult. That result stays null unless OK
 * passed every check, and Cancel closes the dialog without setting it.
 */
package com.tridium.provisioningNiagara.ui.credentials;

import com.tridium.provisioningNiagara.credentials.BAddStationUserStep;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import java.security.AccessController;
import java.security.PrivilegedAction;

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
      name = "passwordModified",
      parameterType = "BWidgetEvent",
      defaultValue = "new BWidgetEvent()"
    )
  }
)
public class BAddStationUserStepDialog extends BDialog
{
  /*-
  class BAddStationUserStepDialog
  {
    properties
    {
    }
  
    actions
    {
      okButtonPressed(event: BWidgetEvent)      
      cancelButtonPressed(event: BWidgetEvent)      
      passwordModified(event: BWidgetEvent)
    }
  
    topics
    {
    }
  }
-*/

//region Action

  public static final Action okButtonPressed = newAction(0, new BWidgetEvent(), null);

  /**
   * Invoke the okButtonPressed action.
   *
   * @param parameter the action parameter
   * @see #doOkButtonPressed
   */
  public void okButtonPressed(BWidgetEvent parameter)
  {
    invoke(okButtonPressed, parameter, null);
  }

  public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(), null);

  /**
   * Invoke the cancelButtonPressed action.
   *
   * @param parameter the action parameter
   * @see #doCancelButtonPressed
   */
  public void cancelButtonPressed(BWidgetEvent parameter)
  {
    invoke(cancelButtonPressed, parameter, null);
  }

  public static final Action passwordModified = newAction(0, new BWidgetEvent(), null);

  /**
   * Invoke the passwordModified action.
   *
   * @param parameter the action parameter
   * @see #doPasswordModified
   */
  public void passwordModified(BWidgetEvent parameter)
  {
    invoke(passwordModified, parameter, null);
  }

//endregion Action

//region Type

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAddStationUserStepDialog.class);

//endregion Type

//region Constructors

  private BAddStationUserStepDialog() throws Exception
  {
    // Builds the same widget tree as the public constructor, but with no owner and no lexicon
    // title.
    setContent(buildDialog());
    setDefaultButton(okButton);
  }

  public BAddStationUserStepDialog(BWidget owner) throws Exception
  {
    // The title cannot be passed here as lexValue("title") because an instance method cannot be
    // called before the superclass constructor runs, so it is set on the next line.
    super(owner, "", true);

    setTitle(lexValue("title"));

    setContent(buildDialog());
    // okButton already exists at this point, because field initializers run before the constructor
    // body.
    setDefaultButton(okButton);
  }

//endregion Constructors

//region Show
  public static BAddStationUserStep show(BWidget owner) throws Exception
  {
    BAddStationUserStepDialog dialog = new BAddStationUserStepDialog(owner);

    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    // Returns null if the user cancelled or closed the dialog before a valid OK.
    return dialog.getResult();
  }

  public static BAddStationUserStep show(BWidget owner, BObject step, Context context) throws Exception
  {
    BAddStationUserStepDialog dialog = new BAddStationUserStepDialog(owner);
    // The cast requires step to be a BAddStationUserStep; any other type throws ClassCastException
    // before the dialog opens.
    BAddStationUserStep oldStep = (BAddStationUserStep) step;
    dialog.username.setText(oldStep.getUsername());
    // Both editors get the same stored password, so they validate as matching and OK starts usable
    // until the user changes one side.
    dialog.password.loadValue(oldStep.getPassword(), context);
    dialog.confirmedPassword.loadValue(oldStep.getPassword(), context);
    dialog.isAdmin.setSelected(oldStep.getAdmin());

    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    return dialog.getResult();
  }

//endregion Show

//region Builders

  /**
   * Build dialog and return it.
   */
  private BWidget buildDialog() throws Exception
  {
    BEdgePane pane = new BEdgePane();

    pane.setTop(buildHeader());
    pane.setCenter(buildContent());
    pane.setBottom(buildButtonPane());

    return pane;
  }

  /**
   * Build dialog header and return it.
   */
  private BWidget buildHeader() throws Exception
  {
    return new BWizardHeader(null, lexValue("title"), lexValue("description"));
  }

  /**
   * Build dialog content and return it.
   */
  private BWidget buildContent() throws Exception
  {
    BGridPane content = new BGridPane(1);

    BGridPane contentGrid = new BGridPane(2);

    contentGrid.add(null, new BLabel(lexValue("username")));
    contentGrid.add(null, username);

    contentGrid.add(null, new BLabel(lexValue("password")));
    // Both editors start at BPassword.DEFAULT, which doOkButtonPressed rejects, so a new step
    // cannot be saved without entering a password.
    password.loadValue(BPassword.DEFAULT);
    contentGrid.add(null, password);

    contentGrid.add(null, new BLabel(lexValue("confirmedPassword")));
    confirmedPassword.loadValue(BPassword.DEFAULT);
    contentGrid.add(null, confirmedPassword);

    content.add(null, contentGrid);

    isAdmin.setText(lexValue("admin"));
    isAdmin.setSelected(false);
    isAdmin.setEnabled(true);
    content.add(null, isAdmin);

    return new BBorderPane(content, 7, 7, 0, 7);
  }

  /**
   * Build dialog button pane and return it.
   */
  private BWidget buildButtonPane() throws Exception
  {
    okButton.setText(UiLexicon.bajaui().getText("dialog.ok"));
    cancelButton.setText(UiLexicon.bajaui().getText("dialog.cancel"));
    // These links route each widget's topic to this dialog's actions, so each do... handler runs
    // when its widget fires.
    linkTo("linkA", okButton, BButton.actionPerformed, okButtonPressed);
    linkTo("linkB", cancelButton, BButton.actionPerformed, cancelButtonPressed);
    // Both password editors drive the same action, so the OK state is checked again whenever
    // either side is edited.
    linkTo("linkC", password, BPasswordFE.setModified, passwordModified);
    linkTo("linkD", confirmedPassword, BPasswordFE.setModified, passwordModified);

    BGridPane buttonPane = new BGridPane(2);

    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);
    buttonPane.add(null, okButton);
    buttonPane.add(null, cancelButton);

    return new BBorderPane(buttonPane, 7, 7, 7, 7);
  }

//endregion Builders

//region Action Handlers

  public void doOkButtonPressed(BWidgetEvent event) throws Exception
  {
    // The checks run in this order: password mismatch, then empty username, then missing password.
    // The first failure shows an error and leaves the dialog open with no result.
    BPassword passwordValue = (BPassword)password.saveValue();
    BPassword confirmedValue = (BPassword)confirmedPassword.saveValue();

    if (!passwordValue.validate(confirmedValue))
    {
      BDialog.error(this, lexValue("passwordMismatch"));
      return;
    }

    if (username.getText().isEmpty())
    {
      BDialog.error(this, lexValue("usernameRequired"));
      return;
    }

    // The plain text is read inside AccessController.doPrivileged, so the read runs with this
    // class's own permissions rather than those of its callers.
    String passwordChars = AccessController.doPrivileged(
      (PrivilegedAction<String>)passwordValue::getValue);

    // The identity check against DEFAULT catches editors that were never filled in, and isEmpty
    // catches an explicitly empty entry.
    if (passwordValue == BPassword.DEFAULT || passwordChars.isEmpty())
    {
      BDialog.error(this, lexValue("passwordRequired"));
      return;
    }

    // This is the only place result is set, and close then lets the waiting show call return it.
    result = new BAddStationUserStep(username.getText(), (BPassword)password.saveValue(), isAdmin.getSelected());
    close();
  }

  public void doCancelButtonPressed(BWidgetEvent event) throws Exception
  {
    close();
  }

  public void doPasswordModified(BWidgetEvent event) throws Exception
  {
    BPassword passwordValue = (BPassword)password.saveValue();
    BPassword confirmedValue = (BPassword)confirmedPassword.saveValue();

    // OK is greyed out while the two entries differ. doOkButtonPressed still repeats the match
    // check on its own.
    okButton.setEnabled(passwordValue.validate(confirmedValue));
  }
//endregion Action Handlers

//region User API

  protected String lexValue(String key, Object... parameters)
  {
    // Keys are looked up under this type's name, so "title" is read as "<type name>.title" from
    // getLexicon().
    return getLexicon().getText(getType().getTypeName() + '.' + key, parameters);
  }

  /**
   * Get the result.
   */
  public BAddStationUserStep getResult()
  {
    return result;
  }

//endregion User API

//region Attributes

  private final BButton okButton = new BButton();
  private final BButton cancelButton = new BButton();
  private final BTextField username = new BTextField();
  private final BPasswordFE password = new BPasswordFE();
  private final BPasswordFE confirmedPassword = new BPasswordFE();
  private final BCheckBox isAdmin = new BCheckBox();

  // This stays null until doOkButtonPressed passes every check.
  private BAddStationUserStep result;

//endregion Attributes
}
