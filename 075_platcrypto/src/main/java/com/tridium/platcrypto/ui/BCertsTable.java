/*
 * Shows the certificate entries of a trust store as a sortable table and carries the shared
 * import, delete and view commands that concrete certificate views build in initCommands. Each
 * load rebuilds CertModel's rows from the trust store and refreshes the table at once; a
 * background AsyncLoader then fills in the key algorithm and key size row by row. Import and
 * delete change the trust store, save it and then reload the model, so the table always reflects
 * the saved state. Certificate generation jobs placed in certGenRequests are polled by a
 * CertGenMonitor thread, which reports each result in a notification pane, may restart the web
 * server and reconnect, and reloads the model. The readonly flag, set through the
 * CommandBindings.Support methods, disables import and delete while leaving view enabled.
 */
package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.crypto.core.util.FriendlyPemReader;
import com.tridium.nre.security.CryptoProvider;
import com.tridium.nre.security.PasswordStrength;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.RestartWebServerMessage;
import com.tridium.platform.ui.util.BCommandBoundTable;
import com.tridium.platform.ui.util.CommandBindings;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.shell.NHyperlinkInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PrivilegedActionException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.ViewQuery;
import javax.baja.net.NotConnectedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BIcon;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableModel;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.util.BNotifyPane;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.EncryptionException;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.PasswordException;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;

/**
 * Base class for Certificate table views.
 */
