/*
 * Modal dialog that collects the settings for an import-signed-certificate job step: a file naming
 * format, a certificate alias or the choice to take the alias from the file name, and an optional
 * password for an encrypted private key. The static show methods build the dialog, optionally fill
 * its widgets from an existing step, open it and return the step that OK produced. Widget clicks
 * reach the do* methods through links to the dialog's actions, and the two check boxes control
 * whether the alias field and the password editor can be edited. OK validates the inputs, asks for
 * a further key password in a separate dialog, stores the new step in result and closes.
 */
package com.tridium.provisioningNiagara.ui.certificate;

import com.tridium.platcrypto.ui.BPrivateKeyPasswordDialog;
import com.tridium.provisioningNiagara.certificate.BImportSignedCertificateJobStep;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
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

/**
 * BImportSignedCertificateDialog shows a dialog to allow the config in
 * BImportSignedCertificateJobStep to be modified.
 *
 */
@NiagaraType
@NiagaraActions
({
  // okButtonPressed and cancelButtonPressed take the widget event as their parameter, while the
  // two check box actions take none, matching the Action slots and invoke wrappers declared below.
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
  @NiagaraAction(name = "checkBoxClicked"),
  @NiagaraAction(name = "useFilenameForAliasCheckBoxClicked")
})
public class BImportSignedCertificateDialog extends BDialog
{
///////////////////////////////////////////////////////////////////////////
// BImportSignedCertificateDialog listeners
///////////////////////////////////////////////////////////////////////////

  /**Slot for the dummy action.*/
  public static final Action okButtonPressed = newAction(0, new BWidgetEvent(), null);

  /**Method for invoking the dummy action.*/
  public void okButtonPressed(BWidgetEvent parameter) { invoke(okButtonPressed, parameter, null); }

  /**Slot for the dummy action.*/
  public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(), null);

  /**Method for invoking the dummy action.*/
  public void cancelButtonPressed(BWidgetEvent parameter) { invoke(cancelButtonPressed, parameter, null); }

  /**Slot for the dummy action.*/
  public static final Action checkBoxClicked = newAction(0, null);

  /**Method for invoking the dummy action.*/
  public void checkBoxClicked() { invoke(checkBoxClicked, null, null); }

  /**Slot for the dummy action.*/
  public static final Action useFilenameForAliasCheckBoxClicked = newAction(0, null);

  /**Method for invoking the dummy action.*/
  public void useFilenameForAliasCheckBoxClicked() { invoke(useFilenameForAliasCheckBoxClicked, null, null); }

///////////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BImportSignedCertificateDialog.class);

