// Stand-in for the platform crypto module's extended crypto manager (module absent): the stores, socket factories and crypto core of a certificate manager.
package com.tridium.platcrypto.core;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreExemptionStore;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.baja.nre.security.ClientTlsParameters;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.security.crypto.IKeyStore;
import javax.baja.security.crypto.ITrustStore;
import javax.baja.sys.BIcon;
import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

public interface IExtCryptoManager
{
  ITrustStore getUserTrustStore() throws Exception;
  ITrustStore getUserUntrustedStore() throws Exception;
  ITrustStore getSystemTrustStore() throws Exception;
  IKeyStore getKeyStore() throws IOException, GeneralSecurityException;
  ICoreExemptionStore getExemptionStore() throws IOException;
  IProviderInfo getProviderInfo() throws IOException;
  @Deprecated
  ServerSocketFactory getServerSocketFactory(BSslTlsEnum protocol, boolean clientAuth, String serverAlias) throws Exception;
  @Deprecated
  SocketFactory getClientSocketFactory(BSslTlsEnum protocol) throws Exception;
  SocketFactory getClientSocketFactory(ClientTlsParameters tlsParams) throws Exception;
  ICoreCryptoManager getCoreCryptoManager();
  File getBaseDir();
  BIcon getIcon();
}
