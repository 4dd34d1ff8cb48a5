/*
 * Provides the crypto manager for the Workbench applet context, where there are no stores and no
 * local file access. The accessors for the stores, key store, exemption store, provider info,
 * server socket factory and base directory all throw UnsupportedOperationException. Only the
 * client socket factories, the core crypto manager and the icon give results. Both client socket
 * factory overloads end in one path: the security info provider is looked up inside a privileged
 * block and passed with the TLS parameters to a CryptoWbClientSocketFactory. The three properties
 * default to stale and false, and no other method here reads them.
 */
package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreExemptionStore;
import com.tridium.nre.security.ISecurityInfoProvider;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.platcrypto.core.IExtCryptoManager;
import com.tridium.platcrypto.core.IProviderInfo;
import com.tridium.platcrypto.core.WbAppletCryptoManager;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.GeneralSecurityException;
import java.security.PrivilegedAction;

import javax.baja.log.Log;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.ClientTlsParameters;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.security.crypto.IKeyStore;
import javax.baja.security.crypto.ITrustStore;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

/**
 * BWbAppletCertManager implements the IExtCryptoManager interface in 
 * order to run in the Workbench applet context (ie no local file access)
 */
@NiagaraType
@NiagaraProperties
({
  // status and unrestrictedPolicyFiles share flags 3, javaxNetDebug has none; the generated slots
  // below repeat these values.
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.stale",
    flags = 3
  ),
  @NiagaraProperty(
    name = "javaxNetDebug",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE"
  ),
  @NiagaraProperty(
    name = "unrestrictedPolicyFiles",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    flags = 3
  )
 }
 )
public class BWbAppletCertManager
  extends BComponent
  implements IExtCryptoManager
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "status"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(3, BStatus.stale, null);

  /**
   * Get the {@code status} property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the {@code status} property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

////////////////////////////////////////////////////////////////
// Property "javaxNetDebug"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code javaxNetDebug} property.
   * @see #getJavaxNetDebug
   * @see #setJavaxNetDebug
   */
  public static final Property javaxNetDebug = newProperty(0, ((BBoolean)BBoolean.FALSE.as(BBoolean.class)).getBoolean(), null);

  /**
   * Get the {@code javaxNetDebug} property.
   * @see #javaxNetDebug
   */
  public boolean getJavaxNetDebug() { return getBoolean(javaxNetDebug); }

  /**
   * Set the {@code javaxNetDebug} property.
   * @see #javaxNetDebug
   */
  public void setJavaxNetDebug(boolean v) { setBoolean(javaxNetDebug, v, null); }

////////////////////////////////////////////////////////////////
// Property "unrestrictedPolicyFiles"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code unrestrictedPolicyFiles} property.
   * @see #getUnrestrictedPolicyFiles
   * @see #setUnrestrictedPolicyFiles
   */
  public static final Property unrestrictedPolicyFiles = newProperty(3, ((BBoolean)BBoolean.FALSE.as(BBoolean.class)).getBoolean(), null);

  /**
   * Get the {@code unrestrictedPolicyFiles} property.
   * @see #unrestrictedPolicyFiles
   */
  public boolean getUnrestrictedPolicyFiles() { return getBoolean(unrestrictedPolicyFiles); }

  /**
   * Set the {@code unrestrictedPolicyFiles} property.
   * @see #unrestrictedPolicyFiles
   */
  public void setUnrestrictedPolicyFiles(boolean v) { setBoolean(unrestrictedPolicyFiles, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbAppletCertManager.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BWbAppletCertManager() throws Exception {
  }

  // Same as the constructor; each call returns a new component.
  public static BWbAppletCertManager make() throws Exception
  {
    return new BWbAppletCertManager();
  }
  
////////////////////////////////////////////////////////////////
// API
////////////////////////////////////////////////////////////////
  @Override
  public ITrustStore getUserTrustStore() throws Exception
  {
    // Callers must not ask this manager for any store; each store accessor throws.
    throw new UnsupportedOperationException("not supported by the applet");
  }
  @Override
  public ITrustStore getUserUntrustedStore() throws Exception
  {
    throw new UnsupportedOperationException("not supported by the applet");
  }

  @Override
  public ITrustStore getSystemTrustStore() throws Exception
  {
    throw new UnsupportedOperationException("not supported by the applet");
  }

  // Throws like the store accessors, because no key store exists in this context.
  @Override
  public synchronized IKeyStore getKeyStore() throws IOException, GeneralSecurityException
  {
    throw new UnsupportedOperationException("not supported by the applet");
  }

  @Override
  public ICoreExemptionStore getExemptionStore() throws IOException
  {
    throw new UnsupportedOperationException("not supported by the applet");
  }

  @Override
  public IProviderInfo getProviderInfo() throws IOException
  {
    throw new UnsupportedOperationException("not supported by the applet");
  }

  @Override
  @Deprecated
  public ServerSocketFactory getServerSocketFactory(BSslTlsEnum protocol, boolean clientAuth, String serverAlias)
    throws Exception
  {
    // Server sockets are not offered; only the client side below works.
    throw new UnsupportedOperationException("not supported by the applet");
  }

  @Override
  @Deprecated
  public SocketFactory getClientSocketFactory(BSslTlsEnum protocol)
    throws Exception
  {
    // Converts the protocol enum to its tag and delegates, so both overloads build the same kind
    // of factory.
    return getClientSocketFactory(new ClientTlsParameters(protocol.getTag()));
  }

  @Override
  public SocketFactory getClientSocketFactory(ClientTlsParameters tlsParams)
      throws Exception
  {
    // doPrivileged runs the provider lookup with this code's own permissions instead of the
    // intersection with its callers' permissions.
    final ISecurityInfoProvider provider = AccessController
        .doPrivileged(new PrivilegedAction<ISecurityInfoProvider>()
        {
          @Override
          public ISecurityInfoProvider run()
          {
            return SecurityInitializer.getInstance().getSecurityInfoProvider();
          }
        });

    // Each call builds a new factory bound to the provider found above and to these parameters.
    return new CryptoWbClientSocketFactory(provider, tlsParams);
  }

  @Override
  public ICoreCryptoManager getCoreCryptoManager()
  {
    // Each call returns a new WbAppletCryptoManager; no instance is cached.
    return new WbAppletCryptoManager();
  }

  @Override
  public File getBaseDir()
  {
    // No base directory exists without local file access.
    throw new UnsupportedOperationException("not supported by the applet");
  }

  // Returns the shared icon, built once from the cert.x16.icon lexicon entry, with the lock image
  // path used when that entry is missing.
  @Override
  public BIcon getIcon() { return icon; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private static Log log = Log.getLog("crypto");
  // Resolves the icon path used to build the shared icon.
  private static Lexicon lex = Lexicon.make( "platCrypto" );

////////////////////////////////////////////////////////////////
// Private Attributes
////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.make(lex.get("cert.x16.icon", "module://icons/x16/lock.png"));
}
