/*
 * Shows the entries of a key store as a certificate table and attaches commands that view, create,
 * request signing for, delete, import, export and reset those entries. Each command reads the
 * selected row from the shared certificate model and works through the crypto manager and key
 * store given to the constructor. After a change, a command either reloads the model or queues
 * work. Certificate generation and key store reset run asynchronously: the manager returns a
 * request id, which is stored with a CertGenRequest in the shared certGenRequests map before
 * checkCertMonitorThread is called. The concrete key store type (channel, core or daemon-backed)
 * decides how passwords are passed when storing keys and which reset path runs.
 */
package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NCertificateParameters;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.crypto.core.io.CoreKeyStore;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nre.security.SecretChars;
import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.platcrypto.daemon.BPlatKeyStore;
import com.tridium.platcrypto.fox.ChannelCryptoManager;
import com.tridium.platcrypto.fox.ChannelKeyStore;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonTimeUtil;
import com.tridium.platform.ui.util.BCommandEnablePolicy;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.workbench.util.BPasswordPromptDialog;
import com.tridium.workbench.util.WbUtil;

import java.io.OutputStreamWriter;
import java.security.AccessController;
import java.security.PrivateKey;
import java.security.PrivilegedAction;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.logging.Level;

import javax.baja.file.BAbstractFile;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.platCrypto.certs.BICertificateFormatHandler;
import javax.baja.platCrypto.certs.BPEMCertificateHandler;
import javax.baja.security.BPassword;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.util.Version;
import javax.baja.xml.XElem;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

/**
 * Certificate table bound to one local key store, which holds the private-key entries.
 */
