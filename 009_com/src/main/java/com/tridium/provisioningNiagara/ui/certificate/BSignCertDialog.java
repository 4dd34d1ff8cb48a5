/*
 * Collects the inputs for a certificate-signing job step in a modal workbench dialog: a server
 * certificate alias, a CA certificate chosen from the user keystore or a generate-new entry, the
 * CA key password and a validity window. Construction builds the header, form and OK/Cancel
 * buttons, and links button presses and selection changes to Niagara actions. On OK the inputs are
 * checked, a new CA is optionally generated while the crypto manager is polled, and the server key
 * password is asked for. A BSignCertJobStep is then stored for show to return. When dialogsEnabled
 * is false, error popups are skipped and keystore access and CA generation are replaced by fixed
 * values.
 */
package com.tridium.provisioningNiagara.ui.certificate;

import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.platcrypto.fox.ChannelCryptoManager;
import com.tridium.platcrypto.ui.BCertificateSelectFE;
import com.tridium.platcrypto.ui.BCertsTable;
import com.tridium.platcrypto.ui.BPrivateKeyPasswordDialog;
import com.tridium.platcrypto.ui.BSelfSignedDialog;
import com.tridium.provisioningNiagara.certificate.BSignCertJobStep;
import com.tridium.workbench.fieldeditors.BAbsTimeFE;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Optional;
import java.util.logging.Logger;

import javax.baja.gx.BInsets;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BajaException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BProgressDialog;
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
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbShell;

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
    ),
    @NiagaraAction(
      name = "dropDownModified"
    )
  })
public class BSignCertDialog extends BDialog
{
//region Actions/Types

  public static final Action okButtonPressed = newAction(0, new BWidgetEvent(), null);

  // Invoking the action runs doOkButtonPressed through Niagara action dispatch; the link made in
  // buildButtonPane fires it on each OK click.
  public void okButtonPressed(BWidgetEvent parameter) { invoke(okButtonPressed, parameter, null); }

  public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(), null);

  public void cancelButtonPressed(BWidgetEvent parameter) { invoke(cancelButtonPressed, parameter, null); }

  public static final Action dropDownModified = newAction(0, null);

  public void dropDownModified() { invoke(dropDownModified, null, null); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BSignCertDialog.class);

//endregion Actions/Types