@NiagaraType
public abstract class BCertsTable
  extends BCommandBoundTable
  implements CommandBindings.Support
{

//region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertsTable.class);
  //endregion


//region Constants
  public static final int
    COL_ALIAS      =  0,
    COL_ISSUER     =  1,
    COL_SUBJECT    =  2,
    COL_NOT_BEFORE =  3,
    COL_NOT_AFTER  =  4,
    COL_KEY_ALG    =  5,
    COL_KEY_SIZE   =  6,
    COL_SIG_ALG    =  7,
    COL_SIG_SIZE   =  8,
    COL_VALID      =  9,
    COL_SELF_SIGNED = 10;
  //endregion


//region Construction
  public BCertsTable() throws UnsupportedOperationException { throw new UnsupportedOperationException(); }

  /**
   * Creates an instance of the cert table with the default CertModel
   */
  public BCertsTable(final ICoreCryptoManager mgr, final ICoreTrustStore trustStore) throws Exception
  {
    // The DynamicTableModel wraps the CertModel and by default shows six of its eleven columns:
    // alias, subject, not-after, key algorithm, key size and validity. certModel() gets the
    // CertModel back through getRootModel.
    super(new DynamicTableModel(
      new CertModel(trustStore),
      new int[] {
        COL_ALIAS,
        COL_SUBJECT,
        COL_NOT_AFTER,
        COL_KEY_ALG,
        COL_KEY_SIZE,
        COL_VALID
      }
    ));
    // Both fields are set before initCommands runs, so commands built there can already use them;
    // because initCommands runs inside this base constructor, a subclass's own field initializers
    // have not run yet when it is called.
    this.mgr = mgr;
    this.trustStore = trustStore;
    this.initCommands();
    // This runs again on every construction. If the directory cannot be created it throws
    // BajaRuntimeException, so the constructor fails.
    initCertDirectory();
  }

  /**
   * Creates an instance of the cert table with a custom CertModel
   */
  public BCertsTable(final ICoreCryptoManager mgr, final ICoreTrustStore trustStore, final CertModel model) throws Exception
  {
    // The same six default columns are used as in the default constructor. The supplied model must
    // be a CertModel or a subclass, because certModel() casts the root model back to CertModel.
    super(new DynamicTableModel(
            model,
            new int[] {
                    COL_ALIAS,
                    COL_SUBJECT,
                    COL_NOT_AFTER,
                    COL_KEY_ALG,
                    COL_KEY_SIZE,
                    COL_VALID
            }
    ));
    this.mgr = mgr;
    this.trustStore = trustStore;
    this.initCommands();
    initCertDirectory();
  }

  //endregion

//region Load

  /**
   * Load the table data from the backing trust store
   */
  public void load() throws Exception
  {
    // Rows are rebuilt synchronously and the key columns are filled later on a separate thread, so
    // key data may still be blank right after this returns.
    certModel().load();
  }
  //endregion

  /**
   * Creates the certManagement directory under the Niagara user home
   * and stores the certificate directory path for future reference.
   *
   */
  private static void initCertDirectory()
  {
    // Inside an applet home, use the directory two levels up
    File certificateHome = Sys.getNiagaraUserHome();
    // This is a plain substring test, so any user home whose path contains "n4applet" anywhere is
    // moved up two levels.
    if (certificateHome.getPath().contains("n4applet"))
    {
      certificateHome = certificateHome.getParentFile().getParentFile();
    }
    // Example: a user home of /home/u/niagara gives /home/u/niagara/certManagement; an applet home
    // is first moved up two levels and then gets the same child.
    certificateHome = new File(certificateHome, "certManagement");

    // An existing directory is reused without change, and mkdirs is only tried when it is missing.
    if (!certificateHome.exists())
    {
      boolean createdNewDirectory = certificateHome.mkdirs();
      // mkdirs returns false when the directory could not be made. The failure is logged at severe
      // before it is thrown, so it also shows in the platCrypto log.
      if (!createdNewDirectory)
      {
        log.severe("CertsTable failed to create certificate directory");
        throw new BajaRuntimeException("CertsTable failed to create certificate directory");
      }
    }
    // Make file path concatenation of "/'s " not "\"
    certsDirectoryPath = certificateHome.toString().replace("\\", "/");
  }

  /**
   * Returns the certificate directory path for use in file choosers.
   *
   * @return the certificate directory path
   */
  protected static String getCertsDirectoryPath()
  {
    // certsDirectoryPath is static, so it is shared by every table and computed on first use if no
    // constructor has run yet.
    if (certsDirectoryPath == null)
    {
      initCertDirectory();
    }
    return certsDirectoryPath;
  }

//region Util
  /**
   * Called from the constructor to create the table's commands.
   */
  protected abstract void initCommands();

  protected CertModel certModel()
  {
    // getModel() must still be the DynamicTableModel built in a constructor; any other model makes
    // these casts throw ClassCastException.
    DynamicTableModel model = (DynamicTableModel) getModel();
    return (CertModel) model.getRootModel();
  }
  //endregion


/*- Inner Classes -*/

//region CertModel
  /**
   * CertsModel
   *
   */
  protected static class CertModel extends TableModel
  {

    /**
     * Constructs a CertModel that will use the specified trustStore for its backing data
     */
    public CertModel(final ICoreTrustStore mgr)
    {this.mgr = mgr;}

    /**
     * In a BTrustCertsTable only validity decides the icon: an invalid first certificate gives the
     * low icon, otherwise the high icon. In any other table the checks run in order: invalid gives
     * low, the "default" alias in a BLocalCertsTable gives the badged default icon, a
     * non-self-signed certificate gives high and a self-signed one gives medium. Any exception
     * thrown there is logged and gives low.
     */
    public BImage getRowIcon(int row)
    {
      if (getTable() instanceof BTrustCertsTable)
      {

        if (!(cert(row).getCertificate(0).checkValidity()))
          return securityLow;
        else
          return securityHigh;
      }
      else
      {
        try
        {
          // Only the first certificate of the entry's chain, getCertificate(0), is checked, here
          // and in every column value.
          if (!(cert(row).getCertificate(0).checkValidity()))
          {
            return securityLow;
          }
          else if (getTable() instanceof BLocalCertsTable && "default".equalsIgnoreCase(cert(row).getAlias()))
          {
            return securityDefault;
          }
          else if (!(cert(row).getCertificate(0).isSelfSigned()))
            return securityHigh;
          else
            return securityMedium;
        }
        catch (Exception e)
        {
          log.log(Level.SEVERE, "Exception occurred while building row icon", e);
          return securityLow;
        }
      }
    }
    /**
     * Reads certificate data from cert store manager.
     * @throws java.lang.Exception
     */
    public void load()
      throws Exception
    {
      // A fresh Array replaces the previous rows, so earlier key data is dropped, and the key
      // columns show empty strings until AsyncLoader fills them again.
      certs = new Array<>(CertificateRow.class);
      try
      {
          // Rows are added in the order the trust store returns its entries, so any earlier sort
          // is lost on reload.
          for (IX509CertificateEntry certificateEntry : mgr.getCertificateEntries())
          {
            certs.add(new CertificateRow(certificateEntry));
          }
      }
      catch (PrivilegedActionException e)
      {
        // The PrivilegedActionException is unwrapped, so callers see the underlying exception that
        // getCertificateEntries hit.
        throw e.getException();
      }
      // The table is refreshed with the new rows before the loader starts, so the rows appear at
      // once and only the key columns arrive later.
      updateTable(true);
      // Every load starts its own new thread, and AsyncLoader walks the certs field as it stands
      // when the thread runs.
      new Thread(new AsyncLoader(), "AsyncCertificateLoader").start();
    }

    /**
     * Eleven matches the COL_ constants 0 through 10, which getColumnName and getValueAt map one
     * to one.
     */
    public int getColumnCount() {return 11;}

    public String getColumnName(int col)
    {
      switch(col)
      {
        case COL_ALIAS:        return lex.getText("cert.field.alias");
        case COL_ISSUER:       return lex.getText("cert.field.issuedBy");
        case COL_SUBJECT:      return lex.getText("cert.field.subject");
        case COL_NOT_BEFORE:   return lex.getText("cert.field.notBefore");
        case COL_NOT_AFTER:    return lex.getText("cert.field.notAfter");
        case COL_KEY_ALG:      return lex.getText("cert.field.keyAlgorithm");
        case COL_KEY_SIZE:     return lex.getText("cert.field.keySize");
        case COL_SIG_ALG :     return lex.getText("cert.field.signatureAlgorithm");
        case COL_SIG_SIZE:     return lex.getText("cert.field.signatureSize");
        case COL_VALID:        return lex.getText("cert.field.valid");
        case COL_SELF_SIGNED:  return lex.getText("cert.field.selfSigned");
        // Any column index outside 0 through 10 throws IndexOutOfBoundsException.
        default:              throw new IndexOutOfBoundsException();
      }
    }

    public boolean isColumnSortable(int col) {return true;}

    /**
     * getColumnValues supplies one key per row, and SortUtil.sort reorders the trimmed row array
     * in step with those keys; the Array is then refilled in place. Example: keys ["b", "a"] with
     * rows [R1, R2] sorted ascending give [R2, R1]. The method is synchronized on the model.
     */
    public synchronized void sortByColumn(int col, boolean ascending)
    {
      final Object[] keys = getColumnValues(col);
      final CertificateRow[] certs = this.certs.trim();
      SortUtil.sort(keys, certs, ascending);
      this.certs.clear();
      this.certs.addAll(certs);
    }

    /**
     * Before the first load, certs is null and the table reports zero rows.
     */
    public int getRowCount() {return certs != null ? certs.size() : 0;}

    /**
     * Row indices refer to the current, possibly sorted, order of certs, so a row maps to a
     * different entry after a sort or reload.
     */
    public IX509CertificateEntry cert(int row) { return certs.get(row).getCertificate();}

    public Object getValueAt(int row, int col)
    {
      switch(col)
      {
        case COL_ALIAS:        return cert(row).getAlias();
        case COL_ISSUER:       return cert(row).getCertificate(0).getIssuer();
        case COL_SUBJECT:      return cert(row).getCertificate(0).getSubject();
        case COL_NOT_BEFORE:   return cert(row).getCertificate(0).getNotBefore();
        case COL_NOT_AFTER:    return cert(row).getCertificate(0).getNotAfter();
        // The key algorithm and key size come from the row's cached strings, not from the
        // certificate, so they read "" until AsyncLoader has reached that row.
        case COL_KEY_ALG:      return certs.get(row).getKeyAlg();
        case COL_KEY_SIZE:     return certs.get(row).getKeySize();
        case COL_SIG_ALG:      return cert(row).getCertificate(0).getSignatureAlgorithm();
        // The signature size is turned into a String, like the cached key size, so both columns
        // hold text values.
        case COL_SIG_SIZE:     return String.valueOf(cert(row).getCertificate(0).getSignatureSize());
        // Validity is checked each time the cell is read, so the text can change from true to
        // false as time passes without a reload.
        case COL_VALID:        return cert(row).getCertificate(0).checkValidity() ? lex.getText("cert.field.valid.true") : lex.getText("cert.field.valid.false");
        case COL_SELF_SIGNED:  return cert(row).getCertificate(0).isSelfSigned() ? lex.getText("cert.field.valid.true") : lex.getText("cert.field.valid.false");
        default:               throw new IndexOutOfBoundsException();
      }
    }

    /**
     * An asynchronous loader that fills in key information for the rows of the table
     */
    protected class AsyncLoader implements Runnable
    {
      /**
       * Used to determine keySize and keyAlgorithm for each IX509CertificateEntry in certs
       */
      @Override
      public void run()
      {
        // updateTable runs after each row rather than once at the end, so the key columns fill in
        // one row at a time while the loop goes on.
        for(CertificateRow row : certs)
        {
          row.setKeySize(String.valueOf(row.getCertificate().getCertificate(0).getKeySize()));
          row.setKeyAlg(row.getCertificate().getCertificate(0).getKeyAlgorithm());
          updateTable();
        }
      }
    }

    /** The trust store that holds the data we are displaying */
    protected ICoreTrustStore mgr;

    /** The certificates being displayed */
    protected Array<CertificateRow> certs;
  }

    /**
     * Inner class that holds a CertificateRow which contains a Certificate, as well as
     * individual key data.
     *
     */
    protected static class CertificateRow
    {
      /**
       * A CertificateRow pairs one trust store entry with its key size and algorithm text, which
       * start empty and are filled in later by AsyncLoader.
       */
      public CertificateRow(IX509CertificateEntry certificate){this.certificate = certificate;}

      public void setCertificate(IX509CertificateEntry certificate){this.certificate = certificate;}

      public void setKeySize(String keySize){this.keySize = keySize;}

      public void setKeyAlg(String keyAlg){this.keyAlg = keyAlg;}

      public IX509CertificateEntry getCertificate(){return certificate;}

      public String getKeyAlg(){return keyAlg;}

      public String getKeySize(){return keySize;}

    private IX509CertificateEntry certificate;

    /**
     * The empty-string defaults are what the key columns show before AsyncLoader sets real values.
     */
    private String keySize = "";
    private String keyAlg = "";
  }

  //endregion

//region Commands

  protected abstract class ImportCommand extends Command
  {
    public ImportCommand()
    {
      // The lexicon key "cert.button.import" gives the command its label, and the owner is the
      // enclosing table.
      super(BCertsTable.this, lex, "cert.button.import");
    }

    @Override
    public CommandArtifact doInvoke()
    {
      try
      {
        BFileChooser chooser = BFileChooser.makeOpen(getOwner());
        chooser.setTitle(lex.getText("cert.import.chooser.title"));
        // Only files ending in pem, p12, crt, cer or cert are offered in the chooser.
        chooser.addFilter(new ExtFileFilter(lex.getText("cert.extension.info"), "pem,p12,crt,cer,cert"));
        // The forward-slash path stored by initCertDirectory is joined to "file:/". Example:
        // C:/Users/x/certManagement becomes file:/C:/Users/x/certManagement.
        chooser.setCurrentDirectory(BOrd.make("file:/" + certsDirectoryPath));
        BOrd ord = chooser.show();

        // A null ord means the chooser was cancelled, so nothing is imported.
        if (ord == null)
        {
          return null;
        }

        BIFile importFile = (BIFile) ord.get();

        if (importFile != null)
        {
          Array<X509Certificate> certs = new Array<>(X509Certificate.class);
          PrivateKey pkey = null;

          // The file is read through FriendlyPemReader and then PEMParser; the finally block below
          // closes the parser whether the read succeeds, fails or returns early.
          InputStreamReader isr = new InputStreamReader(importFile.getInputStream());
          FriendlyPemReader fpr = new FriendlyPemReader(isr);
          PEMParser pr = new PEMParser(fpr);

          try
          {
            // PEM objects are read one by one until readObject returns null, sorting certificates
            // into certs and keys into pkey.
            Object obj = pr.readObject();

            while (obj != null)
            {
              // Certificates in either form are kept in file order and passed on together as one
              // array to importCertData.
              if (obj instanceof X509Certificate)
              {
                certs.add((X509Certificate) obj);
              }
              else if (obj instanceof X509CertificateHolder)
              {
                X509Certificate cert =
                       new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) obj);
                certs.add(cert);
              }
              else if (obj instanceof PrivateKey)
              {
                // In the plain, key-pair and PEM key-pair branches, a second key in the same file
                // throws IOException, which the outer catch reports through CommandUtil.error.
                if (pkey != null)
                {
                  throw new IOException("can't import multiple private keys from one file");
                }

                pkey = (PrivateKey) obj;
              }
              else if (obj instanceof KeyPair)
              {
                if (pkey != null)
                {
                  throw new IOException("can't import multiple private keys from one file");
                }

                pkey = ((KeyPair) obj).getPrivate();
              }
              else if (obj instanceof PEMKeyPair)
              {
                if (pkey != null)
                {
                  throw new IOException("can't import multiple private keys from one file");
                }

                // An unencrypted PEM key pair is converted with the platform's configured crypto
                // provider, and only its private key is kept.
                pkey = new JcaPEMKeyConverter()
                         .setProvider(SecurityInitializer.getInstance().getCryptoProvider().getProvider())
                         .getPrivateKey(((PEMKeyPair) obj).getPrivateKeyInfo());
              }
              else if (obj instanceof PEMEncryptedKeyPair)
              {
                if (pkey != null)
                {
                  throw new IOException("can't import multiple private keys from one file");
                }

                // The password prompt repeats until decryption succeeds. If an exception arrives
                // while password is still null, the whole import returns null; otherwise the user
                // is warned and asked again.
                while (true)
                {
                  char[] password = null;
                  try
                  {
                    JcePEMDecryptorProviderBuilder builder = new JcePEMDecryptorProviderBuilder()
                                                                    .setProvider(SecurityInitializer.getInstance().getCryptoProvider().getProvider());
                    PEMDecryptorProvider decryptor = builder.build
                           (
                             password = new PrivateKeyPasswordFinder
                             (
                               getOwner(),
                               lex.get("cert.import.privatekey.dialog.title"),
                               lex.get("cert.import.privatekey.dialog.info")
                             ).getPassword()
                           );


                    JcaPEMKeyConverter converter = new JcaPEMKeyConverter()
                                                      .setProvider(SecurityInitializer.getInstance().getCryptoProvider().getProvider());
                    pkey = converter.getPrivateKey
                                     (
                                       ((PEMEncryptedKeyPair) obj)
                                         .decryptKeyPair(decryptor)
                                         .getPrivateKeyInfo()
                                     );
                    break;

                  }
                  catch (Exception e)
                  {
                    if (password == null)
                    {
                      // Returning from inside the loop still runs the outer finally, so the parser
                      // is closed.
                      return null;
                    }
                    else
                    {
                      BDialog.warning(getOwner(),
                                      lex.get("cert.import.privatekey.errDialog.title"),
                                      lex.get("cert.import.privatekey.errDialog.info"));
                    }
                  }
                }
              }
              else if (obj instanceof PKCS8EncryptedPrivateKeyInfo)
              {
                // An encrypted PKCS#8 key follows the same prompt-and-retry pattern as the
                // encrypted PEM key pair, using a PBE decryptor built with the platform provider.
                while (true)
                {
                  char[] password = null;
                  try
                  {
                    PKCS8EncryptedPrivateKeyInfo pEncPrivKeyInfo = (PKCS8EncryptedPrivateKeyInfo) obj;
                    InputDecryptorProvider pkcs8Prov = new JcePKCSPBEInputDecryptorProviderBuilder()
                                                                  .setProvider(SecurityInitializer.getInstance().getCryptoProvider().getProvider())
                                                                  .build(password = new PrivateKeyPasswordFinder
                                                                  (
                                                                    getOwner(),
                                                                    lex.get("cert.import.privatekey.dialog.title"),
                                                                    lex.get("cert.import.privatekey.dialog.info")).getPassword()
                                                                  );

                    JcaPEMKeyConverter converter = new JcaPEMKeyConverter()
                                                     .setProvider(SecurityInitializer.getInstance().getCryptoProvider().getProvider());

                    pkey = converter.getPrivateKey(pEncPrivKeyInfo.decryptPrivateKeyInfo(pkcs8Prov));
                    break;

                  }
                  catch (Exception e)
                  {
                    if (password == null)
                    {
                      return null;
                    }
                    else
                    {
                      BDialog.warning(getOwner(),
                                      lex.get("cert.import.privatekey.errDialog.title"),
                                      lex.get("cert.import.privatekey.errDialog.info"));
                    }
                  }
                }
              }
              else if (obj instanceof PrivateKeyInfo)
              {
                // An unencrypted PKCS#8 key is converted directly with no prompt and is assigned
                // to pkey without the multiple-key check used in the other key branches.
                JcaPEMKeyConverter converter = new JcaPEMKeyConverter()
                                                .setProvider(SecurityInitializer.getInstance().getCryptoProvider().getProvider());
                pkey = converter.getPrivateKey((PrivateKeyInfo) obj);
              }
              else
              {

                // Any other PEM object type stops the import with an IOException naming its class,
                // before anything is saved.
                throw new IOException("unsupported object type: "
                             + obj.getClass().getName());
              }

              // The next object is read only after the current one was handled, so a thrown
              // exception leaves the rest of the file unread.
              obj = pr.readObject();

            }

          }
          catch(AssertionError e)
          {
            // The crypto provider sorts the AssertionError into a known error type, and only
            // FIPS_PASSWORD_LENGTH is turned into a user dialog.
            CryptoProvider.CryptoError errorType = SecurityInitializer.getInstance().getCryptoProvider().parseThrowable(e);

            // A password that is too short for FIPS mode arrives as an AssertionError;
            // any other AssertionError is rethrown.
            if(CryptoProvider.CryptoError.FIPS_PASSWORD_LENGTH == errorType)
            {
              // The dialog text includes PasswordStrength.MINIMUM_ALLOWED_LENGTH as its parameter.
              BDialog.error(getOwner(), lex.getText("cert.import.privatekey.badFipsPassword",
                      new Object[] {PasswordStrength.MINIMUM_ALLOWED_LENGTH}));
              return null;
            }
            else
            {
              throw e;
            }
          }
          catch(PasswordException pe)
          {
            // A PasswordException from the parser ends the import with a bad-password dialog and
            // saves nothing.
            BDialog.error(getOwner(), lex.get("cert.import.privatekey.badpassword"));
            return null;
          }
          finally
          {
            try
            {
              // Errors while closing are ignored, so they cannot hide the result of the import
              // itself.
              pr.close();
            }
            catch (Exception e) {}
          }

          // The default alias is the file name with its extension and dot removed. Example:
          // "server.pem" has length 10 and extension length 3, so substring(0, 6) gives "server".
          String defAlias = importFile.getFileName();
          defAlias = defAlias.substring(0,
            defAlias.length() - importFile.getExtension().length() - 1);

            // The subclass decides how the collected certificates and the optional key (null if
            // the file had none) enter the trust store.
            importCertData(certs, pkey, defAlias);

          // The trust store is saved before the reload, so the table shows the stored result.
          trustStore.save();
          certModel().load();
        }
      }
      catch(EncryptionException ee)
      {
        // An EncryptionException that escapes the parse is reported as a bad password, like
        // PasswordException.
        BDialog.error(getOwner(), lex.get("cert.import.privatekey.badpassword"));
        return null;
      }
      catch (Exception e)
      {
        // A null message cannot be matched against the known texts, so it goes straight to the
        // generic error report.
        if (e.getMessage() == null)
        {
          CommandUtil.error(this, e);
          return null;
        }

        // The exception text is matched by substring against the three message constants to pick a
        // friendlier lexicon message; any other message falls through to the generic report.
        if (e.getMessage().contains(MISSING_ROOT_CA_ERROR_MESSAGE))
        {
          CommandUtil.error(this, e, lex.getText("cert.import.missingRootCA"));
          return null;
        }

        if (e.getMessage().contains(EXPIRED_CERTIFICATE_ERROR_MESSAGE))
        {
          CommandUtil.error(this, e, lex.getText("cert.import.expiredCertificateMessage"));
          return null;
        }

        if (e.getMessage().contains(NOT_BEFORE_CERTIFICATE_ERROR_MESSAGE))
        {
          CommandUtil.error(this, e, lex.getText("cert.import.notBeforeCertificateMessage"));
          return null;
        }

        CommandUtil.error(this, e);
      }

      return null;
    }

    protected abstract void importCertData(Array<X509Certificate> certs, PrivateKey pkey, String alias) throws Exception;
  }

  protected class DeleteCommand extends Command
  {
    public DeleteCommand()
    {
      super(BCertsTable.this, lex, "cert.button.delete");
    }

    @Override
    public CommandArtifact doInvoke()
    {
      try
      {
        // Nothing is deleted unless the user answers YES.
        if (BDialog.YES != BDialog.confirm(
          BCertsTable.this,
          lex.getText("cert.delete.dialog.title"),
          lex.getText("cert.delete.dialog.info"),
          BDialog.YES_NO
        ))
          return null;

        // All aliases are collected before anything is deleted, because the reload afterwards
        // rebuilds the rows and changes what each index points at.
        int[] rows = getSelection().getRows();
        String[] aliases = new String[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
          aliases[i] = certModel().cert(rows[i]).getAlias();
          log.fine("request to delete alias " + aliases[i]);
        }
        // Every selected alias is removed in one call, then the store is saved and the table
        // reloaded; any failure is reported through CommandUtil.error.
        trustStore.deleteEntries(aliases);
        trustStore.save();
        certModel().load();
      }
      catch (Exception e)
      {
        CommandUtil.error(this, e);
      }
      return null;
    }
  }

  protected class ViewCommand extends Command
  {
    public ViewCommand()
    {
      super(BCertsTable.this, lex, "cert.button.view");
    }

    @Override
    public CommandArtifact doInvoke()
    {
      try
      {
        // Only a single selected row is used, even if several rows are selected.
        int row = certModel().getSelection().getRow();
        BCertEntryViewDialog.show(BCertsTable.this, certModel().cert(row));
      }
      catch (Exception e)
      {
        CommandUtil.error(this, e);
      }
      return null;
    }
  }
  //endregion

