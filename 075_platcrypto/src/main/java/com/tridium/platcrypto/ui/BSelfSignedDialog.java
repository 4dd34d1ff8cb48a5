/*
 * Presents a modal dialog that collects distinguished-name fields, validity dates, RSA key size,
 * certificate purpose, alternative names and key usage bits, then asks a crypto manager to
 * generate a self-signed certificate. The static show method builds the dialog, blocks in open
 * until it closes, then calls getResult, which returns null unless the OK path cleared the
 * canceled flag. Widget events are linked to the okButtonPressed, cancelButtonPressed and
 * setModified actions. setModified re-derives the key usage checkboxes and enables OK only when
 * the required fields are valid. The version of the remote host behind the key store decides
 * whether key usage checkboxes appear and which generation call getResult makes.
 */
package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NCertificateParameters;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.nre.security.SecretChars;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.platcrypto.daemon.BPlatKeyStore;
import com.tridium.platcrypto.fox.ChannelKeyStore;
import com.tridium.workbench.fieldeditors.BAbsTimeFE;
import com.tridium.workbench.util.BPasswordPromptDialog;
import com.tridium.workbench.util.WbUtil;

import java.security.AccessController;
import java.security.InvalidParameterException;
import java.security.PrivilegedAction;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;
import javax.baja.workbench.BWbPlugin;

/**
 * BSelfSignedDialog provides a GUI for a user to manually fill in parameters for a self signed certificate.
 */