///////////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////////

  // Builds the dialog without an owner and with error dialogs suppressed
  private BImportSignedCertificateDialog()
  {
    // With showErrorDialogs false, doOkButtonPressed stays silent when validation fails instead of
    // opening error boxes.
    showErrorDialogs = false;
    setContent(buildDialog());
    // Setting the default button needs okButton, which buildDialog creates through
    // buildButtonPane, so this must follow setContent.
    setDefaultButton(okButton);
  }

  /**
   * Standard constructor.  It is recommended that you use show() below instead.
   */
  public BImportSignedCertificateDialog(BWidget owner)
  {
    // The true flag builds the dialog as modal, titled with the same lexicon text as the header.
    super(owner, lex.getText("ImportSignedCertificateFactory.displayName"), true);
    setContent(buildDialog());
    setDefaultButton(okButton);
  }

  /**
   * Show the import signed certificate dialog
   */
  public static BImportSignedCertificateJobStep show(BWidget owner)
  {
    // With no step to load, every widget keeps the defaults set in buildBody: default file naming,
    // an empty alias, both boxes unchecked and the password editor read-only.
    return show(owner, null, null);
  }

  /**
   * Show the import signed certificate dialog for the given step and context.
   */
  public static BImportSignedCertificateJobStep show(BWidget owner, BObject step, Context context)
  {
    BImportSignedCertificateDialog dialog = new BImportSignedCertificateDialog(owner);
    if (step != null)
    {
      // step must be a BImportSignedCertificateJobStep, because any other type fails this cast
      // with a ClassCastException.
      BImportSignedCertificateJobStep oldStep = (BImportSignedCertificateJobStep)step;
      dialog.fileNaming.loadValue(oldStep.getFileNaming());
      dialog.certAlias.setText(oldStep.getCertAliasAndPassword().getAlias());
      dialog.useFilenameForAlias.setSelected(oldStep.getUseFilenameForAlias());
      // A non-default password means the old step imported an encrypted key, so the box is ticked
      // and the editor unlocked here directly, the same state doCheckBoxClicked gives; otherwise
      // the editor stays read-only and empty.
      if (!oldStep.getPassword().isDefault())
      {
        dialog.importPrivateKey.setSelected(true);
        dialog.password.setReadonly(false);
        dialog.password.loadValue(oldStep.getPassword(), context);
      }
    }
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    // getResult is read right after open(), and it stays null unless doOkButtonPressed built a
    // step, as when Cancel ends the dialog.
    dialog.open();
    return dialog.getResult();
  }

  /**
   * Build the contents for this dialog.
   */
  private BWidget buildDialog()
  {
    BEdgePane pane = new BEdgePane();
    pane.setTop(buildHeader());
    pane.setCenter(buildBody());
    pane.setBottom(buildButtonPane());
    return pane;
  }

  /**
   * Create the dialogs header.
   */
  private static BWidget buildHeader()
  {
    return new BWizardHeader(null, lex.getText("ImportSignedCertificateFactory.displayName"),
        lex.get("ImportSignedCertificateFactory.description"));
  }

  /**
   * Create the dialogs body.
   */
  private BWidget buildBody()
  {
    BGridPane contentPane = new BGridPane(1);
    contentPane.setHalign(BHalign.center);
    contentPane.setColumnAlign(BHalign.center);

    // The editor fields are created here rather than at declaration, so buildBody must run before
    // show or doOkButtonPressed touches them.
    fileNaming = new BFrozenEnumFE();
    fileNaming.loadValue(BFileNameFormat.DEFAULT);

    useFilenameForAlias = new BCheckBox(lex.get("ImportSignedCertificate.useFilenameForAlias"));
    useFilenameForAlias.setSelected(false);
    // A click fires actionPerformed on the box, and this link turns it into the
    // useFilenameForAliasCheckBoxClicked action, which runs doUseFilenameForAliasCheckBoxClicked.
    linkTo("linkD", useFilenameForAlias, BAbstractButton.actionPerformed, useFilenameForAliasCheckBoxClicked);

    certAlias = new BTextField("", 40, true);

    importPrivateKey = new BCheckBox(lex.get("ImportSignedCertificate.privateKeyEncrypted"));
    importPrivateKey.setSelected(false);
    linkTo("linkC", importPrivateKey, BAbstractButton.actionPerformed, checkBoxClicked);

    password = new BPasswordFE();
    // The editor is read-only until the private key box is ticked, and doCheckBoxClicked keeps the
    // two in step.
    password.setReadonly(true);

    // The grid fills two columns left to right, so each pair of adds is one row, with the label
    // first and the editor second, and a BNullWidget fills the cell beside each check box. Column
    // 1 stretches so the editors take the spare width.
    BGridPane contentGrid = new BGridPane(2);
    contentGrid.setRowGap(5);
    contentGrid.setColumnGap(5);
    contentGrid.setColumnAlign(BHalign.left);
    contentGrid.setStretchColumn(1);

    contentGrid.add(null, new BLabel(lex.getText("ImportSignedCertificateDialog.fileNaming")));
    contentGrid.add(null, fileNaming);

    contentGrid.add(null, useFilenameForAlias);
    contentGrid.add(null, new BNullWidget());

    contentGrid.add(null, new BLabel(lex.getText("Provisioning.certificateAlias")));
    contentGrid.add(null, certAlias);

    contentGrid.add(null, importPrivateKey);
    contentGrid.add(null, new BNullWidget());

    contentGrid.add(null, new BLabel(lex.get("SetupReciprocalConnectionStepDialog.password")));
    contentGrid.add(null, password);

    contentPane.add(null, contentGrid);

    return new BBorderPane(contentPane, insets);
  }

  /**
   * Create the dialogs button pane.
   */
  private BWidget buildButtonPane()
  {
    okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok"));
    cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel"));
    okButton.setEnabled(true);

    // These link names differ from linkC and linkD in buildBody because all four links are made on
    // this same dialog.
    linkTo("linkA", okButton, BAbstractButton.actionPerformed, okButtonPressed);
    linkTo("linkB", cancelButton, BAbstractButton.actionPerformed, cancelButtonPressed);

    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);
    buttonPane.add(null, okButton);
    buttonPane.add(null, cancelButton);

    return new BBorderPane(buttonPane, insets);
  }