//region Support

  @Override
  public boolean isReadonly() { return readonly; }

  @Override
  public void setReadonly(boolean value)
  {
    // The flag is stored first, so the state recomputation that follows sees the new value in
    // setBoundCommandEnabled.
    readonly = value;
    setCommandEnabledStates();
  }

  @Override
  public void setBoundCommandEnabled(final Command command, final boolean bindingBasedState)
  {
    // Readonly forces import and delete off whatever the binding says, while every other command,
    // including view, keeps its binding-based state.
    if (readonly &&
        (command instanceof ImportCommand ||
         command instanceof DeleteCommand))
    {
      command.setEnabled(false);
    }
    else { command.setEnabled(bindingBasedState); }
  }

  /**
   * The method is synchronized so two callers cannot both start a monitor; a new one starts only
   * when none exists or the previous one has ended, which happens once certGenRequests is empty.
   */
  protected synchronized void checkCertMonitorThread()
  {
    if (certGenMonitor == null || !certGenMonitor.isAlive())
    {
      certGenMonitor = new CertGenMonitor();
      certGenMonitor.start();
    }
  }

  /**
   * The title sits beside the fixed job icon in bold, the status beside the given icon, and the
   * message below in the theme's shadow colour, stacked in a one-column grid.
   */
  protected void notify(String title, BImage statusIcon, String status, String msg)
  {
    BLabel nameLbl   = new BLabel(jobIcon, title);
    nameLbl.setFont(Theme.widget().getBoldText());
    BLabel statusLbl = new BLabel(statusIcon, status);
    BLabel msgLbl    = new BLabel(msg);
    msgLbl.setForeground(Theme.widget().getControlShadow());

    BGridPane grid = new BGridPane(1);
    grid.add(null, nameLbl);
    grid.add(null, statusLbl);
    grid.add(null, msgLbl);

    BNotifyPane pane = new BNotifyPane();
    pane.setCenter(grid);
    pane.open();
  }

  protected class CertGenMonitor extends Thread
  {
    public CertGenMonitor()
    {
      super("tCertGenMonitor");
    }

    @Override
    public void run()
    {
      // Each pass polls every pending request, then stops if none are left, refreshes the model at
      // most once per REFRESH_PATIENCE, and sleeps SLEEP_TIME.
      while(true)
      {
        // A null or empty map ends the thread at once, so checkCertMonitorThread must be called
        // after a request is added.
        if (certGenRequests == null || certGenRequests.isEmpty())
          break;

        // The explicit iterator allows it.remove() to drop finished requests during the walk
        // without a ConcurrentModificationException.
        Iterator<CertGenRequest> it = certGenRequests.values().iterator();
        while (it.hasNext())
        {
          CertGenRequest request = it.next();
          try
          {
            int status = mgr.getCertGenerationStatus(request.requestId);
            // A status of -1 is handled as failure and 2 as success; any other value leaves the
            // request in the map for the next pass.
            if (status == -1)
            {
              request.completed = Clock.ticks();
              it.remove();
              // The logged duration is completed minus submitted, both in Clock ticks.
              log.severe("cert generation failed for '" + request.getAlias() + "', job duration = " + (request.completed - request.submitted));
              BCertsTable.this.notify(lex.get("cert.generate.title"), failedIcon, lex.get("cert.generate.failed"), lex.getText("cert.generate.failed.msg", new Object[] {request.getAlias()}));
            }
            else if (status == 2)
            {
              it.remove();
              request.completed = Clock.ticks();
              log.fine("cert generation succeeded for '" + request.getAlias() + "', job duration = " + (request.completed - request.submitted));
              BCertsTable.this.notify(lex.get("cert.generate.title"), successIcon, lex.get("cert.generate.success"), lex.getText("cert.generate.success.msg", new Object[] {request.getAlias()}));
              if (request.restartServerOnSuccess)
              {
                if (mgr instanceof BPlatCryptoManager)
                {
                  BPlatCryptoManager cryptoManager = (BPlatCryptoManager)mgr;
                  BDaemonSession session = cryptoManager.getDaemonSession();
                  // The web server is restarted only when the remote daemon version compares at
                  // least equal to 4.6; older daemons skip the restart but still reload the model.
                  if (new Version(session.getHostProperties().getDaemonVersion()).compareTo(new Version("4.6")) >= 0)
                  {
                    log.fine("cert generation requests server restart, attempting web server restart");
                    BWidgetShell shell = getShell();
                    try
                    {
                      if (shell != null)
                        shell.enterBusy();

                      // After the restart message the thread waits 3.5 seconds, then reconnects
                      // the session with null arguments before reopening the view.
                      session.sendMessage (new RestartWebServerMessage (false));

                      try { Thread.sleep(3500L); } catch(Exception exception) {}

                      log.fine("reconnecting to session");
                      session.reconnect (null, null);
                      log.fine("session reconnected");
                      if (shell instanceof BWbShell)
                      {
                        BWbShell wbShell = (BWbShell)shell;
                        // The hyperlink replaces the current view with the certificate manager
                        // view on the reconnected session, passing the session's credentials.
                        BOrd hyperlinkOrd = BOrd.make(session.getAbsoluteOrd().normalize(), new ViewQuery(BCertManagerView.TYPE.toString()));
                        wbShell.hyperlink(new NHyperlinkInfo(hyperlinkOrd,
                                                             BHyperlinkMode.replace,
                                                             true,
                                                             session.getCredentials()));
                        if (shell instanceof BNiagaraWbShell)
                        {
                          BNiagaraWbShell nwbShell = (BNiagaraWbShell)shell;
                          // The navigation tree is synced only when the shell has an active ord
                          // target.
                          if (nwbShell.getActiveOrdTarget() != null)
                            nwbShell.syncTree();
                        }
                      }
                    }
                    finally
                    {
                      // exitBusy in finally pairs with the enterBusy above, so the shell leaves
                      // the busy state even if the restart or reconnect throws.
                      if (shell != null)
                        shell.exitBusy();
                    }
                  }
                  else
                  {
                    log.fine("cert generation requests restart but remote daemon version can not restart webserver, ignoring restart request");
                  }

                  // Every success path ends with a model reload, so a newly generated certificate
                  // appears in the table.
                  certModel().load();
                }
                else // other crypto manager implementations
                {
                  certModel().load();
                }
              }
              else // no server restart
              {
                certModel().load();
              }
            }
          }
          catch (NotConnectedException nce)
          {
            // Losing the connection clears all pending requests and stops the monitor, because
            // later polls could not reach the manager either.
            log.log(Level.SEVERE, "NotConnectedException occurred while monitoring certificate status", nce);
            certGenRequests.clear();
            break;
          }
          catch (BDaemonSession.DaemonConnectException dce)
          {
            log.log(Level.SEVERE, "DaemonConnectException occurred while monitoring certificate status", dce);
            certGenRequests.clear();
            break;
          }
          catch (Exception e)
          {
            // Other exceptions are only logged, and the request stays in the map to be polled
            // again on the next pass.
            log.log(Level.SEVERE, "Exception occurred while monitoring certificate status", e);
          }
        }

        if (certGenRequests.isEmpty())
          break;

        long now = Clock.ticks();
        // Example: with REFRESH_PATIENCE of 60,000 ticks and a 2,500-tick sleep, a long job causes
        // a reload roughly every 24 passes.
        if (now - lastRefresh > REFRESH_PATIENCE)
        {
          // long running certificate request(s): refresh the cert model so the
          // table doesn't keep showing stale pending jobs
          log.fine("detected long running cert generation, refreshing certificate model");
          try
          {
            certModel().load();
          }
          catch (Exception e)
          {
            log.log(Level.WARNING, "unexpected error occurred while refreshing certificate model during status monitor", e);
          }
          // lastRefresh moves forward even when the reload failed, so a failing reload is retried
          // only after another full interval.
          lastRefresh = now;
        }

        try { Thread.sleep(SLEEP_TIME); } catch (Exception e) { }
      }
    }

    /**
     * lastRefresh starts when the monitor is created, so the first interval-based refresh comes
     * one full REFRESH_PATIENCE later.
     */
    private long lastRefresh = Clock.ticks();
    private static final long
      SLEEP_TIME = 2500L,
      REFRESH_PATIENCE = 1000 * 60L;
  }

  public static class CertGenRequest
  {
    /**
     * submitted is stamped when the request is built, and completed is set only by the monitor,
     * which uses both to log the job's duration.
     */
    public CertGenRequest(int requestId, String alias, boolean restartServerOnSuccess)
    {
      this.requestId = requestId;
      this.alias = alias;
      this.submitted = Clock.ticks();
      this.restartServerOnSuccess = restartServerOnSuccess;
    }

    public int getRequestId()
    {
      return requestId;
    }

    public String getAlias()
    {
      return alias;
    }

    private final int requestId;
    private final String alias;
    private final long submitted;
    private long completed;
    private final boolean restartServerOnSuccess;
  }
