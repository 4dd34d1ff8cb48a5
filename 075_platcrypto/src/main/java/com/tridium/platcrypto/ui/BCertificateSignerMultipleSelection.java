package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.util.FriendlyPemReader;
import com.tridium.json.JSONObject;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.workbench.web.browser.BWebBrowser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.file.BAbstractFile;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.license.Feature;
import javax.baja.license.FeatureLicenseExpiredException;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509Extension;
import javax.baja.platCrypto.certs.BICertificateFormatHandler;
import javax.baja.platCrypto.certs.BPEMCertificateHandler;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.security.crypto.IKeyStore;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.text.TextController;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbView;

import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

/**
 * A Workbench tool that allows the user to create and sign multiple
 * X509 Certificates in a single operation.
 *
 */
@NiagaraType(agent = @AgentOn(types = "platCrypto:CertificateSignerMultipleSelectionTool"))
@NiagaraActions({
  @NiagaraAction(name = "updateCertificateNames", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()"),
  @NiagaraAction(name = "saveAsTypeValueModified", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()"),
  @NiagaraAction(name = "saveAsExtValueModified", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()")
})
/*
* @generated
*/
@SuppressWarnings("all")
public final class BCertificateSignerMultipleSelection extends BWbView
  {

////////////////////////////////////////////////////////////////
// updateCertificateNames
////////////////////////////////////////////////////////////////

    public static final Action updateCertificateNames = newAction(0, new BWidgetEvent(), null);
    public void updateCertificateNames(BWidgetEvent parameter) { invoke(updateCertificateNames, parameter, null); }

////////////////////////////////////////////////////////////////
// saveAsTypeValueModified
////////////////////////////////////////////////////////////////

    public static final Action saveAsTypeValueModified = newAction(0, new BWidgetEvent(), null);
    public void saveAsTypeValueModified(BWidgetEvent parameter) { invoke(saveAsTypeValueModified, parameter, null); }

////////////////////////////////////////////////////////////////
// saveAsExtValueModified
////////////////////////////////////////////////////////////////

    public static final Action saveAsExtValueModified = newAction(0, new BWidgetEvent(), null);
    public void saveAsExtValueModified(BWidgetEvent parameter) { invoke(saveAsExtValueModified, parameter, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BCertificateSignerMultipleSelection.class);

  /*
  * The no-arg constructor for Workbench use.
  */
  public BCertificateSignerMultipleSelection() throws Exception
    {
      this(null, null);
    }

  /*
  * This constructor is for standard use within a Workbench
  * context.
  */
   public BCertificateSignerMultipleSelection(IKeyStore keyStore,
                                              Map<String, BICertificateFormatHandler> certificateFormatHandlerMap) throws Exception
     {
       try
      {
        //Check license is installed first, prior to any construction of views
        final Feature feature = Sys.getLicenseManager().getFeature("tridium", "bulkCertSigner");
        feature.check();

        //Sanity checking of property values
        this.keyStore = keyStore;
        if (certificateFormatHandlerMap != null)
        {
          this.certificateFormatHandlerMap = Collections.unmodifiableMap(certificateFormatHandlerMap);
        }
        assignPropertyValues();

        //Initialize view
        mainEdgePane = new BEdgePane();
        chooserPane = makeChooserPane();
        headingPane = makeHeadingPane();
        mainEdgePane.setTop(chooserPane);
        mainEdgePane.setCenter(certificateSigningRequestManager = new BCertificateSigningRequestManager(this));
        setContent(mainEdgePane);
      }
      catch(FeatureLicenseExpiredException flee)
      {
        featureLicenseHasExpired = true;
      }
      catch(FeatureNotLicensedException fnle)
      {
        featureHasNotBeenLicensed = true;
      }
    }

    @Override
    public void started() throws Exception
    {
      if (featureHasNotBeenLicensed)
      {
        BDialog.warning(this,
          LEXICON.getText("bulk.cert.signer.tool.not.licensed.title"),
          LEXICON.getText("bulk.cert.signer.tool.not.licensed"));
      }
      else if (featureLicenseHasExpired)
      {
        BDialog.warning(this,
          LEXICON.getText("bulk.cert.signer.tool.license.expired.title"),
          LEXICON.getText("bulk.cert.signer.tool.license.expired"));
      }
      else
      {
        selectCertificateSigningRequestOrds(this);
      }
    }

    private void assignPropertyValues() throws Exception
    {
      // Allow the keystore to be initialized; and certificate
      // format handlers to be loaded as requested by the UX
      // creator implementation.

      if (keyStore == null)
      {
        keyStore = CertManagerFactory.getInstance().getKeyStore();
      }

      if (certificateFormatHandlerMap == null)
      {
        certificateFormatHandlerMap = new HashMap<>();
        final Set<BICertificateFormatHandler> certFormatHandlers = BICertificateFormatHandler.getCertificateFormatHandlers();
        for (BICertificateFormatHandler certFormatHandler : certFormatHandlers)
        {
          certificateFormatHandlerMap.put(certFormatHandler.getCertificateFormatName(null), certFormatHandler);
        }
      }
    }

    /*
    * Open a file chooser to select the CSR file(s) for signing.
    */
    private void selectCertificateSigningRequestOrds(BWidget owner) throws Exception
    {
      BFileChooser chooser = BFileChooser.makeOpen(owner);

      chooser.addFilter(new ExtFileFilter(LEXICON.getText("csr.extension.info"), "csr"));
      chooser.setTitle(LEXICON.getText("cert.signer.csr.select"));
      chooser.setCurrentDirectory(BOrd.make("file:/" + BCertsTable.getCertsDirectoryPath()));

      BOrd[] certificateSigningRequestOrds = chooser.show(true);
      if (certificateSigningRequestOrds.length > 0)
      {
        BComponent requestList = makeRequestList(certificateSigningRequestOrds);
        certificateSigningRequestManager.loadValue(requestList);
        mainEdgePane.setTop(headingPane);
        refreshCertificateNames();
        refreshSaveAsExtensions();
      }
      else
      {
        certificateSigningRequestManager.loadValue(emptyRequestList);
        mainEdgePane.setTop(chooserPane);
      }
    }

    /*
    * Generate a BComponent's list of BCertificateSignRequests
    * based on the CSR file ["File Name"] objects selected.
    */
    private static BComponent makeRequestList(BOrd[] certificateSigningRequestOrds)  throws Exception
    {
      BComponent requestList = new BComponent();
      for (BOrd ord : certificateSigningRequestOrds)
      {
        BAbstractFile csrFile = (BAbstractFile) ord.get();
        if (csrFile != null)
        {
          try (InputStreamReader inputStreamReader = new InputStreamReader(csrFile.getInputStream());
               FriendlyPemReader friendlyPemReader = new FriendlyPemReader(inputStreamReader);
               PEMParser pemParser = new PEMParser(friendlyPemReader);
          )
          {
            Object obj = pemParser.readObject();
            if (obj != null && obj instanceof PKCS10CertificationRequest)
            {
              PKCS10CertificationRequest tcsr = (PKCS10CertificationRequest)obj;
              JcaPKCS10CertificationRequest jcaCsr = new JcaPKCS10CertificationRequest(tcsr.getEncoded());

              NPKCS10CertificationRequest certificationRequest = NPKCS10CertificationRequest.make(jcaCsr);
              BCertificateSigningRequest certificateSigningRequest = new BCertificateSigningRequest(csrFile, certificationRequest);
              requestList.add(null, certificateSigningRequest);
            }
          }
        }
      }

      return requestList;
    }

    /*
    * The heading pane contains the filename format input
    * and output type, alias and signing authority password
    * selection.
    */
    private BPane makeHeadingPane() throws Exception
    {
      //Fields for certificate signing authority
      BGridPane certificateAuthorityPane = new BGridPane(4);
      certificateAuthorityPane.setColumnGap(8.0);
      certificateAuthorityPane.add(null, new BLabel(LEXICON.getText("bulk.cert.signer.tool.ca.alias.label")));
      certificateAuthorityPane.add(null, ca = new BTextDropDown(getCaAliases(), 30, false));
      certificateAuthorityPane.add(null, new BLabel(LEXICON.getText("bulk.cert.signer.tool.ca.password.label")));
      certificateAuthorityPane.add(null, caPassword = new BPasswordField("",20));

      //Fields for certificate output settings
      BGridPane saveAsPane = new BGridPane(7);
      saveAsPane.setColumnGap(8.0);
      BButton filenameFormatHelpButton = new BButton(new FilenameFormatHelpCommand(this));
      filenameFormatHelpButton.setButtonStyle(BButtonStyle.toolBar);
      saveAsPane.add(null, new BLabel(LEXICON.getText("bulk.cert.signer.tool.save.as.type.label")));
      saveAsPane.add(null, saveAsType = new BTextDropDown(new ArrayList(certificateFormatHandlerMap.keySet()), 8, false));
      saveAsPane.add(null, new BLabel(LEXICON.getText("bulk.cert.signer.tool.save.as.ext.label")));
      saveAsPane.add(null,saveAsExt = new BTextDropDown(buildSaveAsExtEditor(), new BList()));
      saveAsPane.add(null, new BLabel(LEXICON.getText("bulk.cert.signer.tool.file.format.label")));
      saveAsPane.add(null, certificateNameFormat = new BTextField("", 30));
      saveAsPane.add(null, filenameFormatHelpButton);
      saveAsType.setText(BPEMCertificateHandler.INSTANCE.getCertificateFormatName(null));
      saveAsExt.setText(BPEMCertificateHandler.INSTANCE.getDefaultFileExtension());
      certificateNameFormat.setText(LEXICON.getText("bulk.cert.signer.tool.file.format.default"));

      //Link "On" events to "updateable" actions
      linkTo(saveAsType, BDropDown.valueModified, saveAsTypeValueModified);
      linkTo(saveAsExt, BDropDown.valueModified, saveAsExtValueModified);
      linkTo(certificateNameFormat, BWidget.focusEvent, updateCertificateNames);
      linkTo(certificateNameFormat, BWidget.keyEvent, updateCertificateNames);

      //Create empty message pane template
      messageGridPane = new BGridPane(1);
      for (Warning warning : Warning.values())
      {
        BLabel message = new BLabel(warning.message);
        message.setForeground(warning.brush);
        message.setImage(warning.image);
        messageGridPane.add(warning.name, message);
        message.setVisible(false);
      }
      BBorderPane messagePane = new BBorderPane(messageGridPane, 4, 0, 0, 0);

      //Assemble the layout
      BGridPane headingGridPane = new BGridPane(1);
      headingGridPane.add(null, new BBorderPane(certificateAuthorityPane, 0, 0, 4, 0));
      headingGridPane.add(null, new BBorderPane(saveAsPane, 4, 0, 0, 0));
      headingGridPane.add(null, messagePane);
      BEdgePane edgePane = new BEdgePane();
      edgePane.setLeft(new BBorderPane(headingGridPane, 16, 0, 4, 0));

      return new BBorderPane(edgePane, 0, 0, 8, 0);
    }

    /*
    * A simple pane to display the intial CSR file open dialogue.
    */
    private BPane makeChooserPane() throws Exception
    {
      BGridPane chooserGridPane = new BGridPane(2);
      BButton selectButton = new BButton(new SelectCertificateSigningRequestsCommand(this));
      selectButton.setButtonStyle(BButtonStyle.toolBar);
      chooserGridPane.add(null, new BLabel(LEXICON.getText("bulk.cert.signer.tool.select.csrs.label")));
      chooserGridPane.add(null, selectButton);
      BEdgePane edgePane = new BEdgePane();
      edgePane.setLeft(new BBorderPane(chooserGridPane, 16, 0, 16, 0));

      return new BBorderPane(edgePane, 0, 0, 8, 0);
    }

    /*
    * Select certificate signing request for signing.
    */
    private class SelectCertificateSigningRequestsCommand extends Command
    {
      public SelectCertificateSigningRequestsCommand(BWidget owner)
      {
        super(owner, null);
      }

      @Override
      public BImage getIcon()
      {
        return FOLDER_ICON;
      }

      public CommandArtifact doInvoke()
      {
        try
        {
          selectCertificateSigningRequestOrds(getOwner());
        }
        catch(Exception e)
        {
          CommandUtil.error(this, e);
        }

        return null;
      }
    }

    /*
    * Help regarding options for filename formatting.
    */
    private class FilenameFormatHelpCommand extends Command
    {
      public FilenameFormatHelpCommand(BWidget owner)
      {
        super(owner, null);
      }

      @Override
      public BImage getIcon()
      {
        return QUESTION_MARK_ICON;
      }

      public CommandArtifact doInvoke()
      {
        try
        {
          final BWebBrowser browser = new BWebBrowser();
          browser.load(BString.make(filenameFormatHelpHtml(FILENAME_FORMAT_HELP_CONT)),
                       BCertificateSignerMultipleSelection.this.getCurrentContext());

          final BConstrainedPane dialogContent = new BConstrainedPane(browser);
          dialogContent.setMinSize(500, 400);
          dialogContent.setMaxSize(500, 400);

          BDialog.open(getOwner(),
                        LEXICON.getText("bulk.cert.signer.tool.file.format.help.title"),
                        dialogContent,
            1);
        }
        catch(Exception e)
        {
          CommandUtil.error(this, e);
        }

        return null;
      }
    }

    /*
    * Action to update file name when csr file format changed,
    * only on enter key or focus lost.
    */
    public void doUpdateCertificateNames(BWidgetEvent event) throws Exception
    {
      switch (event.getId())
      {
        // key event; 10 is the enter key code
        case 402:
        {
          if (((BKeyEvent)event).getKeyCode() == 10) refreshCertificateNames();
          break;
        }
        // focus lost
        case 1005:
        {
          refreshCertificateNames();
          break;
        }
        default:
          break;
      }
    }

    /*
    * Action to update certificate filename when output format type
    * is changed.
    */
    public void doSaveAsTypeValueModified(BWidgetEvent event) throws Exception
    {
      if (event.getId() == 1)
      {
        refreshSaveAsExtensions();
      }
    }

    /*
    * Action to update certificate filename when an extension is manually
    * typed into the extension editor.
    */
    public void doSaveAsExtValueModified(BWidgetEvent event) throws Exception
    {
      if (certificateSigningRequestManager != null
          && certificateSigningRequestManager.getModel() != null
          && certificateSigningRequestManager.getModel().getTarget() != null)
      {
        //Refactor the save-as extension text
        BCertificateSigningRequest[] certificateSigningRequests = certificateSigningRequestManager.getModel().getTarget().getChildren(BCertificateSigningRequest.class);
        for (BCertificateSigningRequest certificateSigningRequest : certificateSigningRequests)
        {
          StringBuilder newFileName = new StringBuilder(certificateSigningRequest.getFilename());
          int extIndex = newFileName.lastIndexOf(".");
          if (extIndex > 0)
          {
            newFileName.delete(extIndex, newFileName.length());
          }
          if (!saveAsExt.getText().isEmpty())
          {
            newFileName.append('.').append(saveAsExt.getText());
          }
          certificateSigningRequest.setFilename(newFileName.toString());
        }

        //Test for file name collisions
        setDuplicateFilenames(certificateSigningRequests);

        // Refresh the presentation.
        certificateSigningRequestManager.getModel().getTable().reload();
      }
    }

    /*
    * Get the certificate signing authority private key aliases
    * for selection of a CA for signing the subject public keys.
    */
    private List<String> getCaAliases() throws Exception
    {
      return Collections.list(keyStore.aliases())
                        .stream()
                        .filter((alias) -> isAliasKeyEntryAndCACertificate(alias))
                        .collect(Collectors.toList());
    }

    private boolean isAliasKeyEntryAndCACertificate(String alias)
    {
      try
      {
        return keyStore.isKeyEntry(alias)
                && CertUtils.isCACertificate(keyStore.getCertificate(alias));
      }
      catch(Exception e)
      {
        LOG.log(
          Level.SEVERE,
          "Exception occurred while validating alias",
          e);
      }

      return false;
    }

    /*
    * Constructs a text field with filter that prevents any
    * illegal filename characters from being keyed in.
    */
    private static BTextField buildSaveAsExtEditor()
    {
      BTextField textField = new BTextField();
      textField.setVisibleColumns(8);
      textField.setEditable(true);
      textField.setController(new ExtTextController());
      return textField;
    }

    /*
    * Update the individual certificate filenames based
    * on the formatting text string.
    */
    private void refreshCertificateNames() throws Exception
    {
      if (certificateSigningRequestManager != null
        && certificateSigningRequestManager.getModel() != null
        && certificateSigningRequestManager.getModel().getTarget() != null)
      {
        // Test for balanced % characters, otherwise abort since
        // the format script is broken.
        final String formatText = certificateNameFormat.getText();
                                         //Unicode 0x25 is '%'
        if (formatText.chars().filter(ch -> ch == 0x25L).count() % 2 != 0) return;

        // Update format strings and output to filename.
        BCertificateSigningRequest[] certificateSigningRequests = certificateSigningRequestManager.getModel().getTarget().getChildren(BCertificateSigningRequest.class);
        for (BCertificateSigningRequest certificateSigningRequest : certificateSigningRequests)
        {
          formatComponent.setSubject(certificateSigningRequest.getSubject());
          formatComponent.setCsrFile(certificateSigningRequest.getCertificationRequestFileName());
          formatComponent.setAltSubject(getAltSubject(certificateSigningRequest));

          StringBuilder result = new StringBuilder(BFormat.format(formatText, formatComponent));
          // Ensure all % characters were replaced with
          // expected values or prevent any unbalanced
          // results from being assigned.
          if (result.indexOf("%") < 0
            && result.indexOf("ERROR") < 0
            && result.indexOf("%err:") < 0)
          {
            if (!saveAsExt.getText().isEmpty()) result.append('.').append(saveAsExt.getText());
            certificateSigningRequest.setFilename(result.toString());
          }
        }

        //Test for file name collisions
        setDuplicateFilenames(certificateSigningRequests);

        // Refresh the presentation.
        certificateSigningRequestManager.getModel().getTable().reload();
      }
    }

    /*
    * Set duplicate filenames to error status.
    */
    void setDuplicateFilenames(BCertificateSigningRequest[] certificateSigningRequests)
    {
      final Set<String> uniqueFilenames = new HashSet<>();
      final Set<String> duplicateFileNames = Arrays.stream(certificateSigningRequests)
        .filter(certificateSigningRequest -> !uniqueFilenames.add(certificateSigningRequest.getFilename()))
        .map(BCertificateSigningRequest::getFilename)
        .collect(Collectors.toSet());
      for (BCertificateSigningRequest certificateSigningRequest : certificateSigningRequests)
      {
        boolean duplicateFilename = duplicateFileNames.contains(certificateSigningRequest.getFilename());
        certificateSigningRequest.setStatus(duplicateFilename ? Warning.DUPLICATE_FILENAME.status : BStatus.ok);
      }
      setWarning(Warning.DUPLICATE_FILENAME, !duplicateFileNames.isEmpty());
      ((BWidget)messageGridPane.get(Warning.DUPLICATE_FILENAME.name)).setVisible(!duplicateFileNames.isEmpty());
    }

    /*
    * Refresh list of extensions when the output format type changes.
    */
    private void refreshSaveAsExtensions()
    {
      BList list = saveAsExt.getList();
      list.getModel().removeAllItems();
      BICertificateFormatHandler certificateFormatHandler = certificateFormatHandlerMap.get(saveAsType.getText());
      for (String item : certificateFormatHandler.getSupportedFileExtensions())
      {
        list.addItem(item);
      }
      saveAsExt.setText(certificateFormatHandler.getDefaultFileExtension());
    }

    /*
    * Get the first name of the subject alternative name extension
    * of the request.
    */
    private static String getAltSubject(BCertificateSigningRequest certificateSigningRequest) throws Exception
    {
      String altSubject = "";

      for (BCertificateExtension certificateExtension : certificateSigningRequest.getExtensions().getChildren(BCertificateExtension.class))
      {
        IX509Extension nx509Extension = certificateExtension.getNx509Extension();
        // 2.5.29.17 is the subject alternative name extension OID
        if ("2.5.29.17".equals(nx509Extension.getOid().getId()))
        {
          altSubject =  new JSONObject(nx509Extension.getJSON()).getJSONArray("value").getJSONObject(0).getString("name");
        }
      }

      return altSubject;
    }

    /*
    * The filename format description/help.
    */
    private static String filenameFormatHelpHtml(String description)
    {
      return String.format("<html><head><link rel='stylesheet' href='module://bajaui/doc/style.css' type='text/css'/></head><body>%s</body></html>", description);
    }

    /*
    * The package scoped accessors for various properties and sub-views
    * needed when updating/binding the certificate signing requests to
    * issued certificates in bulk.
    */

    IKeyStore getKeyStore()
    {
      return keyStore;
    }

    Map<String, BICertificateFormatHandler> getCertificateFormatHandlerMap()
    {
      return Collections.unmodifiableMap(certificateFormatHandlerMap);
    }

    String getSaveAsTypeText()
    {
      return saveAsType.getText();
    }

    String getCaText()
    {
      return ca.getText();
    }

    String getCaPasswordText()
    {
      return caPassword.getText();
    }

    boolean hasWarnings()
    {
      return !warnings.isEmpty();
    }

    boolean setWarning(Warning warning, boolean isActive)
    {
      return isActive ? warnings.add(warning) : warnings.remove(warning);
    }

    /*
    * Defines warnings/error conditions that exist; and specifies their
    * default values for use in "reflection" style manipulation via
    * the 'name' field.
    */
    private enum Warning
    {
      DUPLICATE_FILENAME("duplicateFilename",
                          LEXICON.getText("bulk.cert.signer.tool.heading.message.duplicate.filenames"),
                          BStatus.down,
                          BImage.make(BOrd.make("module://icons/x16/warning.png")),
                          BBrush.makeSolid(BColor.goldenrod));

      final public String name;
      final public String message;
      final public BStatus status;
      final public BImage image;
      final public BBrush brush;

      Warning(String name, String message, BStatus status, BImage image, BBrush brush)
      {
        this.name = name;
        this.message = message;
        this.status = status;
        this.image = image;
        this.brush = brush;
      }
    }

    /*
    * An implementation of a text editor to exclude/ignore certain
    * characters before they can be typed into the extensions, auto-
    * complete editor box
    */
    private static class ExtTextController extends TextController
    {
      @Override
      public void keyTyped(BKeyEvent event)
      {
        char key = event.getKeyChar();
        if (INVALID_CHARACTERS.indexOf(key) >= 0) return;

        super.keyTyped(event);
      }

      private static final String INVALID_CHARACTERS = "\\/:*?'\"<>|";
    }

    /*
    * The class level resources and component panes used
    * by the multiple selection certificate signer tool.
    */
    private static final BImage FOLDER_ICON = BImage.make("module://icons/x16/folder.png");
    private static final BImage QUESTION_MARK_ICON = BImage.make("module://icons/x16/questionMark.png");
    private static final Lexicon LEXICON = Lexicon.make("platCrypto");
    private static final Logger LOG  = Logger.getLogger("platCrypto");

    //Measured properties indicating if the license restricts functionality of this feature.
    private boolean  featureHasNotBeenLicensed;
    private boolean  featureLicenseHasExpired;

    private IKeyStore keyStore;
    private final BComponent emptyRequestList = new BComponent();
    private BTextDropDown ca;
    private BPasswordField caPassword;
    private BTextField certificateNameFormat;
    private BTextDropDown saveAsType;
    private BTextDropDown saveAsExt;
    private BGridPane messageGridPane;
    private BEdgePane mainEdgePane;
    private BPane chooserPane;
    private BPane headingPane;
    private static final String FILENAME_FORMAT_HELP_CONT =
      "A format string is used to create the certificate filename(s) generated for certificate signing requests. The"
        + " format string is specified as normal text with embedded scripts denoted by % character pairs. An appropriate"
        + " filename extension (e.g. *.pem) will be appended when the files are saved."
        + "<p>Valid scripts for filename formatting:"
        + "<ul>"
        + "<li><b>%csrFile%</b>, filename of the original csr selected.</li>"
        + "<li><b>%subject%</b>, subject attribute of the csr.</li>"
        + "<li><b>%altSubject%</b>, the first subject alternative name of the csr.</li>"
        + "</ul>"
        + "<p>The default filename format is %csrFile%. Examples of other options are:"
        + "<ul>"
        + "<li><b>%csrFile%_%subject%</b></li>"
        + "<li><b>%csrFile%_%altSubject%</b></li>"
        + "<li><b>%csrFile%.pem</b></li>"
        + "</ul>"
        + "<p>Additional information can be found in the class documentation for BFormat.";

    private Map<String, BICertificateFormatHandler> certificateFormatHandlerMap;
    private BCertificateSigningRequestManager certificateSigningRequestManager;
    private static final BCertificateFormatHelper formatComponent = new BCertificateFormatHelper();

      // Warning/error conditions for operator indication/notification.
    private final Set<Warning> warnings = EnumSet.noneOf(Warning.class);
  }