//region Construction

  /**
   * Create a BSignCertDialog instance for use within unit tests.
   *
   * @throws Exception If
   * {@link #buildDialog}
   * fails.
   */
  private BSignCertDialog()
    throws Exception
  {
    // The field initializer has already set the flag to true, so it must be cleared here, before
    // buildDialog, so that initializeCertificateSelect skips the shell and session lookup.
    this.dialogsEnabled = false;
    setContent(buildDialog());
    // okButton is assigned only inside buildButtonPane, so this call must follow
    // setContent(buildDialog()) or the default button would be null.
    setDefaultButton(okButton);
  }

  public BSignCertDialog(BWidget owner)
    throws Exception
  {
    // The third argument makes the dialog modal.
    super(owner, lex.getText("SignCertDialog.title"), true);
    setContent(buildDialog());
    setDefaultButton(okButton);
  }

  public static BSignCertJobStep show(BWidget owner)
    throws Exception
  {
    return show(owner, null, null);
  }

  // A non-null step must be a BSignCertJobStep, because the cast below throws otherwise; its
  // values prefill the form for editing. The result read after open stays null unless OK passed
  // every check.
  public static BSignCertJobStep show(BWidget owner, BObject step, Context context)
    throws Exception
  {
    BSignCertDialog dialog = new BSignCertDialog(owner);
    if (step != null)
    {
      BSignCertJobStep jobStep = (BSignCertJobStep)step;
      dialog.serverCertAlias.setText(jobStep.getServerCertAliasAndPassword().getAlias());
      dialog.certificateSelectFE.setSelectedAlias(jobStep.getCaCertAlias());
      dialog.caPasswordEditor.loadValue(jobStep.getCaPassword());
      dialog.notBeforeFE.loadValue(jobStep.getNotBefore());
      dialog.notAfterFE.loadValue(jobStep.getNotAfter());
    }
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    return dialog.getResult();
  }

  private BWidget buildDialog() throws Exception
  {
    BEdgePane pane = new BEdgePane();
    pane.setTop(buildHeader());
    pane.setCenter(buildBody());
    pane.setBottom(buildButtonPane());
    return pane;
  }

  private static BWidget buildHeader()
  {
    return new BWizardHeader(null, lex.getText("SignCertDialog.title"), lex.get("SignCertDialog.description"));
  }

  private BWidget buildBody() throws Exception
  {
    BGridPane contentPane = new BGridPane(1);
    contentPane.setHalign(BHalign.center);
    contentPane.setColumnAlign(BHalign.center);
    //Server Cert Alias
    serverCertAlias = new BTextField("");
    //CA Cert Alias/Password
    initializeCertificateSelect();
    // Each setModified from the certificate selector runs doDropDownModified, which enables or
    // disables the password and date editors.
    linkTo("lk0", certificateSelectFE, BWbPlugin.setModified, dropDownModified);
    caPasswordEditor = new BPasswordFE();
    // Starts disabled; doDropDownModified enables it and both date editors once a selection other
    // than the generate-new text is made.
    caPasswordEditor.setEnabled(false);
    //Start/End Dates
    notBeforeFE = new BAbsTimeFE(notBefore);
    notBeforeFE.setEnabled(false);
    notAfterFE = new BAbsTimeFE(notAfter);
    notAfterFE.setEnabled(false);
    // Two columns of label and editor pairs, added row by row; column 1 stretches so the editors
    // take any extra width.
    BGridPane contentGrid = new BGridPane(2);
    contentGrid.setRowGap(5.0D);
    contentGrid.setColumnGap(5.0D);
    contentGrid.setColumnAlign(BHalign.left);
    contentGrid.setStretchColumn(1);
    contentGrid.add(null, new BLabel(lex.getText("SignCertDialog.serverAlias")));
    contentGrid.add(null, serverCertAlias);
    contentGrid.add(null, new BLabel(lex.getText("SignCertDialog.caAlias")));
    contentGrid.add(null, certificateSelectFE);
    contentGrid.add(null, new BLabel(lex.getText("SignCertDialog.caPasswordEditor")));
    contentGrid.add(null, caPasswordEditor);
    contentGrid.add(null, new BLabel(lex.getText("SignCertDialog.notBefore")));
    contentGrid.add(null, notBeforeFE);
    contentGrid.add(null, new BLabel(lex.getText("SignCertDialog.notAfter")));
    contentGrid.add(null, notAfterFE);
    contentPane.add(null, contentGrid);
    return new BBorderPane(contentPane, 7.0D, 7.0D, 7.0D, 7.0D);
  }

  // Resolves the shell's active ord to a component and needs that component's session to be a Fox
  // session, which backs the ChannelCryptoManager. Each missing piece throws a BajaException that
  // escapes the constructor.
  private void initializeCertificateSelect() throws BajaException
  {
    if (dialogsEnabled)
    {
      BWbShell shell = BWbShell.getWbShell(BSignCertDialog.this);
      if (shell != null)
      {
        BOrd ord = shell.getActiveOrd();
        // The cast throws if the active ord does not resolve to a BComponent.
        BComponent component = (BComponent)ord.get();
        BISession session = component.getSession();
        if (session != null)
        {
          if (session instanceof BFoxSession)
          {
            // Stored in a field because showGenerateCertDialog and the status polling reuse this
            // manager.
            coreCryptoManager = new ChannelCryptoManager(component);
            certificateSelectFE = new BCertificateSelectFE(coreCryptoManager,
              BCertificateSelectFE.KeyStoreType.USER_KEYSTORE,
              KeyPurpose.CA_CERT,
              BString.make(GENERATE_NEW));
            // Loads the selector's contents right away, with no value or context passed.
            certificateSelectFE.doLoadValue(null, null);
          }
          else
          {
            throw new BajaException("Fox session not available");
          }
        }
        else
        {
          throw new BajaException("Unable to retrieve session");
        }
      }
      else
      {
        throw new BajaException("Widget is not mounted in a shell or the shell isn't an instanceof BWbShell");
      }
    }
    else //this is a unit test
    {
      // In tests the selector has no crypto manager or keystore, only the generate-new entry.
      certificateSelectFE = new BCertificateSelectFE(null, null, null, BString.make(GENERATE_NEW));
    }
  }

  private BWidget buildButtonPane()
  {
    okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok"));
    BButton cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel"));
    //Action Links
    okButton.setEnabled(true);
    // The link names must differ; each routes a button's actionPerformed to the matching dialog
    // action.
    linkTo("linkA", okButton, BAbstractButton.actionPerformed, okButtonPressed);
    linkTo("linkB", cancelButton, BAbstractButton.actionPerformed, cancelButtonPressed);
    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);
    buttonPane.add(null, okButton);
    buttonPane.add(null, cancelButton);
    return new BBorderPane(buttonPane, INSETS);
  }

