/*
 * Collects the settings for a job step that sets up a Niagara SAML identity provider and SAML
 * scheme, with optional inputs for generating new SAML signing and encryption certificates. A
 * static show call builds the dialog, fills its fields either with default aliases or from an
 * existing step, opens it and then returns getResult(). Every text field and checkbox is linked to
 * the setModified action, which updates the visibility of the IdP alias row, the duplicate-alias
 * warning and whether OK is enabled. The two generate checkboxes also choose which certificate
 * panes are shown. Certificate fields such as organization, validity dates and key size are
 * inherited from the self-signed certificate dialog, and the OK handler copies all of them into
 * the step.
 */
package com.tridium.provisioningNiagara.ui.saml;

import com.tridium.platcrypto.ui.BSelfSignedDialog;
import com.tridium.provisioningNiagara.saml.BConfigureNiagaraIdPAndSAMLSchemeJobStep;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraActions({
    // okButtonPressed and setModified are marked override because the inherited dialog already
    // declares them; generateCertButtonPressed exists only here and toggles the certificate panes.
    @NiagaraAction(name = "okButtonPressed", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()", override = true),
    @NiagaraAction(name = "setModified", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()", override = true),
    @NiagaraAction(name = "generateCertButtonPressed", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()")
})
public class BConfigureNiagaraIdPAndSAMLSchemeStepDialog extends BSelfSignedDialog
{
  //region
  ////////////////////////////////////////////////////////////////
  // Action
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code okButtonPressed} action.
   * @see com.tridium.provisioningNiagara.ui.saml.BConfigureNiagaraIdPAndSAMLSchemeStepDialog#doOkButtonPressed(javax.baja.ui.event.BWidgetEvent event)
   */
  public static final Action okButtonPressed = newAction(0, new BWidgetEvent(), null);

  /**
   * Slot for the {@code setModified} action.
   * @see com.tridium.provisioningNiagara.ui.saml.BConfigureNiagaraIdPAndSAMLSchemeStepDialog#doSetModified(javax.baja.ui.event.BWidgetEvent event)
   */
  public static final Action setModified = newAction(0, new BWidgetEvent(), null);

  /**
   * Slot for the {@code generateCertButtonPressed} action.
   * @see com.tridium.provisioningNiagara.ui.saml.BConfigureNiagaraIdPAndSAMLSchemeStepDialog#doGenerateCertButtonPressed(javax.baja.ui.event.BWidgetEvent event)
   */
  public static final Action generateCertButtonPressed = newAction(0, new BWidgetEvent(), null);

  /**
   * Invoke the {@code generateCertButtonPressed} action.
   * @see com.tridium.provisioningNiagara.ui.saml.BConfigureNiagaraIdPAndSAMLSchemeStepDialog#doGenerateCertButtonPressed(javax.baja.ui.event.BWidgetEvent event)
   */
  public void generateCertButtonPressed(BWidgetEvent parameter) { invoke(generateCertButtonPressed, parameter, null); }
  //endregion

  //region
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConfigureNiagaraIdPAndSAMLSchemeStepDialog.class);
  //endregion

  /**
   * Constructor
   */
  private BConfigureNiagaraIdPAndSAMLSchemeStepDialog() {
    // With a null owner, show's setBoundsCenteredOnOwner has no owner widget to center on.
    this(null);
  }

  /**
   * Constructor with an owner.
   * @param owner  the dialog's owner
   */
  private BConfigureNiagaraIdPAndSAMLSchemeStepDialog(BWidget owner) {
    super(owner, null);
    setTitle(lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.title"));
    // Called in the constructor, so the inherited certificate form is in its server-only setup
    // before buildContent's widgets are adjusted or filled.
    configureForServerOnly();
  }

  // Opens a blank dialog for a new step. The inherited alias and common name fields and both SAML
  // alias fields get fixed defaults, and the generate checkboxes are left as built. The result is
  // null unless the OK handler runs to its end.
  public static BConfigureNiagaraIdPAndSAMLSchemeJobStep show(BWidget owner) {
    BConfigureNiagaraIdPAndSAMLSchemeStepDialog dialog = new BConfigureNiagaraIdPAndSAMLSchemeStepDialog(owner);

    // The inherited alias and common name widgets are hidden by buildServerCertificatePane, but
    // they still get the signing default so the inherited certificate logic has values to work
    // with.
    dialog.alias.setText(SAML_SIGNING_CERT_DEFAULT_CN_AND_ALIAS);
    dialog.commonName.setText(SAML_SIGNING_CERT_DEFAULT_CN_AND_ALIAS);
    dialog.samlSigningCertAlias.setText(SAML_SIGNING_CERT_DEFAULT_CN_AND_ALIAS);
    dialog.samlEncryptionCertAlias.setText(SAML_ENCRYPTION_CERT_DEFAULT_CN_AND_ALIAS);
    dialog.samlSigningCommonName.setText(SAML_SIGNING_CERT_DEFAULT_CN_AND_ALIAS);
    dialog.samlEncryptionCommonName.setText(SAML_ENCRYPTION_CERT_DEFAULT_CN_AND_ALIAS);

    dialog.setBoundsCenteredOnOwner();
    // A new dialog has a fixed size, while the edit variant below is resizable.
    dialog.setResizable(false);
    dialog.open();
    return dialog.getResult();
  }

  // Reopens the dialog for an existing step. The step must be a
  // BConfigureNiagaraIdPAndSAMLSchemeJobStep, or the cast throws ClassCastException. Certificate
  // details are copied back only when the old step asked to generate at least one certificate.
  public static BConfigureNiagaraIdPAndSAMLSchemeJobStep show(BWidget owner, BObject step) {
    BConfigureNiagaraIdPAndSAMLSchemeStepDialog dialog = new BConfigureNiagaraIdPAndSAMLSchemeStepDialog(owner);
    BConfigureNiagaraIdPAndSAMLSchemeJobStep oldStep = (BConfigureNiagaraIdPAndSAMLSchemeJobStep) step;

    dialog.alias.setText(SAML_SIGNING_CERT_DEFAULT_CN_AND_ALIAS);
    dialog.commonName.setText(SAML_SIGNING_CERT_DEFAULT_CN_AND_ALIAS);
    // The stored BFormat is shown as its string form, and doOkButtonPressed turns it back into a
    // BFormat with BFormat.make.
    dialog.loginButtonTextFormat.setText(oldStep.getLoginButtonTextFormat().toString());
    dialog.useSAMLIdPServiceCertAlias.setSelected(oldStep.getUseSAMLIdPServiceCertificateAlias());
    dialog.idpCertificateAlias.setText(oldStep.getIdpCertificateAlias());
    dialog.samlSigningCertAlias.setText(oldStep.getSamlSigningCertAlias());
    dialog.samlEncryptionCertAlias.setText(oldStep.getSamlEncryptionCertAlias());
    // The step's plain common name is the signing certificate's name, and doOkButtonPressed writes
    // it back from samlSigningCommonName.
    dialog.samlSigningCommonName.setText(oldStep.getCommonName());
    dialog.samlEncryptionCommonName.setText(oldStep.getEncryptionCommonName());

    boolean isGenerateSAMLSigningCertificate = oldStep.getGenerateSAMLSigningCertificate();
    boolean isGenerateSAMLEncryptionCertificate = oldStep.getGenerateSAMLEncryptionCertificate();
    // If neither certificate was requested, the certificate fields keep the inherited defaults,
    // and windowOpened later hides their panes.
    if (isGenerateSAMLSigningCertificate || isGenerateSAMLEncryptionCertificate) {
      dialog.generateSAMLSigningCert.setSelected(isGenerateSAMLSigningCertificate);
      dialog.generateSAMLEncryptionCert.setSelected(isGenerateSAMLEncryptionCertificate);
      dialog.signingCommonNamesPane.setVisible(isGenerateSAMLSigningCertificate);
      dialog.encryptionCommonNamesPane.setVisible(isGenerateSAMLEncryptionCertificate);
      dialog.certificateConfigPane.setVisible(true);

      // certificate fields
      dialog.organizationalUnit.setText(oldStep.getOrganizationalUnit());
      dialog.organization.setText(oldStep.getOrganization());
      dialog.locality.setText(oldStep.getLocality());
      dialog.stateProvince.setText(oldStep.getStateProvince());
      dialog.countryCode.setText(oldStep.getCountryCode());
      dialog.notBefore.loadValue(oldStep.getNotBefore());
      dialog.notAfter.loadValue(oldStep.getNotAfter());
      // The inherited keySize field is what doOkButtonPressed saves. loadKeySize only updates the
      // radio buttons, so both must be set.
      dialog.keySize = oldStep.getKeySize();
      dialog.loadKeySize(oldStep.getKeySize());
      dialog.alternativeServerName.setText(oldStep.getAlternateServerName());
      dialog.alternativeUri.setText(oldStep.getAlternateServerUri());
      dialog.emailAddress.setText(oldStep.getEmailAddress());
      dialog.setKeyUsages(oldStep.getKeyUsage());
    }

    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(true);
    dialog.open();
    return dialog.getResult();
  }

  // Selects the radio button for 1024, 2048, 3072 or 4096 bits. Any other size selects nothing,
  // but the keySize field still holds the value set by the caller.
  private void loadKeySize(int keySize) {
    if (keySize == 1024) {
      keySize1024.setSelected(true);
    }
    else if (keySize == 2048) {
      keySize2048.setSelected(true);
    }
    else if( keySize == 3072) {
      keySize3072.setSelected(true);
    }
    else if (keySize == 4096) {
      keySize4096.setSelected(true);
    }
  }

  // Applies the generate checkbox state to the panes once the window exists, so values set by show
  // before open take effect. If neither box is ticked, both are cleared and all certificate panes
  // are hidden.
  @Override
  public void windowOpened(BWindowEvent event) {
    super.windowOpened(event);
    // Children have been realized now.
    if (generateSAMLSigningCert.isSelected() || generateSAMLEncryptionCert.isSelected()) {
      signingCommonNamesPane.setVisible(generateSAMLSigningCert.isSelected());
      encryptionCommonNamesPane.setVisible(generateSAMLEncryptionCert.isSelected());
      certificateConfigPane.setVisible(true);
    }
    else {
      generateSAMLSigningCert.setSelected(false);
      generateSAMLEncryptionCert.setSelected(false);
      signingCommonNamesPane.setVisible(false);
      encryptionCommonNamesPane.setVisible(false);
      certificateConfigPane.setVisible(false);
    }
  }

  protected BWidget buildHeader() {
    return new BWizardHeader(null,
        lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.title"),
        lex.get("ConfigureNiagaraIdPAndSAMLSchemeDialog.description"));
  }

  protected BWidget buildContent() {
    // The login button text starts from a lexicon default, and the edit variant of show overwrites
    // it.
    loginButtonTextFormat = new BTextField(lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.loginButtonText.default"), 35);
    samlSigningCertAlias = new BTextField("", 35);
    samlEncryptionCertAlias = new BTextField("", 35);

    useSAMLIdPServiceCertAlias = new BCheckBox(lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.useSAMLIdPServiceCertAlias"));
    idpCertificateAliasLabel = new BLabel(lex.getText(""));
    idpCertificateAlias = new BTextField("", 35);
    idpCertificateAliasRequired = new BLabel(lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.required"));

    // Set use SAML IdP service certificate alias
    useSAMLIdPServiceCertAlias.setSelected(true);
    idpCertificateAliasLabel.setVisible(false);
    idpCertificateAlias.setVisible(false);
    idpCertificateAliasRequired.setVisible(false);

    // Each link calls doSetModified on every edit, so validation and the OK button state stay
    // current while the user types.
    linkTo(null, loginButtonTextFormat, BTextField.textModified, setModified);
    linkTo(null, samlSigningCertAlias, BTextField.textModified, setModified);
    linkTo(null, samlEncryptionCertAlias, BTextField.textModified, setModified);

    linkTo(null, useSAMLIdPServiceCertAlias, BCheckBox.actionPerformed, setModified);
    linkTo(null, idpCertificateAlias, BTextField.textModified, setModified);

    // Three columns per row: caption, input and a required marker. The rows are login text, the
    // IdP alias checkbox, the optional IdP alias row, the signing alias and the encryption alias.
    editorPane = new BGridPane(3);
    editorPane.setRowGap(5);
    editorPane.setColumnGap(5);
    editorPane.add(null, new BLabel(lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.loginButtonText")));
    editorPane.add(null, loginButtonTextFormat);
    editorPane.add(null, new BLabel(lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.required")));
    editorPane.add(null, new BLabel(lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.idpCertAlias")));
    editorPane.add(null, useSAMLIdPServiceCertAlias);
    editorPane.add(null, new BLabel(lex.getText("")));
    editorPane.add(null, idpCertificateAliasLabel);
    editorPane.add(null, idpCertificateAlias);
    editorPane.add(null, idpCertificateAliasRequired);
    editorPane.add(null, new BLabel(lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.samlSigningCertAlias")));
    editorPane.add(null, samlSigningCertAlias);
    editorPane.add(null, new BLabel(lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.required")));
    editorPane.add(null, new BLabel(lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.samlEncryptionCertAlias")));
    editorPane.add(null, samlEncryptionCertAlias);
    editorPane.add(null, new BLabel(lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.required")));


    // The warning text is cached and the label starts empty. doSetModified swaps the text in only
    // while isAliasWarning holds.
    aliasWarningLabelText = lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.samlCertAlias.warning");
    aliasWarningLabel = new BLabel("");
    aliasWarningLabel.setForeground(BBrush.makeSolid(BColor.red));

    BGridPane content = new BGridPane(1);
    content.add(null, editorPane);
    content.add(null, aliasWarningLabel);
    // The certificate pane is built before the button pane, so the generate checkboxes and
    // certificate widgets exist before any link could call doSetModified.
    content.add(null, buildServerCertificatePane());
    content.add(null, buildButtonPane());
    content.setValign(BValign.top);
    content.setHalign(BHalign.left);

    // A scroll pane wraps the whole form so the tall certificate section stays reachable in the
    // fixed-size dialog opened by the first show.
    return new BBorderPane(new BScrollPane(content), 4, 7, 0, 7);
  }

  private BWidget buildServerCertificatePane() {
    BGridPane certificatePane = new BGridPane(1);

    generateSAMLSigningCert = new BCheckBox(lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.generateNewCert"));
    // Each generate checkbox fires two actions: one toggles the panes and the other re-checks
    // whether OK may be enabled.
    linkTo(null, generateSAMLSigningCert, BCheckBox.actionPerformed, generateCertButtonPressed);
    linkTo(null, generateSAMLSigningCert, BCheckBox.actionPerformed, setModified);

    generateSAMLEncryptionCert = new BCheckBox(lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.generateNewEncryptionCert"));
    linkTo(null, generateSAMLEncryptionCert, BCheckBox.actionPerformed, generateCertButtonPressed);
    linkTo(null, generateSAMLEncryptionCert, BCheckBox.actionPerformed, setModified);

    signingCommonNamesPane = new BGridPane(1);
    signingCommonNamesPane.add(null, buildSigningCommonNamesPane());
    encryptionCommonNamesPane = new BGridPane(1);
    encryptionCommonNamesPane.add(null, buildEncryptionCommonNamesPane());

    certificatePane.add(null, generateSAMLSigningCert);
    certificatePane.add(null, signingCommonNamesPane);
    certificatePane.add(null, generateSAMLEncryptionCert);
    certificatePane.add(null, encryptionCommonNamesPane);

    // Holds the inherited certificate form from buildBody. It is hidden unless at least one
    // generate box is ticked.
    certificateConfigPane = new BBorderPane();
    certificateConfigPane.setMargin(BInsets.make(5.0, 0.0, 0.0, 0.0));
    certificateConfigPane.setPadding(BInsets.make(0.0, 0.0, 0.0, 0.0));
    certificateConfigPane.setBorder(buildBodyBorder());
    certificateConfigPane.setContent(buildBody());
    certificatePane.add(null, certificateConfigPane);

    // Disable the inherited alias field and hide the inherited alias and common name fields
    alias.setEnabled(false);
    aliasLabel.setVisible(false);
    aliasWidget.setVisible(false);
    commonNameLabel.setVisible(false);
    commonNameWidget.setVisible(false);
    commonNameDescLabel.setVisible(false);
    commonNameDesc.setVisible(false);

    return certificatePane;
  }

  /**
   * Compose the relevant borders to make the border
   * for the body section of this widget.
   */
  private static BBorder buildBodyBorder() {
    // Only the first of the four edge groups has a width, 2.0 in dark grey. The other three have
    // zero width, so they draw nothing.
    return BBorder.make
    (
        2.0,
        1,
        BBrush.makeSolid(BColor.darkGrey),

        0.0,
        0,
        BBrush.makeSolid(BColor.white),

        0.0,
        0,
        BBrush.makeSolid(BColor.white),

        0.0,
        0,
        BBrush.makeSolid(BColor.white)
    );
  }

  private BWidget buildSigningCommonNamesPane() {
    // Two columns, so the caption and field take the first row, and a blank cell and the
    // description take the second.
    BGridPane grid = buildCommonNamePane(2);

    // Add the signing common name label
    grid.add(null, new BLabel(lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.signingCommonName.label")));

    // The field is stored so that show, validation and doOkButtonPressed can read and write the
    // signing common name.
    samlSigningCommonName = addCommonNameToPane(grid);

    // The border pane insets the common name rows by 20 on one side relative to their checkbox.
    return new BBorderPane(grid, 0, 0, 0, 20);
  }

  private BWidget buildEncryptionCommonNamesPane() {
    BGridPane grid = buildCommonNamePane(2);

    // Add the encryption common name label
    grid.add(null, new BLabel(lex.getText("ConfigureNiagaraIdPAndSAMLSchemeDialog.encryptionCommonName.label")));

    samlEncryptionCommonName = addCommonNameToPane(grid);

    return new BBorderPane(grid, 0, 0, 0, 20);
  }

  // Builds a 40-column text field, wraps it with the inherited buildDnTextField and links it to
  // setModified so the common name is checked as it is edited. It returns the bare field for the
  // caller to keep.
  private BTextField addCommonNameToPane(BGridPane grid) {
    BTextField textField = new BTextField("", 40);
    grid.add(null, buildDnTextField(textField, true));
    grid.add(null, new BLabel(""));
    grid.add(null, new BLabel(lexPlatCrypto.getText("cert.field.commonName.desc")));

    linkTo(null, textField, BTextField.textModified, setModified);
    return textField;
  }

  private static BGridPane buildCommonNamePane(int columnCount) {
    BGridPane grid = new BGridPane(columnCount);
    grid.setRowGap(3);
    grid.setColumnGap(5);
    grid.setColumnAlign(BHalign.left);
    // Column index 1 holds the input field, so the field takes up any extra width.
    grid.setStretchColumn(1);
    return grid;
  }

  private BWidget buildButtonPane() {
    okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok"));
    cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel"));
    linkTo(null, okButton, BButton.actionPerformed, okButtonPressed);
    // Cancel goes to the inherited cancel action, while OK goes to the override below.
    linkTo(null, cancelButton, BButton.actionPerformed, cancelButtonPressed);

    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);
    buttonPane.add(null, okButton);
    buttonPane.add(null, cancelButton);

    return new BBorderPane(buttonPane, 5, 7, 5, 7);
  }

  // Runs the inherited OK handling only when a certificate is to be generated, and stops with no
  // result if that handling set canceled. Otherwise it builds a new step from every field,
  // including certificate fields that are unused when nothing is generated, then closes.
  @Override
  public void doOkButtonPressed(BWidgetEvent event) throws Exception {
    if (generateSAMLSigningCert.isSelected() || generateSAMLEncryptionCert.isSelected()) {
      super.doOkButtonPressed(event);
      if (canceled) {
        return;
      }
    }

    result = new BConfigureNiagaraIdPAndSAMLSchemeJobStep();
    result.setLoginButtonTextFormat(BFormat.make(loginButtonTextFormat.getText()));
    result.setUseSAMLIdPServiceCertificateAlias(useSAMLIdPServiceCertAlias.isSelected());
    result.setIdpCertificateAlias(idpCertificateAlias.getText());
    result.setSamlSigningCertAlias(samlSigningCertAlias.getText());
    result.setSamlEncryptionCertAlias(samlEncryptionCertAlias.getText());
    result.setGenerateSAMLSigningCertificate(generateSAMLSigningCert.isSelected());
    result.setGenerateSAMLEncryptionCertificate(generateSAMLEncryptionCert.isSelected());
    // The signing common name goes into the step's general common name property, and the
    // encryption name has its own property.
    result.setCommonName(samlSigningCommonName.getText());
    result.setEncryptionCommonName(samlEncryptionCommonName.getText());
    result.setOrganizationalUnit(organizationalUnit.getText());
    result.setOrganization(organization.getText());
    result.setLocality(locality.getText());
    result.setStateProvince(stateProvince.getText());
    result.setCountryCode(countryCode.getText());
    result.setNotBefore((BAbsTime) notBefore.saveValue());
    result.setNotAfter((BAbsTime) notAfter.saveValue());
    result.setKeySize(keySize);
    result.setAlternateServerName(alternativeServerName.getText());
    result.setAlternateServerUri(alternativeUri.getText());
    result.setEmailAddress(emailAddress.getText());
    result.setKeyUsage(getKeyUsage());

    // pkPassword is inherited and is set by the inherited OK handling, which runs only when a
    // certificate is generated.
    result.setPassword(pkPassword);

    close();
  }

  // Called on every edit. The IdP alias row is visible exactly when the service alias box is
  // unticked. OK is enabled only when the required fields are filled and the aliases do not clash.
  public void doSetModified(BWidgetEvent event) {
    idpCertificateAliasLabel.setVisible(!useSAMLIdPServiceCertAlias.isSelected());
    idpCertificateAlias.setVisible(!useSAMLIdPServiceCertAlias.isSelected());
    idpCertificateAliasRequired.setVisible(!useSAMLIdPServiceCertAlias.isSelected());

    // relayout so that the shown or hidden IdP certificate alias row takes effect
    if (editorPane != null) editorPane.relayout();

    // Example: with both generate boxes ticked and aliases "certA " and "certA", trimming makes
    // them equal, so the warning is shown and OK is disabled.
    boolean isAliasWarning = isAliasWarning();
    aliasWarningLabel.setText(isAliasWarning ? aliasWarningLabelText : "");

    okButton.setEnabled(requiredCertificateFieldsArePopulated() && !isAliasWarning);
  }

  private boolean isAliasWarning() {
    // The clash counts only when both new certificates are generated. With one or none ticked,
    // equal aliases are allowed.
    return (generateSAMLSigningCert.isSelected() && generateSAMLEncryptionCert.isSelected()) && samlSigningCertAlias.getText().trim().equals(samlEncryptionCertAlias.getText().trim());
  }

  @Override
  protected boolean requiredCertificateFieldsArePopulated() {
    // Because && binds tighter than ||, this fails when the manual IdP alias is needed but blank,
    // or when either SAML alias is blank after trimming.
    if (!useSAMLIdPServiceCertAlias.isSelected() && idpCertificateAlias.getText().trim().isEmpty() || samlSigningCertAlias.getText().trim().isEmpty() || samlEncryptionCertAlias.getText().trim().isEmpty()) return false;
    // Example: with neither generate box ticked and both SAML aliases filled, this returns true
    // without checking the inherited certificate fields.
    if (!generateSAMLSigningCert.isSelected() && !generateSAMLEncryptionCert.isSelected()) {
      return true;
    } else {
      // When generating, the inherited certificate checks must pass, and each ticked certificate
      // also needs a non-blank common name.
      return super.requiredCertificateFieldsArePopulated()
          && (!generateSAMLSigningCert.isSelected() || !samlSigningCommonName.getText().trim().isEmpty())
          && (!generateSAMLEncryptionCert.isSelected() || !samlEncryptionCommonName.getText().trim().isEmpty());
    }
  }

  // Shows each common name pane only for its ticked checkbox, and the shared certificate form when
  // either box is ticked.
  public void doGenerateCertButtonPressed(BWidgetEvent event) {
    boolean signingVisible = generateSAMLSigningCert.isSelected();
    boolean encryptionVisible = generateSAMLEncryptionCert.isSelected();
    signingCommonNamesPane.setVisible(signingVisible);
    encryptionCommonNamesPane.setVisible(encryptionVisible);
    certificateConfigPane.setVisible(signingVisible || encryptionVisible);
  }

  // Null until doOkButtonPressed reaches its end, so a dialog closed any other way returns null
  // from show.
  public BConfigureNiagaraIdPAndSAMLSchemeJobStep getResult() { return result; }

  public static final Lexicon lex = Lexicon.make("provisioningNiagara");
  public static final Lexicon lexPlatCrypto = Lexicon.make("platCrypto");
  // Used both as the alias and as the common name for a new signing certificate.
  private static final String SAML_SIGNING_CERT_DEFAULT_CN_AND_ALIAS = "samlSigningCert_niagaraIdP";
  private static final String SAML_ENCRYPTION_CERT_DEFAULT_CN_AND_ALIAS = "samlEncryptionCert_niagaraIdP";

  private BConfigureNiagaraIdPAndSAMLSchemeJobStep result;
  private BButton okButton;
  private BButton cancelButton;
  private BTextField loginButtonTextFormat;
  private BCheckBox useSAMLIdPServiceCertAlias;
  private BLabel idpCertificateAliasLabel;
  private BTextField idpCertificateAlias;
  private BLabel idpCertificateAliasRequired;
  private BTextField samlSigningCertAlias;
  private BTextField samlEncryptionCertAlias;
  private BTextField samlSigningCommonName;
  private BTextField samlEncryptionCommonName;
  private BCheckBox generateSAMLSigningCert;
  private BCheckBox generateSAMLEncryptionCert;
  // These wrapper panes are hidden and shown as a whole, so their content never has to be changed.
  private BWidget signingCommonNamesPane;
  private BWidget encryptionCommonNamesPane;
  private BBorderPane certificateConfigPane;
  private BLabel aliasWarningLabel;
  private String aliasWarningLabelText;
  // Kept so doSetModified can relayout after the IdP alias row changes visibility. It is null
  // until buildContent runs.
  private BGridPane editorPane;
}
