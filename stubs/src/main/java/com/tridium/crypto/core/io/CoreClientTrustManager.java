// Stand-in for the crypto core's client trust manager (crypto core absent): trusts servers whose chain ends at the crypto manager's trusted certificates.
package com.tridium.crypto.core.io;

import com.tridium.crypto.core.cert.CertificateChainValidator;
import com.tridium.crypto.core.cert.DefaultExemptionApprover;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.function.Supplier;

import javax.net.ssl.X509TrustManager;

public final class CoreClientTrustManager
  extends javax.net.ssl.X509ExtendedTrustManager
{
  /**
   * A trust manager of the provider's crypto manager that asks an approver about a server whose
   * chain is not trusted, and keeps the answer as the host's exemption.
   */
  public static CoreClientTrustManager make(com.tridium.nre.security.ISecurityInfoProvider provider, Supplier<? extends javax.baja.nre.security.ExemptionApprover> approvers)
    throws IOException
  {
    CoreCryptoManager ccm = CoreCryptoManager.get(provider);
    CoreClientTrustManager tm = make(ccm, null);
    tm.exemptions = ccm.getExemptionStore();
    tm.approvers = approvers;
    return tm;
  }

  public static CoreClientTrustManager make(CoreCryptoManager ccm, Supplier<DefaultExemptionApprover> approvers)
    throws IOException
  {
    CertificateChainValidator v = new CertificateChainValidator();
    v.rebuildTrustAnchors(ccm);
    return new CoreClientTrustManager((X509TrustManager)TrustManagerBuilder.getTrustManagers(v.getTrustAnchors())[0]);
  }

  private CoreClientTrustManager(X509TrustManager delegate) { this.delegate = delegate; }

  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException { delegate.checkClientTrusted(chain, authType); }
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException { delegate.checkServerTrusted(chain, authType); }
  public void checkClientTrusted(X509Certificate[] chain, String authType, java.net.Socket s) throws CertificateException { delegate.checkClientTrusted(chain, authType); }
  public void checkClientTrusted(X509Certificate[] chain, String authType, javax.net.ssl.SSLEngine e) throws CertificateException { delegate.checkClientTrusted(chain, authType); }
  public void checkServerTrusted(X509Certificate[] chain, String authType, java.net.Socket s) throws CertificateException
  {
    checkServer(chain, authType, s instanceof javax.net.ssl.SSLSocket ? ((javax.net.ssl.SSLSocket)s).getHandshakeSession().getPeerHost() : null);
  }
  public void checkServerTrusted(X509Certificate[] chain, String authType, javax.net.ssl.SSLEngine e) throws CertificateException { checkServer(chain, authType, e.getPeerHost()); }

  /**
   * A chain that is not trusted passes when the host's exemption for its certificate is approved;
   * else the approver is asked, and its answer is kept as the host's exemption (a changed
   * certificate is noted on the exemption the host had).
   */
  private void checkServer(X509Certificate[] chain, String authType, String host) throws CertificateException
  {
    try
    {
      delegate.checkServerTrusted(chain, authType);
      return;
    }
    catch (CertificateException e)
    {
      if (approvers == null || host == null) throw e;
      try
      {
        X509Certificate presented = chain[0];
        com.tridium.crypto.core.cert.NHostExemption old = exemptions.getExemption(host);
        X509Certificate oldCert = old == null ? null : old.getCertificate().getCertificate();
        if (old != null && old.getApproved() && presented.equals(oldCert)) return;
        boolean expired = false;
        try { presented.checkValidity(); } catch (CertificateException x) { expired = true; }
        com.tridium.crypto.core.cert.CertValidationResult result = new com.tridium.crypto.core.cert.CertValidationResult(host, presented, oldCert, true, false, expired);
        boolean approved = approvers.get().approveExemption(result);
        com.tridium.crypto.core.cert.NHostExemption exemption = old;
        if (old != null && result.certChanged())
        {
          old.setChanged(presented);
          if (approved) old.approveChanged();
        }
        else
        {
          exemption = new com.tridium.crypto.core.cert.NHostExemption(host, presented);
          exemption.setApproved(approved);
        }
        exemptions.setExemption(exemption);
        exemptions.save();
        if (approved) return;
      }
      catch (Exception x)
      {
        e.addSuppressed(x);
      }
      throw e;
    }
  }
  public X509Certificate[] getAcceptedIssuers() { return delegate.getAcceptedIssuers(); }

  private final X509TrustManager delegate;
  private CoreExemptionStore exemptions;
  private Supplier<? extends javax.baja.nre.security.ExemptionApprover> approvers;
}
