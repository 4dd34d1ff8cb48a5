/*
 * Modal dialog that lets the user create or edit an update-licenses job step; its only option is
 * whether a restart is required. The show methods build the dialog, center it on the owner, open
 * it and then return getResult. OK creates a new BUpdateLicensesJobStep from the checkbox, while
 * Cancel closes without setting a result, so a cancelled dialog yields null. The buttons are
 * linked to the okButtonPressed and cancelButtonPressed actions, which the framework dispatches to
 * the matching do methods.
 */
package com.tridium.provisioningNiagara.ui.license;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.license.BUpdateLicensesJobStep;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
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
 * Both actions take a BWidgetEvent, matching what a button's actionPerformed event delivers.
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
/**
 * Dialog for the user to create new Update License Step.
 */
public class BUpdateLicensesStepDialog extends BDialog
{
//region Action "okButtonPressed"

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

//endregion Action "okButtonPressed"

//region Action "cancelButtonPressed"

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

//endregion Action "cancelButtonPressed"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUpdateLicensesStepDialog.class);

//endregion Type

  private BUpdateLicensesStepDialog()
    throws Exception
  {
    // Builds the same content as the public constructor, but without an owner or title.
    super();
    this.setContent(buildDialog());
    // buildDialog must run first, because buildButtonPane is what assigns okButton.
    this.setDefaultButton(okButton);
  }

  public BUpdateLicensesStepDialog(BWidget owner)
    throws Exception
  {
    // The title comes from the lexicon, and the third argument makes the dialog modal.
    super(owner, lex.getText("UpdateLicensesJobStep.displayName"), true);
    this.setContent(buildDialog());
    this.setDefaultButton(okButton);
  }

  /**
   * Display a dialog window for a new Update License Step
   *
   * @param  owner - UI element that owns this dialog
   */
  public static BUpdateLicensesJobStep show(BWidget owner)
    throws Exception
  {
    BUpdateLicensesStepDialog dialog = new BUpdateLicensesStepDialog(owner);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();

    // This is null if the user cancelled.
    return dialog.getResult();
  }

  /**
   * Display the dialog on edit case.
   */
  public static BUpdateLicensesJobStep show(BWidget owner, BObject step, Context context)
    throws Exception
  {
    BUpdateLicensesStepDialog dialog = new BUpdateLicensesStepDialog(owner);
    // The edit case expects an update-licenses step; any other type fails the cast.
    BUpdateLicensesJobStep oldStep = (BUpdateLicensesJobStep) step;

    // This overrides the default of checked set in buildContent, and must follow construction
    // because the checkbox is created there. The old step is not modified; OK returns a new step.
    dialog.isRestartCheckBox.setSelected(oldStep.getRestartRequired());

    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();

    return dialog.getResult();
  }

  private BWidget buildDialog()
    throws Exception
  {
    BEdgePane pane = new BEdgePane();

    // The header, content and buttons are built in this order; okButton is assigned during
    // buildButtonPane.
    pane.setTop(buildHeader());
    pane.setCenter(buildContent());
    pane.setBottom(buildButtonPane());

    return pane;
  }

  private static BWidget buildHeader()
  {
    return new BWizardHeader(null,
            lex.getText("UpdateLicensesJobStep.displayName"),
            lex.getText("UpdateLicensesStepFactory.description"));
  }

  private BWidget buildContent()
  {
    BGridPane contentGrid = new BGridPane(1);
    contentGrid.add(null, new BLabel(lex.getText("UpdateLicensesStepDialog.dialogMessage")));

    isRestartCheckBox = new BCheckBox(lex.getText("UpdateLicensesStepDialog.checkboxMessage"));
    // A new step defaults to requiring a restart.
    isRestartCheckBox.setSelected(true);
    isRestartCheckBox.setEnabled(true);
    contentGrid.add(null, isRestartCheckBox);

    return new BEdgePane(null, new BBorderPane(contentGrid), null, null, null);
  }

  private BWidget buildButtonPane()
  {
    okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok"));
    cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel"));

    okButton.setEnabled(true);

    // Each button's actionPerformed event is linked to the matching dialog action, under the names
    // linkA and linkB.
    linkTo("linkA", okButton, BButton.actionPerformed, okButtonPressed);
    linkTo("linkB", cancelButton, BButton.actionPerformed, cancelButtonPressed);

    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    // With uniform column widths, OK and Cancel render the same size.
    buttonPane.setUniformColumnWidth(true);

    buttonPane.add(null, okButton);
    buttonPane.add(null, cancelButton);

    return new BBorderPane(buttonPane, 7, 7, 7, 7);
  }

  public void doOkButtonPressed(BWidgetEvent event)
    throws Exception
  {
    // Every OK creates a fresh step from the checkbox state, even when editing.
    result = new BUpdateLicensesJobStep(isRestartCheckBox.isSelected());
    close();
  }

  public void doCancelButtonPressed(BWidgetEvent event)
    throws Exception
  {
    // Closing without touching result leaves it null, which show returns to signal cancellation.
    close();
  }

  public BUpdateLicensesJobStep getResult()
  {
    return result;
  }

  protected static final Lexicon lex = Lexicon.make("provisioningNiagara");

  private BUpdateLicensesJobStep result;
  private BButton okButton;
  private BButton cancelButton;

  // The checkbox stays null until buildContent runs during construction.
  private BCheckBox isRestartCheckBox = null;
}
