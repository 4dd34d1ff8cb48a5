/*
 * Collects the current platform user name and password, a new password typed twice and a FIPS flag
 * in a modal dialog, and turns them into a BSetPlatformUserPasswordJobStep. The static show
 * methods build the dialog, optionally preload it from an existing step, open it and return
 * getResult afterwards. The constructor assembles the header, the four-field grid and the button
 * row, and links the buttons to the two actions. doOkButtonPressed checks every field and sets
 * result only when all checks pass. Cancel closes without setting it, so callers receive null.
 */
package com.tridium.provisioningNiagara.ui.credentials;

import com.tridium.platDaemon.ui.FipsOptionsHelper;
import com.tridium.platDaemon.ui.acctmgt.QnxUserNameController;
import com.tridium.provisioningNiagara.credentials.BSetPlatformUserPasswordJobStep;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.SecurityUtil;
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

/***
 *  This dialogue is used to get user-entry for the Job Control step
 *  which loads up the data that the SetPlatformUserPassword step uses.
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
})
public class BSetPlatformUserPasswordStepDialog extends BDialog
{
  
  public static final Action okButtonPressed = newAction(0, new BWidgetEvent(), null);
  /**
   * Invoke okButtonPressed action.
   * @param parameter parameter
   */
  public void okButtonPressed(BWidgetEvent parameter) { invoke(okButtonPressed, parameter, null); }
  
  public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(), null);
  /**
   * Invoke cancelButtonPressed action.
   * @param parameter parameter
   */
  public void cancelButtonPressed(BWidgetEvent parameter) { invoke(cancelButtonPressed, parameter, null); }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetPlatformUserPasswordStepDialog.class);
  
  // Builds the same content as the public constructor, but passes no owner or title to the
  // superclass.
  private BSetPlatformUserPasswordStepDialog()
    throws Exception
  {
    setContent(buildDialog());
    setDefaultButton(okButton);
  }
  
  // buildDialog has to run first: okButton is assigned only inside buildButtonPane, so
  // setDefaultButton would otherwise receive null.
  public BSetPlatformUserPasswordStepDialog(BWidget owner)
    throws Exception
  {
  
    super(owner, lex.getText("SetPlatformUserPasswordStepDialog.title"), true);
    setContent(buildDialog());

    setDefaultButton(okButton);
  }
  
  // Creates a new step. All fields start empty, the FIPS box starts from the platform's FIPS
  // option, and the result read after open is null unless OK passed validation.
  public static BSetPlatformUserPasswordJobStep show(BWidget owner)
    throws Exception
  {
  
    BSetPlatformUserPasswordStepDialog dialog = new BSetPlatformUserPasswordStepDialog(owner);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    return dialog.getResult();
  }
  
  // Edits an existing step. step must be a BSetPlatformUserPasswordJobStep, or the cast throws
  // ClassCastException before anything opens. Saved values replace the defaults chosen while
  // building the content, including the FIPS flag.
  public static BSetPlatformUserPasswordJobStep show(BWidget owner, BObject step, Context cx)
    throws Exception
  {
  
    BSetPlatformUserPasswordStepDialog dialog = new BSetPlatformUserPasswordStepDialog(owner);

    // Handle editing an existing object/step.
    BSetPlatformUserPasswordJobStep oldStep = (BSetPlatformUserPasswordJobStep)step;

    dialog.currentUsername.setText(oldStep.getCurrentUsername());
    dialog.currentPassword.loadValue(oldStep.getCurrentPassword(), cx);
    dialog.newPassword.loadValue(oldStep.getNewPassword(), cx);
    // The saved new password fills both new fields, so confirming an unchanged step passes the
    // mismatch check.
    dialog.newConfirm.loadValue(oldStep.getNewPassword(), cx);
    dialog.isFipsCheckBox.setSelected(oldStep.getIsFips());

    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    return dialog.getResult();
  }
  
  private BWidget buildDialog()
    throws Exception
  {
  
    BEdgePane pane = new BEdgePane();
    pane.setTop(buildHeader());
    pane.setCenter(buildContent());
    pane.setBottom(buildButtonPane());
    return pane;
  }
  
  // Static because it uses only lex and log. A header construction failure is logged as a warning
  // and then rethrown, so the constructor fails as well.
  private static BWidget buildHeader()
  {
    try
    {
      return new BWizardHeader(
              null,
              lex.getText("SetPlatformUserPasswordStepDialog.title"),
              lex.get("SetPlatformUserPasswordStepDialog.description"));
    }
    catch(Exception e)
    {
      log.warning(lex.getText("SetPlatformUserPasswordStepDialog.headerError"));
      throw e;
    }
  }
  
  // The grid has two columns and fills row by row, giving four label and field rows, with the FIPS
  // check box in the first column of the fifth row. isFipsCheckBox is created here, and both show
  // and doOkButtonPressed depend on it.
  private BWidget buildContent()
    throws Exception
  {
  
    BGridPane contentGrid = new BGridPane(2);
    contentGrid.add(null, new BLabel(lex.getText("SetPlatformUserPasswordStepDialog.currentUsername")));
    contentGrid.add(null, currentUsername);
    contentGrid.add(null, new BLabel(lex.getText("SetPlatformUserPasswordStepDialog.currentPassword")));
    contentGrid.add(null, currentPassword);
    contentGrid.add(null, new BLabel(lex.getText("SetPlatformUserPasswordStepDialog.newPassword")));
    contentGrid.add(null, newPassword);
    contentGrid.add(null, new BLabel(lex.getText("SetPlatformUserPasswordStepDialog.newConfirm")));
    contentGrid.add(null, newConfirm);
    isFipsCheckBox = new BCheckBox(lex.getText("SetSystemPassphraseStepDialog.label.fipsMode"));

    // The initial state comes from FipsOptionsHelper. When editing, show overrides it with the
    // stored flag.
    isFipsCheckBox.setSelected(FipsOptionsHelper.getInstance().checkFipsOption(null));
    isFipsCheckBox.setEnabled(true);

    contentGrid.add(null, isFipsCheckBox);

    currentUsername.setController(new QnxUserNameController());
    
    BBorderPane contentBorderPane = new BBorderPane(contentGrid);
    
    // The top text label gets padding of 7 on three sides and none on the remaining side.
    BBorderPane topTextBorderPane = new BBorderPane(
      new BLabel(lex.getText("SetPlatformUserPasswordStepDialog.topText")), 7, 7, 0, 7);
    return new BEdgePane(null, contentBorderPane, null, null, topTextBorderPane);
  }
  
  private BWidget buildButtonPane()
    throws Exception
  {
  
    okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok"));
    cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel"));
    
    okButton.setEnabled(true);
    
    // Links each button's actionPerformed to an action slot. Niagara routes okButtonPressed to
    // doOkButtonPressed and cancelButtonPressed to doCancelButtonPressed.
    linkTo("linkA", okButton, BButton.actionPerformed, okButtonPressed);
    linkTo("linkB", cancelButton, BButton.actionPerformed, cancelButtonPressed);
    
    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);
    buttonPane.add(null, okButton);
    buttonPane.add(null, cancelButton);
    
    return new BBorderPane(buttonPane, 7, 7, 7, 7);
  }
  
  // Checks run in order and stop at the first failure: empty user name, blank current password, a
  // blank or missing new password in either field, then a mismatch. A failure shows an error and
  // keeps the dialog open with result unchanged. On success a step is built from the user name,
  // current password, new password and FIPS flag, and the dialog closes.
  public void doOkButtonPressed(BWidgetEvent event)
    throws Exception
  {
  
    // No trimming here, so a user name of spaces alone is accepted.
    if(currentUsername.getText().length() == 0)
    {
      error(this, lex.getText("SetPlatformUserPasswordStepDialog.noUserName"));
      return;
    }
    
    BPassword cp = (BPassword)currentPassword.saveValue();
    // The current password only has to be present and non-blank after trim. It has no confirm
    // field and is not compared with the new password.
    if(cp == null || AccessController.doPrivileged((PrivilegedAction<String>)cp::getValue).trim().length() == 0)
    {
      error(this, lex.getText("SetPlatformUserPasswordStepDialog.noCurrentPassword"));
      return;
    }
    
    BPassword p1 = (BPassword)newPassword.saveValue();
    BPassword p2 = (BPassword)newConfirm.saveValue();
    // doPrivileged runs getValue with this code's own permissions. A value such as "  " trims to
    // empty and is rejected. The equality check below uses untrimmed text, so "pw " against "pw"
    // counts as a mismatch.
    if(p1 == null || AccessController.doPrivileged((PrivilegedAction<String>)p1::getValue).trim().length() == 0 ||
       p2 == null || AccessController.doPrivileged((PrivilegedAction<String>)p2::getValue).trim().length() == 0)
    {
      error(this, lex.getText("SetPlatformUserPasswordStepDialog.noNewPassword"));
      return;
    }

    if(!SecurityUtil.equals(AccessController.doPrivileged((PrivilegedAction<String>)p1::getValue),
                            AccessController.doPrivileged((PrivilegedAction<String>)p2::getValue)))
    {
      error(this, lex.getText("SetPlatformUserPasswordStepDialog.passwordMismatch"));
      return;
    }

    // All is well!
    result = new BSetPlatformUserPasswordJobStep(currentUsername.getText(), 
                                                 (BPassword)currentPassword.saveValue(),
                                                 (BPassword)newPassword.saveValue(),
                                        isFipsCheckBox != null && isFipsCheckBox.isSelected());

    // result is assigned before close, so show returns the new step.
    close();
  }
  
  // Leaves result untouched, so show returns null for a cancelled dialog.
  public void doCancelButtonPressed(BWidgetEvent event)
    throws Exception
  {
    close();
  }
  
  public BSetPlatformUserPasswordJobStep getResult() { return result; }
  
  public static Logger log = Logger.getLogger("provisioning.setplatformuserpass");
  public final static Lexicon lex = Lexicon.make("provisioningNiagara");
  
  // Written only by doOkButtonPressed after every check passes, and null otherwise.
  private BSetPlatformUserPasswordJobStep result;
  
  private BButton okButton;
  private BButton cancelButton;
  
  private final BTextField currentUsername = new BTextField();
  
  private final BPasswordFE currentPassword = new BPasswordFE();
  private final BPasswordFE newPassword = new BPasswordFE();
  private final BPasswordFE newConfirm = new BPasswordFE();

  // Set by buildContent during construction, so it is non-null by the time show or
  // doOkButtonPressed uses it.
  private BCheckBox isFipsCheckBox = null;

}
