/*
 * Modal dialog that asks how a certificate should be exported and returns the choices as a
 * BExportResponse, or null on cancel. keyMode decides the layout: NONE shows only the certificate
 * section, SERVER adds private-key export and encryption options, and CA also asks for the CA key
 * password and offers to reuse it. Checkbox clicks and password edits are linked to the
 * setModified action, whose handler recomputes which controls and the OK button are enabled and
 * then validates the new password. Choosing a format that cannot carry a private key clears and
 * disables the key options. OK packs the widget states into the response for the current mode and
 * closes.
 */
package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.NX509Certificate;

import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.Size;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.platCrypto.certs.BICertificateFormatHandler;
import javax.baja.platCrypto.certs.BPEMCertificateHandler;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.Localizable;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.user.BPasswordStrength;

/**
 * Dialog used to display certificates for exporting
 */
@NiagaraType
@NiagaraActions({
  @NiagaraAction(
    name = "setModified",
    parameterType = "BWidgetEvent",
    defaultValue = "new BWidgetEvent()"
  ),
  @NiagaraAction(
    name = "cancelButtonPressed",
    parameterType = "BWidgetEvent",
    defaultValue = "new BWidgetEvent()"
  ),
  @NiagaraAction(
    name = "formatHandlerChanged",
    parameterType = "BWidgetEvent",
    defaultValue = "new BWidgetEvent()"
  )
})
public class BCertExportDialog
  extends BCertViewDialog
{

///////////////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public static final Action setModified = newAction(0, new BWidgetEvent(), null);
  // Widget links call this, and the action is handled by doSetModified.
  public void setModified(BWidgetEvent parameter) { invoke(setModified, parameter, null); }

  public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(), null);
  // Linked to the Cancel button and handled by doCancelButtonPressed.
  public void cancelButtonPressed(BWidgetEvent parameter) { invoke(cancelButtonPressed, parameter, null); }

  public static final Action formatHandlerChanged = newAction(0, new BWidgetEvent(), null);
  // Linked to the format drop-down's valueModified event and handled by doFormatHandlerChanged.
  public void formatHandlerChanged(BWidgetEvent parameter) { invoke(formatHandlerChanged, parameter, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertExportDialog.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  /**
   * Show me. Returns BExportResponse including boolean for exporting cert and BPassword
   * for private key export (if one of exportKey and exportCert are true)
   * @param owner Owner widget
   * @param cert cert we are displaying
   * @param keyMode KEY_MODE_NONE (no keys) KEY_MODE_SERVER (server keys only - no password)
   *                or KEY_MODE_CA - (ca keys - need password)
   * @throws Exception
   * @return a BExportResponse with boolean for exporting cert & BPassword for exporting private key
   * (null if the dialog was cancelled)
   */
  public static BExportResponse show(BWidget owner,
                                     NX509Certificate cert,
                                     int keyMode) throws Exception
  {
    BCertExportDialog dialog = new BCertExportDialog(owner, cert, keyMode);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();

    // closeResult starts as null and only doOkButtonPressed sets it, so any close other than OK
    // returns null.
    return (dialog.getResult());

  }
  /**
   * Constructor.
   * @param parent Owner widget
   * @param cert cert we are displaying
   * @param keyMode KEY_MODE_NONE (no keys) KEY_MODE_SERVER (server keys only - no password)
   *                or KEY_MODE_CA - (ca keys - need password)
   */
  protected BCertExportDialog(BWidget parent,
                              NX509Certificate cert,
                              int keyMode) throws Exception
  {
    super(parent, lex.getText("cert.export.dialog.title"));

    this.cert = cert;
    // keyMode must be set before buildDialog runs, because the layout branches on it; otherwise
    // the field default NONE would leave out the key pane.
    this.keyMode = keyMode;

    setContent(buildDialog());
    setDefaultButton(okButton);
  }

  /**
   * Build the dialog body from the certificate pane, the private key pane
   * (if keys are involved) and the buttons
   * @return Dialog body
   */
  @Override
  protected BWidget buildDialog() throws Exception
  {
    BEdgePane dialogPane = new BEdgePane();

    dialogPane.setTop(buildCertPane());

    // Without the key pane, the key, password and encrypt widgets stay null in NONE mode, which is
    // why the handlers that touch them check keyMode first.
    if (keyMode != KEY_MODE_NONE)
    {
      dialogPane.setCenter(buildKeyPane());
    }

    dialogPane.setBottom(buildButtons());

    // The link is made only after both panes exist, because the handler uses widgets from each of
    // them.
    linkTo(exportFormatDropDown, BDropDown.valueModified, formatHandlerChanged);
    // The drop-down is preset by matching PEM's format name against the names listed from
    // getCertificateFormatHandlers.
    exportFormatDropDown.setText(
      BPEMCertificateHandler.INSTANCE.getCertificateFormatName(null));

    return dialogPane;
  }

  /**
   * Build the certificate pane
   * @return Cert pane widget
   */
  protected BWidget buildCertPane() throws Exception
  {
    BEdgePane certPane = new BEdgePane();

    certPane.setTop(new BWizardHeader(logo,
                                      lex.getText("cert.export.dialog.certificate"),
                                      ""));

    BGridPane certBody = new BGridPane(1);
    certBody.setHalign(BHalign.fill);
    // Single-column stack: the format row, then the export-certificate checkbox (checked by
    // default), then the certificate body.
    certBody.add(null, buildExportFormatRow());
    certBody.add(null,
      exportCertCheckBox = new BCheckBox(lex.getText("cert.export.cert.exportcert"),
                                         true));
    linkTo("linkA", exportCertCheckBox, BAbstractButton.actionPerformed, setModified);

    certBody.add(null, buildBody());

    // In NONE mode the checkbox is disabled while still checked, so the certificate is always
    // exported. The inset is smaller here because no key pane follows.
    if (keyMode == KEY_MODE_NONE)
    {
      certPane.setCenter(new BBorderPane(certBody, 7, 7, 0, 17));
      exportCertCheckBox.setEnabled(false);
    }
    else
    {
      certPane.setCenter(new BBorderPane(certBody, 7, 7, 14, 17));
    }

    return certPane;
  }

  protected BWidget buildExportFormatRow()
  {
    BGridPane exportFormatPane = new BGridPane(2);

    BLabel exportFormatLabel = new BLabel(lex.getText("cert.export.cert.certFormat"));
    // Every registered handler contributes its display name (null context). doFormatHandlerChanged
    // and doOkButtonPressed later map the chosen text back to a handler with
    // getHandlerFromFormatName.
    List<String> exportFormatNames =
      BICertificateFormatHandler
        .getCertificateFormatHandlers()
        .stream()
        .map(
          handler -> handler.getCertificateFormatName(null)
        )
        .collect(Collectors.toList());
    exportFormatDropDown = new BTextDropDown(exportFormatNames, 8, false);
    exportFormatPane.add(null, exportFormatLabel);
    exportFormatPane.add(null, exportFormatDropDown);
    return exportFormatPane;
  }

  @Override
  protected Size getCertViewSize()
  {
    return new Size(450, 170);
  }

  /**
   * Build the private key pane
   * @return Key pane widget
   */
  protected BWidget buildKeyPane() throws Exception
  {
    BEdgePane keyPane = new BEdgePane();

    keyPane.setTop(new BWizardHeader(pkLogo,
                                     lex.getText("cert.export.dialog.privatekey"),
                                     ""));

    BGridPane keyBody = new BGridPane(1);
    keyBody.setHalign(BHalign.fill);

    // Starts unchecked, so every password control below starts disabled until doSetModified
    // enables it.
    keyBody.add(null,
      exportPkCheckBox = new BCheckBox(lex.getText("cert.export.cert.exportprivatekey"),
                                         false));
    linkTo("linkB", exportPkCheckBox, BAbstractButton.actionPerformed, setModified);


    // In CA mode a CA password field is added; it is enabled only while the export-key checkbox is
    // checked.
    if (keyMode == KEY_MODE_CA)
    {
      BEdgePane caPasswordPane = new BEdgePane();
      caPasswordPane.setLeft(
        caPasswordLbl = new BLabel(lex.getText("cert.export.password.prompt"), BHalign.left));

      caPasswordLbl.setEnabled(false);
      caPasswordPane.setCenter(
        new BBorderPane(caPassword = new BPasswordField(), 0, 0, 0, 5));
      caPassword.setEnabled(false);

      keyBody.add(null, caPasswordPane);
    }
    BEdgePane exportPasswordPane = new BEdgePane();
    // Encryption defaults to selected but stays disabled until a private key export is chosen.
    exportPasswordPane.setTop(encryptPrivateKeyCheckBox =
      new BCheckBox(lex.getText("cert.export.encryptprivatekey"), true));
    encryptPrivateKeyCheckBox.setEnabled(false);
    linkTo("linkC", encryptPrivateKeyCheckBox, BAbstractButton.actionPerformed, setModified);

    // The blank label indents the password choices under the encrypt checkbox.
    exportPasswordPane.setLeft(new BLabel("       "));
    BGridPane passwordChoicePane = new BGridPane(1);
    // Always created so that doSetModified and doOkButtonPressed can read it in every mode.
    // Outside CA mode it is hidden and forced unselected, so choosing encryption always leads to
    // entering a new password.
    reusePasswordCheckBox = new BCheckBox(lex.getText("cert.export.reuse"), true);
    if (keyMode == KEY_MODE_CA)
    {
      passwordChoicePane.add(null, reusePasswordCheckBox);
      reusePasswordCheckBox.setEnabled(false);
      linkTo("linkD", reusePasswordCheckBox, BAbstractButton.actionPerformed, setModified);
    }
    else
    {
      reusePasswordCheckBox.setVisible(false);
      reusePasswordCheckBox.setSelected(false);
    }


    BGridPane exportPasswordPrompt = new BGridPane(2);

    exportPasswordPrompt.setRowGap(5);
    exportPasswordPrompt.setColumnGap(5);
    exportPasswordPrompt.setColumnAlign(BHalign.left);
    exportPasswordPrompt.setStretchColumn(1);
    exportPasswordPrompt.add(null,
      exportedPasswordLbl =
        new BLabel(lex.get("password.field.password"), BHalign.left));
    exportedPasswordLbl.setEnabled(false);
    exportPasswordPrompt.add(null, exportedPassword = new BPasswordField());
    exportedPassword.setEnabled(false);
    // Typing in either password field reruns doSetModified, so OK and the error text follow each
    // keystroke.
    linkTo("linkE", exportedPassword, BTextEditor.textModified, setModified);
    exportPasswordPrompt.add(
      null,
      exportedConfirmPasswordLbl =
        new BLabel(lex.get("password.field.confirm"), BHalign.left));
    exportedConfirmPasswordLbl.setEnabled(false);
    exportPasswordPrompt.add(null, exportedConfirmPassword = new BPasswordField());
    exportedConfirmPassword.setEnabled(false);
    linkTo("linkF", exportedConfirmPassword, BTextEditor.textModified, setModified);

    passwordChoicePane.add(null, exportPasswordPrompt);

    // Empty at first; processPasswordErrorMessage fills it and shows it only when there are
    // errors.
    errorMessageLabel = new BLabel();
    errorMessageLabel.setHalign(BHalign.left);
    errorMessageLabel.setForeground(BBrush.makeSolid(BColor.green));
    passwordChoicePane.add(null, errorMessageLabel);

    exportPasswordPane.setCenter(passwordChoicePane);
    keyBody.add(null, new BBorderPane(exportPasswordPane,4,0,0,0));



    keyPane.setCenter(new BBorderPane(keyBody, 7, 7, 7, 17));

    return keyPane;
  }


  /**
   * We override so can put custom OK button in place and also add a Cancel button
   * @return Button pane
   */
  @Override
  protected BWidget buildButtons()
  {
    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);

    buttonPane.add(null, okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok")));
    // The inherited okButtonPressed action is handled by this class's doOkButtonPressed override.
    linkTo("linkY", okButton, BAbstractButton.actionPerformed, okButtonPressed);
    okButton.setEnabled(true);
    buttonPane.add(null, cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel")));
    linkTo("linkZ", cancelButton, BAbstractButton.actionPerformed, cancelButtonPressed);
    cancelButton.setEnabled(true);

    return new BBorderPane(buttonPane, 7, 7, 10, 7);
  }

  /**
   * Called when a new certificate format handler is selected.
   * This will enable/disable relevant UI components if private keys are not supported
   */
  public void doFormatHandlerChanged(BWidgetEvent event)
  {
    // In NONE mode the key widgets are null and there is nothing to enable or disable.
    if (keyMode == KEY_MODE_NONE)
    {
      return;
    }

    // The handler is looked up from the text now shown in the drop-down.
    BICertificateFormatHandler handler =
      BICertificateFormatHandler.getHandlerFromFormatName(
        exportFormatDropDown.getText(), null);

    // If the format cannot hold a private key, both key checkboxes are cleared and disabled.
    // setModified then runs for each so that the password controls and OK are recomputed.
    if (!handler.supportsPrivateKey())
    {
      exportPkCheckBox.setSelected(false);
      exportPkCheckBox.setEnabled(false);
      BWidgetEvent pkEvent = new BWidgetEvent(2, exportPkCheckBox);
      setModified(pkEvent);

      encryptPrivateKeyCheckBox.setSelected(false);
      encryptPrivateKeyCheckBox.setEnabled(false);
      BWidgetEvent encryptPkEvent =
        new BWidgetEvent(2, encryptPrivateKeyCheckBox);
      setModified(encryptPkEvent);
    }
    else
    {
      // Only re-enables the checkboxes and does not re-select them, so the user must choose the
      // key export again.
      exportPkCheckBox.setEnabled(true);
      encryptPrivateKeyCheckBox.setEnabled(true);
    }
  }

  /**
   * Handle enabling/disabling of various controls and enabling or disabling
   * the OK button
   */
  public void doSetModified(BWidgetEvent event)
  {
    // The enabled states cascade: export key, then encrypt, then reuse CA password or enter a new
    // one.
    if (exportPkCheckBox.getSelected())
    {
      // The CA controls exist only in CA mode.
      if (keyMode == KEY_MODE_CA)
      {
        caPasswordLbl.setEnabled(true);
        caPassword.setEnabled(true);
      }

      encryptPrivateKeyCheckBox.setEnabled(true);
      if (encryptPrivateKeyCheckBox.getSelected())
      {
        if (keyMode == KEY_MODE_CA)
        {
          reusePasswordCheckBox.setEnabled(true);
        }
        // Reusing the CA password makes it the encryption password, so the separate password
        // fields are turned off.
        if (reusePasswordCheckBox.getSelected())
        {
          // reuse CA Password
          exportedPassword.setEnabled(false);
          exportedPasswordLbl.setEnabled(false);
          exportedConfirmPassword.setEnabled(false);
          exportedConfirmPasswordLbl.setEnabled(false);
          okButton.setEnabled(true);
        }
        else
        {
          // use user-specified password
          exportedPassword.setEnabled(true);
          exportedPasswordLbl.setEnabled(true);
          exportedConfirmPassword.setEnabled(true);
          exportedConfirmPasswordLbl.setEnabled(true);

          // Example: "abc" and "abc" enable OK, while "abc" and "abd", or either field empty,
          // disable it.
          if (exportedPassword.getText().length() == 0 || exportedConfirmPassword.getText().length() == 0)
          {
            okButton.setEnabled(false);
          }
          else if (exportedPassword.getText().equals(exportedConfirmPassword.getText()))
          {
            okButton.setEnabled(true);
          }
          else
          {
            okButton.setEnabled(false);
          }
        }
      }
      else
      {
        // An unencrypted key export needs no password of its own, so every password field is
        // turned off.
        reusePasswordCheckBox.setEnabled(false);
        exportedPassword.setEnabled(false);
        exportedPasswordLbl.setEnabled(false);
        exportedConfirmPassword.setEnabled(false);
        exportedConfirmPasswordLbl.setEnabled(false);
        okButton.setEnabled(true);
      }
    }
    else
    {
      // disable everything
      if (keyMode == KEY_MODE_CA)
      {
        caPasswordLbl.setEnabled(false);
        caPassword.setEnabled(false);
      }

      reusePasswordCheckBox.setEnabled(false);
      encryptPrivateKeyCheckBox.setEnabled(false);
      exportedPassword.setEnabled(false);
      exportedPasswordLbl.setEnabled(false);
      exportedConfirmPassword.setEnabled(false);
      exportedConfirmPasswordLbl.setEnabled(false);

      okButton.setEnabled(true);
    }
    // This call always sets OK from its own validation, replacing the earlier setEnabled calls in
    // this method. Only the check below can still disable OK afterwards.
    processPasswordErrorMessage();
    // check if export key or export cert is set
    if (!exportPkCheckBox.getSelected() && !exportCertCheckBox.getSelected())
    {
      okButton.setEnabled(false);
    }

  }


  /**
   * Override to handle closing
   */
  @Override
  public void doOkButtonPressed(BWidgetEvent event)
  {
    // In SERVER mode BPassword.DEFAULT stands in for the CA password. In CA mode the typed CA
    // password is passed on. The exported-password text is read even while its field is disabled.
    switch(keyMode)
    {
      case KEY_MODE_SERVER:
      {
        closeResult = BExportResponse.make(exportCertCheckBox.getSelected(),
          exportPkCheckBox.getSelected(),
          BPassword.DEFAULT,
          encryptPrivateKeyCheckBox.getSelected(),
          reusePasswordCheckBox.getSelected(),
          BPassword.make(exportedPassword.getText()),
          BICertificateFormatHandler.getHandlerFromFormatName(exportFormatDropDown.getText(), null));
        break;
      }
      case KEY_MODE_CA:
      {
        closeResult = BExportResponse.make(exportCertCheckBox.getSelected(),
          exportPkCheckBox.getSelected(),
          BPassword.make(caPassword.getText()),
          encryptPrivateKeyCheckBox.getSelected(),
          reusePasswordCheckBox.getSelected(),
          BPassword.make(exportedPassword.getText()),
          BICertificateFormatHandler.getHandlerFromFormatName(exportFormatDropDown.getText(), null));
        break;
      }
      // NONE mode forces every key-related value to false or BPassword.DEFAULT, so only the
      // certificate flag and the format handler matter.
      default:
      {
        closeResult = BExportResponse.make(
          exportCertCheckBox.getSelected(),
          false,
          BPassword.DEFAULT,
          false,
          false,
          BPassword.DEFAULT,
          BICertificateFormatHandler.getHandlerFromFormatName(exportFormatDropDown.getText(), null)
        );
      }
    }
    // closeResult is set before close so that show can read it with getResult.
    close();
  }


  /**
   * Close without returning anything on cancel
   */
  public void doCancelButtonPressed(BWidgetEvent event)
  {
    // Resets the result so that a cancel always returns null from show.
    closeResult = null;
    close();
  }

  private void processPasswordErrorMessage()
  {
    boolean enable = true;
    StringJoiner error = new StringJoiner("\n");

    // only validate the passwords if we are using a new password
    if (exportedPassword.getEnabled())
    {
      // The new password is validated only while its field is enabled, which happens only on the
      // enter-a-new-password path.
      boolean passwordsMatch =
        exportedPassword.getText().equals(exportedConfirmPassword.getText());
      // The strength checker reports its message through a callback, and the reference captures it
      // for use below.
      AtomicReference<Localizable> messageReference = new AtomicReference<>();
      boolean passwordIsValid =
        BPasswordStrength
          .DEFAULT
          .isPasswordValid(exportedPassword.getText().toCharArray(), messageReference::set);

      if (!passwordsMatch || !passwordIsValid)
      {
        enable = false;
        if (!passwordsMatch)
        {
          error.add(lex.getText("cert.export.passwordNotConfirmed"));
        }
        if (!passwordIsValid)
        {
          // Relies on the checker passing a message whenever it returns false.
          error.add(messageReference.get().toString(null));
        }
      }
    }
    errorMessageLabel.setText(error.toString());
    // Mismatch and strength messages are joined with newlines; when there are none, the label is
    // hidden.
    errorMessageLabel.setVisible(!error.toString().isEmpty());
    // The dialog is resized so that the label's lines fit as they appear or disappear.
    setScreenSizeToPreferredSize();
    okButton.setEnabled(enable);
  }

  /**
   * Get the result from OK press
   * @return a BExportResponse with boolean for exporting cert & BPassword for exporting private key
   * (null if the dialog was cancelled)
   */
  public BExportResponse getResult()
  {
    return closeResult;
  }

///////////////////////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////////////////////

  protected BTextDropDown exportFormatDropDown;
  protected BCheckBox exportCertCheckBox;
  protected BCheckBox exportPkCheckBox;
  protected BLabel caPasswordLbl;
  // Created only in CA mode and null otherwise, as is caPasswordLbl.
  protected BPasswordField caPassword;
  // Hidden and unselected outside CA mode.
  protected BCheckBox reusePasswordCheckBox;
  protected BCheckBox encryptPrivateKeyCheckBox;


  // Holds the password chosen for encrypting the exported key; exportedConfirmPassword must match
  // it.
  protected BPasswordField exportedPassword;
  protected BPasswordField exportedConfirmPassword;
  protected BLabel exportedPasswordLbl;
  protected BLabel exportedConfirmPasswordLbl;
  protected BLabel errorMessageLabel;
  protected BButton cancelButton;

  // Remains null unless OK was pressed.
  protected BExportResponse closeResult = null;
  // One of the KEY_MODE_* constants, set by the constructor before the layout is built.
  protected int keyMode = KEY_MODE_NONE;


  /**
   * Constant for no private key involved
   */
  public static final int KEY_MODE_NONE = 0;
  /**
   * Constant for server private key
   */
  public static final int KEY_MODE_SERVER = 1;
  /**
   * Constant for CA private key
   */
  public static final int KEY_MODE_CA = 2;
  // The lexicon entry for the key icon is used when present, with a lock icon as the fallback.
  protected static BImage pkLogo = BImage.make(lex.get("key.x32.icon", "module://icons/x32/lock.png"));
}
