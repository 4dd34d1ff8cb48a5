/*
 * A field editor with a drop-down of key store aliases. It loads one store chosen by KeyStoreType
 * and lists the aliases that suit a KeyPurpose. The constructor wires the drop-down's modify and
 * action events to this editor, and can add an initial text item. When the value is loaded, the
 * store is fetched and filtered alias by alias inside privileged blocks. Saving returns the
 * drop-down text as a BString.
 */
package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreTrustStore;

import java.io.IOException;
import java.security.AccessController;
import java.security.KeyStoreException;
import java.security.PrivilegedExceptionAction;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BTextDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Non-editable version of BTextDropDown to populate with Aliases
 */
@NiagaraType
public class BCertificateSelectFE
  extends BWbFieldEditor
{
  //region Type

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BCertificateSelectFE.class);

  //endregion Type

  public BCertificateSelectFE()
  {
    // With this constructor, field is never set as the content or linked, and type is null. A
    // later doLoadValue then fails in getKeyStore and only logs the failure.
    this.cryptoManager   = null;
    this.type            = null;
    this.keyPurpose      = null;
    this.fieldText       = null;
  }

  public BCertificateSelectFE(ICoreCryptoManager cryptoManager, KeyStoreType type, KeyPurpose keyPurpose, BString fieldText)
  {
    // Edits and selections in the drop-down are forwarded as this editor's setModified and
    // actionPerformed events.
    setContent(field);
    linkTo("lk0", field, BDropDown.valueModified, setModified);
    linkTo("lk1", field, BDropDown.actionPerformed, actionPerformed);

    this.cryptoManager   = cryptoManager;
    this.type            = type;
    this.keyPurpose      = keyPurpose;
    this.fieldText       = fieldText;

    if (this.fieldText != null)
    {
      try
      {
        // The initial text becomes the first list item, ahead of any aliases added on load, and
        // counts in getItemCount. A failure to encode it is logged, and construction continues.
        field.addItem(fieldText.encodeToString());
      }
      catch (Exception e)
      {
        LOG.log(Level.SEVERE, "Unable to load CertificateSelectFE text", e);
      }
    }
  }

  public BCertificateSelectFE(ICoreCryptoManager cryptoManager, KeyStoreType type, KeyPurpose keyPurpose)
  {
    this(cryptoManager, type, keyPurpose, null);
  }

  public BCertificateSelectFE(ICoreCryptoManager cryptoManager, KeyStoreType type)
  {
    this(cryptoManager, type, null, null);
  }

  @Override
  public void doLoadValue(BObject v, Context cx)
  {
    try
    {
      // The value argument is ignored; the list comes entirely from the configured crypto manager
      // and store type.
      ICoreTrustStore keystore = getKeyStore(cryptoManager, type);
      // A null store, such as when type matches no case, becomes an exception here, so it is
      // logged the same way as other load failures.
      if (keystore == null)
        throw new KeyStoreException("Unable to access keystore");
      populateAliasList(keystore);
    }
    catch (Exception e)
    {
      if (LOG.isLoggable(Level.SEVERE))
        LOG.log(Level.SEVERE, "Unable to load CertificateSelectFE aliases", e);
    }
  }

  @Override
  public void setEnabled(boolean b)
  {
    super.setEnabled(b);
    // The inner drop-down is enabled or disabled together with the editor.
    field.setEnabled(b);
  }

  private void populateAliasList(ICoreTrustStore keyStore)
    throws Exception
  {
    Enumeration<String> aliases =
      AccessController.doPrivileged(
            (PrivilegedExceptionAction<Enumeration<String>>) keyStore::aliases);
    while (aliases.hasMoreElements())
    {
      String alias = aliases.nextElement();
      addAliasToArray(alias, keyStore);
    }
  }

  /**
   * Adds the alias to the drop down if it suits the key purpose.
   */
  private void addAliasToArray(final String alias, final ICoreTrustStore keyStore)
    throws Exception
  {
    AccessController.doPrivileged((PrivilegedExceptionAction<Object>) () -> {
      if (keyPurpose == KeyPurpose.CA_CERT)
      {
        // A CA certificate is checked against the trust store wrapper itself, while a signing
        // certificate is checked against the key store it wraps.
        if(CertUtils.isValidCACert(alias, keyStore))
          field.addItem(alias);
      }
      else if (keyPurpose == KeyPurpose.CODE_SIGNING_CERT)
      {
        if(CertUtils.isValidSigningCert(alias, keyStore.getKeyStore()))
          field.addItem(alias);
      }
      else if (keyPurpose == KeyPurpose.SERVER_CERT)
      {
        // A server certificate is checked against the crypto manager's user key store, whichever
        // store the aliases were read from.
        if(CertUtils.isValidServerCert(alias, cryptoManager.getKeyStore()))
          field.addItem(alias);
      }
      else if (keyPurpose == KeyPurpose.CLIENT_CERT)
      {
        if(CertUtils.isClientCert( keyStore.getCertificate(alias)))
          field.addItem(alias);
      }
      else
        field.addItem(alias);

      return null;

    });
  }

  public ICoreTrustStore getKeyStore(ICoreCryptoManager cryptoManager, KeyStoreType type)
    throws Exception
  {
    // A null type makes this switch throw a NullPointerException.
    switch(type)
    {
      case USER_KEYSTORE: return cryptoManager.getKeyStore();
      case SYSTEM_TRUST_STORE: return cryptoManager.getSystemTrustStore();
      case USER_TRUST_STORE: return cryptoManager.getUserTrustStore();
      // ALLOWED_HOSTS reads from the manager's user untrusted store.
      case ALLOWED_HOSTS: return cryptoManager.getUserUntrustedStore();
      default:
        return null;
    }
  }

  public String getText()
  {
    return field.getText();
  }

  public int getItemCount()
  {
    return field.getList().getItemCount();
  }

  @Override
  protected BObject doSaveValue(BObject v, Context cx)
  {
    // Saves the visible text, which may be the initial text item rather than a store alias.
    return BString.make(getText());
  }

  public void setSelectedAlias(String alias)
  {
    int index = field.getList().indexOfItem(alias);
    // An alias that is not in the list leaves both the selection and the text unchanged.
    if(index != -1)
    {
      field.getList().setSelectedIndex(index);
      field.setText(alias);
    }
  }

  public enum KeyStoreType
  {
    USER_KEYSTORE, SYSTEM_TRUST_STORE, USER_TRUST_STORE, ALLOWED_HOSTS
  }

  private static final Logger LOG = Logger.getLogger("platCrypto");

  private final BTextDropDown field = new BTextDropDown(false);

  private final ICoreCryptoManager cryptoManager;
  private final KeyStoreType type;
  private final KeyPurpose keyPurpose;
  private final BString fieldText;
}
