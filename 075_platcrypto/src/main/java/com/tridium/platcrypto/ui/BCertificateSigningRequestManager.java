/*
 * Lists the certificate signing requests held under the manager's target in a table, lets the user
 * edit each request's file name, validity dates and extensions, then signs every request with a
 * certificate authority and writes the resulting chains into a chosen directory. Model picks the
 * columns and keeps only BCertificateSigningRequest rows; Controller registers the edit and
 * generate commands; Edit commits changed rows; GenerateCmd does the signing. The parent selection
 * component supplies the key store, CA alias, CA password, output format and duplicate-filename
 * warnings. The nested commands read that shared state when they run, not when they are built.
 */
package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.NSigningParameters;
import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.crypto.core.cert.NX509CertificateEntry;
import com.tridium.platform.ui.util.CommandUtil;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BAbstractFile;
import javax.baja.file.BFileSpace;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.platCrypto.certs.BICertificateFormatHandler;
import javax.baja.sync.Transaction;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTagDictionary;

/**
 * Certificate Signing Request Manager:
 *
 */
@NiagaraType
public class BCertificateSigningRequestManager
  extends BAbstractManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateSigningRequestManager.class);

  //////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////
  
  public BCertificateSigningRequestManager(BCertificateSignerMultipleSelection parent) {
    // The parent is read by Edit, Controller and GenerateCmd at run time, so it must be set before
    // any command runs.
    this.parent = parent;
  }
  
