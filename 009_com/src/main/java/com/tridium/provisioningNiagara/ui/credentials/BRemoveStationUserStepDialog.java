/*
 * A modal dialog that asks for a username and builds a BRemoveStationUserStep from it. Each
 * constructor builds the header, the field and the buttons, and links the OK and Cancel presses to
 * this dialog's actions. Each show method creates the dialog, may prefill the username from an
 * existing step, opens it and then returns getResult. That result is set only when OK is pressed
 * with a non-empty username, so a cancelled dialog returns null.
 */
package com.tridium.provisioningNiagara.ui.credentials;

import com.tridium.provisioningNiagara.credentials.BRemoveStationUserStep;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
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
public class BRemoveStationUserStepDialog extends BDialog
{
  /*-
  class BRemoveStationUserStepDialog
  {
    properties
    {
    }
  
    actions
    {
      okButtonPressed(event: BWidgetEvent)      
      cancelButtonPressed(event: BWidgetEvent)      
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

//endregion Action

//region Type

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BRemoveStationUserStepDialog.class);

//endregion Type

//region Constructors

  private BRemoveStationUserStepDialog() throws Exception
  {
    // Builds the widget tree with no owner and no lexicon title.
    setContent(buildDialog());
    setDefaultButton(okButton);
  }

  public BRemoveStationUserStepDialog(BWidget owner) throws Exception
  {
    // The title is set after super, because lexValue is an instance method and cannot be called
    // inside the superclass constructor call.
    super(owner, "", true);

    setTitle(lexValue("title"));

    setContent(buildDialog());
    // okButton is already built here, because field initializers run before the constructor body.
    setDefaultButton(okButton);
  }

//endregion Constructors

//region Show
  public static BRemoveStationUserStep show(BWidget owner) throws Exception
  {
    BRemoveStationUserStepDialog dialog = new BRemoveStationUserStepDialog(owner);

    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    // Returns null if the user cancelled or closed the dialog without a valid OK.
    return dialog.getResult();
  }

  public static BRemoveStationUserStep show(BWidget owner, BObject step) throws Exception
  {
    BRemoveStationUserStepDialog dialog = new BRemoveStationUserStepDialog(owner);
    // step must be a BRemoveStationUserStep; a null step fails on the next line, and any other
    // type throws ClassCastException.
    BRemoveStationUserStep oldStep = (BRemoveStationUserStep) step;
    dialog.username.setText(oldStep.getUsername());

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

    content.add(null, contentGrid);

    return new BBorderPane(content, 7, 7, 0, 7);
  }

  /**
   * Build dialog button pane and return it.
   */
  private BWidget buildButtonPane() throws Exception
  {
    okButton.setText(UiLexicon.bajaui().getText("dialog.ok"));
    cancelButton.setText(UiLexicon.bajaui().getText("dialog.cancel"));
    // These links make the buttons' actionPerformed topics run doOkButtonPressed and
    // doCancelButtonPressed.
    linkTo("linkA", okButton, BButton.actionPerformed, okButtonPressed);
    linkTo("linkB", cancelButton, BButton.actionPerformed, cancelButtonPressed);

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
    // An empty username shows an error and returns, so the dialog stays open and result keeps its
    // previous value.
    if (username.getText().isEmpty())
    {
      BDialog.error(this, lexValue("usernameRequired"));
      return;
    }

    // This is the only place result is set, and close lets the waiting show call return it.
    result = new BRemoveStationUserStep(username.getText());
    close();
  }

  public void doCancelButtonPressed(BWidgetEvent event) throws Exception
  {
    close();
  }

//endregion Action Handlers

//region User API

  protected String lexValue(String key, Object... parameters)
  {
    // Keys are prefixed with this type's name, so "usernameRequired" is read as "<type
    // name>.usernameRequired" from getLexicon().
    return getLexicon().getText(getType().getTypeName() + '.' + key, parameters);
  }

  /**
   * Get the result.
   */
  public BRemoveStationUserStep getResult()
  {
    return result;
  }

//endregion User API

//region Attributes

  private final BButton okButton = new BButton();
  private final BButton cancelButton = new BButton();
  private final BTextField username = new BTextField();

  // This stays null until a valid OK.
  private BRemoveStationUserStep result;

//endregion Attributes
}
