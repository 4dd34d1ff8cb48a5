package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.cert.NSigningParameters;
import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.crypto.core.cert.NX509CertificateEntry;
import com.tridium.crypto.core.util.FriendlyPemReader;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.ui.theme.custom.nss.StyleUtils;
import com.tridium.workbench.fieldeditors.BAbsTimeFE;

import java.io.InputStreamReader;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BAbstractFile;
import javax.baja.file.BajaFileUtil;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509Extension;
import javax.baja.platCrypto.certs.BICertificateFormatHandler;
import javax.baja.platCrypto.certs.BPEMCertificateHandler;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.security.crypto.ICryptoManager;
import javax.baja.security.crypto.IKeyStore;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;

import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

/**
 * Dialog to allow the user to sign a certificate request (CSR)
 * using a CA certificate from the keystore.
 */
@NiagaraType
@NiagaraAction(name = "cancelButtonPressed", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()")
public class BCertificateSignerDialog extends BCryptoDialog {
/*-
class BCertificateSignerDialog
{
  properties
  {
  }
  actions
  {
    cancelButtonPressed(parameter: BWidgetEvent)
  }

}
-*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.platcrypto.ui.BCertificateSignerDialog(514820582)1.0$ @*/

  //region CancelButtonPressed Action

  public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(), null);

  public void cancelButtonPressed(BWidgetEvent parameter) { invoke(cancelButtonPressed, parameter, null); }

//endregion CancelButtonPressed Action

//region Type

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BCertificateSignerDialog.class);

