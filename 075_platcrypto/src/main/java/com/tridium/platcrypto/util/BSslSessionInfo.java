package com.tridium.platcrypto.util;

import com.tridium.util.BSessionInfo;

import java.net.Socket;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.crypto.core.cert.TridiumHostnameVerifier;

/**
 * BSslSessionInfo is the session information of a session over TLS: the
 * server's certificate, whether it names the host, and the protocol and
 * cipher suite that encrypt the session.
 */
@NiagaraType
public class BSslSessionInfo
  extends BSessionInfo
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSslSessionInfo.class);

  /**
   * Left with no session, it reports no certificate, no verified identity and no encryption.
   */
  public BSslSessionInfo() {}

  private BSslSessionInfo(String hostname, BAbsTime lastConnected, SSLSession session, String username, String host, boolean fips)
  {
    super(hostname, lastConnected, username, fips);
    this.session = session;
    this.host = host;
  }

  /** The information of the TLS session of the socket; a socket that is not TLS has none. */
  public static BSslSessionInfo make(String hostname, BAbsTime lastConnected, Socket socket, String username, String host, boolean fips)
  {
    // A socket that is not TLS gives a null session, and every getter then reports none or false.
    SSLSession session = socket instanceof SSLSocket ? ((SSLSocket)socket).getSession() : null;
    return new BSslSessionInfo(hostname, lastConnected, session, username, host, fips);
  }

  /** The certificate the server presented, or null. */
  public NX509Certificate getCertificate()
  {
    try
    {
      // getPeerCertificates throws when the peer was not authenticated; the catch turns that into
      // null.
      Certificate[] chain = session == null ? null : session.getPeerCertificates();
      // The first certificate of the chain is the server's own.
      return chain == null || chain.length == 0 ? null : NX509Certificate.make((X509Certificate)chain[0]);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /** True when the server's certificate names the host. */
  public boolean isIdentityVerified() { return session != null && new TridiumHostnameVerifier(null).verify(host, session); }

  /**
   * A cipher suite with "_NULL_" in its name, such as TLS_RSA_WITH_NULL_SHA256, authenticates but
   * does not encrypt.
   */
  public boolean isSessionEncrypted() { return session != null && !session.getCipherSuite().contains("_NULL_"); }

  public String getSessionEncryptedMessage()
  {
    // The protocol and cipher suite are added only when the session is encrypted.
    return isSessionEncrypted() ? super.getSessionEncryptedMessage() + " (" + session.getProtocol() + ", " + session.getCipherSuite() + ")" : super.getSessionEncryptedMessage();
  }

  private SSLSession session;
  private String host;
}