//endregion Construction

//region Actions

  public void doOkButtonPressed(BWidgetEvent event) throws Exception
  {
    // Each failed check shows an error, only when dialogsEnabled, and returns without closing, so
    // the user can correct the form and press OK again.
    if (serverCertAlias.getText().isEmpty())
    {
      showErrorDialog(this, "SignCertDialog.missingValues");
      return;
    }
    String alias;
    BPassword caPassword;
    // Matches the lexicon text for the generate-new entry, so this comparison and
    // doDropDownModified use the same key.
    if (certificateSelectFE.getText().equals(GENERATE_NEW))
    {
      /*Show the self-sign dialog*/
      Object[] aliasAndPassword = showGenerateCertDialog();
      if (aliasAndPassword == null)
      {
        showErrorDialog(this, "GenerateCertJobStep.failed");
        return;
      }
      alias = (String)aliasAndPassword[0];
      // In this branch the date editors are not read, so notBefore and notAfter keep their
      // construction-time defaults or the values saved by an earlier OK attempt.
      caPassword = (BPassword)aliasAndPassword[1];
    }
    else
    {
      alias = certificateSelectFE.getText();
      caPassword = (BPassword)caPasswordEditor.saveValue();
      // Null passwords and passwords that are blank after trimming are both rejected; the clear
      // value is read inside doPrivileged.
      if (caPassword == null ||
        AccessController.doPrivileged((PrivilegedAction<String>)caPassword::getValue).trim().isEmpty())
      {
        showErrorDialog(this, "SignCertDialog.noPassword");
        return;
      }
      /*Check that the date range doesn't have the end value before the start one*/
      notBefore = (BAbsTime)notBeforeFE.saveValue();
      notAfter = (BAbsTime)notAfterFE.saveValue();
      // Equal start and end times pass; only an end strictly before the start fails, for example a
      // start of 10:00 and an end of 09:00 on the same day.
      if (notAfter.getMillis() < notBefore.getMillis())
      {
        showErrorDialog(this, "SignCertDialog.dateError");
        return;
      }
    }
    // The server key password is passed to the job step as entered, with no check here.
    BPassword serverCertPassword = BPrivateKeyPasswordDialog.open(this,
      Lexicon.make("platCrypto").get("cert.pkey.dialog.title"),
      Lexicon.make("platCrypto").get("cert.pkey.dialog.info"),
      false, false);
    // The result is set before close so that show, reading getResult after open, receives it.
    result = new BSignCertJobStep(serverCertAlias.getText(),
      serverCertPassword,
      alias,
      caPassword,
      notBefore,
      notAfter);
    close();
  }

  /**
   * Called from {@link #doOkButtonPressed} when the "Generate New..." alias is selected.
   */
  private Object[] showGenerateCertDialog()
    throws Exception
  {
    // Returns a two-element array of String alias and BPassword, or null when the user cancels or
    // generation fails.
    if (!dialogsEnabled) //this is a unit test
    {
      return new Object[] {"serverCertAlias", BPassword.make("caCertPassword")};
    }
    // Requires coreCryptoManager, which is set only when dialogsEnabled is true and
    // initializeCertificateSelect succeeded.
    BSelfSignedDialog dialog = new BSelfSignedDialog(this, coreCryptoManager.getKeyStore());
    dialog.configureForCAOnly();
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.setTitle(lex.getText("SignCertDialog.caTitle"));
    dialog.open();
    //The dialog.getResult invokes the certificate generation.
    BCertsTable.CertGenRequest caCertRequest = dialog.getResult(coreCryptoManager);
    if (caCertRequest == null)
    {
      return null;
    }
    // Failure or timeout is reported to the user, and no alias or password is returned.
    checkCertGenerationProgress(caCertRequest);
    // The flag is set by checkCertGenerationProgress just above.
    if (!caCertGenerated)
    {
      return null;
    }
    return new Object[] {dialog.getAlias(), dialog.getPassword()};
  }

  private void showErrorDialog(BWidget parent, String lexKey)
  {
    if (dialogsEnabled)
    {
      BDialog.error(parent, lex.getText(lexKey));
    }
  }

  // Runs the status poll inside an indeterminate progress dialog and records the outcome in
  // caCertGenerated; any failure shows the generic CA generation error.
  private void checkCertGenerationProgress(BCertsTable.CertGenRequest caCertRequest)
  {
    if (caCertRequest == null)
    {
      BDialog.error(this,
        lex.getText("SignCertDialog.caGenerationError.title"),
        lex.getText("GenerateCertJobStep.failed"));
      return;
    }
    // An empty Optional is treated the same as false, both for the flag and for the error dialog.
    Optional<Boolean> success = BProgressDialog.openIndeterminate(this, "Generating CA Cert", dlg ->
    {
      int status = 0;
      try
      {
        // If this first read throws, the lambda returns false, so this error is followed by the
        // generic one shown after the progress dialog.
        status = coreCryptoManager.getCertGenerationStatus(caCertRequest.getRequestId());
      }
      catch (Exception e)
      {
        BDialog.error(this,
          lex.getText("SignCertDialog.caGenerationError.title"),
          lex.getText("SignCertDialog.caGenerationError.message"));
        return false;
      }
      // Poll until generation completes (2) or fails (-1)
      while ((status != 2) && (status != -1))
      {
        try
        {
          // Waits 250 ms between polls; the loop ends only on status 2, status -1, or a failed
          // status read.
          Thread.sleep(250);
        }
        catch (Exception ignored)
        {
        }

        try
        {
          status = coreCryptoManager.getCertGenerationStatus(caCertRequest.getRequestId());
        }
        catch (Exception e)
        {
          // After a failed read the last status was neither 2 nor -1, so the lambda returns false.
          LOG.warning("Unable to get certificate generation status (" + e + ")");
          break;
        }
      }
      return (status == 2);
    });
    caCertGenerated = success.isPresent() && success.get();
    if (!success.isPresent() || !success.get())
    {
      BDialog.error(this,
        lex.getText("CertWizard.status.ca.generationError.title"),
        lex.getText("CertWizard.status.ca.generationError.message"));
    }
  }

  // Closes without setting result, so show returns null.
  public void doCancelButtonPressed(BWidgetEvent event) throws Exception
  {
    close();
  }

  public void doDropDownModified()
  {
    // True while the generate-new entry is selected; the password and date editors are then
    // disabled because the self-signed dialog supplies those values.
    boolean generate = certificateSelectFE.getText().equals(lex.getText("SignCertDialog.generateNew"));
    caPasswordEditor.setEnabled(!generate);
    notBeforeFE.setEnabled(!generate);
    notAfterFE.setEnabled(!generate);
  }

