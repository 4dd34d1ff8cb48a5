package com.tridium.platcrypto.daemon;

import com.tridium.crypto.core.cert.NKeyPairGenerator;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.io.CryptoStoreId;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreExemptionStore;
import com.tridium.crypto.core.io.ICoreProviderInfo;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.nre.security.SecretChars;
import com.tridium.nre.util.Version;
import com.tridium.platcrypto.daemon.messages.CertGenerationStatusMessage;
import com.tridium.platcrypto.daemon.messages.CryptoServletMessage;
import com.tridium.platcrypto.daemon.messages.GenerateCertificateBuilderMessage;
import com.tridium.platcrypto.daemon.messages.KeyStoreMessage;
import com.tridium.platcrypto.daemon.messages.ResetUserKeyStoreMessage;
import com.tridium.platform.daemon.BDaemonSession;

import java.io.InputStream;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * BPlatCryptoManager gives access to the key store, trust stores and host
 * exemptions kept by a platform daemon.  Access is provided over the daemon
 * session's crypto servlet messages.
 */
public class BPlatCryptoManager
  extends BObject
  implements ICoreCryptoManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatCryptoManager.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /** The crypto manager of a platform's daemon session. */
  public static BPlatCryptoManager make(com.tridium.install.BDaemonPlatform platform) { return new BPlatCryptoManager(platform.getDaemonSession()); }

  public BPlatCryptoManager(BDaemonSession session)
  {
    this.session = session;
  }

  public BDaemonSession getDaemonSession()
  {
    return session;
  }

////////////////////////////////////////////////////////////////
// ICoreCryptoManager
////////////////////////////////////////////////////////////////

  /**
   * True when the daemon session runs over TLS: a session of the platformssl
   * scheme (platCrypto:DaemonSecureSession or a subtype).
   */
  @Override
  public boolean isSecure()
  {
    // The session's type and each supertype are checked by name. A subtype of the secure session
    // also counts.
    for (Type t = session.getType(); t != null; t = t.getSuperType())
      if (t.getTypeName().equals("DaemonSecureSession")) return true;
    return false;
  }

  @Override
  public BPlatKeyStore getKeyStore()
  {
    // Each call returns a new store object with its own cache of entries.
    return new BPlatKeyStore(this, CryptoStoreId.USER_KEY_STORE);
  }

  @Override
  public ICoreTrustStore getUserTrustStore()
  {
    return new BPlatKeyStore(this, CryptoStoreId.USER_TRUST_STORE);
  }

  @Override
  public ICoreTrustStore getUserUntrustedStore()
  {
    return new BPlatKeyStore(this, CryptoStoreId.USER_UNTRUSTED_STORE);
  }

  @Override
  public ICoreTrustStore getSystemTrustStore()
  {
    return new BPlatKeyStore(this, CryptoStoreId.SYSTEM_TRUST_STORE);
  }

  @Override
  public ICoreExemptionStore getExemptionStore()
    throws Exception
  {
    // A new exemption store is made on each call.
    return new PlatExemptionStore(this);
  }

  @Override
  public ICoreProviderInfo getProviderInfo()
  {
    return PROVIDER_INFO;
  }

  /**
   * Asks the daemon to make a key pair and a self-signed certificate in its
   * user key store; the answer is the request id to poll with
   * getCertGenerationStatus.
   */
  @Override
  public int generateSelfSignedCert(NX509CertificateBuilder builder, NKeyPairGenerator generator, SecretChars newPassword)
    throws Exception
  {
    // The daemon answers the request id as text. An empty or non-numeric answer throws
    // NumberFormatException.
    return Integer.parseInt(result(new GenerateCertificateBuilderMessage(CryptoStoreId.USER_KEY_STORE.name(),
      builder, generator, newPassword, session.getSharedSecretKey())).trim());
  }

  @Override
  public int resetUserKeyStore()
    throws Exception
  {
    // The daemon's answer is not read, and 0 is always returned.
    send(new ResetUserKeyStoreMessage());
    return 0;
  }

  /**
   * 1 while the request runs, 2 when done, anything else when it failed.
   */
  @Override
  public int getCertGenerationStatus(int requestId)
    throws Exception
  {
    // The status comes back as text and is parsed the same way as the request id.
    return Integer.parseInt(result(new CertGenerationStatusMessage(CryptoStoreId.USER_KEY_STORE.name(), requestId)).trim());
  }

  /**
   * The daemon makes a CSR for the key entry of the alias in its user key store.
   */
  @Override
  public NPKCS10CertificationRequest generateCSR(String alias, String passwd)
    throws Exception
  {
    return NPKCS10CertificationRequest.make(result(new KeyStoreMessage(CryptoStoreId.USER_KEY_STORE.name())
    {
      { add("alias", alias); if (passwd != null) add("passwd", session.getSharedSecretKey().encrypt(passwd)); add("sharedKeyName", session.getSharedSecretKey().getName()); }
      @Override public String getAction() { return "generateCsr"; }
      @Override public boolean isStateChangeMessage() { return true; }
    }));
  }

  public boolean canGenerateCertificate()
  {
    return true;
  }

  public Version getCryptoManagerVersion()
  {
    // This is the version the daemon reports, not a local one.
    return new Version(session.getHostProperties().getDaemonVersion());
  }

////////////////////////////////////////////////////////////////
// Messages
////////////////////////////////////////////////////////////////

  /**
   * Sends a crypto servlet message and returns the daemon's XML answer.
   */
  XElem send(CryptoServletMessage msg)
    throws Exception
  {
    // The reply stream is closed once it is parsed, also when parsing fails.
    try (InputStream in = session.sendMessage(msg))
    {
      return XParser.make(in).parse();
    }
  }

  /**
   * The text of the daemon's result element.
   */
  String result(CryptoServletMessage msg)
    throws Exception
  {
    XElem reply = send(msg);
    // A reply with no text gives "" rather than null.
    return reply.text() == null ? "" : reply.string();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final ICoreProviderInfo PROVIDER_INFO = new ICoreProviderInfo() {};
  private final BDaemonSession session;
}
