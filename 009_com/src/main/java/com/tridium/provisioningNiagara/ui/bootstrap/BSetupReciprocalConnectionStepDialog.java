package com.tridium.provisioningNiagara.ui.bootstrap;

import com.tridium.nre.util.IPAddressUtil;
import com.tridium.provisioningNiagara.bootstrap.BSetupReciprocalConnectionStep;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Logger;

import javax.baja.batchJob.BJobStep;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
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
 * BSetupReciprocalConnectionStepDialog is the dialog used to create/edit a BSetupReciprocalConnectionStep.
 *
 */
@SuppressWarnings("unused")
@NiagaraType
@NiagaraActions(
   {
     // Button presses are routed through these actions by the links made in buildButtonPane.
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
public class BSetupReciprocalConnectionStepDialog
  extends BDialog
{
  /*-
  class BSetupReciprocalConnectionStepDialog
  {
  }
  -*/
/*-<editor-fold defaultstate="collapsed" desc="Niagara Type">-*/
  public void okButtonPressed(BWidgetEvent parameter) { invoke(okButtonPressed, parameter, null); }

  public void cancelButtonPressed(BWidgetEvent parameter) { invoke(cancelButtonPressed, parameter, null); }

  public static final Action okButtonPressed = newAction(0, new BWidgetEvent(), null);
  public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetupReciprocalConnectionStepDialog.class);

/*-</editor-fold>-*/

  /**
   * Creates the dialog, and assigns the owner widget.
   *
   * @param owner {BWidget} - The owner widget.
   * @throws Exception - If the widgets throw an exception.
   */
  public BSetupReciprocalConnectionStepDialog(BWidget owner)
    throws Exception
  {
    // Modal, so show blocks at open until the dialog closes.
    super(owner, "", true);
    setTitle(lexValue("title"));
    setContent(buildDialog());
    setDefaultButton(okButton);
  }

  /**
   * Creates and shows the dialog and returns the corresponding {@link BSetupReciprocalConnectionStep}.
   *
   * @param owner {BWidget} - The owner widget.
   * @return {BSetupReciprocalConnectionStep} - The new job step.
   * @throws Exception - If the widgets throw an exception
   */
  public static BJobStep show(BWidget owner)
    throws Exception
  {
    return show(owner, null, null);
  }

  /**
   * Creates and shows the dialog and returns the corresponding {@link BSetupReciprocalConnectionStep}.
   *
   * @param owner {BWidget} - The owner widget.
   * @param step {BObject} - Typically a {@link BSetupReciprocalConnectionStep}.
   * @param context {Context} - The optional context.
   * @return {BSetupReciprocalConnectionStep} - The new job step.
   * @throws Exception - If the widgets throw an exception
   */
  public static BJobStep show(BWidget owner, BObject step, Context context)
    throws Exception
  {
    BSetupReciprocalConnectionStepDialog dialog = new BSetupReciprocalConnectionStepDialog(owner);

    // The do/while(false) lets a null step skip the prefill with a break.
    do
    {
      if (step == null)
      {
        break;
      }

      BSetupReciprocalConnectionStep jobStep = (BSetupReciprocalConnectionStep)step;

      dialog.username.setText(jobStep.getUsername());

      dialog.password.loadValue(jobStep.getPassword(), context);

      if (jobStep.getAddress() != BOrd.NULL)
      {
        dialog.address.setText(jobStep.getAddress().encodeToString().substring(3));
      }
    }
    while (false);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    // Null when cancelled or closed without a valid OK, since result is set only in
    // doOkButtonPressed.
    return dialog.getResult();
  }

  /**
   * Builds the full dialog
   *
   * @return {BWidget} - The full dialog
   * @throws Exception - If the widgets throw an exception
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

  /**
   * Builds the header.
   *
   * @return {BWidget} - The header widget.
   */
  private BWidget buildHeader()
  {
    return new BWizardHeader(null, lexValue("title"), lexValue("description"));
  }

  /**
   * Builds the content.
   *
   * @return {BWidget} - The content.
   * @throws Exception - If the widgets throw an exception
   */
  private BWidget buildContent()
    throws Exception
  {
    // Three columns per row: label, field, and a required marker or empty filler.
    BGridPane contentGrid = new BGridPane(3);

    addField(contentGrid, "username", username, true);
    addField(contentGrid, "password", password, true);
    addField(contentGrid, "address", address, false);

    BBorderPane contentBorderPane = new BBorderPane(contentGrid);
    return new BEdgePane(null, contentBorderPane, null, null,
                         new BLabel(lexValue("topText")));
  }

  /**
   * Adds the widgets to the content pane.
   *
   * @param grid {BGridPane} - The grid pane for the fields.
   * @param labelLexKey {String} - The lexicon key suffix for the label.
   * @param field {BValue} - The field.
   * @param required {boolean} - If the value is required or not.
   */
  private void addField(BGridPane grid, String labelLexKey, BValue field, boolean required)
  {
    grid.add(null, new BLabel(lexValue(labelLexKey)));
    grid.add(null, field);

    if (required)
    {
      grid.add(null, new BLabel("(" + lexValue("required") + ")"));
    }
    else
    {
      // The empty label keeps each row at three cells so the grid stays aligned.
      grid.add(null, new BLabel(""));
    }
  }

  /**
   * Builds the button pane, and links the button actions
   *
   * @return {BWidget} - The button pane
   * @throws Exception - If the widgets throw an exception
   */
  private BWidget buildButtonPane()
    throws Exception
  {
    okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok"));
    cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel"));

    okButton.setEnabled(true);
    // The link names must be distinct on this dialog; each wires a button press to its action.
    linkTo("linkA", okButton, BButton.actionPerformed, okButtonPressed);
    linkTo("linkB", cancelButton, BButton.actionPerformed, cancelButtonPressed);

    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);
    buttonPane.add(null, okButton);
    buttonPane.add(null, cancelButton);

    return new BBorderPane(buttonPane, 7, 7, 7, 7);
  }

  /**
   * Checks user input and shows an error if any fields are incorrect; otherwise creates the job step and closes.
   *
   * @param event {BWidgetEvent} - The widget event
   * @throws Exception - If the widgets throw an exception
   */
  public void doOkButtonPressed(BWidgetEvent event)
    throws Exception
  {
    // Quick check if the fields filled
    if (username.getText().isEmpty())
    {
      BDialog.error(this, lexValue("noUsername"));
      return;
    }
    else
    {
      // A password made only of whitespace is rejected like an empty one.
      BPassword passwordValue = (BPassword)password.saveValue();
      if (passwordValue == null ||
        AccessController.doPrivileged((PrivilegedAction<String>)passwordValue::getValue).trim().length() == 0)
      {
        BDialog.error(this, lexValue("noPassword"));
        return;
      }
    }

    //Verify that the optional address value is valid
    BOrd addressOrd = BOrd.NULL;
    String addressStr = address.getText().trim();

    // A blank address is allowed and stored as BOrd.NULL.
    if (!addressStr.isEmpty())
    {
      if (!IPAddressUtil.isValidHostFormat(addressStr))
      {
        BDialog.error(this, lexValue("invalidAddress"));
        return;
      }
      // Stored with the "ip:" scheme, which show strips again when editing.
      addressOrd = BOrd.make("ip:" + addressStr);
    }

    // The password is read again from the editor rather than reusing the checked value.
    result = new BSetupReciprocalConnectionStep(username.getText(), (BPassword)password.saveValue(), addressOrd);
    close();
  }

  /**
   * Handles the user pressing the 'cancel' button. Performs no action except to close the window.
   *
   * @param event {BWidgetEvent} - The widget event
   * @throws Exception - If the widgets throw an exception
   */
  public void doCancelButtonPressed(BWidgetEvent event)
    throws Exception
  {
    close();
  }

  /**
   * @return {BJobStep} - The result of the dialog
   */
  public BJobStep getResult()
  {
    return result;
  }

  /**
   * Creates the key for the lexicon entry.
   *
   * @param keySuffix {String} - The lexicon key suffix.
   * @return {String} - The lexicon key.
   */
  protected String lexKey(String keySuffix)
  {
    return getType().getTypeName() + "." + keySuffix;
  }

  /**
   * Looks up the lexicon value.
   *
   * @param keySuffix  {String} - The lexicon key suffix.
   * @param parameters {Object...} - The lexicon parameters.
   * @return {String} - The lexicon value.
   */
  protected String lexValue(String keySuffix, Object... parameters)
  {
    return getLexicon().getText(lexKey(keySuffix), parameters);
  }

  /*-=== Fields ===-*/
  public static Logger log = Logger.getLogger("provisioningNiagara");

  private BJobStep result; // The created job step

  private BButton okButton; // The 'ok' button
  private BButton cancelButton; // The 'cancel' button
  private BTextField username = new BTextField(); // The username field
  private BPasswordFE password = new BPasswordFE(); // The password field
  private BTextField address = new BTextField(); // The address field
}