//endregion Actions

//region Properties

  public BSignCertJobStep getResult()
  {
    return result;
  }

//endregion Properties

//region Fields

  private static final Lexicon lex = Lexicon.make("provisioningNiagara");
  private static final Logger LOG = Logger.getLogger("provisioningNiagara");
  private ICoreCryptoManager coreCryptoManager;
  private BTextField serverCertAlias;
  private BCertificateSelectFE certificateSelectFE;
  private BPasswordFE caPasswordEditor;
  private BAbsTimeFE notBeforeFE;
  private BAbsTimeFE notAfterFE;
  // Computed once per dialog instance, when it is constructed.
  private BAbsTime notBefore = BAbsTime.now();
  private BAbsTime notAfter = BAbsTime.now().add(BRelTime.makeDays(365));
  private BButton okButton;
  private BSignCertJobStep result;
  // Holds localized text, so the generate-new match depends on this lexicon entry rather than on a
  // fixed string.
  private static final String GENERATE_NEW = lex.getText("SignCertDialog.generateNew");
  private static final BInsets INSETS = BInsets.make(7.0D);
  // True by default; only the private test constructor clears it.
  private boolean dialogsEnabled = true;
  // False until checkCertGenerationProgress sees status 2.
  private boolean caCertGenerated;

//endregion Fields
}
