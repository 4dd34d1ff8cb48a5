/*
 * Builds batch-job steps that apply an Excel spreadsheet (xlsx or xls) to a station, asking the
 * user for the file and for an optional spreadsheet password. Both makeStep and editStep run the
 * same sequence: get a file, show the password dialog, then call generateStep. A cancel at either
 * dialog returns null. The password dialog stores its checkbox and password field in instance
 * fields. generateStep later reads the password from that field, so it must run after
 * showPasswordDialog on the same instance.
 */
package com.tridium.provisioningNiagara.ui.software;

import com.tridium.platform.ui.util.BFileChooserDialog;
import com.tridium.provisioningNiagara.template.BUpdateConfigurationStep;
import com.tridium.workbench.shell.BPasswordField;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.ui.BStationStepFactory;
import javax.baja.security.BPassword;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.wizard.BWizardHeader;

@NiagaraType(
  agent = @AgentOn(types = "provisioningNiagara:UpdateConfigurationStep")
)
@NiagaraSingleton
public class BUpdateConfigurationFactory 
  extends BStationStepFactory
{
  /**
   * Shared singleton instance, so the dialog widget fields below are reused by every caller.
   */
  public static final BUpdateConfigurationFactory INSTANCE = new BUpdateConfigurationFactory();
  
  
  //  Factory Type
  //  --------------------------------------------------------------------------
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUpdateConfigurationFactory.class);
  
  
  //  Handler Methods
  //  --------------------------------------------------------------------------
  
  @Override
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject source, Context cx) throws Exception
  {
    BIFile file;
    // A source that is already a file is used directly, and no chooser is shown.
    if (source instanceof BIFile)
    {
      file = (BIFile)source;
    }
    else
    {
      // "file:^" is resolved against the job target, so the chooser opens in that target's file
      // root.
      file = getFileSelection(owner, BOrd.make("file:^"), jobTarget);
    }
    // A null file means the chooser was cancelled, and no step is created.
    if (file == null)
    {
      return null;
    }

    // Boxed Boolean gives three outcomes: null for cancel, and true or false for the checkbox
    // state.
    Boolean isPasswordProtected = showPasswordDialog(owner);
    if (isPasswordProtected == null)
    {
      return null;
    }

    return generateStep(file, isPasswordProtected);
  }
  
  /**
   * factoryArg must be a BUpdateConfigurationStep, or the cast throws ClassCastException; the edit
   * always builds a replacement step rather than changing the old one.
   */
  @Override
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx) throws Exception 
  {
    BUpdateConfigurationStep oldStep = (BUpdateConfigurationStep)factoryArg;
    // The chooser reopens in the folder that held the previously chosen spreadsheet.
    BIFile file = getFileSelection(owner, oldStep.getExcelFileOrd().getParent(), jobTarget);
    if (file == null)
    {
      return null;
    }

    // Passing the old password prefills the field and pre-checks the box when that password is not
    // default.
    Boolean isPasswordProtected = showPasswordDialog(owner, oldStep.getEncodingPassword());
    if (isPasswordProtected == null)
    {
      return null;
    }

    return generateStep(file, isPasswordProtected);
  }
  
  /**
   * Copies the password from passwordField, which the most recent showPasswordDialog call created.
   * When the box is unchecked, the step's password is never set.
   */
  private BUpdateConfigurationStep generateStep(BIFile file, boolean isPasswordProtected)
  {
    BUpdateConfigurationStep newStep = new BUpdateConfigurationStep(file);
    // Stamps the step with this factory's type spec.
    newStep.setFactoryType(getType().getTypeSpec());
    newStep.setIsPasswordProtected(isPasswordProtected);
    if (isPasswordProtected)
    {
      newStep.setEncodingPassword(passwordField.getPassword());
    }

    return newStep;
  }
  
  private BIFile getFileSelection(BWidget owner, BOrd locationOrd, BObject jobTarget)
  {
    // The same filter is passed as both filter arguments of the chooser, so only xlsx and xls
    // files are offered.
    IFileFilter excelFilter = new ExtFileFilter("Excel Files",
      new String[] { "xlsx", "xls" });

    return BFileChooserDialog.chooseFile(owner,
      BImage.make(LEX.getText("NiagaraNetworkJobBuilder.updateConfigurationDialog.icon")),
      LEX.getText("NiagaraNetworkJobBuilder.updateConfigurationDialog.title"),
      LEX.getText("NiagaraNetworkJobBuilder.updateConfigurationDialog.message"),
      (BIFile)locationOrd.get(jobTarget),
      excelFilter,
      excelFilter,
      null);
  }

  private Boolean showPasswordDialog(BWidget owner)
  {
    return showPasswordDialog(owner, null);
  }

  /**
   * Builds a new checkbox and password field on each call and overwrites the shared fields, so
   * values from an earlier dialog never leak into the next step.
   */
  private Boolean showPasswordDialog(BWidget owner, BPassword password)
  {
    isPasswordProtectedBox = new BCheckBox(LEX.getText("UpdateConfigurationFactory.dialogTitle"), false);
    // The toggle command enables or disables the password field whenever the checkbox is toggled.
    isPasswordProtectedBox.setCommand(new SetSpreadsheetPasswordCommand(isPasswordProtectedBox), false, false);

    // Only a non-null, non-default password is prefilled; its value is read inside doPrivileged.
    if ((password != null) && !password.isDefault())
    {
      passwordField = new BPasswordField(AccessController.doPrivileged((PrivilegedAction<String>)password::getValue), 40);
      isPasswordProtectedBox.setSelected(true);
    }
    else
    {
      // With no usable password, the field starts empty (40 columns wide) and the box starts
      // unchecked.
      passwordField = new BPasswordField("", 40);
      isPasswordProtectedBox.setSelected(false);
    }

    BEdgePane pane = new BEdgePane();
    pane.setTop(new BWizardHeader(null, LEX.getText("UpdateConfigurationFactory.dialogTitle"), LEX.getText("UpdateConfigurationFactory.dialogMessage")));
    BGridPane contentPane = new BGridPane(1);
    contentPane.add("isPasswordProtected", isPasswordProtectedBox);
    contentPane.add("passwordField", passwordField);

    pane.setCenter(contentPane);

    // Only a dialog result of 1 counts as confirmation; any other result returns null.
    if (1 != BDialog.open(owner, LEX.getText("UpdateConfigurationFactory.dialogTitle"), pane, 3))
    {
      // User cancelled
      return null;
    }

    // Returns just the checkbox state; the password text stays in passwordField for generateStep
    // to read.
    return isPasswordProtectedBox.getSelected();
  }

  /**
   * Inner class, so doInvoke reaches the enclosing factory's current passwordField and
   * isPasswordProtectedBox.
   */
  class SetSpreadsheetPasswordCommand extends ToggleCommand
  {
    public SetSpreadsheetPasswordCommand(BWidget owner)
    {
      super(owner, LEX.getText("UpdateConfigurationFactory.passwordProtected"));
    }

    @Override
    public CommandArtifact doInvoke()
    {
      // Keeps the field's enabled state equal to the checkbox selection.
      passwordField.setEnabled(isPasswordProtectedBox.isSelected());

      return null;
    }
  }

  /**
   * Set by showPasswordDialog, then read by SetSpreadsheetPasswordCommand and generateStep.
   */
  protected BPasswordField passwordField;
  protected BCheckBox isPasswordProtectedBox;
  
  
  //  Type/Icon
  //  --------------------------------------------------------------------------

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("files/ntpl.png");
}
