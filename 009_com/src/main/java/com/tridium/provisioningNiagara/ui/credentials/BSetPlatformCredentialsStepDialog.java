/*
 * Collects a new platform user name, a password typed twice and a FIPS flag in a modal dialog, and
 * turns them into a BSetPlatformCredentialsJobStep. The static show methods build the dialog,
 * optionally preload it from an existing step, open it and then return getResult. The constructor
 * assembles the header, the field grid and the button row. The buttons are linked to the two
 * actions, and doOkButtonPressed checks the fields and fills result only when every check passes,
 * so a cancelled dialog yields null.
 */
package com.tridium.provisioningNiagara.ui.credentials;

import com.tridium.platDaemon.ui.FipsOptionsHelper;
import com.tridium.platDaemon.ui.acctmgt.QnxUserNameController;
import com.tridium.provisioningNiagara.credentials.BSetPlatformCredentialsJobStep;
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
 *  which loads up the data that the SetPlatformCredentials step uses.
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
public class BSetPlatformCredentialsStepDialog extends BDialog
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
  public static final Type TYPE = Sys.loadType(BSetPlatformCredentialsStepDialog.class);
  
  // Builds the same content as the public constructor, but passes no owner or title to the
  // superclass.
  private BSetPlatformCredentialsStepDialog()
    throws Exception
  {
    setContent(buildDialog());
    setDefaultButton(okButton);
  }
  
  // buildDialog must run before setDefaultButton, because okButton is only assigned inside
  // buildButtonPane and is still null until then.
  public BSetPlatformCredentialsStepDialog(BWidget owner)
    throws Exception
  {
  
    super(owner, lex.getText("SetPlatformCredentialsStepDialog.title"), true);
    setContent(buildDialog());

    setDefaultButton(okButton);
  }
  
  // Creates a new step: the fields start empty and the FIPS box starts from the platform's FIPS
  // option. The return value is whatever result holds once open returns.
  public static BSetPlatformCredentialsJobStep show(BWidget owner)
    throws Exception
  {
  
    BSetPlatformCredentialsStepDialog dialog = new BSetPlatformCredentialsStepDialog(owner);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    return dialog.getResult();
  }
  
  // Edits an existing step: step must be a BSetPlatformCredentialsJobStep, or the cast throws
  // ClassCastException before the dialog opens. The stored values overwrite the defaults set while
  // the content was built.
  public static BSetPlatformCredentialsJobStep show(BWidget owner, BObject step, Context cx)
    throws Exception
  {
  
    BSetPlatformCredentialsStepDialog dialog = new BSetPlatformCredentialsStepDialog(owner);

    // Handle editing an existing object/step.
    BSetPlatformCredentialsJobStep oldStep = (BSetPlatformCredentialsJobStep)step;

    dialog.newUser.setText(oldStep.getNewName());
    dialog.newPassword.loadValue(oldStep.getNewPassword(), cx);
    // The stored password also goes into the confirm field, so pressing OK without touching either
    // field passes the mismatch check.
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
  
  // Static because it needs only lex and log. A failure while building the wizard header is logged
  // as a warning and rethrown, so the dialog constructor fails too.
  private static BWidget buildHeader()
  {
    try
    {
      return new BWizardHeader(
              null,
              lex.getText("SetPlatformCredentialsStepDialog.title"),
              lex.get("SetPlatformCredentialsStepDialog.description"));
    }
    catch(Exception e)
    {
      log.warning(lex.getText("SetPlatformCredentialsStepDialog.headerError"));
      throw e;
    }
  }
  
  // Fills a two-column grid row by row with label and field pairs, so the FIPS check box lands in
  // the first column of the fourth row. This method also creates isFipsCheckBox, which show and
  // doOkButtonPressed read later.
  private BWidget buildContent()
    throws Exception
  {
  
    BGridPane contentGrid = new BGridPane(2);
    contentGrid.add(null, new BLabel(lex.getText("SetPlatformCredentialsStepDialog.newUsername")));
    contentGrid.add(null, newUser);
    contentGrid.add(null, new BLabel(lex.getText("SetPlatformCredentialsStepDialog.newPassword")));
    contentGrid.add(null, newPassword);
    contentGrid.add(null, new BLabel(lex.getText("SetPlatformCredentialsStepDialog.newConfirm")));
    contentGrid.add(null, newConfirm);
    isFipsCheckBox = new BCheckBox(lex.getText("SetSystemPassphraseStepDialog.label.fipsMode"));

    // FipsOptionsHelper supplies the default. When editing, show replaces it with the step's saved
    // flag.
    isFipsCheckBox.setSelected(FipsOptionsHelper.getInstance().checkFipsOption(null));
    isFipsCheckBox.setEnabled(true);

    contentGrid.add(null, isFipsCheckBox);

    newUser.setController(new QnxUserNameController());
    
    BBorderPane contentBorderPane = new BBorderPane(contentGrid);
    
    return new BEdgePane(null, contentBorderPane, null, null,
                         new BLabel(lex.getText("SetPlatformCredentialsStepDialog.topText")));
  }
  
  private BWidget buildButtonPane()
    throws Exception
  {
  
    okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok"));
    cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel"));
    
    okButton.setEnabled(true);
    
    // Links each button's actionPerformed to the matching action slot, so a click invokes
    // okButtonPressed or cancelButtonPressed. Niagara dispatches these to doOkButtonPressed or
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
  
  // Checks run in a fixed order and stop at the first failure: empty user name, then a missing or
  // blank password in either field, then a mismatch. Each failure shows an error and leaves the
  // dialog open with result unchanged. Only when all checks pass is a step built from the name,
  // the new password and the FIPS flag, and the dialog closed.
  public void doOkButtonPressed(BWidgetEvent event)
    throws Exception
  {
  
    // The name is not trimmed, so a name made only of spaces passes this check.
    if(newUser.getText().length() == 0)
    {
      error(this, lex.getText("SetPlatformCredentialsStepDialog.noUserName"));
      return;
    }
    
    BPassword p1 = (BPassword)newPassword.saveValue();
    BPassword p2 = (BPassword)newConfirm.saveValue();
    // doPrivileged makes getValue run with this code's own permissions. Blankness is tested after
    // trim, so "   " counts as empty. The comparison below and the stored value use the untrimmed
    // text, so "abc " and "abc" are reported as a mismatch.
    if(p1 == null || AccessController.doPrivileged((PrivilegedAction<String>)p1::getValue).trim().length() == 0 ||
       p2 == null || AccessController.doPrivileged((PrivilegedAction<String>)p2::getValue).trim().length() == 0)
    {
      error(this, lex.getText("SetPlatformCredentialsStepDialog.noPassword"));
      return;
    }

    if(!SecurityUtil.equals(AccessController.doPrivileged((PrivilegedAction<String>)p1::getValue),
                            AccessController.doPrivileged((PrivilegedAction<String>)p2::getValue)))
    {
      error(this, lex.getText("SetPlatformCredentialsStepDialog.passwordMismatch"));
      return;
    }

    // All is well!
    result = new BSetPlatformCredentialsJobStep(newUser.getText(),
                                        (BPassword)newPassword.saveValue(),
                                        isFipsCheckBox != null && isFipsCheckBox.isSelected());

    // result is already assigned when the dialog closes, so show returns the new step.
    close();
  }
  
  // Closes without touching result, so a dialog never confirmed returns null from show.
  public void doCancelButtonPressed(BWidgetEvent event)
    throws Exception
  {
    close();
  }
  
  public BSetPlatformCredentialsJobStep getResult() { return result; }
  
  public static Logger log = Logger.getLogger("provisioning.setplatformcredentials");
  public final static Lexicon lex = Lexicon.make("provisioningNiagara");
  
  private BSetPlatformCredentialsJobStep result;
  
  private BButton okButton;
  private BButton cancelButton;
  
  private final BTextField newUser = new BTextField();
  
  private final BPasswordFE newPassword = new BPasswordFE();
  private final BPasswordFE newConfirm = new BPasswordFE();

  // Assigned in buildContent, which both constructors call, so it is non-null once construction
  // finishes.
  private BCheckBox isFipsCheckBox = null;

}
