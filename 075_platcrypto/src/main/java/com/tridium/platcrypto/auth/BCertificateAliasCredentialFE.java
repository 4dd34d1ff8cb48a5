/*
 * Edits a certificate-alias credential in Workbench: a username, a client certificate alias picked
 * from the connected station's keystore, and that certificate's password. Loading needs the editor
 * to be mounted in a Workbench shell whose active ord resolves to a component on a Fox session.
 * The alias list is then rebuilt from the keystore entries that hold client certificates. An edit
 * in any of the widgets marks the editor modified. Saving writes all three values back into the
 * given credential in one set call.
 */
package com.tridium.platcrypto.auth;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.platcrypto.fox.ChannelCryptoManager;
import com.tridium.workbench.auth.BCredentialsEditor;
import com.tridium.workbench.fieldeditors.BDefaultPasswordFE;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.Enumeration;

import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BCertificateAliasCredential;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;

/**
 * Field editor for certificate alias credentials.
 */
@NiagaraType(agent = @AgentOn(types = "baja:CertificateAliasCredential"))
public class BCertificateAliasCredentialFE
    extends BCredentialsEditor
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateAliasCredentialFE.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BCertificateAliasCredentialFE()
  {
    // Two columns give three label and widget rows, in the order username, certificate,
    // certificate password.
    BGridPane mainPane = new BGridPane(2);
    mainPane.setHalign(BHalign.left);
    mainPane.setColumnGap(20);

    UiLexicon lex = UiLexicon.bajaui();
    mainPane.add(null, new BLabel(lex.getText("auth.username")));
    mainPane.add(null, usernameField);
    mainPane.add(null, new BLabel(lex.getText("auth.certificate")));
    mainPane.add(null, certField);
    mainPane.add(null, new BLabel(lex.getText("auth.certificatePassword")));
    mainPane.add(null, certFieldPassword);

    setContent(mainPane);

    // Each link needs its own name. An edit in any of the three widgets fires setModified, and an
    // action on the certificate drop-down also fires actionPerformed.
    linkTo("lk0", usernameField, BTextEditor.textModified, setModified);
    linkTo("lk1", certField, BDropDown.valueModified, setModified);
    linkTo("lk2", certField, BDropDown.actionPerformed, actionPerformed);
    linkTo("lk3", certFieldPassword, BDefaultPasswordFE.pluginModified, setModified);
  }

////////////////////////////////////////////////////////////////
// Life Cycle
////////////////////////////////////////////////////////////////

  protected void doSetReadonly(boolean readonly)
  {
    usernameField.setEnabled(!readonly);
    // The drop-down's text display, its list widget and its ability to open are disabled
    // separately, so a read-only editor can neither type nor pick an alias.
    certField.getDisplayWidget().setEnabled(!readonly);
    certField.getDropDownWidget().setEnabled(!readonly);
    certField.setDropDownEnabled(!readonly);
    certFieldPassword.setEnabled(!readonly);
  }

  protected void doLoadValue(BObject value, final Context cx)
    throws Exception
  {
    credential = (BCertificateAliasCredential)value;

    // The list is emptied first, so loading again does not append the same aliases a second time.
    certField.getList().removeAllItems();
    usernameField.setText(credential.getUsername());
    certFieldPassword.loadValue(credential.getCertificatePassword());
    // Username and password are loaded before this check, so those fields keep the new values even
    // when the method throws below.
    final BWbShell shell = BWbShell.getWbShell(this);
    if(shell == null)
      throw new BajaException("Widget is not mounted in a shell or the shell isn't an instanceof BWbShell");
    final BOrd ord = shell.getActiveOrd();
    // The active ord must resolve to a BComponent, and any other target fails this cast.
    final BComponent component = (BComponent)ord.get();

    final BISession session = component.getSession();
    if(session == null)
      throw new BajaException("Unable to retrieve session");
    if(session instanceof BFoxSession)
    {
      // The crypto manager is built from the component, whose session was just found to be a Fox
      // session, and it supplies the keystore read below.
      coreCryptoManager = new ChannelCryptoManager(component);

      final ICoreKeyStore keyStore = coreCryptoManager.getKeyStore();
      //Access the actual keystore with an elevated permission.
      AccessController.doPrivileged(
        new PrivilegedExceptionAction<Void>()
        {
          public Void run()
            throws Exception
          {
            Enumeration<String> aliases = keyStore.aliases();
            while(aliases.hasMoreElements())
            {
              String alias = aliases.nextElement();
              // Only aliases whose certificate passes the client-certificate check are offered,
              // and all other keystore entries are skipped.
              if(CertUtils.isClientCert(keyStore.getCertificate(alias)))
                certField.getList().addItem(alias);
            }
            return null;
          }
        });

      int index = certField.getList().indexOfItem(credential.getCertificateAlias());
      // If the stored alias is not among the listed client certificates, indexOfItem gives -1 and
      // nothing is selected.
      if(index != -1)
      {
        certField.getList().setSelectedIndex(index);
        certField.setText(credential.getCertificateAlias());
      }
    }
    else
      throw new BajaException("Fox session not available");
  }

  protected BObject doSaveValue(BObject v, Context cx)
    throws Exception
  {
    BCertificateAliasCredential certCredential = (BCertificateAliasCredential)v;
    BString username = BString.make(usernameField.getText());
    // The alias that is saved is the drop-down's text, not its list selection.
    BString alias = BString.make(certField.getText());
    BPassword keyPassword = (BPassword)certFieldPassword.saveValue();
    Property[] properties = {BCertificateAliasCredential.username, BCertificateAliasCredential.certificateAlias, BCertificateAliasCredential.certificatePassword};
    BValue[] values = {username, alias, keyPassword};
    // The three properties and values are paired by position and set together on the credential
    // passed in, and that same object is returned.
    certCredential.set(properties, values, cx);
    return certCredential;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BCertificateAliasCredential credential;
  private final BTextDropDown certField = new BTextDropDown();
  private final BDefaultPasswordFE certFieldPassword = new BDefaultPasswordFE();
  private final BTextField usernameField = new BTextField();
  private ICoreCryptoManager coreCryptoManager;

}