@NiagaraType
@NiagaraActions(
{
  @NiagaraAction(name = "okButtonPressed", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()"),
  @NiagaraAction(name = "cancelButtonPressed", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()"),
  @NiagaraAction(name = "setModified", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()")
})
public class BSelfSignedDialog
  extends BDialog
{
  // Each generated action slot goes through invoke, which dispatches to the matching
  // doOkButtonPressed, doCancelButtonPressed or doSetModified method below.
  public void    okButtonPressed(BWidgetEvent p) { invoke(okButtonPressed, p, null); }
  public static final Action okButtonPressed = newAction(0, new BWidgetEvent(), null);

  public void    cancelButtonPressed(BWidgetEvent p) { invoke(cancelButtonPressed, p, null); }
  public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(), null);

  public void    setModified(BWidgetEvent p) { invoke(setModified, p, null); }
  public static final Action setModified = newAction(0, new BWidgetEvent(), null);

//region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSelfSignedDialog.class);
//endregion Type

//region Helpers

  /**
   * show displays a BSelfSignedDialog as a modal dialog.
   *
   * @param owner the BWidget that will own this dialog
   * @param mgr the ICoreCryptoManager used to generate the certificate
   * @param store the ICoreKeyStore this cert will be stored in
   * @return the certificate generation request, or null if cancelled or failed
   */
  public static BCertsTable.CertGenRequest show(BWidget owner, ICoreCryptoManager mgr, ICoreKeyStore store)
  {
    // The two-argument constructor gives the dialog an owner, a title and a key store; with the
    // store set, getRemoteVersion can decide which fields and which generation path apply.
    BSelfSignedDialog dialog = new BSelfSignedDialog(owner, store);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    // open blocks until the modal dialog closes, so getResult runs only after OK or Cancel has set
    // the final state.
    dialog.open();
    return dialog.getResult(mgr);
  }

//endregion Helpers

//region Constructors

  public BSelfSignedDialog()
  {
    // This constructor leaves store null, so getRemoteVersion yields null: key usage checkboxes
    // are shown, the duplicate alias check in doOkButtonPressed is skipped and getResult takes the
    // builder-based path.
    BWidget dialog = buildDialog();
    this.setContent(dialog);
    this.setDefaultButton(okButton);
  }

  public BSelfSignedDialog(BWidget parent, ICoreKeyStore store)
  {
    super(parent, lex.getText("cert.generate.dialog.title"), true);
    // store must be assigned before buildDialog, because buildBody calls shouldShowKeyUsage, which
    // reads the store's remote version.
    this.store = store;
    BWidget dialog = buildDialog();
    this.setContent(dialog);
    this.setDefaultButton(okButton);
  }

//endregion Constructors

//region Builders

  protected BWidget buildDialog()
  {
    BEdgePane dialogPane = new BEdgePane();

    dialogPane.setTop(buildHeader());
    dialogPane.setCenter(buildContent());

    return dialogPane;
  }

  protected BWidget buildHeader()
  {
    return new BWizardHeader(logo, this.getTitle(), lex.getText("cert.generate.dialog.info"));
  }

  protected BWidget buildContent()
  {
    BGridPane contentPane = new BGridPane(1);
    contentPane.setHalign(BHalign.center);
    contentPane.setColumnAlign(BHalign.center);
    contentPane.add(null, buildBody());
    contentPane.add(null, buildButtons());
    return new BBorderPane(contentPane, 7.0, 7.0, 7.0, 7.0);
  }

  // Wraps a text field in a two-column row whose second cell holds either a "required" marker or
  // an empty label, so required and optional rows keep the same column layout.
  protected BWidget buildDnTextField(BTextField field, boolean required)
  {
    BGridPane dngrid = new BGridPane(2);
    dngrid.setStretchColumn(0);
    dngrid.setColumnAlign(BHalign.fill);

    dngrid.add(null, field);

    if (required)
    {
      dngrid.add(null, new BLabel(lex.getText("cert.field.required")));
    }
    else
    {
      dngrid.add(null, new BLabel());

    }
    return dngrid;
  }

  protected BWidget buildBody()
  {
    // Two-column form: each row adds a label and then its editor, so the order of the add calls
    // below fixes the row order.
    BGridPane grid = new BGridPane(2);
    grid.setRowGap(5);
    grid.setColumnGap(5);
    grid.setColumnAlign(BHalign.left);
    grid.setStretchColumn(1);

    this.aliasLabel = new BLabel(lex.getText("cert.field.alias"));
    grid.add(null, aliasLabel);
    this.alias = new BTextField("", 40);
    this.aliasWidget = buildDnTextField(this.alias, true);
    grid.add(null, aliasWidget);

    this.commonNameLabel = new BLabel(lex.getText("cert.field.commonName"));
    grid.add(null, commonNameLabel);
    this.commonName = new BTextField("", 40);
    this.commonNameWidget = buildDnTextField(this.commonName, true);
    grid.add(null, commonNameWidget);

    // An empty label fills the left column so the common name description sits directly under the
    // common name field.
    this.commonNameDescLabel = new BLabel("");
    grid.add(null, commonNameDescLabel);
    this.commonNameDesc = new BLabel(lex.getText("cert.field.commonName.desc"));
    grid.add(null, this.commonNameDesc);

    grid.add(null, new BLabel(lex.getText("cert.field.organizationalUnit")));
    this.organizationalUnit = new BTextField("", 40);
    grid.add(null, this.buildDnTextField(this.organizationalUnit, false));

    grid.add(null, new BLabel(lex.getText("cert.field.organization")));
    this.organization = new BTextField("", 40);
    grid.add(null, this.buildDnTextField(this.organization, true));

    grid.add(null, new BLabel(lex.getText("cert.field.locality")));
    this.locality = new BTextField("", 40);
    grid.add(null, this.buildDnTextField(this.locality, false));

    grid.add(null, new BLabel(lex.getText("cert.field.stateProvince")));
    this.stateProvince = new BTextField("", 40);
    grid.add(null, this.buildDnTextField(this.stateProvince, false));

    grid.add(null, new BLabel(lex.getText("cert.field.countryCode")));
    // Only three columns wide; isValidCountryCode accepts exactly two letters after trimming.
    this.countryCode = new BTextField ("", 3);
    grid.add(null, this.buildDnTextField(this.countryCode, true));


    grid.add(null, new BLabel(lex.getText("cert.field.notBefore")));
    this.notBefore = new BAbsTimeFE();
    grid.add(null, this.notBefore);
    this.notBefore.loadValue(BAbsTime.now());

    grid.add(null, new BLabel(lex.getText("cert.field.notAfter")));
    this.notAfter = new BAbsTimeFE();
    grid.add(null, this.notAfter);
    // 8760 hours is 365 days, so the default validity runs one year from the moment the dialog is
    // built.
    this.notAfter.loadValue(BAbsTime.make(Clock.millis() + BRelTime.makeHours(8760).getMillis()));

    BGridPane keyGrid = new BGridPane(4);
    keyGrid.setColumnGap(7);
    ToggleCommandGroup<? extends ToggleCommand> group = new ToggleCommandGroup<ToggleCommand>();
    // The 1024-bit option exists only outside FIPS mode. When it is absent, keySize1024 stays
    // null, and updateKeySize checks for that before reading it.
    if (!SecurityInitializer.getInstance().isFips())
    {
      this.keySize1024 = new BRadioButton(group, lex.getText("cert.field.1024bits"), false);
      keyGrid.add(null, this.keySize1024);
    }
    this.keySize2048 = new BRadioButton(group, lex.getText("cert.field.2048bits"), true);
    keyGrid.add(null, this.keySize2048);
    this.keySize3072 = new BRadioButton(group, lex.getText("cert.field.3072bits"), false);
    keyGrid.add(null, this.keySize3072);
    this.keySize4096 = new BRadioButton(group, lex.getText("cert.field.4096bits"), false);
    keyGrid.add(null, this.keySize4096);
    grid.add(null, new BLabel(lex.getText("cert.field.keySize")));
    grid.add(null, keyGrid);
    this.keySize2048.setSelected(true);

    BGridPane usageGrid = new BGridPane(4);
    // A fresh group makes the purpose radios exclusive among themselves, independent of the key
    // size radios.
    group = new ToggleCommandGroup<ToggleCommand>();
    this.serverCert = new BRadioButton(group, lex.getText("cert.field.serverCert"), true);
    usageGrid.add(null, this.serverCert);
    this.clientCert = new BRadioButton(group, lex.getText("cert.field.clientCert"), false);
    usageGrid.add(null, this.clientCert);
    this.caCert = new BRadioButton(group, lex.getText("cert.field.caCert"), false);
    usageGrid.add(null, this.caCert);
    this.codeSigningCert = new BRadioButton(group, lex.getText("cert.field.codeSigningCert"), false);
    usageGrid.add(null, this.codeSigningCert);
    grid.add(null, new BLabel(lex.getText("cert.field.certUsage")));
    grid.add(null, usageGrid);

    serverLabel = new BLabel(lex.getText("cert.field.serverAltName"));
    grid.add(null, serverLabel);
    this.alternativeServerName = new BTextField("", 40);
    grid.add(null, this.alternativeServerName);

    uriLabel = new BLabel(lex.getText("cert.field.serverAltUri"));
    grid.add(null, uriLabel);
    this.alternativeUri = new BTextField("", 40);
    grid.add(null, this.alternativeUri);

    grid.add(null, new BLabel(lex.getText("cert.field.emailAddress")));
    this.emailAddress = new BTextField("", 40);
    grid.add(null, this.emailAddress);

    if (shouldShowKeyUsage())
    {
      grid.add(null, new BLabel(lex.getText("cert.field.keyUsage")));
      BGridPane keyUsageGrid = new BGridPane(1);
      grid.add(null, keyUsageGrid);
      BGridPane keyUsageSubGrid = null;
      // Nine checkboxes, three per row: i = 0, 3 and 6 each start a new sub-grid, giving three
      // rows. Each label comes from lexicon key cert.field.keyUsage.i, and the index is the same
      // one used by the KEY_USAGE_* positions and by KEY_USAGE_VALUES in getKeyUsage.
      for (int i = 0; i < this.keyUsages.length; i++)
      {
        // three checkboxes per row
        if (i % 3 == 0)
        {
          keyUsageSubGrid = new BGridPane(3);
          keyUsageGrid.add(null, keyUsageSubGrid);
        }
        this.keyUsages[i] = new BCheckBox(lex.getText("cert.field.keyUsage." + i));
        keyUsageSubGrid.add(null, this.keyUsages[i]);
        // Toggling any checkbox re-runs doSetModified, so forced selections are reapplied and the
        // OK button is re-evaluated.
        this.linkTo(null, this.keyUsages[i], BAbstractButton.actionPerformed, BSelfSignedDialog.setModified);
      }

      // Applies the forced selections for the default server purpose once the checkboxes exist.
      updateKeyUsage();
    }

    BGridPane x = new BGridPane(1);
    x.add(null, grid);

    // Only the required text fields, the two dates and the purpose radios are linked, because
    // these are what requiredCertificateFieldsArePopulated and updateKeyUsage read. Edits to the
    // optional text fields or the key size do not re-evaluate the OK button.
    this.linkTo(null, this.alias, BTextEditor.textModified, BSelfSignedDialog.setModified);
    this.linkTo(null, this.commonName, BTextEditor.textModified, BSelfSignedDialog.setModified);
    this.linkTo(null, this.organization, BTextEditor.textModified, BSelfSignedDialog.setModified);
    this.linkTo(null, this.countryCode, BTextEditor.textModified, BSelfSignedDialog.setModified);
    this.linkTo(null, this.notBefore, BWbPlugin.pluginModified, BSelfSignedDialog.setModified);
    this.linkTo(null, this.notAfter, BWbPlugin.pluginModified, BSelfSignedDialog.setModified);
    this.linkTo(null, this.serverCert, BAbstractButton.actionPerformed, BSelfSignedDialog.setModified);
    this.linkTo(null, this.clientCert, BAbstractButton.actionPerformed, BSelfSignedDialog.setModified);
    this.linkTo(null, this.caCert, BAbstractButton.actionPerformed, BSelfSignedDialog.setModified);
    this.linkTo(null, this.codeSigningCert, BAbstractButton.actionPerformed, BSelfSignedDialog.setModified);

    return x;
  }

  /**
   * Returns the version of the remote host behind the key store:
   * the remote Fox version for a ChannelKeyStore, the daemon version
   * for a BPlatKeyStore, or null for any other key store.
   */
  private Version getRemoteVersion()
  {
    if (this.store instanceof ChannelKeyStore)
    {
      return ((ChannelKeyStore)this.store).getFoxSession().getConnection().getRemoteVersion();
    }
    if (this.store instanceof BPlatKeyStore)
    {
      return new Version(((BPlatKeyStore)this.store).getDaemonSession().getHostProperties().getDaemonVersion());
    }
    return null;
  }

  /**
   * Returns true if the key usage checkboxes should be shown.
   *
   * @return true if key usage checkboxes should be shown.
   */
  private boolean shouldShowKeyUsage()
  {
    // A null version means no remote host was identified, so the checkboxes are shown. Otherwise
    // the remote must be strictly newer than 4.10, so a host reporting exactly 4.10 does not get
    // them.
    Version remoteVersion = this.getRemoteVersion();

    if (remoteVersion == null)
    {
      return true;
    }

    return remoteVersion.compareTo(KEY_USAGE_VERSION) > 0;
  }

  /**
   * Returns true if the remote host supports certs generated
   * using the {@link KeyPurpose} parameter.
   *
   * @return true if the remote host supports the use of {@link KeyPurpose}
   */
  private boolean isRemoteAdvancedCertSupportedVersion()
  {
    // Unlike shouldShowKeyUsage, equality counts here: a host at exactly 4.13 qualifies. This
    // result decides both whether doOkButtonPressed prompts for a private key password and which
    // generation call getResult makes.
    Version remoteVersion = this.getRemoteVersion();
    if (remoteVersion == null)
    {
      return true;
    }
    return remoteVersion.compareTo(ADVANCED_CERT_GEN_VERSION) >= 0;
  }

  private BWidget buildButtons()
  {
    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);

    this.okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok"));
    buttonPane.add(null, this.okButton);
    // OK starts disabled; doSetModified enables it once requiredCertificateFieldsArePopulated
    // passes.
    this.linkTo("linkA", this.okButton, BAbstractButton.actionPerformed, BSelfSignedDialog.okButtonPressed);
    this.okButton.setEnabled(false);
    this.cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel"));
    buttonPane.add(null, this.cancelButton);
    this.linkTo("linkB", this.cancelButton, BAbstractButton.actionPerformed, BSelfSignedDialog.cancelButtonPressed);
    return new BBorderPane(buttonPane, 7.0, 0.0, 0.0, 0.0);
  }

//endregion Builders

//region Actions

  public void configureForCAOnly()
  {
    // Locks the dialog to CA certificates: alternative names and all purpose radios are disabled
    // and CA is selected. updateKeyUsage then leaves certificate and CRL signing checked but
    // locked.
    this.alternativeServerName.setEnabled(false);
    this.alternativeUri.setEnabled(false);
    this.serverCert.setEnabled(false);
    this.clientCert.setEnabled(false);
    this.caCert.setEnabled(false);
    this.codeSigningCert.setEnabled(false);
    this.caCert.setSelected(true);
    updateKeyUsage();
  }

  public void configureForServerOnly()
  {
    // Same pattern as configureForCAOnly, but alternative names stay editable because a server
    // purpose uses them.
    this.serverCert.setEnabled(false);
    this.clientCert.setEnabled(false);
    this.caCert.setEnabled(false);
    this.codeSigningCert.setEnabled(false);
    this.serverCert.setSelected(true);
    updateKeyUsage();
  }

  /**
   * This is a helper method to set the purpose of this key.
   *
   * @param purpose KeyPurpose
   */
  public void setKeyPurpose(KeyPurpose purpose)
  {
    // Any other value, including null, falls to the throw before any radio is disabled. After a
    // valid purpose is selected, all four radios are locked, and invoking setModified refreshes
    // key usage and the OK button.
    if (purpose == KeyPurpose.SERVER_CERT)
    {
      this.serverCert.setSelected(true);
    }
    else if (purpose == KeyPurpose.CLIENT_CERT)
    {
      this.clientCert.setSelected(true);
    }
    else if (purpose == KeyPurpose.CA_CERT)
    {
      this.caCert.setSelected(true);
    }
    else if (purpose == KeyPurpose.CODE_SIGNING_CERT)
    {
      this.codeSigningCert.setSelected(true);
    }
    else
    {
      throw new InvalidParameterException("Invalid key purpose: " + purpose);
    }
    this.serverCert.setEnabled(false);
    this.clientCert.setEnabled(false);
    this.caCert.setEnabled(false);
    this.codeSigningCert.setEnabled(false);
    setModified(null);
  }

  public void doOkButtonPressed(BWidgetEvent event)
    throws Exception
  {
    // Validation collects every failure as a "- " line in one message, so the user sees all
    // problems at once. Any message keeps the dialog open.
    StringBuilder errorMessage = new StringBuilder();
    validateFields(errorMessage);
    if (errorMessage.length() > 0)
    {
      BDialog.error(this, lex.getText("cert.generate.error.failure"),
                    lex.getText("cert.generate.error.failure.description"), errorMessage.toString());
      return;
    }

    // Key size and purpose are copied from the radios into fields here, because the password rule
    // below and getResult read the fields, not the widgets.
    this.updateKeySize();
    this.updateKeyPurpose();
    try
    {
      if (this.store != null)
      {
        // If the alias already exists, the user must confirm the overwrite before anything else
        // happens.
        String alias = this.alias.getText();
        if (this.store.containsAlias(alias))
        {
          // 12 = yes/no buttons, 8 = "no" answer
          if (BDialog.open(this,
                           lex.getText("cert.generate.warning.matchingAlias"),
                           lex.getText("cert.generate.warning.matchingAlias.description", new Object[] { alias }),
                           12, BDialog.WARNING_ICON) == 8)
          {
            return;
          }
          // A superuser, or an alias whose private key is globally encrypted, may overwrite
          // without proving the existing key password.
          if (WbUtil.isSuperUser(getOwner()) ||
              CertUtils.isPrivateKeyGloballyEncrypted(alias, this.store))
          {
            // no credentials needed
          }
          else
          {
            if (LOG.isLoggable(Level.FINE))
            {
              LOG.fine("password required to overwrite alias " + alias);
            }

            // Loops until the entered password unlocks the existing key or the user cancels the
            // prompt; cancelling returns and leaves the dialog open. existingPassword is cleared
            // on each pass so it only ever holds a verified password.
            while (true)
            {
              existingPassword = null;
              BPassword keyPass = BPasswordPromptDialog.open(getOwner(),
                                                             lex.get("cert.import.keyStoreKey.dialog.title"),
                                                             lex.getText("cert.import.keyStoreKey.dialog.info", new Object[] { alias }));
              if (keyPass == null)
              {
                return;
              }

              // verify password
              try
              {
                // A successful getKey is the proof that the password is correct. Any exception is
                // treated as a wrong password, and the prompt repeats.
                this.store.getKey(alias, AccessController.doPrivileged((PrivilegedAction<String>)keyPass::getValue).toCharArray());

                // password verified
                existingPassword = keyPass;
                break;
              }
              catch (Exception e)
              {
                // password incorrect
                BDialog.warning(this.getOwner(),
                                lex.get("cert.import.keyStoreKey.errDialog.title"),
                                lex.get("cert.import.keyStoreKey.errDialog.info"));
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      // A failing lookup is only logged; the flow continues to the password step as if the alias
      // were free.
      LOG.log(Level.WARNING, "Unable to determine if certificate alias already exists", e);
    }

    // CA and code-signing purposes pass true as the prompt's required flag; the other two purposes
    // pass false.
    boolean passwordRequired = (this.keyPurpose == KeyPurpose.CA_CERT
                                || this.keyPurpose == KeyPurpose.CODE_SIGNING_CERT);

    if (isRemoteAdvancedCertSupportedVersion())
    {
      // Older remote hosts skip this prompt, so pkPassword stays null. Cancelling the prompt
      // returns without closing the dialog.
      this.pkPassword = BPrivateKeyPasswordDialog.open(this, passwordRequired);
      if (this.pkPassword == null)
      {
        return;
      }
    }

    // Only this path clears canceled, which is what lets getResult produce a request.
    this.canceled = false;
    this.close();
  }

  private void validateFields(StringBuilder errorMessage)
  {
    if (this.alias.getText().isEmpty())
    {
      errorMessage.append("- ").append(lex.getText("cert.generate.error.requiredAlias")).append('\n');
    }
    String aliasText = this.alias.getText();
    // The alias "default" is rejected in any letter case, such as "Default" or "DEFAULT".
    if ("default".equalsIgnoreCase(aliasText))
    {
      errorMessage.append("- ").append(lex.getText("cert.generate.error.protectedAlias")).append('\n');
    }
    if (this.commonName.getText().isEmpty())
    {
      errorMessage.append("- ").append(lex.getText("cert.generate.error.requiredCommonName")).append('\n');
    }
    if (this.organization.getText().isEmpty())
    {
      errorMessage.append("- ").append(lex.getText("cert.generate.error.requiredOrganization")).append('\n');
    }
    if (!isValidCountryCode(this.countryCode.getText()))
    {
      errorMessage.append("- ").append(lex.getText("cert.generate.error.requiredCountryCode")).append('\n');
    }
  }

  private void updateKeySize()
  {
    // 1024 bits is tested first and needs confirmation; answering no returns without assigning
    // keySize, so it keeps its earlier value. After that, the first selected radio wins, and the
    // null checks cover the 1024 button that is absent in FIPS mode.
    if ((keySize1024 != null) && this.keySize1024.getSelected())
    {
      // 12 = yes/no buttons, 8 = "no" answer
      if (BDialog.open(this,
                       lex.getText("cert.generate.warning.weakKeySize"),
                       lex.getText("cert.generate.warning.weakKeySize.description"),
                       12, BDialog.WARNING_ICON, (String) null) == 8)
      {
        return;
      }
      keySize = 1024;
    }
    else if ((keySize2048 != null) && this.keySize2048.getSelected())
    {
      keySize = 2048;
    }
    else if ((keySize3072 != null) && this.keySize3072.getSelected())
    {
      keySize = 3072;
    }
    else if ((keySize4096 != null) && this.keySize4096.getSelected())
    {
      keySize = 4096;
    }
  }

  private void updateKeyPurpose()
  {
    // The purpose radios share one group, so at most one branch matches. If none is selected,
    // keyPurpose keeps its previous value.
    if (this.serverCert.getSelected())
    {
      keyPurpose = KeyPurpose.SERVER_CERT;
    }
    else if (this.clientCert.getSelected())
    {
      keyPurpose = KeyPurpose.CLIENT_CERT;
    }
    else if (this.caCert.getSelected())
    {
      keyPurpose = KeyPurpose.CA_CERT;
    }
    else if (this.codeSigningCert.getSelected())
    {
      keyPurpose = KeyPurpose.CODE_SIGNING_CERT;
    }
  }

  public void doCancelButtonPressed(BWidgetEvent event)
  {
    // canceled is left true, so getResult returns null after a cancel.
    this.close();
  }

  public void doSetModified(BWidgetEvent event)
  {
    // Key usage is refreshed first so a purpose change is reflected in the checkboxes before the
    // OK state is computed.
    this.updateKeyUsage();
    this.okButton.setEnabled(this.requiredCertificateFieldsArePopulated());
  }

  protected boolean requiredCertificateFieldsArePopulated()
  {
    // Besides its check, this enables the alternative server name and URI fields only while the
    // server purpose is selected, and does so on every modification.
    boolean serverSelected = this.serverCert.getSelected();
    this.serverLabel.setEnabled(serverSelected);
    this.alternativeServerName.setEnabled(serverSelected);
    this.alternativeServerName.setEditable(serverSelected);
    this.alternativeUri.setEnabled(serverSelected);
    this.alternativeUri.setEditable(serverSelected);
    try
    {
      // Alias, common name and organization must be non-blank after trimming, and the country must
      // be a valid ISO code. notAfter must be strictly later than notBefore, so equal times keep
      // OK disabled. An exception from saveValue, for example on an unparsable time, also counts
      // as not populated.
      if (this.alias.getText().trim().isEmpty() ||
          this.commonName.getText().trim().isEmpty() ||
          this.organization.getText().trim().isEmpty() ||
          !isValidCountryCode(this.countryCode.getText()) ||
          (((BAbsTime) this.notAfter.saveValue()).getMillis() <= ((BAbsTime) this.notBefore.saveValue()).getMillis()))
      {
        return false;
      }
    }
    catch(Exception e)
    {
      return false;
    }
    return true;
  }

  // Does nothing if the checkboxes were never built. Otherwise updateKeyUsage first applies the
  // current purpose's forced states. Each index whose bit in NX509Certificate.KEY_USAGE_VALUES is
  // set in keyUsage is then checked. Boxes for bits that are not set are left as they were.
  public void setKeyUsages(int keyUsage)
  {
    if (this.keyUsages[0] == null)
    {
      return;
    }

    this.updateKeyUsage();

    for (int i = 0; i < this.keyUsages.length; i++)
    {
      if ((keyUsage & NX509Certificate.KEY_USAGE_VALUES[i]) != 0)
      {
        this.keyUsages[i].setSelected(true);
      }
    }
  }

  private void updateKeyUsage()
  {
    // A null first slot means buildBody skipped the checkboxes for an older remote host.
    if (this.keyUsages[0] == null)
    {
      return;
    }

    // reset checkboxes
    for (BCheckBox keyUsage : this.keyUsages)
    {
      // Boxes left disabled by a previous purpose are cleared and re-enabled, so forced selections
      // from an earlier purpose do not survive a switch.
      if (!keyUsage.isEnabled())
      {
        keyUsage.setSelected(false);
        keyUsage.setEnabled(true);
      }
    }
    // excluded usages
    this.keyUsages[KEY_USAGE_CERTIFICATE_SIGNING].setSelected(false);
    // Certificate signing and CRL signing are always unchecked and locked first. Only the CA
    // branch re-checks them, and it leaves them disabled.
    this.keyUsages[KEY_USAGE_CERTIFICATE_SIGNING].setEnabled(false);
    this.keyUsages[KEY_USAGE_CRL_SIGNING].setSelected(false);
    this.keyUsages[KEY_USAGE_CRL_SIGNING].setEnabled(false);

    // update based on certificate selection
    if (this.serverCert.getSelected())
    {
      // Forced usages are checked and disabled so the user cannot remove them. A server
      // certificate ends with digital signature and key encipherment locked on, and the other
      // boxes stay free.
      this.keyUsages[KEY_USAGE_DIGITAL_SIGNATURE].setSelected(true);
      this.keyUsages[KEY_USAGE_DIGITAL_SIGNATURE].setEnabled(false);
      this.keyUsages[KEY_USAGE_KEY_ENCIPHERMENT].setSelected(true);
      this.keyUsages[KEY_USAGE_KEY_ENCIPHERMENT].setEnabled(false);
    }
    else if (this.clientCert.getSelected())
    {
      this.keyUsages[KEY_USAGE_DIGITAL_SIGNATURE].setSelected(true);
      this.keyUsages[KEY_USAGE_DIGITAL_SIGNATURE].setEnabled(false);
    }
    else if (this.caCert.getSelected())
    {
      this.keyUsages[KEY_USAGE_CERTIFICATE_SIGNING].setSelected(true);
      this.keyUsages[KEY_USAGE_CRL_SIGNING].setSelected(true);
    }
    else if (this.codeSigningCert.getSelected())
    {
      this.keyUsages[KEY_USAGE_DIGITAL_SIGNATURE].setSelected(true);
      this.keyUsages[KEY_USAGE_DIGITAL_SIGNATURE].setEnabled(false);
    }
  }

  private static boolean isValidCountryCode(String countryCode)
  {
    boolean ok = true;

    // The trimmed length must be exactly 2, but the lookup compares the untrimmed text
    // case-insensitively against Locale.getISOCountries. "us" is accepted, "USA" fails on length,
    // and " us" passes the length check but matches no code.
    if ((countryCode.isEmpty()) ||
        (countryCode.trim().length() != 2))
    {
      ok = false;
    }
    else
    {
      String[] countries = Locale.getISOCountries();
      int i = 0;
      while ((i < countries.length) && (!countryCode.equalsIgnoreCase(countries[i])))
      {
        ++i;
      }
      // Reaching the end of the array means no country code matched.
      if (i == countries.length)
      {
        ok = false;
      }
    }

    return ok;
  }

  /**
   * Get the selected key usages. The key usage bit values of the
   * selected checkboxes are bitwise OR'ed together and the
   * resulting value is returned.
   *
   * @return integer value of the selected key usage values
   */
  protected int getKeyUsage()
  {
    // Without checkboxes the result is 0, meaning no usage bits.
    if (this.keyUsages[0] == null)
    {
      return 0;
    }

    int keyUsage = 0;
    // Each checked box ORs in the value at its index; for example, checking boxes 0 and 2 gives
    // 128 | 32 = 160.
    for (int i = 0; i < this.keyUsages.length; i++)
    {
      if (this.keyUsages[i].getSelected())
      {
        keyUsage |= KEY_USAGE_VALUES[i];
      }
    }
    return keyUsage;
  }

  /**
   * Builds the certificate parameters from the dialog fields.
   *
   * @return the parameters of this certificate
   */
  private NCertificateParameters getCertificateParams()
    throws Exception
  {
    // Blank optional parts become null rather than whitespace before assembleDN. The country code
    // is tested with isEmpty rather than trim.
    String dn = CertUtils.assembleDN((!this.commonName.getText().trim().isEmpty() ? this.commonName.getText() : null),
                                     (!this.organizationalUnit.getText().trim().isEmpty() ? this.organizationalUnit.getText() : null),
                                     (!this.organization.getText().trim().isEmpty() ? this.organization.getText() : null),
                                     (!this.locality.getText().trim().isEmpty() ? this.locality.getText() : null),
                                     (!this.stateProvince.getText().trim().isEmpty() ? this.stateProvince.getText() : null),
                                     (!this.countryCode.getText().isEmpty() ? this.countryCode.getText() : null));
    // The same DN string fills both name arguments. A pkPassword that is absent or default becomes
    // null; otherwise its value is read inside a privileged block.
    return new NCertificateParameters(this.alias.getText(),
                                      dn,
                                      dn,
                                      new Date(((BAbsTime) this.notBefore.saveValue()).getMillis()),
                                      new Date(((BAbsTime) this.notAfter.saveValue()).getMillis()),
                                      keySize,
                                      this.keyPurpose,
                                      (!this.alternativeServerName.getText().trim().isEmpty() ? this.alternativeServerName.getText() : null),
                                      (!this.alternativeUri.getText().trim().isEmpty() ? this.alternativeUri.getText() : null),
                                      (!this.emailAddress.getText().trim().isEmpty() ? this.emailAddress.getText() : null),
                                      (this.pkPassword == null ||
                                       this.pkPassword.isDefault() ? null : AccessController.doPrivileged((PrivilegedAction<String>)this.pkPassword::getValue)),
                                       getKeyUsage());
  }

  public NX509CertificateBuilder getCertificateBuilder()
  {
    try
    {
      // Any failure while building the parameters or the builder is logged, and the method returns
      // null.
      NCertificateParameters params = getCertificateParams();
      return CertUtils.createCertBuilderFromParameters(params);
    }
    catch (Exception e)
    {
      if (LOG.isLoggable(Level.SEVERE))
      {
        LOG.severe("Unable to generate certificate parameters - " + e.getMessage());
      }
      return null;
    }
  }

  public BCertsTable.CertGenRequest getResult(ICoreCryptoManager mgr)
  {
    // canceled is still true unless doOkButtonPressed reached its close, so every other way of
    // closing yields null.
    if (this.canceled)
    {
      return null;
    }
    try
    {
      int requestId = -1;
      // This is the same version test used in doOkButtonPressed, so a private key password
      // prompted there reaches the manager only on this path.
      if (isRemoteAdvancedCertSupportedVersion())
      {
        NX509CertificateBuilder builder = getCertificateBuilder();
        NRsaKeyPairGenerator generator = new NRsaKeyPairGenerator(keySize);
        // try-with-resources closes both SecretChars once the call returns. Either resource may be
        // null, and Java skips closing a null resource.
        try (SecretChars existingPasswordChars = this.existingPassword == null ? null : this.existingPassword.getSecretChars();
             SecretChars pkPasswordChars = this.pkPassword == null || this.pkPassword.isDefault() ? null : SecretChars.fromString(AccessController.doPrivileged((PrivilegedAction<String>)this.pkPassword::getValue)))
        {
          // A null manager gives -1, and -1 maps to a null result, just as a failed request does.
          requestId = mgr == null ? -1 :
            mgr.generateSelfSignedCert(builder,
                                       generator,
                                       existingPasswordChars,
                                       pkPasswordChars);
        }
        return requestId == -1 ? null : new BCertsTable.CertGenRequest(requestId, this.alias.getText(), false);
      }
      else
      {
        // Older remote hosts receive the parameter object; existingPassword is not passed on this
        // path.
        NCertificateParameters certParams = getCertificateParams();
        requestId = mgr == null ? -1 : mgr.generateSelfSignedCert(certParams);
        return requestId == -1 ? null : new BCertsTable.CertGenRequest(requestId, this.alias.getText(), false);
      }
    }
    catch (Exception e)
    {
      if (LOG.isLoggable(Level.SEVERE))
      {
        LOG.severe("Unable to generate certificate - " + e.getMessage());
      }
      return null;
    }
  }

  public String getAlias()
  {
    return this.alias.getText();
  }

  public BPassword getPassword()
  {
    // A default password is reported as no password.
    return this.pkPassword == null || this.pkPassword.isDefault() ? null : this.pkPassword;
  }

//endregion Actions

//region Members

  private static final Lexicon lex = Lexicon.make("platCrypto");
  private static final Logger LOG = Logger.getLogger("platCrypto");

  private static final BImage logo = BImage.make(lex.get("cert.x32.icon", "module://icons/x32/lock.png"));
  // Compared strictly (above 4.10) in shouldShowKeyUsage, and inclusively (4.13 and above) in
  // isRemoteAdvancedCertSupportedVersion.
  private static final Version KEY_USAGE_VERSION = new Version("4.10");
  private static final Version ADVANCED_CERT_GEN_VERSION = new Version("4.13");

  private static final int KEY_USAGE_DIGITAL_SIGNATURE   = 0;
  private static final int KEY_USAGE_NON_REPUDIATION     = 1;
  private static final int KEY_USAGE_KEY_ENCIPHERMENT    = 2;
  private static final int KEY_USAGE_DATA_ENCIPHERMENT   = 3;
  private static final int KEY_USAGE_KEY_AGREEMENT       = 4;
  private static final int KEY_USAGE_CERTIFICATE_SIGNING = 5;
  private static final int KEY_USAGE_CRL_SIGNING         = 6;
  private static final int KEY_USAGE_ENCIPHER_ONLY       = 7;
  private static final int KEY_USAGE_DECIPHER_ONLY       = 8;
  // Bit values indexed by the KEY_USAGE_* positions above; getKeyUsage ORs together the entries
  // for the checked boxes.
  public static final int[] KEY_USAGE_VALUES = new int[] { 128, 64, 32, 16, 8, 4, 2, 1, 32768 };

  protected BLabel aliasLabel;
  protected BWidget aliasWidget;

  protected BLabel commonNameLabel;
  protected BWidget commonNameWidget;
  protected BLabel commonNameDescLabel;
  protected BLabel commonNameDesc;

  protected BTextField alias;
  protected BTextField commonName;
  protected BTextField organizationalUnit;
  protected BTextField organization;
  protected BTextField locality;
  protected BTextField stateProvince;
  protected BTextField countryCode;

  protected BAbsTimeFE notBefore;
  protected BAbsTimeFE notAfter;

  protected BRadioButton keySize1024;
  protected BRadioButton keySize2048;
  protected BRadioButton keySize3072;
  protected BRadioButton keySize4096;
  protected BRadioButton serverCert;
  protected BRadioButton clientCert;
  protected BRadioButton caCert;
  protected BRadioButton codeSigningCert;

  protected BLabel serverLabel;
  protected BTextField alternativeServerName;
  protected BLabel uriLabel;
  protected BTextField alternativeUri;
  protected BTextField emailAddress;

  // Nine slots, one per KEY_USAGE_* index. They stay null unless shouldShowKeyUsage was true when
  // buildBody ran, and each method that uses them checks keyUsages[0] first.
  protected BCheckBox[] keyUsages = new BCheckBox[9];

  // Private key password from BPrivateKeyPasswordDialog; it stays null when that prompt is skipped
  // for an older remote host.
  protected BPassword pkPassword;

  // buttons
  protected BButton okButton;
  protected BButton cancelButton;

  protected ICoreKeyStore store;          // used to verify alias does not already exist
  // The defaults match the initially selected 2048-bit and server radios; updateKeySize and
  // updateKeyPurpose overwrite them on OK.
  protected int keySize = 2048;
  protected KeyPurpose keyPurpose = KeyPurpose.SERVER_CERT;
  // Stays true until OK completes, so any other close makes getResult return null.
  protected boolean canceled = true;
  // Holds the verified password of the key being overwritten; getResult passes it to
  // generateSelfSignedCert on the builder path.
  protected BPassword existingPassword = null;

//endregion Members

}