@NiagaraType
public class BLocalCertsTable extends BCertsTable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalCertsTable.class);

  /**
   * The no-argument constructor always throws, so instances must be built with a manager and a key
   * store.
   */
  public BLocalCertsTable()  {  throw new UnsupportedOperationException();  }
  public BLocalCertsTable(ICoreCryptoManager mgr, ICoreKeyStore keyStore) throws Exception
  {
    super(mgr, keyStore);
    // The key store is also kept in this class's own field, typed as ICoreKeyStore, so the nested
    // commands can call its key-entry methods directly.
    this.keyStore = keyStore;
  }

  /**
   * Initialize all the commands.
   */

  @Override
  protected void initCommands()
  {
    getCommandBindings().setSupport(this);

    ViewCommand view = new ViewCommand();
    // View, CSR, delete and export each act on exactly one row, so they are enabled only for a
    // single selection; new, import and reset do not depend on a row and are always enabled.
    addCommand(view, BCommandEnablePolicy.singleSelection);
    // Double-clicking a row runs the same view command as the button.
    setDoubleClickCommand(view);

    addCommand(new NewCommand(), BCommandEnablePolicy.always);
    addCommand(new CsrCommand(), BCommandEnablePolicy.singleSelection);
    addCommand(new DeleteCommand(), BCommandEnablePolicy.singleSelection);
    addCommand(new LocalImportCommand(), BCommandEnablePolicy.always);
    addCommand(new ExportCommand(), BCommandEnablePolicy.singleSelection);
    addCommand(new ResetCommand(), BCommandEnablePolicy.always);

    // Applies the enable policies registered above once, so every command starts in a state that
    // matches the current selection.
    setCommandEnabledStates();
  }

  /**
   * Import variant that stores a certificate chain with a private key under an alias. The key
   * comes from the imported data or from an existing entry, and it is then re-encrypted with a
   * password the user chooses.
   */
  protected class LocalImportCommand extends ImportCommand
  {
    protected LocalImportCommand()  {  super();  }

    /**
     * Ends without storing anything whenever the user cancels a dialog or a check fails.
     * Exceptions from the key store or from setKeyEntry propagate to the caller.
     */
    @Override
    protected void importCertData(Array<X509Certificate> certs, PrivateKey pkey, String defaultAlias) throws Exception
    {
      boolean mustPrompt = false;

      boolean isSuperUser = WbUtil.isSuperUser(getOwner());
      if (log.isLoggable(Level.FINE)) log.fine(String.format("user importing cert is superuser or equivalent = %b", isSuperUser));

      // sortCertChain orders the imported certificates. chain[0] is then treated as the entry's
      // own certificate, and the whole sorted array becomes the stored chain.
      X509Certificate[] chain = (X509Certificate[]) CertUtils.sortCertChain(certs.list())
        .toArray(new X509Certificate[0]);
      String alias;
      NX509Certificate ncert;
      // An empty chain means the imported data held no certificate, so there is nothing to name or
      // match an entry by.
      if (chain.length == 0)
      {
        log.warning("missing certificate for importing cert");
        BDialog.warning(
          getOwner(),
          lex.get("cert.import.certificate.missing.title"),
          lex.get("cert.import.certificate.missing.msg"));
        return;
      }
      else
      {
        // Check for a certificate collision
        ncert = NX509Certificate.make(chain[0]);
        // findCertificate yields the alias of an entry that already holds this exact certificate,
        // or null when none does.
        alias = keyStore.findCertificate(ncert.getCertificate());
        if (alias != null)
        {
          if (log.isLoggable(Level.FINE)) log.fine("exact match found during import: " + alias);

          // The true flag marks the exact-match case for the dialog. A null alias means the user
          // cancelled.
          alias = BCertImportDialog.prompt(getOwner(), ncert, alias, keyStore, true);
          if (alias == null) return;

          // if the key is not globally encrypted and the user is not a superuser, prompt for the key
          // if the user is a superuser but didn't provide a key, prompt for the key
          if (!CertUtils.isPrivateKeyGloballyEncrypted(alias, keyStore))
          {
            if (!isSuperUser)
            {
              log.fine("marking import as requiring password for exact match as non-superuser with unique key (mustPrompt = true)");
              mustPrompt = true;
            }
            else if (pkey == null)
            {
              log.fine("marking import as requiring password for exact match as superuser with unique key and no provided password (mustPrompt = true)");
              mustPrompt = true;
            }
          }
        }
        else
        {
          log.fine("an exact match for import was not found");
          // With no match, the caller's default alias is offered instead; null again means cancel.
          alias = BCertImportDialog.prompt(getOwner(), ncert, defaultAlias, keyStore, false);
          if (alias == null) return;

          // A whitespace-only alias such as "  " trims to empty and is rejected before any key
          // store access.
          if (alias.trim().isEmpty())
          {
            // Verify an alias was provided
            BDialog.warning(
              getOwner(),
              lex.get("cert.import.alias.missing.title"),
              lex.get("cert.import.alias.missing.msg"));
            return;
          }

          if (log.isLoggable(Level.FINE)) log.fine("import alias selected by user: " + alias);

          // handle case where this user is importing a new certificate without a private key and they have selected
          // an existing keystore entry (alias) for the new certificate and chain
          if (keyStore.containsAlias(alias) && pkey == null)
          {
            if (!keyStore.isKeyEntry(alias))
            {
              BDialog.warning(
                getOwner(),
                lex.get("cert.import.privatekey.missing.title"),
                lex.get("cert.import.privatekey.missing.msg"));
              return;
            }
            // Only a key that is not globally encrypted needs the user's password. Without a
            // prompt, the key is later read with a null password.
            if (!CertUtils.isPrivateKeyGloballyEncrypted(alias, keyStore))
            {
              log.fine("no private key provided so must prompt for existing key that is not globally encrypted (mustPrompt = true)");
              mustPrompt = true;
            }
          }
        }
      }

      // a non-superuser overwriting an existing entry whose key is not globally encrypted must provide its password
      if (keyStore.containsAlias(alias) && !isSuperUser && !CertUtils.isPrivateKeyGloballyEncrypted(alias, keyStore))
      {
        log.fine("no private key provided so must prompt for existing key that is not globally encrypted (mustPrompt = true)");
        mustPrompt = true;
      }

      // Prompt for the password of the existing entry private key
      BPassword existingKeyPass = null;
      if (mustPrompt)
      {
        // Repeats until the typed password unlocks the existing key or the user cancels. A wrong
        // password shows a warning and asks again.
        while (true)
        {
          existingKeyPass = BPasswordPromptDialog.open(
            getOwner(),
            lex.get("cert.import.keyStoreKey.dialog.title"),
            lex.getText("cert.import.keyStoreKey.dialog.info", new Object[]{alias}));

          if (existingKeyPass == null) return;

          try
          {
            // The existing key replaces pkey only when nothing was imported. An imported key still
            // wins, and this read then serves only to check the old password.
            PrivateKey tempPrivateKey = (PrivateKey)keyStore.getKey(alias, AccessController.doPrivileged((PrivilegedAction<String>) existingKeyPass::getValue).toCharArray());
            if (pkey == null)
            {
              if (log.isLoggable(Level.FINE)) log.fine("retrieving private key for " + alias);
              pkey = tempPrivateKey;
            }
            break;
          }
          catch (Exception e)
          {
            BDialog.warning(
              getOwner(),
              lex.get("cert.import.keyStoreKey.errDialog.title"),
              lex.get("cert.import.keyStoreKey.errDialog.info"));
          }
        }
      }
      else
      {
        // Without a prompt, a missing key is read with a null password, which is the path taken
        // for globally encrypted keys.
        if (pkey == null)
        {
          if (log.isLoggable(Level.FINE)) log.fine("retrieving private key for " + alias);

          pkey = (PrivateKey)keyStore.getKey(alias, (char[])null);
        }
      }
      // Covers any path where neither the imported data nor the key store yielded a key, so
      // setKeyEntry is never reached without one.
      if (pkey == null)
      {
        log.severe("no private key was provided and a private key cannot be retrieved from the keystore");
        BDialog.warning(
          getOwner(),
          lex.get("cert.import.privatekey.missing.title"),
          lex.get("cert.import.privatekey.missing.msg"));
        return;
      }

      // Prompt for new password to encrypt the entry private key
      if (log.isLoggable(Level.FINE)) log.fine("prompting user for new private key for " + alias);

      // The final flag is true for CA and code-signing certificates, the cases where
      // isGlobalPasswordAllowed returns false.
      BPassword newKeyPass = BPrivateKeyPasswordDialog.open(
        getOwner(),
        lex.get("cert.import.encryptKey.dialog.title"),
        lex.get("cert.import.encryptKey.dialog.info"),
        !isGlobalPasswordAllowed(ncert.getCertificate()));

      if (newKeyPass == null) return;

      SecretChars newPassValue = null;
      SecretChars existingPassValue = null;
      // The try exists so that both SecretChars copies are closed in the finally block, even when
      // setKeyEntry throws.
      try
      {
        // A default (unset) password leaves newPassValue null, and each setKeyEntry call below
        // then receives null. The existing password is set only when the user was prompted and
        // entered a non-default value.
        if (!newKeyPass.isDefault()) newPassValue = SecretChars.fromString(AccessController.doPrivileged((PrivilegedAction<String>) newKeyPass::getValue));
        if (existingKeyPass != null && !existingKeyPass.isDefault())
        {
          existingPassValue = SecretChars.fromString(AccessController.doPrivileged((PrivilegedAction<String>) existingKeyPass::getValue));
        }

        if (log.isLoggable(Level.FINE)) log.fine("setting private key for " + alias);

        // Only the channel key store takes the existing entry's password as well as the new one.
        // The core store and any other store receive just the new password as a char array.
        if (keyStore instanceof ChannelKeyStore)
        {
          ChannelKeyStore cks = (ChannelKeyStore) keyStore;
          cks.setKeyEntry(alias, pkey, existingPassValue != null ? existingPassValue : null,
            newPassValue != null ? newPassValue : null, chain);
        }
        else if (keyStore instanceof CoreKeyStore)
        {
          CoreKeyStore nks = (CoreKeyStore)keyStore;
          nks.setKeyEntry(alias, pkey, newPassValue != null ? newPassValue.get() : null, chain, false);
        }
        else
        {
          keyStore.setKeyEntry(alias, pkey, newPassValue != null ? newPassValue.get() : null, chain);
        }
      }
      finally
      {
        // any exceptions on import propagate to the caller
        if (newPassValue != null) newPassValue.close();
        if (existingPassValue != null) existingPassValue.close();
      }
    }
  }

  /**
   * Starts self-signed certificate generation through a dialog, unless the manager reports that
   * generation is not possible.
   */
  protected class NewCommand extends Command
  {
    public NewCommand()  {  super(BLocalCertsTable.this, lex, "cert.button.new");  }

    public CommandArtifact doInvoke()
    {
      // When canGenerateCertificate is false, only a warning dialog is shown and no request is
      // made.
      if (!mgr.canGenerateCertificate())
      {
        log.warning("cert generation is not available due to station running");
        BDialog.open(
          getParentWidget(),
          lex.getText("station.running.dialog.title"),
          lex.getText("station.running.dialog.message"),
          BDialog.OK,
          BDialog.WARNING_ICON,
          (String)null);
      }
      else
      {
        certGenRequest(getOwner());
      }

      return null;
    }

    private void certGenRequest(BWidget owner)
    {
      // A non-null request is tracked by its id in certGenRequests, and checkCertMonitorThread is
      // then called, as for every queued request in this table.
      CertGenRequest request = BSelfSignedDialog.show(owner, mgr, keyStore);
      if (request != null) // request is null when user cancels request
      {
        certGenRequests.put(request.getRequestId(), request);
        checkCertMonitorThread();
        BDialog.info(owner, lex.get("cert.generate.notify.msg"));
      }
    }
  }

  /**
   * Writes a PKCS#10 certificate signing request for the selected entry's key to a PEM file that
   * the user picks.
   */
  protected class CsrCommand extends Command
  {
    public CsrCommand() { super(BLocalCertsTable.this, lex, "cert.button.csr"); }

    public CommandArtifact doInvoke()
    {
      try
      {
        // Get the certificate for which a CSR is being generated
        int selectedRow = certModel().getSelection().getRow();
        // BCertRequestDialog.request returning false stops the command before any key access.
        if (!BCertRequestDialog.request(getOwner(), certModel().cert(selectedRow).getCertificate(0))) return null;

        String alias = certModel().cert(selectedRow).getAlias();

        // Determine if the private key is encrypted
        String privateKeyPassword = null;
        // The key is read with a null password only as a test. An UnrecoverableKeyException
        // triggers the password prompt, while any other exception reaches the outer catch. The
        // typed password is not checked here; it is handed straight to generateCSR.
        try
        {
          PrivateKey pk = (PrivateKey)keyStore.getKey(alias, (char[])null);
        }
        catch (UnrecoverableKeyException e)
        {
          // Prompt for password to decrypt their private key
          BPassword pwd = BPasswordPromptDialog.open(
            getOwner(),
            lex.getText("cert.pkey.dialog.title"),
            lex.getText("cert.pkey.dialog.info"));

          if (pwd == null) return null;

          privateKeyPassword = AccessController.doPrivileged((PrivilegedAction<String>)pwd::getValue);
        }

        // Generate the CSR
        NPKCS10CertificationRequest csr = mgr.generateCSR(alias, privateKeyPassword);
        // A null CSR ends the command quietly, without opening the file chooser.
        if (csr == null) return null;

        // Select target file, write the CSR to the file
        BFileChooser chooser = BFileChooser.makeSave(getOwner());
        chooser.addFilter(new ExtFileFilter(lex.getText("csr.extension.info"), "csr"));
        chooser.setTitle(lex.getText(lex.getText("csr.filechooser.dialog.title")));
        chooser.setDefaultFileName(alias + ".csr");
        // The save dialog opens in the certificates directory and suggests the alias plus ".csr"
        // as the file name.
        chooser.setCurrentDirectory(BOrd.make("file:/" + getCertsDirectoryPath()));
        BOrd ord = chooser.show();

        if (ord != null)
        {
          BIFile target = ((BIFile)ord.get());
          // The request is rebuilt from its encoded bytes as a JcaPKCS10CertificationRequest so
          // that JcaPEMWriter can write it. try-with-resources closes the writer and the file
          // stream.
          try (JcaPEMWriter pem = new JcaPEMWriter(new OutputStreamWriter(target.getOutputStream())))
          {
            JcaPKCS10CertificationRequest csrJava = new JcaPKCS10CertificationRequest(csr.getRequest().getEncoded());
            pem.writeObject(csrJava);
          }

          // Confirm with the user that the file was successfully saved
          BConstrainedPane pane = new BConstrainedPane(new BLabel(lex.getText("csr.generate.complete")));
          pane.setMinWidth(200);
          BDialog.info(getOwner(), lex.getText("csr.extension.info"), pane);
        }
      }
      catch (Exception e)
      {
        // A failure in any step, including key lookup, CSR generation or file writing, is reported
        // here. The command always returns null.
        CommandUtil.error(this, e, e.getMessage());
      }
      return null;
    }
  }
  
  /**
   * Removes the selected entry from the store after confirmation and reloads the table.
   */
  protected class DeleteCommand extends Command
  {
    public DeleteCommand()  {  super(BLocalCertsTable.this, lex, "cert.button.delete");  }
    
    public CommandArtifact doInvoke()
    {
      try
      {
        int selectedRow = getSelection().getRow();
        String alias = certModel().cert(selectedRow).getAlias();
  
        // An entry named "default" in any letter case, such as "DEFAULT", cannot be deleted; only
        // an error is shown.
        if ("default".equalsIgnoreCase(alias))
        {
          BDialog.error(
            BLocalCertsTable.this,
            lex.getText("cert.delete.default.title"),
            lex.getText("cert.delete.default.info"));
          return null;
        }
        else  // Confirm Deletion
        {
          if (BDialog.YES != BDialog.confirm(
            BLocalCertsTable.this,
            lex.getText("cert.delete.dialog.title"),
            lex.getText("cert.delete.dialog.info"),
            BDialog.YES | BDialog.NO))    return null;
        }
  
        // For a channel key store, a non-superuser must give the password of a key that is not
        // globally encrypted. Superusers and globally encrypted keys pass a null password.
        if (keyStore instanceof ChannelKeyStore)
        {
          SecretChars passwordChars = null;
          try
          {
            // Check for a keyentry that is not global and prompt if necessary
            boolean shouldPrompt = !CertUtils.isPrivateKeyGloballyEncrypted(alias, (ICoreKeyStore) trustStore) &&
              !WbUtil.isSuperUser(getOwner());

            if (shouldPrompt)
            {
              BPassword password = BPasswordPromptDialog.open(
                BLocalCertsTable.this,
                lex.getText("cert.password.required.dialog.title"),
                lex.getText("cert.password.required.dialog.message",
                            new Object[]{ alias }));
              if (password == null) return null;
              // The SecretChars copy is closed in the finally block whether or not deleteEntry
              // succeeds.
              passwordChars = password.getSecretChars();
            }

            if (log.isLoggable(Level.FINE)) log.fine("request to delete alias " + alias);

            ((ChannelKeyStore) trustStore).deleteEntry(alias, passwordChars);
            // The store is saved and the model reloaded only after deleteEntry returns. If
            // deleteEntry throws, the table keeps the row.
            trustStore.save();
            certModel().load();
          }
          finally
          {
            if (passwordChars != null) passwordChars.close();
          }
        }
        else
        {
          if (log.isLoggable(Level.FINE)) log.fine("request to delete alias " + alias);

          trustStore.deleteEntry(alias);
          trustStore.save();
          certModel().load();
        }
      }
      catch (Exception e)
      {
        CommandUtil.error(this, e, e.getMessage());
      }

      return null;
    }
  }

  /**
   * Exports the selected entry's certificate chain, its private key, or both, in a format chosen
   * in the export dialog.
   */
  protected class ExportCommand extends Command
  {
    public ExportCommand()  {  super(BLocalCertsTable.this, lex, "cert.button.export");  }
   
    public CommandArtifact doInvoke()
    {
      try
      {
        int selectedRow = getSelection().getRow();
        try
        {
          String alias = certModel().cert(selectedRow).getAlias();
          X509Certificate cert = certModel().cert(selectedRow).getCertificate(0).getCertificate();
          NX509Certificate ncert = NX509Certificate.make(cert);
          X509Certificate[] certificateChain = trustStore.getCertificateChain(alias);
  
          PrivateKey pkey = null;
          // keyMode tells the dialog about the key: 0 means there is no key entry, 1 means the key
          // was read without a password, and 2 means a key exists but could not be read that way.
          int keyMode = 0;
          if (trustStore.isKeyEntry(alias))
          {
            try
            {
              pkey = (PrivateKey)keyStore.getKey(alias, (char[])null);
              keyMode = 1;
            }
            catch (Exception e) // Usually UnrecoverableKeyException indicating protection of password needed
            {
              // Any failure while reading the key is treated as a key that needs a password.
              keyMode = 2;
            }
          }
  
          BExportResponse response = BCertExportDialog.show(getOwner(), ncert, keyMode);
          if (response == null) return null;
  
          // Retrieve private key
          if (pkey == null && response.getExportPrivateKey())
          {
            // The typed password is used only when the key was not read earlier and the user chose
            // to export it. A wrong password shows an error and ends the command.
            try
            {
              String keyPass = AccessController.doPrivileged((PrivilegedAction<String>)response.getPrivateKeyPassword()::getValue);
              pkey = (PrivateKey)keyStore.getKey(alias, keyPass.toCharArray());
            }
            catch (Exception e)
            {
              BDialog.error(
                getOwner(),
                lex.getText("cert.invalid.password.title"),
                lex.getText("cert.invalid.password.msg"));
              return null;
            }
          }
  
          BICertificateFormatHandler certFormatHandler = response.getCertFormatHandler();
          if (certFormatHandler == null)
            certFormatHandler = BPEMCertificateHandler.INSTANCE;  // use this as default
  
          BFileChooser chooser = BFileChooser.makeSave(getOwner());
          String fileName = alias + '.' + certFormatHandler.getDefaultFileExtension();
          chooser.setCurrentDirectory(BOrd.make("file:/" + certsDirectoryPath));
          chooser.setDefaultFileName(fileName);
          chooser.setTitle(lex.getText("cert.export.dialog.title"));
  
          chooser.addFilter(
            new ExtFileFilter(
              certFormatHandler.getCertificateFormatFileTypeName(null),
              String.join(",", certFormatHandler.getSupportedFileExtensions())
            )
          );
  
          BOrd ord = chooser.show();
          // Cancelling the file chooser ends the command without writing.
          if (ord == null) return null;
  
          BAbstractFile target = (BAbstractFile)ord.get();
          // Without a stored chain, the selected certificate alone is written as a one-element
          // chain. The response then picks key plus chain, key only, or chain only. For the key's
          // file password, getReusePassword chooses between the unlock password and a separately
          // entered one.
          if (certificateChain == null) certificateChain = new X509Certificate[]{ cert };
  
          // save file using appropriate storage mode
          if(response.getExportPrivateKey() && response.getExportCert())
          {
            // a private key with its certificate chain
            certFormatHandler.writeCertAndKeyToFile(pkey,
                                                    response.getEncryptPrivateKey(),
                                                    response.getReusePassword() ? response.getPrivateKeyPassword() :
                                                      response.getPrivateKeySavedPassword(),
                                                    certificateChain,
                                                    target);
          }
          else if(response.getExportPrivateKey())
          {
            // only the private key
            certFormatHandler.writeKeyToFile(pkey,
                                             response.getEncryptPrivateKey(),
                                             response.getReusePassword() ? response.getPrivateKeyPassword() :
                                               response.getPrivateKeySavedPassword(),
                                             target);
          }
          else if(response.getExportCert())
          {
            // only the certificate chain
            certFormatHandler.writeCertToFile(certificateChain, target);
          }
        }
        catch (Exception e)  // save file exception
        {
          // Errors from key reading, dialogs or writing are shown and logged here, and the success
          // message is skipped.
          BDialog.error(
            getOwner(),
            lex.getText("cert.export.error.title"),
            lex.getText("cert.export.error.msg"),
            e);
          log.log(Level.SEVERE, "Exception occurred while invoking ExportCommand", e);
          return null;
        }
        BDialog.message(
          getOwner(),
          lex.getText("cert.export.success.title"),
          lex.getText("cert.export.success.msg"));
      }
      catch (Exception e)  // selection exception
      {
        // Catches failures such as reading the selection or model before the inner try.
        CommandUtil.error(this, e, e.getMessage());
      }

      return null;
    }
  }

  /**
   * Replaces the local key store's contents, either with a single reset request or, for older
   * remotes, by deleting every entry and generating a new self-signed certificate.
   */
  protected class ResetCommand extends Command
  {
    public ResetCommand()  {  super(BLocalCertsTable.this, lex, "cert.button.reset");  }

    public CommandArtifact doInvoke()
    {
      // Reset is refused while the manager reports that it cannot generate certificates.
      if (!mgr.canGenerateCertificate())
      {
        BDialog.open(
          getParentWidget(),
          lex.getText("station.running.dialog.title"),
          lex.getText("station.running.reset.dialog.message"),
          BDialog.OK,
          BDialog.WARNING_ICON,
          (String)null);
        return null;
      }

      try
      {
        boolean requestServerRestart = false;

        String dialogContentLexiconKey = "cert.reset.dialog.info";
        // For a daemon-backed manager, SSL being enabled on the host means a server restart is
        // expected. That flag picks the dialog text and is stored in the queued request.
        if (mgr instanceof BPlatCryptoManager)
        {
          BPlatCryptoManager daemonManager = (BPlatCryptoManager) mgr;
          BDaemonSession daemonSession = daemonManager.getDaemonSession();
          requestServerRestart = daemonSession.getHostProperties().getSslSettings().getSslEnabled();
          if (requestServerRestart)
          {
            dialogContentLexiconKey = "cert.reset.dialog.daemonRestart.info";
          }
        }

        // Confirm reset
        if (BDialog.YES == BDialog.open(
          BLocalCertsTable.this,
          lex.getText("cert.reset.dialog.title"),
          lex.getText(dialogContentLexiconKey),
          BDialog.YES | BDialog.NO,
          BImage.make("module://icons/x32/warning.png")))
        {
          // do keystore reset
          if (isUpdatedKeyStoreReset())
          {
            log.fine("resetting keystore with reset message");
            // Newer remotes do the whole reset from one call. A return of -1 signals failure, and
            // any other id is tracked like a generation request for alias "default".
            int requestId = mgr.resetUserKeyStore();
            if (requestId != -1)
            {
              CertGenRequest request = new CertGenRequest(
                requestId,
                "default",
                requestServerRestart);

              certGenRequests.put(requestId, request);
              checkCertMonitorThread();

              log.fine("keystore reset submitted");
              BDialog.info(getOwner(), lex.get("keystore.reset.notify.msg"));
            }
            else
            {
              log.severe("keystore reset failed");
              BLocalCertsTable.this.notify(
                lex.get("keystore.reset.title"),
                failedIcon,
                lex.get("keystore.reset.failed"),
                lex.getText("keystore.reset.failed.msg"));
            }
          }
          else
          {
            // Nuke entries
            log.fine("resetting keystore with legacy reset");
            // All aliases are collected first and then deleted in one call, so the enumeration is
            // never walked while entries are being removed.
            Enumeration<String> aliases = keyStore.aliases();
            ArrayList<String> aliasList = new ArrayList<>();
            while (aliases.hasMoreElements())
            {
              aliasList.add(aliases.nextElement());
            }
            keyStore.deleteEntries(aliasList.toArray(new String[0]));
            keyStore.save();

            // Force reload
            certModel().load();

            // Create a reasonable date range for self-signed certificates
            Calendar cal = Calendar.getInstance();
            // The validity runs one year from the remote host's clock when it can be read. For
            // example, a host time of noon on 10 March gives notAfter at noon on 10 March of the
            // next year.
            Date notBefore = null;
            Date notAfter = null;
            try
            {
              if (mgr instanceof BPlatCryptoManager)
              {
                BPlatCryptoManager daemonManager = (BPlatCryptoManager) mgr;
                BDaemonSession daemonSession = daemonManager.getDaemonSession();
                XElem currentTimeElem = DaemonTimeUtil.getCurrentTimeElem(daemonSession);
                if (currentTimeElem != null)
                {
                  // The "millis" attribute is parsed as a long. A malformed value throws and falls
                  // back to the client clock below.
                  String utcMills = currentTimeElem.get("millis", null);
                  if (utcMills != null)
                  {
                    cal.setTime(new java.util.Date(Long.parseLong(utcMills)));
                    notBefore = cal.getTime();
                    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1);
                    notAfter = cal.getTime();
                  }
                }

                // On this path the restart flag is read again, so the queued request reflects the
                // host's current SSL setting.
                requestServerRestart = daemonSession.getHostProperties().getSslSettings().getSslEnabled();
              }
              else if (mgr instanceof ChannelCryptoManager)
              {
                ChannelCryptoManager channelCryptoManager = (ChannelCryptoManager) mgr;
                BFoxSession foxSession = channelCryptoManager.getFoxSession();
                BSystemPlatformService systemPlatformService =
                  (BSystemPlatformService) foxSession.getService(BSystemPlatformService.TYPE);

                systemPlatformService.loadSlots();             // force a load of the platform stuff
                systemPlatformService.poll();                  // force a poll so we can get the blob
                long millis = systemPlatformService.getSystemTime().getMillis();
                cal.setTime(new java.util.Date(millis));
                notBefore = cal.getTime();
                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1);
                notAfter = cal.getTime();
              }
            }
            catch (Exception e) // deal with timeouts etc
            {
              // Any failure, such as a timeout, clears both dates so the fallback below applies.
              notBefore = null;
              notAfter = null;
            }

            // Both dates are always set together, so checking notBefore alone is enough. With a
            // lenient default Calendar, a start of 29 February moves to 1 March of the next year.
            if (notBefore == null)
            {
              // default to one year based on current client machine time
              notBefore = cal.getTime();
              cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1);
              notAfter = cal.getTime();
            }

            String alias = "tridium";
            // A 2048-bit key for server use. The signature algorithm, CRL distribution point and
            // OCSP URI are all passed as null.
            NCertificateParameters certParams = new NCertificateParameters(alias,   // alias
                                                                           "CN=Niagara4,O=Tridium,C=US",  // subject DN
                                                                           "CN=Niagara4,O=Tridium,C=US",  // issuer DN
                                                                           notBefore,
                                                                           notAfter,
                                                                           2048,                          // keySize
                                                                           KeyPurpose.SERVER_CERT,        // keyPurposeId
                                                                           null,  // signatureAlgorithm
                                                                           null,  // cRLDistributionPointsURI
                                                                           null);  // ocspURI

            int requestId = mgr.generateSelfSignedCert(certParams);
            // A return of -1 means generation could not be submitted. The table then shows a
            // failure notice instead of tracking a request.
            if (requestId != -1)
            {
              CertGenRequest request = new CertGenRequest(requestId, alias, requestServerRestart);
              certGenRequests.put(requestId, request);
              checkCertMonitorThread();
              log.fine("cert generation submitted for '" + alias + '\'');
              BDialog.info(getOwner(), lex.get("cert.generate.notify.msg"));
              // The manager's key store is saved only after a successful submission.
              mgr.getKeyStore().save();
            }
            else
            {
              log.severe("cert generation failed for '" + alias + '\'');
              BLocalCertsTable.this.notify(
                lex.get("cert.generate.title"),
                failedIcon,
                lex.get("cert.generate.failed"),
                lex.getText("cert.generate.failed.msg", new Object[]{alias}));
            }
          }
        }
      }
      catch (Exception e)
      {
        CommandUtil.error(this, e, e.getMessage());
      }
      return null;
    }

    /**
     * Picks the reset path from the remote version, read from the fox connection or from the
     * daemon's host properties. A store of any other type gives no version and counts as updated.
     * Otherwise the version must be strictly greater than UPDATED_RESET_VERSION, so 4.13 itself
     * uses the legacy path.
     */
    private boolean isUpdatedKeyStoreReset()
    {
      Version remoteVersion = null;
      if (keyStore instanceof ChannelKeyStore)
      {
        remoteVersion = ((ChannelKeyStore) keyStore).getFoxSession().getConnection().getRemoteVersion();
      }
      else if (keyStore instanceof BPlatKeyStore)
      {
        // get daemon version from the host properties
        remoteVersion = new Version(((BPlatKeyStore) keyStore).getDaemonSession().getHostProperties().getDaemonVersion());
      }

      if (remoteVersion == null)
        return true;

      return remoteVersion.compareTo(UPDATED_RESET_VERSION) > 0;
    }

    private void legacyResetKeyStore()
    {
    }
  }

  /**
   * Global password protection is ruled out for CA and code-signing certificates. Every other
   * certificate allows it.
   */
  private static boolean isGlobalPasswordAllowed(X509Certificate cert)
  {
    return !CertUtils.isCACertificate(cert) && !CertUtils.isCodeSigningCertificate(cert);
  }

  /**
   * Remote versions greater than this one support resetting the keystore with a reset request.
   */
  private static final Version UPDATED_RESET_VERSION = new Version("4.13");

  /**
   * The key store every command in this table reads and writes, fixed at construction.
   */
  private final ICoreKeyStore keyStore;
}