//////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////
  
  @Override
  protected MgrTagDictionary makeTagDictionary() {
    return null;
  }
  
  @Override
  protected MgrModel makeModel() {
    return new Model(this);
  }
  
  static class Model
    extends MgrModel
  {
    Model(BCertificateSigningRequestManager mgr) { super(mgr); }
    
    @Override
    protected BMgrTable makeTable() { return new BCertificateSigningRequestManagerTable(this); }
  
    @Override
    protected String makeTableTitle() {
      return BCertificateSigningRequestManager.TYPE.getDisplayName(null);
    }
  
    /**
     * Filename, the two validity dates and extensions are the values a user sets before signing
     * and get flag 1. The read-only values copied from the parsed request get flag 4.
     */
    @Override
    protected MgrColumn[] makeColumns()
    {
      MgrColumn[] columns = {
        new MgrColumnProperty(BCertificateSigningRequest.filename, 1),
        new MgrColumnProperty(BCertificateSigningRequest.subject, 1),
        new MgrColumnProperty(BCertificateSigningRequest.subjectDN, 4),
        new MgrColumnProperty(BCertificateSigningRequest.keyAlgorithm, 4),
        new MgrColumnProperty(BCertificateSigningRequest.keySize, 4),
        new MgrColumnProperty(BCertificateSigningRequest.signatureAlgorithm, 4),
        new MgrColumnProperty(BCertificateSigningRequest.signatureSize, 4),
        new MgrColumnProperty(BCertificateSigningRequest.verify, 4),
        new MgrColumnProperty(BCertificateSigningRequest.notBefore, 1),
        new MgrColumnProperty(BCertificateSigningRequest.notAfter, 1),
        new ExtensionsColumnProperty(BCertificateSigningRequest.extensions, 1),
      };
      return columns;
    }
    
    @Override
    public int getSubscribeDepth()
    {
      // Depth 3 reaches from the target through each request and its extensions folder down to the
      // extension children, so changes there reach the table.
      return 3;
    }
    
    @Override
    public Type[] getIncludeTypes()
    {
      // Only request components become rows; any other child of the target is left out.
      return new Type[]{BCertificateSigningRequest.TYPE};
    }
  }
  
  @Override
  protected MgrController makeController()
  {
    return new Controller(this);
  }
  
  class Controller
    extends MgrController
  {
    Controller(BCertificateSigningRequestManager manager)
    {
      super(manager);
      // generateCmd is stored in the manager's field here, so it must exist before makeCommands
      // and updateCommands use it.
      generateCmd = new GenerateCmd(manager);
      generateCmd.setFlags(15);
    }
    
    @Override
    public MgrEdit makeEdit(String label)
    {
      return new Edit(getManager(), label);
    }
    
    /**
     * @return the commands registered for this manager.
     */
    @Override
    protected MgrController.IMgrCommand[] makeCommands()
    {
      // Edit comes first, then generate, in the order shown to the user.
      return new MgrController.IMgrCommand[]{edit, generateCmd};
    }
    
    public void updateCommands()
    {
      // Edit needs at least one selected row. Generate ignores the selection because it signs
      // every request, and it is blocked only while the parent reports warnings.
      boolean hasSelections = getSelectedRows().length > 0;
      edit.setEnabled(hasSelections);
      generateCmd.setEnabled(!parent.hasWarnings());
    }
  }
  
  class Edit
    extends MgrEdit
  {
    Edit(BAbstractManager manager, String label)
    {
      super(manager, label);
      this.manager = (BCertificateSigningRequestManager)manager;
    }
    
    public CommandArtifact commit()
      throws Exception
    {
      MgrEditRow[] rows = getRows();
      
      // An empty edit commits nothing and leaves the table as it is.
      if( rows.length == 0 )
      {
        return null;
      }
      
      BComponent container = getAddContainer();
      
      // All row commits share one transaction on the add container, ended once after the loop.
      Context tx = Transaction.start(container, null);
      
      for( MgrEditRow row : rows )
      {
        row.commit(tx);
      }
      Transaction.end(container, tx);

      // A commit may change file names, so the parent recomputes duplicates across all request
      // children. That result feeds hasWarnings, which gates generation in updateCommands.
      parent.setDuplicateFilenames(manager.getModel().getTarget().getChildren(BCertificateSigningRequest.class));

      // Reloading shows the committed values in the table.
      manager.getModel().getTable().reload();
      return null;
    }
    
    public boolean isReadonly(MgrEditRow[] selectedRows, MgrColumn col)
    {
      // Every column, including the read-only request fields, stays open in the edit dialog.
      return false;
    }
  
    BCertificateSigningRequestManager manager;
  }
  
  /**
   * Property column that gives access to the property it shows.
   */
  static class MgrColumnProperty
    extends MgrColumn.Prop
  {
    public MgrColumnProperty(Property prop, int flags)
    {
      super(prop, flags);
    }
    
    /**
     * Exposes the column's inherited prop field to outside callers.
     */
    public Property getProperty()
    {
      return prop;
    }
  }
  
  /**
   * Column for the certificate extensions folder.
   */
  public static class ExtensionsColumnProperty
    extends MgrColumnProperty
  {
    public ExtensionsColumnProperty(Property prop, int flags)
    {
      super(prop, flags);
    }
    
    /**
     * Return the extensions folder editor for this column cell; it is disabled
     * unless exactly one row is edited.
     */
    public BWbEditor toEditor(MgrEditRow[] rows,
                              int colIndex, BWbEditor currentEditor)
    {
      // The cast relies on the extensions property's field-editor facet naming the extension
      // folder editor. With several rows selected there is no single folder to show, so the editor
      // is disabled unless exactly one row is edited.
      BCertificateExtensionFolderFE editor = (BCertificateExtensionFolderFE)toFieldEditor(rows, colIndex, currentEditor, props);
  
      if (rows.length != 1)
        editor.disable();
  
      return editor;
    }
  }

  public class GenerateCmd
    extends MgrController.MgrCommand
  {
    public GenerateCmd(BWidget owner)
    {
      super(owner, LEXICON.getText("bulk.cert.signer.tool.generate.command.label")); // NOI18N
    }

    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      try
      {
        // read ca
        final NX509CertificateEntry certificateAuthority = makeCertificateAuthority();

        // get output directory from user
        final BDirectoryChooser directoryChooser = BDirectoryChooser.make(getOwner());
        directoryChooser.setTitle(LEXICON.getText("bulk.cert.signer.tool.manager.directory.chooser.title"));
        BOrd ord = directoryChooser.show();
        // Cancelling the chooser ends the command with nothing written.
        if (ord == null)
          return null;
        BAbstractFile csrOutputDirectory = (BAbstractFile)ord.get();

        // user confirmation
        BGridPane grid = new BGridPane(1);
        // The message is filled with the directory path body and the current table row count.
        grid.add(null, new BLabel(String.format(LEXICON.getText("bulk.cert.signer.tool.confirm.save.dialog.message"), csrOutputDirectory.getFilePath().getBody(), getRowCount())));
        // Certificates are generated only when the confirmation dialog returns 1.
        if (1 ==  BDialog.open(getOwner(),
                               LEXICON.getText("bulk.cert.signer.tool.confirm.save.dialog.title"),
                               new BBorderPane(grid),
                               3))
        {
          // generate certificates
          int failureCount = generateCertificates(certificateAuthority, csrOutputDirectory);

          // success message
          BGridPane successGrid = new BGridPane(1);
          // With 5 rows and 2 failures the result message reads with 5, 3 and 2. With no failures
          // the plain success text is shown instead.
          if (failureCount > 0)
          {
            successGrid.add(null, new BLabel(String.format(LEXICON.getText("bulk.cert.signer.tool.save.dialog.result.message"), getRowCount(), getRowCount() - failureCount, failureCount)));
          }
          else
          {
            successGrid.add(null, new BLabel(LEXICON.getText("bulk.cert.signer.tool.save.dialog.success.message")));
          }
          BDialog.open(getOwner(),
                       LEXICON.getText("bulk.cert.signer.tool.save.dialog.result.title"),
                       new BBorderPane(successGrid),
                       1);
        }

      }
      catch( UnrecoverableKeyException e)
      {
        // Only an unrecoverable key gets the password dialog. Any other exception is reported
        // through CommandUtil.error.
        badPassword();
      }
      catch( Exception e )
      {
        CommandUtil.error(this, e);
      }

      return null;
    }

    private int generateCertificates(NX509CertificateEntry certificateAuthority, BAbstractFile csrOutputDirectory)
    {
      int failureCount = 0;
      // sign certificates
      BICertificateFormatHandler certificateFormatHandler = parent.getCertificateFormatHandlerMap().get(parent.getSaveAsTypeText());
      // Iterates the target's request children, not the table rows. Each request has its own try,
      // so one failure is logged and counted and the rest still run.
      for (BCertificateSigningRequest certificateSigningRequest : getModel().getTarget().getChildren(BCertificateSigningRequest.class))
      {
        try
        {
          generateCertificate(certificateSigningRequest, certificateAuthority, csrOutputDirectory, certificateFormatHandler);
        }
        catch (Exception e)
        {
          String cause = String.format(LEXICON.getText("bulk.cert.signer.tool.save.dialog.warning.message"), certificateSigningRequest.getFilename(), e.getLocalizedMessage());
          LOGGER.log(Level.WARNING, cause);
          // The stack trace is logged only when FINE logging is enabled. The warning line alone
          // carries the file name and message.
          if (LOGGER.isLoggable(Level.FINE))
          {
            LOGGER.log(Level.FINE, "Cause is: " + cause, e);
          }
          failureCount++;
        }
      }
      return failureCount;
    }

    private void generateCertificate(BCertificateSigningRequest certificateSigningRequest,
                                     NX509CertificateEntry certificateAuthority,
                                     BAbstractFile csrOutputDirectory,
                                     BICertificateFormatHandler certificateFormatHandler)
      throws Exception
    {
      // BAbsTime millis are turned into Dates for the signing parameters.
      Date notBefore = new Date(certificateSigningRequest.getNotBefore().getMillis());
      Date notAfter = new Date(certificateSigningRequest.getNotAfter().getMillis());
      NSigningParameters signingParameters = NSigningParameters.make(notBefore, notAfter);
      for (BCertificateExtension certificateExtension : certificateSigningRequest.getExtensions().getChildren(BCertificateExtension.class))
      {
        // Only extensions whose include flag is set go into the signed certificate.
        if (certificateExtension.getInclude())
        {
          signingParameters.addExtension(certificateExtension.getNx509Extension());
        }
      }

      // The chain is signed before the file is made, so a signing error leaves no output file for
      // that request.
      NX509Certificate[] certificateChain = makeCertificateChain(certificateAuthority, certificateSigningRequest, signingParameters);
      BAbstractFile certificateFile = makeCertificateFile(csrOutputDirectory, certificateSigningRequest);
      // A null file skips writing without throwing, so it is not counted as a failure.
      if (certificateFile != null)
      {
        certificateFormatHandler.writeCertToFile(certificateChain, certificateFile);
      }
    }

    private NX509CertificateEntry makeCertificateAuthority() throws Exception
    {
      // The CA certificate and private key both come from the key store entry named by the
      // parent's CA text, unlocked with the CA password text.
      X509Certificate caCertificate = parent.getKeyStore().getCertificate(parent.getCaText());
      PrivateKey privateKey = (PrivateKey)parent.getKeyStore().getKey(parent.getCaText(), parent.getCaPasswordText().toCharArray());
      // The entry holds only the CA's own certificate and key; it is used for signing and never
      // saved.
      NX509CertificateEntry certificateAuthority = NX509CertificateEntry.make(null, new X509Certificate[]{caCertificate}, privateKey); // don't set friendly name, we are not going to save CA
      return certificateAuthority;
    }

    private NX509Certificate[] makeCertificateChain(NX509CertificateEntry certificateAuthority,
                                                    BCertificateSigningRequest certificateSigningRequest,
                                                    NSigningParameters signingParameters)
      throws Exception
    {
      // The chain is the newly signed certificate first, then the CA's stored chain in key-store
      // order. For a CA issued by a root, that gives [new cert, CA, root].
      X509Certificate[] certificateAuthorityChain = parent.getKeyStore().getCertificateChain(parent.getCaText());
      List<NX509Certificate> certificateChain = new ArrayList<>();
      certificateChain.add(CertUtils.signCertificate(certificateSigningRequest.getCertificationRequest(), certificateAuthority, signingParameters));
      for (X509Certificate certificate : certificateAuthorityChain)
      {
        certificateChain.add(NX509Certificate.make(certificate));
      }
      return certificateChain.toArray(EMPTY_NX509_CERTIFICATE_ARRAY);
    }

    private BAbstractFile makeCertificateFile(BAbstractFile csrOutputDirectory,
                                              BCertificateSigningRequest certificateSigningRequest)
    throws IOException
    {
      BFileSpace fileSpace = (BFileSpace)csrOutputDirectory.getSpace();
      FilePath filePath = csrOutputDirectory.getFilePath();
      // The output path is the directory body plus '/' plus the request's filename property, e.g.
      // a directory "certs" and filename "host.pem" give "certs/host.pem".
      BAbstractFile certificateFile = (BAbstractFile)fileSpace.makeFile(new FilePath(filePath.getBody() + '/' + certificateSigningRequest.getFilename()));
      return certificateFile;
    }

    private void badPassword()
    {
      BDialog.error(getOwner(),
                    LEXICON.getText("bulk.cert.signer.tool.password.error.title"),
                    LEXICON.getText("bulk.cert.signer.tool.password.error.message"));
    }
    
    private int getRowCount()
    {
      // The count comes from the table's model and is used only in the confirmation and result
      // messages.
      return getModel().getTable().getModel().getRowCount();
    }
  }
  
  private static final Logger LOGGER = Logger.getLogger("platCrypto"); // NOI18N.
  private static final Lexicon LEXICON = Lexicon.make("platCrypto"); // NOI18N.
  /**
   * A shared zero-length array lets toArray allocate a correctly typed array of the list's size.
   */
  private static final NX509Certificate[] EMPTY_NX509_CERTIFICATE_ARRAY = new NX509Certificate[0];
  private final BCertificateSignerMultipleSelection parent;
  private GenerateCmd generateCmd;
}
