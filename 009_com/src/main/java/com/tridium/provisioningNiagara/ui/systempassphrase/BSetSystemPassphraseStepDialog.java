/*
 * Builds a dialog that collects an old and a new system passphrase plus a FIPS-strength flag and
 * turns them into a `BSetSystemPassphraseJobStep`. `show` creates the dialog, optionally fills it
 * from an existing step, opens it and returns the result. The result is null unless OK passed
 * validation. The OK and Cancel buttons are linked to two actions whose `do` methods validate and
 * close. Validation runs in order: both new fields non-blank, both equal, then FIPS strength when
 * the box is checked.
 */
package com.tridium.provisioningNiagara.ui.systempassphrase;

import com.tridium.platDaemon.ui.FipsOptionsHelper;
import com.tridium.provisioningNiagara.systempassphrase.BSetSystemPassphraseJobStep;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import java.security.AccessController;
import java.security.PrivilegedAction;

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
 * Declares the two actions that the OK and Cancel buttons are linked to in `buildButtonPane`.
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
public class BSetSystemPassphraseStepDialog extends BDialog
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Action "okButtonPressed"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code okButtonPressed} action.
   * @see #okButtonPressed(BWidgetEvent parameter)
   */
  public static final Action okButtonPressed = newAction(0, new BWidgetEvent(),null);

  /**
   * Invoke the {@code okButtonPressed} action.
   * @see #okButtonPressed
   */
  public void okButtonPressed(BWidgetEvent parameter) { invoke(okButtonPressed, parameter, null); }

  ////////////////////////////////////////////////////////////////
  // Action "cancelButtonPressed"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code cancelButtonPressed} action.
   * @see #cancelButtonPressed(BWidgetEvent parameter)
   */
  public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(),null);

  /**
   * Invoke the {@code cancelButtonPressed} action.
   * @see #cancelButtonPressed
   */
  public void cancelButtonPressed(BWidgetEvent parameter) { invoke(cancelButtonPressed, parameter, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetSystemPassphraseStepDialog.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @SuppressWarnings("unused")
  private BSetSystemPassphraseStepDialog()
  {
    // Without an owner or title, and with error dialogs turned off, a failed check here just
    // returns and leaves the dialog open.
    showErrorDialogs = false;
    setContent(buildDialog());
    setDefaultButton(okButton);
  }

  public BSetSystemPassphraseStepDialog(BWidget owner)
    throws Exception
  {
    // The third argument is the dialog's modal flag, set to true.
    super(owner, lex.getText("SetSystemPassphraseStepDialog.title"), true);
    setContent(buildDialog());
    setDefaultButton(okButton);
  }

  public static BSetSystemPassphraseJobStep show(BWidget owner)
    throws Exception
  {
    return show(owner, null, null);
  }

  /**
   * Will display a dialog allowing the user to input the old and new system passphrases
   * and to choose whether FIPS password strength rules apply.
   *
   * @param owner The widget that will own this dialog.  If null, then no owner will be used.
   * @param step If not null, will initialize the dialog with the settings from this step.
   * @param cx The context used to resolve the password slots in the step parameter.
   */
  public static BSetSystemPassphraseJobStep show(
    BWidget owner,
    BObject step,
    Context cx)
    throws Exception
  {
    BSetSystemPassphraseStepDialog dialog = new BSetSystemPassphraseStepDialog(owner);

    if (step != null)
    {
      BSetSystemPassphraseJobStep oldStep = (BSetSystemPassphraseJobStep) step;
      // The step must be a `BSetSystemPassphraseJobStep`, or the cast throws. The confirm field
      // gets the new passphrase too, so an unchanged re-edit passes the match check.
      dialog.oldPassword.loadValue(oldStep.getOldPassword(), cx);
      dialog.newPassword.loadValue(oldStep.getNewPassword(), cx);
      dialog.newConfirm.loadValue(oldStep.getNewPassword(), cx);
      // The step's FIPS flag overrides the default that `buildContent` took from the FIPS options.
      dialog.isFipsCheckBox.setSelected(oldStep.getIsFips());
    }

    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();

    // Null unless OK passed validation and stored a step; Cancel leaves it unset.
    return dialog.getResult();
  }

/////////////////////////////////////////////////////////////////
// Implementation methods
/////////////////////////////////////////////////////////////////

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
    return new BWizardHeader(
      null,
      lex.getText("SetSystemPassphraseStepDialog.title"),
      lex.get("SetSystemPassphraseStepDialog.description"));
  }

  private BWidget buildContent()
  {
    // Uses two columns for label and field pairs; the checkbox takes the first cell of a fourth
    // row by itself.
    BGridPane contentGrid = new BGridPane(2);

    contentGrid.add(null, new BLabel(lex.getText("SetSystemPassphraseStepDialog.oldPassphrase")));
    contentGrid.add(null, oldPassword);
    contentGrid.add(null, new BLabel(lex.getText("SetSystemPassphraseStepDialog.newPassphrase")));
    contentGrid.add(null, newPassword);
    contentGrid.add(null, new BLabel(lex.getText("SetSystemPassphraseStepDialog.newConfirm")));
    contentGrid.add(null, newConfirm);

    isFipsCheckBox = new BCheckBox(lex.getText("SetSystemPassphraseStepDialog.label.fipsMode"));
    // Defaults to the current FIPS option; an edited step may change it in `show`.
    isFipsCheckBox.setSelected(FipsOptionsHelper.getInstance().checkFipsOption(null));
    isFipsCheckBox.setEnabled(true);
    contentGrid.add(null, isFipsCheckBox);

    BBorderPane contentBorderPane = new BBorderPane(contentGrid);

    // The bordered grid goes in the second edge slot and the top-text label fills the center.
    return new BEdgePane(null,
                         contentBorderPane,
                         null, null,
                         new BLabel(lex.getText("SetSystemPassphraseStepDialog.topText")));
  }

  private BWidget buildButtonPane()
  {
    okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok"));
    cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel"));

    okButton.setEnabled(true);
    
    // Each button's `actionPerformed` fires the matching action, which runs `doOkButtonPressed` or
    // `doCancelButtonPressed`.
    linkTo("linkA", okButton, BButton.actionPerformed, okButtonPressed);
    linkTo("linkB", cancelButton, BButton.actionPerformed, cancelButtonPressed);

    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);
    buttonPane.add(null, okButton);
    buttonPane.add(null, cancelButton);

    return new BBorderPane(buttonPane, 7, 7, 7, 7);
  }

  public void doOkButtonPressed(BWidgetEvent event)
    throws Exception
  {
    // `saveValue` reads each field's current value; a null result is treated as an empty
    // passphrase.
    BPassword p1 = (BPassword) newPassword.saveValue();
    BPassword p2 = (BPassword) newConfirm.saveValue();

    // Whitespace-only entries are rejected here, but the match and strength checks below use the
    // untrimmed values.
    if (p1 == null || AccessController.doPrivileged((PrivilegedAction<String>) p1::getValue).trim().isEmpty() ||
        p2 == null || AccessController.doPrivileged((PrivilegedAction<String>) p2::getValue).trim().isEmpty())
    {
      if (showErrorDialogs)
        BDialog.error(this, lex.getText("SetSystemPassphraseJobStepDialog.noPassphrase"));
      return;
    }

    // A mismatch keeps the dialog open with no result; the values are read through `doPrivileged`
    // as in the blank check.
    if (!SecurityUtil.equals(AccessController.doPrivileged((PrivilegedAction<String>) p1::getValue),
                             AccessController.doPrivileged((PrivilegedAction<String>) p2::getValue)))
    {
      if (showErrorDialogs)
        BDialog.error(this, lex.getText("SetSystemPassphraseStepDialog.passphraseMismatch"));
      return;
    }

    // check for Fips
    if(isFipsCheckBox.isSelected())
    {
      // `isPasswordValid` is used only for whether it throws, and any exception counts as a weak
      // passphrase. Its return value is ignored.
      BPasswordStrength passwordStrength = BPasswordStrength.FIPS_1;
      try
      {
        passwordStrength.isPasswordValid(AccessController.doPrivileged((PrivilegedAction<String>) p1::getValue));
      }
      catch(Exception e)
      {
        if (showErrorDialogs)
          BDialog.error(this, lex.getText("SetSystemPassphraseJobStep.weakPassword"));
        return;
      }
    }

    // The old passphrase is never checked, so it may be empty. The fields are read again here,
    // after validation.
    result = new BSetSystemPassphraseJobStep(
      (BPassword)oldPassword.saveValue(),
      (BPassword)newPassword.saveValue(),
      isFipsCheckBox.isSelected());

    // Reached only after every check passed; each early return leaves the dialog open for
    // correction.
    close();
  }

  public void doCancelButtonPressed(BWidgetEvent event)
    throws Exception
  {
    // The result is not touched, so a fresh dialog closed here returns null from `show`.
    close();
  }

  public BSetSystemPassphraseJobStep getResult()
  {
    return result;
  }


/////////////////////////////////////////////////////////////////
// Attributes
/////////////////////////////////////////////////////////////////

  public static final Lexicon lex = Lexicon.make("provisioningNiagara");

  // Null until a successful OK, and what `getResult` returns.
  private BSetSystemPassphraseJobStep result;

  private BButton okButton;
  private BButton cancelButton;

  // Created with the dialog so `buildContent` can place them and `show` can preload them; the
  // checkbox, in contrast, is made in `buildContent`.
  private final BPasswordFE oldPassword = new BPasswordFE();
  private final BPasswordFE newPassword = new BPasswordFE();
  private final BPasswordFE newConfirm = new BPasswordFE();

  private BCheckBox isFipsCheckBox;

  // True for every dialog except one made with the private constructor, which turns it off.
  private boolean showErrorDialogs = true;
}
