/*
 * A provisioning dialog builds a BRemovePropertyJobStep from a property name and a target, given
 * as an ORD or, when the NEQL checkbox is set, as a NEQL predicate. buildBody creates the editors
 * and links the checkbox's setModified event to the targetModified action. The handler for that
 * action, doTargetModified, swaps the editor and the label in the target row. show fills the
 * editors from an existing step when editing, opens the dialog and returns getResult. The result
 * stays null unless OK passes validation. The last ORD entered is kept in ordTargetValue, so
 * switching to NEQL and back restores it.
 */
package com.tridium.provisioningNiagara.ui.component;

import com.tridium.provisioningNiagara.component.BRemovePropertyJobStep;
import com.tridium.provisioningNiagara.ui.BProvisioningStepDialog;
import com.tridium.workbench.fieldeditors.BBooleanFE;
import com.tridium.workbench.fieldeditors.BOrdFE;
import com.tridium.workbench.fieldeditors.BStringFE;

import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.BWbPlugin;

/**
 * BRemovePropertyStepDialog is the dialog used for adding/editing
 * a BRemovePropertyJobStep into a BBatchJob during a station provisioning task.
 *
 */
@NiagaraType
@NiagaraAction(
        name = "targetModified",
        parameterType = "BWidgetEvent",
        defaultValue = "new BWidgetEvent()"
)
public class BRemovePropertyStepDialog
  extends BProvisioningStepDialog
{
  /**
   * Action invoked both by the checkbox link set up in buildBody and directly by show when loading
   * a NEQL step.
   */
  public static final Action targetModified = newAction(0, new BWidgetEvent(), null);
  public void targetModified(BWidgetEvent parameter) { invoke(targetModified, parameter, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRemovePropertyStepDialog.class);

  /**
   * Used to create a new step, so there is no existing step to load.
   */
  public static BJobStep show(BWidget owner, BObject jobTarget) {
    return show(owner, jobTarget, null);
  }

  /**
   * Open the dialog to create or edit a batch job step.
   * @param owner The parent window to this widget
   * @param jobTarget Not used
   * @param factoryArg The existing job step to edit, or null to create a new one
   * @return The job step to be added to or replaced in the batch job.
   */
  public static BJobStep show(BWidget owner, BObject jobTarget, BObject factoryArg) {
    BRemovePropertyStepDialog dialog = new BRemovePropertyStepDialog(owner);
    // The instanceof check also rejects null; an argument of any other type opens the dialog with
    // its defaults.
    if (factoryArg != null && factoryArg instanceof BRemovePropertyJobStep) {
      BRemovePropertyJobStep jobStep = (BRemovePropertyJobStep) factoryArg;
      dialog.ordTargetEditor.loadValue(jobStep.getTarget());
      // Remembered so that toggling NEQL on and off brings this ORD back.
      dialog.ordTargetValue = jobStep.getTarget();
      dialog.nameEditor.loadValue(BString.make(jobStep.getPropertyName()));
      dialog.neqlEditor.loadValue(BString.make(jobStep.getNeqlPredicate()));
      dialog.useNeql = BBoolean.make(jobStep.getUseNeql());
      dialog.useNeqlEditor.loadValue(BBoolean.make(jobStep.getUseNeql()));
      // Invoked directly so the target row shows the NEQL editor and label to match the loaded
      // checkbox.
      if (jobStep.getUseNeql()) dialog.targetModified(new BWidgetEvent());
    }
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(true);
    dialog.open();
    // Null when the dialog closes without a successful OK.
    return dialog.getResult();
  }

  public BRemovePropertyStepDialog(BWidget parent)
  {
    this(parent, null);
  }

  /**
   * The context argument is not used.
   */
  public BRemovePropertyStepDialog(BWidget parent, Context cx)
  {
    super(parent);
  }

  @Override
  protected BWidget buildBody()
  {
    ordTargetEditor = new BOrdFE();
    ordTargetEditor.setOrdFieldLength(40);
    // Default target is the station root slot.
    ordTargetValue = BOrd.make("station:|slot:/");
    ordTargetEditor.loadValue(ordTargetValue);
    targetLabel = new BLabel(LEX.getText("SetPropertyStepEditor.targetOrd"));
    nameEditor = new BStringFE();
    nameEditor.loadValue(BString.DEFAULT);
    // The dialog starts in ORD mode; neqlEditor is not placed in the grid until the checkbox is
    // turned on.
    useNeql = BBoolean.FALSE;
    useNeqlEditor = new BBooleanFE();
    useNeqlEditor.loadValue(useNeql);
    neqlEditor = new BStringFE();
    neqlEditor.loadValue(BString.DEFAULT);

    BGridPane grid = new BGridPane(2);

    targetPane = new BBorderPane();
    targetPane.setPadding(BInsets.make(4, 0, 6, 0));

    grid.add(null, new BLabel(LEX.getText("SetPropertyStepEditor.useNeql")));
    grid.add(null, useNeqlEditor);
    // targetPane and targetLabelPane stay at fixed grid positions, and only their content is
    // swapped. This keeps the row order: checkbox, target, name.
    targetEditor = ordTargetEditor;
    targetPane.setContent(targetEditor);
    targetLabelPane = new BBorderPane();
    targetLabelPane.setPadding(BInsets.make(0, 0, 0, 0));
    targetLabel = new BLabel(LEX.getText("SetPropertyStepEditor.targetOrd"));
    targetLabelPane.setContent(targetLabel);

    grid.add(null,targetLabelPane);
    grid.add(null,targetPane);

    grid.add(null, new BLabel(LEX.getText("SetPropertyStepEditor.name")));
    grid.add(null, nameEditor);
    linkTo("linkTarget",useNeqlEditor,BWbPlugin.setModified,targetModified);

    return new BBorderPane(grid, BInsets.make(7.0, 7.0, 7.0, 7.0));
  }
  public void doTargetModified(BWidgetEvent event) throws Exception{

    useNeql = (BBoolean)useNeqlEditor.saveValue();

    // Switching to ORD mode reloads the remembered ORD into its editor.
    if (!useNeql.getBoolean()) {
      ordTargetEditor.loadValue(ordTargetValue);
      targetEditor = ordTargetEditor;
      targetPane.setPadding(BInsets.make(0, 0, 0, 0));
      targetLabel = new BLabel(LEX.getText("SetPropertyStepEditor.targetOrd"));
    } else {
      // Switching to NEQL mode saves the ORD being edited before hiding it. For example, typing
      // slot:/Drivers, toggling on and then toggling off shows slot:/Drivers again.
      ordTargetValue = (BOrd)ordTargetEditor.saveValue(null);
      targetEditor = neqlEditor;
      targetPane.setPadding(BInsets.make(4, 0, 6, 0));
      targetLabel = new BLabel(LEX.getText("SetPropertyStepEditor.targetNeql"));
    }
    targetPane.setContent(targetEditor);
    targetLabelPane.setContent(targetLabel);
    // The two target editors differ in size, so the dialog is resized after the swap.
    updateSize();
  }

  @Override
  public void doOkButtonPressed(BWidgetEvent event) throws Exception
  {
    // All three editors are read in either mode, but only the one for the active mode is validated
    // and stored.
    BOrd targetOrd = (BOrd) ordTargetEditor.saveValue();
    BString targetNeql = (BString) neqlEditor.saveValue();
    BString name = (BString) nameEditor.saveValue();
    // Checks run in order: a NEQL predicate in NEQL mode, a non-null ORD in ORD mode, then a name.
    // The first failure shows an error and returns, leaving the dialog open and the result
    // unchanged.
    if (useNeql.getBoolean() && targetNeql.getString().isEmpty()) {
      BDialog.error(this, BDialog.TITLE_ERROR, LEX.get("SetPropertyStepEditor.error.neqlRequired"));
      return;
    } else if (!useNeql.getBoolean() && targetOrd.isNull()) {
      BDialog.error(this, BDialog.TITLE_ERROR, LEX.get("SetPropertyStepEditor.error.targetRequired"));
      return;
    } else if (name.getString().isEmpty()) {
      BDialog.error(this, BDialog.TITLE_ERROR, LEX.get("SetPropertyStepEditor.error.nameRequired"));
      return;
    }
    // A fresh step is built even when editing. Only the field for the active mode is set, and the
    // other keeps its default.
    removePropertyJobStep = new BRemovePropertyJobStep();
    removePropertyJobStep.setPropertyName(name.getString());
    removePropertyJobStep.setUseNeql(useNeql.getBoolean());

    if(useNeql.getBoolean())
    {
      removePropertyJobStep.setNeqlPredicate(targetNeql.getString());
    } else {
      removePropertyJobStep.setTarget(targetOrd);
    }
    close();
  }

  @Override
  public BDeviceJobStep getResult() {
    // Null until OK passes validation.
    return removePropertyJobStep;
  }

  // Attributes
  private BRemovePropertyJobStep removePropertyJobStep;
  /**
   * Checkbox state as of the last load or doTargetModified call; doOkButtonPressed relies on it
   * rather than rereading the checkbox.
   */
  private BBoolean useNeql;
  private BBooleanFE useNeqlEditor;
  private BWbEditor targetEditor;
  private BLabel targetLabel;
  private BOrd ordTargetValue;
  private BBorderPane targetLabelPane;
  private BBorderPane targetPane;

  private BStringFE neqlEditor;

  private BOrdFE ordTargetEditor;
  private BStringFE nameEditor;

}