//endregion Type




  /**
   * Simple static method to show a modal dialog.
   */
  public static void show(BWidget parent) throws Exception
  {
    BCertificateSignerDialog dialog = new BCertificateSignerDialog(parent);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
  }

  /**
   * The no-argument constructor is not supported.
   */
  public BCertificateSignerDialog()
    throws UnsupportedOperationException
  {
    // Instances need an owner widget, so this constructor always throws.
    throw new UnsupportedOperationException();
  }

  /**
   * Creates the dialog with the default title.
   */
  public BCertificateSignerDialog(BWidget parent) throws Exception
  {
    this(parent, lex.getText("cert.signer.dialog.title"));
  }

  /**
   * Creates the dialog with the supplied title.
   */
  public BCertificateSignerDialog(BWidget parent, String title) throws Exception
  {
    super(parent, title);

    mgr = CertManagerFactory.getInstance();
    store = mgr.getKeyStore();

    certFormatHandlerMap = new HashMap<>();
    // Handlers are keyed by their format name in the default locale; two handlers with the same
    // name leave only the last one in the map.
    Set<BICertificateFormatHandler> certFormatHandlers = BICertificateFormatHandler.getCertificateFormatHandlers();

    // Build the map with lookup on certificate format name
    for (BICertificateFormatHandler certFormatHandler : certFormatHandlers) {
      // Use default locale here
      certFormatHandlerMap.put(certFormatHandler.getCertificateFormatName(null), certFormatHandler);
    }

    // Content must be built after the handler map is filled, because the "Save As Type" dropdown
    // is populated from its keys.
    setContent(buildDialog());
    // okButton is only assigned while the dialog is built, so this must follow setContent.
    setDefaultButton(okButton);
  }

  /**
   * Method to build the header of this dialog.
   */
  protected BWidget buildHeader()
  {
    return new BWizardHeader(logo,
                             lex.getText("cert.signer.dialog.title"),
                             lex.getText("cert.signer.dialog.info"));
  }

  /**
   * Method to build the dialog body.
   */
  protected BWidget buildBody()
  {
    BGridPane body = new BGridPane(1);
    body.setStretchColumn(0);
    body.setColumnAlign(BHalign.fill);

    // Certificate request selection
    BEdgePane csrSelectPane = new BEdgePane();
    csrSelectPane.setTop(new BLabel(lex.getText("cert.signer.dialog.selectcsr") + ":", BHalign.left));

      BGridPane csrSelect = new BGridPane(2);
      csrSelect.add(null, csrFileText = new BTextField("", 60, false));
      openBtn = new BButton(new OpenCsrCommand());
      openBtn.setButtonStyle(BButtonStyle.toolBar);
      csrSelect.add(null, openBtn);

    csrSelectPane.setCenter(csrSelect);
    body.add(null, csrSelectPane);

    // CSR pane - contains the request properties and its extensions
    csrPane = new BGridPane(1);
    csrPane.setVisible(false);
    csrPane.setStretchColumn(0);
    csrPane.setColumnAlign(BHalign.fill);
    csrPane.setRowGap(7);

    // Csr properties pane
    csrPropPane = new BEdgePane();

    BEdgePane csrLabel = new BEdgePane();
    csrLabel.setLeft(new BLabel(lex.getText("cert.dialog.properties") + ":"));

    csrPropPane.setTop(csrLabel);

    BGridPane csrGrid = new BGridPane(2);
    csrGrid.setStretchColumn(1);
    csrGrid.setColorRows(true);

    StyleUtils.addStyleClass(csrGrid, "scrolled");
    csrGrid.setColumnAlign(BHalign.left);

    addPaddedLabelRow(csrGrid, "cert.field.subject", subject);
    addPaddedLabelRow(csrGrid, "cert.field.subjectDn", subjectDN);
    addPaddedLabelRow(csrGrid, "cert.field.keyAlgorithm", keyAlg);
    addPaddedLabelRow(csrGrid, "cert.field.keySize", keySize);
    addPaddedLabelRow(csrGrid, "cert.field.signatureAlgorithm", sigAlg);
    addPaddedLabelRow(csrGrid, "cert.field.signatureSize", sigSize);
    addPaddedLabelRow(csrGrid, "cert.field.verify", verified);

    BScrollPane scroll = new BScrollPane(csrGrid);

    BConstrainedPane csrPanel = new BConstrainedPane(scroll, 500, 150);
    csrPropPane.setCenter(csrPanel);

    csrPane.add(null, csrPropPane);

    // Extensions pane
    extensionsPane = new BEdgePane();
    extensionsPane.setVisible(false);

    BEdgePane extensionsLabel = new BEdgePane();
    extensionsLabel.setLeft(new BLabel(lex.getText("cert.dialog.extensions") + ":"));

    extensionsPane.setTop(extensionsLabel);

    scroll = new BScrollPane(extensionPane = new BX509ExtensionPane());

    BConstrainedPane extensionsPanel = new BConstrainedPane(scroll, 500, 150);
    extensionsPane.setCenter(extensionsPanel);

    csrPane.add(null, extensionsPane);


    body.add(null, csrPane);

    BEdgePane rowPane = new BEdgePane();

    BGridPane tuple = new BGridPane(2);
    tuple.setRowGap(7);

    // Create not before field
    addLabelRow(tuple, "cert.field.notBefore", notBeforeFE = new BAbsTimeFE(notBefore));

    // Create "not after" field
    addLabelRow(tuple, "cert.field.notAfter", notAfterFE = new BAbsTimeFE(notAfter));

    // CA certificate alias
    addLabelRow(tuple, "cert.signer.dialog.caalias", ca = new BTextDropDown(getCaAliases(), 30, false));

    // CA password
    addLabelRow(tuple, "cert.signer.dialog.capassword", caPassword = new BPasswordField("", 20));

    // "Save As Type"
    addLabelRow(tuple, "cert.signer.dialog.saveAs", saveAsType = new BTextDropDown(new ArrayList<String>(certFormatHandlerMap.keySet()), 8, false));
    // The format names come from a HashMap, so their order is not fixed; PEM is preselected for a
    // predictable default.
    saveAsType.setText(BPEMCertificateHandler.INSTANCE.getCertificateFormatName(null));

    rowPane.setLeft(tuple);
    body.add(null, rowPane);

    body.setRowGap(7);
    return body;
  }

  /**
   * Add a pair of widgets to the supplied grid pane with the label lexKey and the value.
   */
  private static void addLabelRow(BGridPane pane, String lexKey, BValue value)
  {
    addRow(pane, new BLabel(lex.getText(lexKey) + ":"), value);
  }

  /**
   * Like addLabelRow but adds a padded label instead.
   */
  private static void addPaddedLabelRow(BGridPane pane, String lexKey, BLabel label)
  {
    addRow(pane, createPaddedLabel(lex.getText(lexKey)), createPaddedLabel(label));
  }

  /**
   * Generic row addition method. This method can be made generic as both
   * a BWidget for the label and the value BValue will work here.
   */
  private static void addRow(BGridPane pane, BWidget label, BValue value)
  {
    pane.add(null, label);
    pane.add(null, value);
  }

  /**
   * Method to build the dialog button panel.
   */
  protected BWidget buildButtons()
  {
    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);

    buttonPane.add(null, okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok")));
    linkTo("linkA", okButton, BButton.actionPerformed, okButtonPressed);
    okButton.setEnabled(true);

    buttonPane.add(null, cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel")));
    linkTo("linkB", cancelButton, BButton.actionPerformed, cancelButtonPressed);
    cancelButton.setEnabled(true);

    return new BBorderPane(buttonPane, 7, 0, 0, 0);
  }

  /**
   * Emumerates the keystore and returns the aliases of all key entries
   * holding a CA certificate.
   */
  private List<String> getCaAliases()
  {
    ArrayList<String> caList = new ArrayList<String>();

    try
    {
      Enumeration<String> aliases = store.aliases();
      while (aliases.hasMoreElements())
      {
        String alias = aliases.nextElement();
        // Only key entries are offered, since signing needs the CA's private key as well as its
        // certificate.
        if (store.isKeyEntry(alias))
        {
          X509Certificate cert = store.getCertificate(alias);
          if (CertUtils.isCACertificate(cert))
          {
            caList.add(alias);
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any keystore failure is logged and yields whatever aliases were collected so far, possibly
      // an empty list.
      log.log(Level.SEVERE, "Exception occurred while obtaining CA aliases", e);
    }
    return caList;
  }

  /**
   * This method is used to initialize the signer dialog for use in
   * a certificate creation wizard.
   */
  public void initializeForCertificateWizard(NPKCS10CertificationRequest csr,
                                             String caCertAlias, String password,
                                             String serverCertAlias) throws Exception
  {
    // Wizard mode makes the OK handler close after signing instead of saving the chain to a file.
    wizardMode = true;
    this.csr = csr;

    // In wizard mode the CSR, CA alias and password come from the caller, so the user cannot
    // change them.
    openBtn.setEnabled(false);

    // Set up the ca alias and disable selection
    ca.setEnabled(false);
    ca.setText(caCertAlias);

    // CA password
    caPassword.setEnabled(false);
    caPassword.setText(password);

    // File to load is the server certificate file
    csrFileText.setText(serverCertAlias);

    // The base name is taken from the server certificate alias instead of a file name.
    baseFileName = BajaFileUtil.getBase(serverCertAlias);

    // Add the labels
    subject.setText(csr.getSubject());
    subjectDN.setText(csr.getSubjectDN().toString());
    keyAlg.setText(csr.getKeyAlgorithm());
    keySize.setText(csr.getKeySize() + "");
    sigAlg.setText(csr.getSignatureAlgorithm());
    sigSize.setText(csr.getSignatureSize() + "");
    verified.setText(csr.verify() + "");

    csrPane.setVisible(true);

    // Add the extensions
    extensionPane.setExtensions(csr.getExtensions(), true);
    // The extensions section is shown only when the CSR carries at least one extension.
    if (extensionPane.getExtensionCount() > 0)
    {
      extensionsPane.setVisible(true);
    }
    else
    {
      extensionsPane.setVisible(false);
    }

    // Recentering after showing the CSR panes lets the dialog fit the content that just became
    // visible.
    setBoundsCenteredOnOwner();
  }

  /**
   * Returns the certificate chain to the caller.
   */
  public NX509Certificate[] getCertChain()
  {
    return certChain;
  }

  /**
   * A BButton command used to open the certificate request.
   */
  protected class OpenCsrCommand extends Command
  {
    /**
     * Constructor.
     */
    public OpenCsrCommand()
    {
      super(BCertificateSignerDialog.this, null, openIcon, null, null);
    }

    /**
     * Method to handle the command logic.
     */
    @Override
    public CommandArtifact doInvoke()
    {
      try
      {
        BFileChooser chooser = BFileChooser.makeOpen(getOwner());
        chooser.addFilter(new ExtFileFilter(lex.getText("csr.extension.info"), "csr"));
        chooser.setTitle(lex.getText("cert.signer.csr.select"));
        chooser.setCurrentDirectory(BOrd.make("file:/" + BCertsTable.getCertsDirectoryPath()));
        BOrd[] ordArray = chooser.show(false);

        // An empty selection means the user cancelled the chooser; the current CSR is left
        // unchanged.
        if (ordArray.length == 0)
        {
          return null;
        }

        BOrd ord = ordArray[0];
        BAbstractFile csrFile = (BAbstractFile)ord.get();

        if (csrFile != null)
        {
          InputStreamReader isr = new InputStreamReader(csrFile.getInputStream());
          FriendlyPemReader fpr = new FriendlyPemReader(isr);
          PEMParser pr = new PEMParser(fpr);

          try
          {
            // Only the first PEM object in the file is read; an empty file gives null and leaves
            // the dialog unchanged with no warning.
            Object obj = pr.readObject();

            if (obj != null)
            {
              if (obj instanceof PKCS10CertificationRequest)
              {
                PKCS10CertificationRequest tcsr = (PKCS10CertificationRequest)obj;
                // The parsed request is re-created from its encoded form as a JCA request before
                // it is wrapped.
                JcaPKCS10CertificationRequest jcaCsr = new JcaPKCS10CertificationRequest(tcsr.getEncoded());
                csr = NPKCS10CertificationRequest.make(jcaCsr);

                csrFileText.setText(csrFile.toPathString());

                baseFileName = BajaFileUtil.getBase(csrFile.getFileName());

                // Add the labels
                subject.setText(csr.getSubject());
                subjectDN.setText(csr.getSubjectDN().toString());
                keyAlg.setText(csr.getKeyAlgorithm());
                keySize.setText(csr.getKeySize() + "");
                sigAlg.setText(csr.getSignatureAlgorithm());
                sigSize.setText(csr.getSignatureSize() + "");
                verified.setText(csr.verify() + "");

                csrPane.setVisible(true);

                // Add the extensions
                extensionPane.setExtensions(csr.getExtensions(), true);
                if (extensionPane.getExtensionCount() > 0)
                {
                  extensionsPane.setVisible(true);
                }
                else
                {
                  extensionsPane.setVisible(false);
                }

                // Resize the dialog
                setBoundsCenteredOnOwner();
              }
              else
              {
                // A PEM file that holds anything other than a certificate request gets a warning
                // naming the file.
                BDialog.warning(getOwner(), lex.getText("csr.selection.error.title"),
                                            lex.getText("csr.selection.error.msg", new Object[] { csrFile.getFileName()}));
              }
            }
          }
          finally
          {
            try
            {
              // Closing the parser releases the file's stream; a failure here is ignored so it
              // does not hide the result of reading.
              pr.close();
            }
            catch (Exception e)
            {
              // Ignore
            }
          }
        }
      }
      catch (Exception e)
      {
        CommandUtil.error(this, e);
      }
      return null;
    }
  } // OpenCsrCommand

  /**
   * This method will handle the ok button pressed event.
   * This will sign the certificate request with the selected CA
   * and save the resulting certificate chain.
   */
  public void doOkButtonPressed(BWidgetEvent event)
  {
    try
    {
      String caAlias = ca.getText();
      String password = caPassword.getText();
      X509Certificate caCert = store.getCertificate(caAlias);
      // getKey uses the typed password; a mismatch raises UnrecoverableKeyException, which is
      // caught below and handled as a bad password.
      PrivateKey privateKey = (PrivateKey)store.getKey(caAlias, password.toCharArray());

      // Get the signer for the CA key
      NX509CertificateEntry ca = NX509CertificateEntry.make(null, new X509Certificate[] { caCert }, privateKey);

      // Get the signing parameters
      Date notBefore = new Date(((BAbsTime)notBeforeFE.saveValue()).getMillis());
      Date notAfter = new Date(((BAbsTime)notAfterFE.saveValue()).getMillis());

      NSigningParameters params = NSigningParameters.make(notBefore, notAfter);

      // Add in the extensions
      for (int i = 0; i < extensionPane.getExtensionCount(); i++)
      {
        // Only extensions the user left selected in the extension pane are copied into the signing
        // parameters.
        if (extensionPane.isSelected(i) == true)
        {
          IX509Extension ext = extensionPane.getExtension(i);
          params.addExtension(ext);
        }
      }

      // Sign the server certificate
      NX509Certificate cert = CertUtils.signCertificate(csr, ca, params);

      // Get the certificate chain and copy into the certChain variable
      X509Certificate[] caChain = store.getCertificateChain(caAlias);
      // The chain holds the signed certificate followed by every certificate in the CA's stored
      // chain, so its length is one more than the CA chain; a CA chain of 2 gives an array of 3.
      certChain = new NX509Certificate[caChain.length + 1];

      // Put the newly signed certificate first
      certChain[0] = cert;

      // Now save each CA certificate in the chain
      for (int i = 0; i < caChain.length; i++)
      {
        certChain[i+1] = NX509Certificate.make(caChain[i]);
      }

      // Close without saving if in wizard mode
      if (wizardMode)
      {
        // In wizard mode the caller reads the chain through getCertChain, so no file is chosen or
        // written here.
        close();
        return;
      }

      // Get file to save to
      BFileChooser chooser = BFileChooser.makeSave(this.getOwner());
      // The lookup key is the format name taken with the default locale, the same key used when
      // the map was built; a dropdown text with no matching entry gives null here.
      BICertificateFormatHandler selectedHandler = certFormatHandlerMap.get(saveAsType.getText());
      chooser.addFilter(new ExtFileFilter(selectedHandler.getCertificateFormatFileTypeName(null),
              String.join(",", selectedHandler.getSupportedFileExtensions())));

      // Provide a default file name in the chooser
      chooser.setTitle(lex.getText("cert.signer.save.title"));
      // The default file name reuses the CSR's base name with the chosen handler's default
      // extension.
      chooser.setDefaultFileName(baseFileName + "." + selectedHandler.getDefaultFileExtension());
      chooser.setCurrentDirectory(BOrd.make("file:/" + BCertsTable.getCertsDirectoryPath()));
      BOrd ord = chooser.show();

      // A null result means the save chooser was dismissed; the dialog stays open and the signed
      // chain is kept in certChain.
      if (ord == null)
      {
        return;
      }

      BAbstractFile pemFile = (BAbstractFile)ord.get();
      // When the chooser gives no file, nothing is written but the dialog still closes.
      if (pemFile != null)
      {
        selectedHandler.writeCertToFile(certChain, pemFile);
      }

      close();
    }
    catch (UnrecoverableKeyException e)
    {
      // A wrong CA password leaves the dialog open so the user can retry; every other failure is
      // logged and reported to the user, and the dialog stays open.
      badPassword();
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Exception occurred while processing OpenCsrCommand", e);
      BDialog.error(this, lex.getText("cert.signer.dialog.title"), String.valueOf(e));
    }
  }

  /**
   * Clear the bad password and leave dialog open.
   */
  private void badPassword()
  {
    // Clear the field
    caPassword.getModel().setText("");
    BDialog.error(this, lex.getText("cert.signer.dialog.password.error.title"),
                        lex.getText("cert.signer.dialog.password.error.message"));
  }

  /**
   * This method will handle the cancel button pressed event.
   * This will close the dialog.
   */
  public void doCancelButtonPressed(BWidgetEvent event)
  {
    close();
  }

  /**
   * This method will close the dialog and return to the caller.
   */
  public void windowClosing(BWindowEvent event)
  {
    close();
  }

  /**
   * Private internal class fields.
   */
  static Lexicon lex = Lexicon.make("platCrypto");
  static final BImage logo = BImage.make(lex.get("cert.green.x32.icon", "module://icons/x32/lock.png"));
  private static final BImage openIcon = BImage.make(BIcon.std("open.png"));
  private static final Logger log = Logger.getLogger("platCrypto");

  ICryptoManager mgr = null;
  IKeyStore store = null;

  private BTextField csrFileText;

  BButton openBtn;

  private BLabel subject = new BLabel("");
  private BLabel subjectDN = new BLabel("");
  private BLabel keyAlg = new BLabel("");
  private BLabel keySize = new BLabel("");
  private BLabel sigAlg = new BLabel("");
  private BLabel sigSize = new BLabel("");
  private BLabel verified = new BLabel("");

  BGridPane csrPane;
  BEdgePane csrPropPane;
  BEdgePane extensionsPane;

  private BAbsTimeFE notBeforeFE;
  private BAbsTimeFE notAfterFE;

  private BX509ExtensionPane extensionPane;

  private BTextDropDown ca;
  private BPasswordField caPassword;

  // "Save As Type" dropdown
  private BTextDropDown saveAsType;

  private Map<String, BICertificateFormatHandler> certFormatHandlerMap = null;

  NPKCS10CertificationRequest csr;
  String baseFileName = null;

  private BAbsTime notBefore = BAbsTime.now();
  // Default validity of two years (730 days)
  private BAbsTime notAfter = BAbsTime.make(Clock.millis() + 63072000000L);

  private BButton okButton;
  protected BButton cancelButton;

  private boolean wizardMode = false;
  private NX509Certificate[] certChain = null;
}