///////////////////////////////////////////////////////////////////////////
// Actions
///////////////////////////////////////////////////////////////////////////

  public void doOkButtonPressed(BWidgetEvent event) throws Exception
  {
    // The first check requires an alias unless the file name supplies it. For example, with the
    // box unchecked and the alias empty, control goes straight to the missingAlias error.
    if (useFilenameForAlias.getSelected() || certAlias.getText().length() != 0)
    {
      final BPassword passwordValue = (BPassword)password.saveValue();
      // The second check applies when the key box is ticked: the password must be non-null and not
      // blank after trim, so a password of three spaces fails and shows noPassword. The plain text
      // is read inside doPrivileged.
      if (!importPrivateKey.getSelected() ||
          (passwordValue != null && AccessController.doPrivileged((PrivilegedAction<String>)passwordValue::getValue).trim().length() != 0))
      {
        // This second dialog asks for certPass only after both checks pass, and the step receives
        // certPass alongside the password from the form.
        BPassword certPass = BPrivateKeyPasswordDialog.open(this, Lexicon.make("platCrypto").get("cert.import.encryptKey.dialog.title"),
                                                            Lexicon.make("platCrypto").get("cert.import.encryptKey.dialog.info"), false);
        // The form password goes into the step only while the key box is ticked; otherwise null is
        // passed, even if the editor holds text.
        result = new BImportSignedCertificateJobStep((BFileNameFormat)fileNaming.saveValue(),
                                                     useFilenameForAlias.getSelected(), certAlias.getText(), importPrivateKey.getSelected() ? passwordValue : null, certPass);
        // close() ends the modal open() in show, which then returns this result.
        close();
      }
      else if (showErrorDialogs)
      {
        BDialog.error(this, lex.getText("SignCertDialog.noPassword"));
      }
    }
    else if (showErrorDialogs)
    {
      BDialog.error(this, lex.getText("Provisioning.missingAlias"));
    }
  }

  public void doCancelButtonPressed(BWidgetEvent event) throws Exception
  {
    close();
  }

  public void doCheckBoxClicked()
  {
    // Ticking the box unlocks the password editor and unticking locks it again, leaving its
    // contents as they are.
    password.setReadonly(!importPrivateKey.getSelected());
  }

  public void doUseFilenameForAliasCheckBoxClicked()
  {
    // When the file name supplies the alias, the alias field becomes non-editable, but its text is
    // kept and still passed to the step.
    certAlias.setEditable(!useFilenameForAlias.getSelected());
  }

////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

  public BImportSignedCertificateJobStep getResult()
  {
    return result;
  }

////////////////////////////////////////////////////////////////
// Members
////////////////////////////////////////////////////////////////

  private static final Lexicon lex = Lexicon.make("provisioningNiagara");

  // A single inset of 7 on every side is shared by the body pane and the button pane.
  private final BInsets insets = BInsets.make(7.0);
  private BFrozenEnumFE fileNaming;
  private BTextField certAlias;
  private BCheckBox useFilenameForAlias;
  private BCheckBox importPrivateKey;
  private BPasswordFE password;
  private BButton okButton, cancelButton;
  private BImportSignedCertificateJobStep result;

  // Only the private constructor clears this flag.
  private boolean showErrorDialogs = true;
}
