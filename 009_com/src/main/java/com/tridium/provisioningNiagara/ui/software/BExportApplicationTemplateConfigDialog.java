/*
 * Collects a configuration password, its confirmation and an always-encrypt choice, and turns them
 * into a BExportApplicationTemplateConfigJobStep. A static show method builds the dialog,
 * optionally preloads it from an existing step, opens it and returns getResult. The OK and Cancel
 * buttons are linked to Niagara actions whose handlers check the input; only an accepted OK stores
 * a step in result before closing, so show returns null after Cancel.
 */
package com.tridium.provisioningNiagara.ui.software;

import com.tridium.provisioningNiagara.software.BExportApplicationTemplateConfigJobStep;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.concurrent.atomic.AtomicReference;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Localizable;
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
import javax.baja.user.BPasswordStrength;
import javax.baja.util.Lexicon;

/**
 * This class provides the dialog for a user to enter the desired attributes for
 * the ExportApplicationTemplateConfigJobStep.
 */
@NiagaraType
@NiagaraActions ({
  // The two actions exist so the buttons can be linked to them in buildButtonPane; invoking each
  // one runs the matching do-prefixed handler further down.
  @NiagaraAction (name = "okButtonPressed", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()"),
  @NiagaraAction (name = "cancelButtonPressed", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()")
})
public class BExportApplicationTemplateConfigDialog extends BDialog
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  public static final Action okButtonPressed = newAction(0,new BWidgetEvent(),null);

  /**
  * Invoke the okButtonPressed action.
  */
  public void okButtonPressed(BWidgetEvent parameter) { invoke(okButtonPressed,parameter,null); }

  public static final Action cancelButtonPressed = newAction(0,new BWidgetEvent(),null);

  /**
  * Invoke the cancelButtonPressed action.
  */
  public void cancelButtonPressed(BWidgetEvent parameter) { invoke(cancelButtonPressed,parameter,null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BExportApplicationTemplateConfigDialog.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @SuppressWarnings("unused")
  private BExportApplicationTemplateConfigDialog()
    throws Exception
  {
    // buildDialog must run before setDefaultButton, because okButton is only created inside
    // buildButtonPane during that call; the reverse order would pass null.
    setContent(buildDialog());
    setDefaultButton(this.okButton);
  }

  private BExportApplicationTemplateConfigDialog(BWidget owner)
  {
    // The true argument makes the dialog modal, which show depends on: it reads getResult as soon
    // as open returns.
    super(owner, lex.getText("ExportApplicationTemplateConfigDialog.title"), true);
    setContent(buildDialog());
    setDefaultButton(this.okButton);
  }

  /**
   * Show the dialog and return a BExportApplicationTemplateConfigJobStep built from the fields.
   */
  public static BExportApplicationTemplateConfigJobStep show(BWidget owner)
  {
    BExportApplicationTemplateConfigDialog dialog = new BExportApplicationTemplateConfigDialog(owner);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    return dialog.getResult();
  }

  /**
   * Show the dialog and return a BExportApplicationTemplateConfigJobStep built from the fields
   * and the incoming BExportApplicationTemplateConfigJobStep.
   */
  public static BExportApplicationTemplateConfigJobStep show(
    BWidget owner, 
    BObject step,
    Context context)
  {
    BExportApplicationTemplateConfigDialog dialog = new BExportApplicationTemplateConfigDialog(owner);
    BExportApplicationTemplateConfigJobStep oldStep = (BExportApplicationTemplateConfigJobStep) step;
    // The old password goes into both fields so an unchanged password already passes the match
    // check; the checkbox mirrors the old step's always-encrypt setting.
    dialog.configPassword.loadValue(oldStep.getConfigPassword());
    dialog.confirmPassword.loadValue(oldStep.getConfigPassword());
    dialog.alwaysEncryptCheckBox.setSelected(oldStep.getAlwaysEncrypt());
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    return dialog.getResult();
  }

  private BWidget buildDialog() 
  {
    BEdgePane pane = new BEdgePane();
    pane.setTop(buildHeader());
    pane.setCenter(buildContent());
    pane.setBottom(buildButtonPane());
    return pane;
  }

  private BWidget buildHeader()
  {
    return new BWizardHeader(null,
      lex.getText("ExportApplicationTemplateConfigDialog.title"),
      lex.get("ExportApplicationTemplateConfigDialog.description"));
  }

  private BWidget buildContent() 
  {
    // The editors are kept in fields because doOkButtonPressed reads them later; always-encrypt
    // starts unchecked for a new step.
    this.configPassword = new BPasswordFE();
    this.confirmPassword = new BPasswordFE();
    this.alwaysEncryptCheckBox = new BCheckBox("");
    this.alwaysEncryptCheckBox.setSelected(false);

    // Two columns put each label beside its editor, giving three rows: password, confirmation and
    // always-encrypt.
    BGridPane editorPane = new BGridPane(2);
    editorPane.add(null, new BLabel(lex.getText("ExportApplicationTemplateConfigDialog.enter")));
    editorPane.add(null, this.configPassword);

    editorPane.add(null, new BLabel(lex.getText("ExportApplicationTemplateConfigDialog.confirm")));
    editorPane.add(null, this.confirmPassword);

    editorPane.add(null, new BLabel(lex.get("ExportApplicationTemplateConfigDialog.alwaysEncrypt")));
    editorPane.add(null, this.alwaysEncryptCheckBox);

    BGridPane content = new BGridPane(1);
    content.add(null, editorPane);

    return new BBorderPane(
      content,
      7.0,
      7.0,
      0.0,
      7.0);
  }

  private BWidget buildButtonPane()
  {
    this.okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok"));
    this.cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel"));
    // Each link fires the matching action when its button's actionPerformed topic fires, which
    // runs doOkButtonPressed or doCancelButtonPressed.
    linkTo("linkA", this.okButton, BButton.actionPerformed, okButtonPressed);
    linkTo("linkB", this.cancelButton, BButton.actionPerformed, cancelButtonPressed);
    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    // Fill alignment with uniform column width makes OK and Cancel the same width.
    buttonPane.setUniformColumnWidth(true);
    buttonPane.add(null, this.okButton);
    buttonPane.add(null, this.cancelButton);
    return new BBorderPane(
      buttonPane,
      7.0,
      7.0,
      7.0,
      7.0);
  }


  //////////////////////////////////////////////////////////////////////////
  // Event Handler
  //////////////////////////////////////////////////////////////////////////

  public void doOkButtonPressed(BWidgetEvent event)
    throws Exception
  {
    BPassword configPass = (BPassword) this.configPassword.saveValue();
    BPassword confirmConfigPass = (BPassword) this.confirmPassword.saveValue();
    // validate compares the stored password with the given value, so isEmpty is true when the
    // first field is blank and match is true when both fields agree.
    boolean isEmpty = configPass.validate("");
    boolean match = configPass.validate(confirmConfigPass);
    boolean alwaysEncryptSelected = this.alwaysEncryptCheckBox.getSelected();
    boolean isStrong = false;
    // Strength is tested only for a non-empty password; an empty one stays not strong and is
    // handled by the empty-password rules below.
    if (!isEmpty)
    {
      try
      {
        AtomicReference<Localizable> messageRef = new AtomicReference<>();

        // The plaintext is read inside doPrivileged and checked against the default strength
        // policy; any exception leaves isStrong false, so the input ends up as a weak-password
        // error.
        isStrong = BPasswordStrength.DEFAULT.isPasswordValid(AccessController.doPrivileged((PrivilegedAction<char[]>) () -> configPass.getValue().toCharArray()), messageRef::set);
      }
      catch (Exception e)
      {
        // treated as a weak password
      }
    }

    // Outcomes in order: mismatch, then empty with always-encrypt, then accept, else weak. For
    // example "abc" in both fields with always-encrypt off matches and is not empty, so it is
    // accepted only if the policy calls it strong; otherwise the weak-password error shows and the
    // dialog stays open.
    if ( !match )
    {
      BDialog.error(this, lex.getText("ExportApplicationTemplateConfigDialog.passwordMismatch"));
    }
    else if (isEmpty && alwaysEncryptSelected)
    {
      // Cannot set empty password when "Always Encrypt" is selected
      BDialog.error(this, lex.getText("ExportApplicationTemplateConfigDialog.passwordRequired"));
    }
    else if ((isEmpty && !alwaysEncryptSelected) || isStrong)
    {
      // Create new job step if passwords were matched and password is empty or strong
      this.result = new BExportApplicationTemplateConfigJobStep((BPassword) this.configPassword.saveValue(), this.alwaysEncryptCheckBox.getSelected());
      // close runs only after result is set, so show returns the new step; every error branch
      // leaves the dialog open for correction.
      close();
    }
    else
    {
      BDialog.error(this, lex.getText("ExportApplicationTemplateConfigDialog.passwordWeak"));
    }
  }
  // end  doOkButtonPressed

  public void doCancelButtonPressed(BWidgetEvent event)
  {
    // Cancel closes without setting result, so show returns null.
    close();
  }
  //end  doCancelButtonPressed


  public BExportApplicationTemplateConfigJobStep getResult()
  {
    return this.result;
  }


  ////////////////////////////////////////////////////////////////
  // Constants
  ////////////////////////////////////////////////////////////////

  public static final Lexicon lex = Lexicon.make("provisioningNiagara");


  /////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  private BButton okButton;
  private BButton cancelButton;

  private BPasswordFE configPassword;
  private BPasswordFE confirmPassword;
  private BCheckBox alwaysEncryptCheckBox;

  // Stays null unless an OK press passes every check.
  private BExportApplicationTemplateConfigJobStep result = null;

}
