/*
 * Shows the certificates of a trust store, optionally together with those of a second untrusted
 * store, and lets the user view, export, delete, import and approve them. TrustCertModel loads
 * rows from the trusted store first and then from the untrusted store. It remembers which rows are
 * untrusted, so those rows get the low-security icon and approve is enabled only when every
 * selected row is untrusted. Delete, import and approve are created only when the trust store
 * reports it is writable, and delete and import also refuse non-super users. Each command that
 * changes data edits the store objects, saves them and then reloads the model, so the table shows
 * the saved state.
 */
package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.crypto.core.util.FriendlyPemReader;
import com.tridium.platform.ui.util.BCommandEnablePolicy;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.workbench.util.WbUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.baja.file.BAbstractFile;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.nre.util.Array;
import javax.baja.platCrypto.certs.BICertificateFormatHandler;
import javax.baja.platCrypto.certs.BPEMCertificateHandler;
import javax.baja.security.PermissionException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.util.LexiconModule;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.EncryptionException;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.PasswordException;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;

/**
 * Display a sortable table of certificates loaded into the user trust store.
 *
 * Note: requires super user privileges to add or delete
 *       certificates in the trust store.
 */
@NiagaraType
public class BTrustCertsTable extends BCertsTable
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

/**
 * A zero-arg constructor has been dissallowed in this class.
 */
  public BTrustCertsTable() throws UnsupportedOperationException
  {
    // Construction is refused unless the crypto manager and stores taken by the other constructors
    // are supplied.
    throw new UnsupportedOperationException();
  }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BTrustCertsTable(ICoreCryptoManager aManager, ICoreTrustStore trust) throws Exception { super(aManager, trust); }

  public BTrustCertsTable(ICoreCryptoManager modMgr, ICoreTrustStore trust, ICoreTrustStore untrusted) throws Exception
  {
    // The model gets both stores so that its load merges trusted and untrusted entries into one
    // row list; untrustedStore is kept for the delete, approve and enable checks.
    super(modMgr, trust, new TrustCertModel(trust, untrusted));
    untrustedStore = untrusted;
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/**
 * The type.
 */
  public static final Type TYPE = Sys.loadType(BTrustCertsTable.class);

  /**
   * Null when the two-argument constructor was used; delete and approve then touch only the trust
   * store, and approve stays disabled.
   */
  protected ICoreTrustStore untrustedStore;

  @Override
  protected void initCommands()
  {
    getCommandBindings().setSupport(this);

    viewCommand = new ViewCommand();
    addCommand(viewCommand, BCommandEnablePolicy.singleSelection);
    // Double-clicking a row runs the same view command as the button.
    setDoubleClickCommand(viewCommand);

    try
    {
      // If the writability check throws, the empty catch below means delete, import and approve
      // are never added to this table, leaving it with view and export only.
      if (trustStore.isReadOnly() == false)
      {
        deleteCommand = new DeleteCommand();
        trustImportCommand = new TrustImportCommand();
        approveCommand = new ApproveCommand();
        addCommand(deleteCommand, BCommandEnablePolicy.anySelection);
        // Import needs no selection, so it is always enabled, unlike delete and approve, which
        // need at least one row.
        addCommand(trustImportCommand, BCommandEnablePolicy.always);
        addCommand(approveCommand, BCommandEnablePolicy.anySelection);
      }
    }
    catch(Exception ex) {}

    exportCommand = new ExportCommand();
    addCommand(exportCommand, BCommandEnablePolicy.singleSelection);
  }

  @Override
  public void setBoundCommandEnabled(Command command, boolean bindingBasedState)
  {
    // Approve is decided from the rows instead of the binding policy. It needs an untrusted store
    // and every selected row must be an untrusted row; selecting one trusted and one untrusted row
    // disables it. An empty selection falls through to the binding state.
    int[] selectedRows = getSelection().getRows();
    if ((command instanceof ApproveCommand) &&
        (selectedRows.length > 0))
    {
      if (untrustedStore == null)
      {
        command.setEnabled(false);
        return;
      }
      for (int selectedRow : selectedRows)
      {
        // contains matches the same row objects that TrustCertModel.load placed in both lists, so
        // a selected index maps directly to untrusted membership.
        if (!((TrustCertModel)certModel()).untrustedCerts.contains(certModel().certs.get(selectedRow)))
        {
          command.setEnabled(false);
          return;
        }
      }
      command.setEnabled(true);
    }
    else
    {
      command.setEnabled(bindingBasedState);
    }
  }

////////////////////////////////////////////////////////////////
// Command
////////////////////////////////////////////////////////////////

  protected class ExportCommand
    extends Command
  {
    public ExportCommand() { super(BTrustCertsTable.this, lex, "cert.button.export"); }

    @SuppressWarnings("unchecked")
    public CommandArtifact doInvoke()
    {
      try
      {
        int row = getSelection().getRow();
        try
        {
          String alias = certModel().cert(row).getAlias();
          // Index 0 of the entry is shown in the dialog and becomes the whole written chain when
          // the entry has no chain.
          X509Certificate cert = (X509Certificate) certModel().cert(row).getCertificate(0).getCertificate();
          NX509Certificate ncert = NX509Certificate.make(cert);
          X509Certificate[] chain = certModel().cert(row).getCertificates();
          // Only the certificate part of the dialog's response is acted on below; no key is
          // written.
          int keyMode = 0;
          BExportResponse response = BCertExportDialog.show(getOwner(), ncert, keyMode);
          // A null response ends the command without writing anything or showing any message.
          if (response == null) return null;
          Object certFormatHandler = response.getCertFormatHandler();
          if (certFormatHandler == null)
          {
            // With no handler chosen, PEM supplies the file name, the filter and the writer.
            certFormatHandler = BPEMCertificateHandler.INSTANCE;
          }
          BFileChooser chooser = BFileChooser.makeSave(getOwner());
          // The suggested name is the alias plus the handler's default extension; for example,
          // alias root with extension pem gives root.pem.
          String fileName =
            alias + '.' + ((BICertificateFormatHandler)certFormatHandler).getDefaultFileExtension();
          chooser.setCurrentDirectory(BOrd.make("file:/" + certsDirectoryPath));
          chooser.setDefaultFileName(fileName);
          chooser.setTitle(lex.getText("cert.export.dialog.title"));
          chooser.addFilter(new ExtFileFilter(
            ((BICertificateFormatHandler)certFormatHandler).getCertificateFormatFileTypeName(null),
              String.join(",", ((BICertificateFormatHandler)certFormatHandler).getSupportedFileExtensions())));
          BOrd ord = chooser.show();
          if (ord == null) return null;
          BAbstractFile target = (BAbstractFile)ord.get();

          // When the response does not ask for the certificate, nothing is written, yet the
          // success message below still appears.
          if (response.getExportCert())
          {
            if (chain == null)
            {
              chain = new X509Certificate[] {cert};
            }
            ((BICertificateFormatHandler)certFormatHandler).writeCertToFile(chain, target);
          }

        }
        catch (Exception e)
        {
          // Failures are reported and logged here and return early, so the success message appears
          // only after every step above completed.
          BDialog.error(getOwner(), lex.getText("cert.export.error.title"),
            lex.getText("cert.export.error.msg"), e);
          log.log(Level.SEVERE, "Exception occurred while invoking ExportCommand", e);
          return null;
        }
        BDialog.message(getOwner(), lex.getText("cert.export.success.title"),
                       lex.getText("cert.export.success.msg"));
      }
      catch (Exception e) { CommandUtil.error(this, e); }

      return null;
    }

  }

  protected class DeleteCommand
    extends Command
  {
    public DeleteCommand() { super(BTrustCertsTable.this, lex, "cert.button.delete"); }

    public CommandArtifact doInvoke()
    {
      // The super-user check runs before the confirm dialog, so a non-super user gets a
      // PermissionException without being asked anything.
      if (!WbUtil.isSuperUser(this.getOwner()))
      {
        throw new PermissionException(LEX.getText("cert.userTrustStore.superUserPermissionException", null, new Object[] { LEX.getText("cert.userTrustStore.deleteCommand", (javax.baja.sys.Context)null) }));
      }
      try
      {
        // 12 = yes/no buttons, 4 = yes
        int i = BDialog.confirm(BTrustCertsTable.this, lex.getText("cert.delete.dialog.title"),
                                lex.getText("cert.delete.dialog.info"), 12);
        if (i != 4) return null;
        // Every selected row is handled in one pass; the indexes stay valid because the model is
        // reloaded only after the loop.
        int[] rows = getSelection().getRows();
        for (int row : rows)
        {
          IX509CertificateEntry entry = certModel().cert(row);
          String alias = entry.getAlias();
          X509Certificate cert = (X509Certificate)entry.getCertificate(0).getCertificate();
          log.fine("request to delete alias " + alias);

          // A row may come from either store, so each store loses the alias only where that alias
          // maps to this same certificate.
          if (alias.equals(trustStore.getCertificateAlias(cert)))
          {
            trustStore.deleteEntry(entry.getAlias());
          }
          if (untrustedStore != null)
          {
            if (alias.equals(untrustedStore.getCertificateAlias(cert)))
            {
              untrustedStore.deleteEntry(alias);
            }
          }
        }
        // The stores are saved only after all deletions; an exception part way through skips the
        // saves and the reload.
        trustStore.save();
        if (untrustedStore != null)
        {
          untrustedStore.save();
        }
        certModel().load();
      }
      catch (Exception e) { CommandUtil.error(this, e); }

      return null;
    }

  }

  protected class TrustImportCommand
    extends ImportCommand
  {
    protected TrustImportCommand() { super(); }

    @Override
    public CommandArtifact doInvoke()
    {
      if (!WbUtil.isSuperUser(this.getOwner()))
      {
        throw new PermissionException(LEX.getText("cert.userTrustStore.superUserPermissionException", null, new Object[] { LEX.getText("cert.userTrustStore.importCommand", (javax.baja.sys.Context)null) }));
      }
      try
      {
        BFileChooser chooser = BFileChooser.makeOpen(getOwner());
        chooser.setTitle(lex.getText("cert.import.chooser.title"));
        chooser.addFilter(new ExtFileFilter(lex.getText("cert.extension.info"),
                                            "pem,p12,crt,cer,cert"));
        // The filter lists several extensions, but every chosen file is parsed as PEM text.
        chooser.setCurrentDirectory(BOrd.make("file:/" + getCertsDirectoryPath()));
        BOrd ord = chooser.show();
        if (ord == null) return null;
        BIFile importFile = (BIFile)ord.get();
        if (importFile != null)
        {
          Array<X509Certificate> certs = new Array<X509Certificate>(X509Certificate.class);
          InputStreamReader isr = new InputStreamReader(importFile.getInputStream());
          FriendlyPemReader fpr = new FriendlyPemReader(isr);
          PEMParser pr = new PEMParser(fpr);
          Object obj = null;
          try
          {
            // Objects are read until the parser returns null, and certificates are collected in
            // file order. A file holding only keys yields an empty list, and nothing is imported.
            do
            {
              try
              {
                obj = pr.readObject();
                if (obj == null)
                {
                  // end of input
                }
                else if (obj instanceof X509Certificate)
                {
                  certs.add((X509Certificate)obj);
                }
                else if (obj instanceof X509CertificateHolder)
                {
                  // The parser can return certificate holders; the JCA converter turns them into
                  // X509Certificate for the store.
                  X509Certificate cert = new JcaX509CertificateConverter().getCertificate((X509CertificateHolder)obj);
                  certs.add(cert);
                }
                else if ((obj instanceof PEMKeyPair) || (obj instanceof PEMEncryptedKeyPair) || (obj instanceof PKCS8EncryptedPrivateKeyInfo))
                {
                  // private keys are ignored for the trust store
                }
                else
                {
                  // Any other object aborts the whole import; nothing has been stored yet, so the
                  // certificates already read are dropped.
                  throw new IOException("unsupported object type: " + obj.getClass().getName());
                }
              } catch (PasswordException pe)
              {
                log.fine("skipping private key during trust store import");
                // A key needing a password is skipped, and the replaced obj keeps the loop going
                // so the objects after it are still read.
                obj = new Object(); // non-null so reading continues
              }
            } while (obj != null);
          }
          finally
          {
            // The parser is closed whether or not reading succeeded.
            try { pr.close(); } catch (Exception e) {}
          }
          String defAlias;
          defAlias = importFile.getFileName();
          // Strips the extension and its dot: for ca.pem the extension length is 3, so
          // substring(0, 6 - 3 - 1) gives ca.
          defAlias = defAlias.substring(0, defAlias.length() - importFile.getExtension().length() - 1);

          // The key argument is null because keys never go into the trust store.
          importCertData(certs, null, defAlias);
          trustStore.save();
          certModel().load();
        }
      }
      catch (EncryptionException ee)
      {
      // An EncryptionException raised while reading is shown as a bad-password message instead of
      // the generic error.
      BDialog.error(getOwner(), lex.get("cert.import.privatekey.badpassword"));
      return null;
      }
      catch (Exception e) { CommandUtil.error(this, e); }
      return null;
    }

    /**
     * Several certificates go through a chooser dialog, one is taken as is, and none adds nothing.
     * Each chosen certificate gets its own alias prompt, seeded with the file-derived alias or, if
     * that is null, its subject. A null reply skips that certificate. The key argument is ignored.
     */
    @Override
    protected void importCertData(Array<X509Certificate> certs, PrivateKey pkey, String defaultAlias)
      throws Exception
    {
      List<NX509Certificate> certificatesToAdd = new ArrayList<NX509Certificate>();
      if (certs.size() > 1)
      {
        certificatesToAdd = BCertImportChooserDialog.prompt(getOwner(), certs);
      }
      else if (certs.size() == 1)
      {
        certificatesToAdd.add(NX509Certificate.make((X509Certificate)certs.first()));
      }
      for (NX509Certificate certificate : certificatesToAdd)
      {
        String alias = defaultAlias;
        if (alias == null)
        {
          alias = certificate.getSubject();
        }
        alias = BCertImportDialog.prompt(getOwner(), certificate, alias, trustStore, false);
        if (alias != null)
        {
          // Only the in-memory store changes here; the caller saves it and reloads the model.
          trustStore.setCertificateEntry(alias, certificate.getCertificate());
        }
      }
    }
  }

  protected class ApproveCommand
      extends Command
  {
    public ApproveCommand() { super(BTrustCertsTable.this, lex, "exemption.button.approve"); }

    public String getTitle() { return "exempt.approve.dialog.title"; }

    public String getInfo() { return "exempt.approve.dialog.info"; }

    public CommandArtifact doInvoke()
    {
      // The whole chain of each selected row is checked and imported, and the stores are saved
      // once after all rows.
      int[] rows = getSelection().getRows();
      try
      {
        for (int row : rows)
        {
          importCertData(certModel().cert(row).getCertificates(), certModel().cert(row).getAlias());
        }
          trustStore.save();
          if (untrustedStore != null)
          {
            untrustedStore.save();
          }
          certModel().load();
      }
      catch (Exception e) { CommandUtil.error(this, e); }

      return null;
    }

    protected void importCertData(X509Certificate[] certs, String defaultAlias) throws Exception
    {
      for(X509Certificate cert : certs)
      {
        // Any certificate in the chain that is not self-signed (not a root) aborts the approval
        // with an IOException. Entries set earlier in the loop stay in the store object, but the
        // save in doInvoke is skipped.
        if (!NX509Certificate.make(cert).isSelfSigned())
        {
          throw new IOException("certificate in the trust store must be root certificates");
        }
        // A certificate already in the trust store is offered under its current alias; otherwise
        // the row's alias is suggested.
        String alias = trustStore.findCertificate(cert);
        if (alias == null)
        {
          alias = defaultAlias;
        }
        NX509Certificate ncert = NX509Certificate.make(cert);
        // A null reply from the prompt leaves this certificate out but continues with the rest of
        // the chain.
        alias = BCertImportDialog.prompt(getOwner(), ncert, alias, trustStore, false);
        if (alias != null)
        {
          trustStore.setCertificateEntry(alias, cert);
        }
      }
    }
  }

  /**
   * Row model over the trust store, held as the inherited mgr, plus an optional untrusted store;
   * untrustedCerts is the subset of rows read from the untrusted store and is rebuilt on each
   * load.
   */
  public static class TrustCertModel extends CertModel
  {
    ICoreTrustStore untrusted;
    List<CertificateRow> untrustedCerts;
    public TrustCertModel(ICoreTrustStore mgr, ICoreTrustStore untrusted)
    {
      super(mgr);
      this.untrusted = untrusted;
    }

    @Override
    public BImage getRowIcon(int row)
    {
      // Untrusted rows are checked first and get the low icon without any validity check; trusted
      // rows get the low icon only when their first certificate fails checkValidity.
      if (untrustedCerts.contains(certs.get(row)))
      {
        return securityLow;
      }
      else if (!cert(row).getCertificate(0).checkValidity())
      {
        return securityLow;
      }
      return securityHigh;
    }

    @Override
    public void load() throws Exception
    {
      // New lists on every load keep earlier rows from lingering; trusted entries come first, so
      // indexes below their count are trusted rows.
      certs = new Array<>(CertificateRow.class);
      untrustedCerts = new ArrayList<>();
      for (IX509CertificateEntry certificateEntry : mgr.getCertificateEntries())
      {
        certs.add(new CertificateRow(certificateEntry));
      }
      if (untrusted != null)
      {
        for (IX509CertificateEntry certificateEntry : untrusted.getCertificateEntries())
        {
          CertificateRow row = new CertificateRow(certificateEntry);
          certs.add(row);
          untrustedCerts.add(row);
          // the delete command only exists for a writable trust store
          if (deleteCommand != null)
          {
            // Any untrusted entry turns the row commands on; the commands are static fields, which
            // is how this static class reaches them.
            deleteCommand.setEnabled(true);
          }
          exportCommand.setEnabled(true);
          viewCommand.setEnabled(true);
        }
      }
      // certs already includes the untrusted rows, so this branch runs only when neither store has
      // any entries.
      if (certs.isEmpty() && untrustedCerts.isEmpty())
      {
        if (deleteCommand != null)
        {
          deleteCommand.setEnabled(false);
        }
        exportCommand.setEnabled(false);
        viewCommand.setEnabled(false);
      }
      // The table is refreshed with the rows at once, then AsyncLoader runs on a new named thread,
      // so load returns without waiting for it.
      updateTable(true);
      new Thread(new AsyncLoader(), "AsyncCertificateLoader").start();
    }
  }

  /**
   * Static, so every table instance shares them and the static TrustCertModel can reach them;
   * initCommands assigns them.
   */
  private static Command deleteCommand;
  private static Command trustImportCommand;
  private static Command approveCommand;
  private static Command exportCommand;
  private static Command viewCommand;

  /**
   * Supplies the super-user permission messages; all other texts come from lex.
   */
  private static final LexiconModule LEX = LexiconModule.make("platCrypto");
}
