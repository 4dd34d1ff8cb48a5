// Stand-in for the OPC UA SDK's certificate validation (absent): runs the checks against a trust list and asks the listener.
package com.galbevo.ua.stack.cert;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import com.galbevo.ua.stack.core.ApplicationDescription;
import com.galbevo.ua.stack.transport.security.Cert;
import com.galbevo.ua.stack.utils.CertificateUtils;

public class DefaultCertificateValidator
{
  private final Set<Cert> trusted = new LinkedHashSet<>();
  private DefaultCertificateValidatorListener listener;

  public void addTrustedCertificate(Cert cert) { trusted.add(cert); }

  public void setValidationListener(DefaultCertificateValidatorListener listener) { this.listener = listener; }

  /** The checks the certificate passes at the given time. */
  public EnumSet<CertificateCheck> check(Cert cert, ApplicationDescription description, Date now)
  {
    EnumSet<CertificateCheck> passed = EnumSet.noneOf(CertificateCheck.class);
    X509Certificate c = cert.getCertificate();
    X509Certificate issuer = c;
    if (!c.getIssuerX500Principal().equals(c.getSubjectX500Principal()))
    {
      issuer = null;
      for (Cert t : trusted)
      {
        if (t.getCertificate().getSubjectX500Principal().equals(c.getIssuerX500Principal())) issuer = t.getCertificate();
      }
    }
    else
    {
      passed.add(CertificateCheck.SelfSigned);
    }
    if (trusted.contains(cert) || issuer != null && issuer != c) passed.add(CertificateCheck.Trusted);
    try
    {
      if (issuer != null)
      {
        c.verify(issuer.getPublicKey());
        passed.add(CertificateCheck.Signature);
      }
    }
    catch (Exception e)
    {
      // a signature that does not verify is a failed check
    }
    if (!now.before(c.getNotBefore()) && !now.after(c.getNotAfter())) passed.add(CertificateCheck.Validity);
    try
    {
      String uri = CertificateUtils.getApplicationUriOfCertificate(cert);
      if (description == null || uri != null && uri.equals(description.getApplicationUri())) passed.add(CertificateCheck.Uri);
    }
    catch (CertificateParsingException e)
    {
      // an unreadable URI is a failed check
    }
    return passed;
  }

  /** Runs the checks now; without a listener only a certificate passing all of them is accepted. */
  public ValidationResult validate(Cert cert, ApplicationDescription description)
  {
    EnumSet<CertificateCheck> passed = check(cert, description, new Date());
    if (listener != null) return listener.onValidate(cert, description, passed);
    return passed.containsAll(EnumSet.of(CertificateCheck.Trusted, CertificateCheck.Signature, CertificateCheck.Validity, CertificateCheck.Uri))
      ? ValidationResult.AcceptOnce : ValidationResult.Reject;
  }
}