//endregion

//region Fields
  protected HashMap<Integer, CertGenRequest> certGenRequests = new HashMap<>();
  /**
   * certGenMonitor holds the current polling thread, which checkCertMonitorThread replaces once it
   * has ended.
   */
  protected CertGenMonitor certGenMonitor = null;

  protected static final Logger log = Logger.getLogger("platCrypto");
  public static final Lexicon lex = Lexicon.make("platCrypto");

  public static final ExtFileFilter PEM_FILTER = new ExtFileFilter("", "pem,crt,cer");
  /**
   * These three substrings are looked for inside exception messages during import to pick the
   * matching lexicon message.
   */
  public static final String MISSING_ROOT_CA_ERROR_MESSAGE        = "the trustAnchors parameter must be";
  public static final String EXPIRED_CERTIFICATE_ERROR_MESSAGE    = "certificate expired";
  public static final String NOT_BEFORE_CERTIFICATE_ERROR_MESSAGE = "certificate not valid till";

  /**
   * This stores the certificate directory path so we perform the file discovery once in initCertDirectory
   */
  protected  static String certsDirectoryPath = null;

  /**
   * Each icon path can be overridden by a lexicon key; the module path is the default used when
   * the key is missing.
   */
  static final BImage securityHigh    = BImage.make(lex.get("security.high.x16.icon", "module://icons/x16/security-high.png"));
  static final BImage securityMedium  = BImage.make(lex.get("security.medium.x16.icon", "module://icons/x16/security-medium.png"));
  static final BImage securityLow     = BImage.make(lex.get("security.low.x16.icon", "module://icons/x16/security-low.png"));
  /**
   * The default icon is the medium security icon with a gear badge laid over it, marking the
   * "default" alias in local tables.
   */
  static final BImage securityDefault = BImage.make(BIcon.make(
          BIcon.make(lex.get("security.medium.x16.icon", "module://icons/x16/security-medium.png")),
          BIcon.make(lex.get("security.default.badge.x16.icon", "module://icons/x16/badges/gear.png"))));

  static final BImage jobIcon         = BImage.make("module://icons/x16/doc.png");
  static final BImage successIcon     = BImage.make("module://icons/x16/job/success.png");
  static final BImage failedIcon      = BImage.make("module://icons/x16/job/failed.png");
  static final BImage unknownIcon     = BImage.make("module://icons/x16/job/unknown.png");

  /** The crypto service we are working with */
  protected ICoreCryptoManager mgr = null;
  /**
   * trustStore backs import saves and deletes, while the CertModel reads entries through its own
   * reference passed in at construction.
   */
  protected ICoreTrustStore trustStore = null;

  // -- Support
  protected boolean readonly = false;

//endregion

}
