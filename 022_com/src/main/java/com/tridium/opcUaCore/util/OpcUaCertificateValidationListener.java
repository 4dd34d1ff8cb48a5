/*
 * Decides whether a peer's certificate is accepted, using the set of checks the stack reports as
 * passed. onValidate dumps the certificate's subject, issuer and dates when FINE logging is on. It
 * then tests Trusted, Signature, Validity and Uri in that order and returns Reject at the first
 * one missing. Only a certificate that passed all four gets AcceptPermanently; SelfSigned is
 * logged but never changes the outcome.
 */
package com.tridium.opcUaCore.util;

import com.galbevo.ua.stack.cert.CertificateCheck;
import com.galbevo.ua.stack.cert.DefaultCertificateValidatorListener;
import com.galbevo.ua.stack.cert.ValidationResult;
import com.galbevo.ua.stack.core.ApplicationDescription;
import com.galbevo.ua.stack.transport.security.Cert;
import com.galbevo.ua.stack.utils.CertificateUtils;
import com.tridium.opcUaCore.enums.BCertificateType;

import java.security.cert.CertificateParsingException;
import java.util.Date;
import java.util.EnumSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Rejects a certificate unless it passed the trust, signature, validity and URI checks,
 * logging the reason at FINE level.
 */
public class OpcUaCertificateValidationListener implements DefaultCertificateValidatorListener
{

  /**
   * The type is only read through getDisplayTag(null) to label log lines, but onValidate
   * dereferences it on every rejection path, so it must be non-null.
   */
  public OpcUaCertificateValidationListener(BCertificateType certificateType)
  {
    this.certificateType = certificateType;
  }

  @Override
  public ValidationResult onValidate(Cert certificate, ApplicationDescription applicationDescription, EnumSet<CertificateCheck> passedChecks)
  {

    // The dump is built only when FINE is enabled, so the string work is skipped otherwise; the
    // line labelled 'to:' prints the notAfter date.
    if (LOGGER.isLoggable(Level.FINE))
    {
      //Show information on certificate
      StringBuilder certInfo = new StringBuilder();
      certInfo.append('\n');
      certInfo.append("*** ");
      certInfo.append(certificateType.getDisplayTag(null));
      certInfo.append(" Certificate : ");
      certInfo.append('\n');
      certInfo.append("Subject   : ");
      certInfo.append(certificate.getCertificate().getSubjectX500Principal());
      certInfo.append('\n');
      certInfo.append("Valid from: ");
      certInfo.append(certificate.getCertificate().getNotBefore());
      certInfo.append('\n');
      certInfo.append("Issued by : ");
      certInfo.append(certificate.getCertificate().getIssuerX500Principal());
      certInfo.append('\n');
      certInfo.append("        to: ");
      certInfo.append(certificate.getCertificate().getNotAfter().toString());
      certInfo.append('\n');

      LOGGER.log(Level.FINE, certInfo.toString());
    }

    // Only the first missing check is reported. A certificate that is both untrusted and expired
    // is logged as not trusted, and the validity branch never runs.
    if (!passedChecks.contains(CertificateCheck.Trusted))
    {
      LOGGER.log(Level.FINE, "* " + certificateType.getDisplayTag(null) + " certificate is NOT TRUSTED BY THE USER!");
      return ValidationResult.Reject;
    }

    if (!passedChecks.contains(CertificateCheck.Signature))
    {
      LOGGER.log(Level.FINE, "* " + certificateType.getDisplayTag(null) + " certificate is NOT SIGNED BY A TRUSTED SIGNER!");
      return ValidationResult.Reject;
    }

    if (!passedChecks.contains(CertificateCheck.Validity))
    {
      // The label is recomputed against the local clock because passedChecks only says validity
      // failed, not why. Example: notAfter yesterday gives old=true and '(ANYMORE)'; notBefore
      // tomorrow gives '(YET)'; neither gives an empty label; old wins if both hold.
      Date today = new Date();
      boolean young = certificate.getCertificate().getNotBefore().compareTo(today) > 0;
      boolean old = certificate.getCertificate().getNotAfter().compareTo(today) < 0;
      String oldOrYoung = old ? "(ANYMORE)" : (young ? "(YET)" : "");
      if (LOGGER.isLoggable(Level.FINE))
        LOGGER.log(Level.FINE, "* " + certificateType.getDisplayTag(null) + " certificate time interval IS NOT VALID " + oldOrYoung + '!');
      return ValidationResult.Reject;
    }

    if (!passedChecks.contains(CertificateCheck.Uri))
    {
      LOGGER.log(Level.FINE, "* " + certificateType.getDisplayTag(null) + "  certificate URI DOES NOT MATCH THE 'ApplicationDescription' URI!");

      // A null applicationDescription is logged as the word null instead of being dereferenced.
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.log(Level.FINE, "    ApplicationURI in ApplicationDescription = " +
            (applicationDescription == null ? null : applicationDescription.getApplicationUri()));
      }
      // A certificate whose URI cannot be parsed is still rejected; the parse error only changes
      // the log text.
      try {
        if (LOGGER.isLoggable(Level.FINE))
          LOGGER.log(Level.FINE, "    ApplicationURI in " + certificateType.getDisplayTag(null).toLowerCase() + "  certificate            = "
              + CertificateUtils.getApplicationUriOfCertificate(certificate));
      } catch (CertificateParsingException e) {
        LOGGER.log(Level.FINE, "    ApplicationURI in " + certificateType.getDisplayTag(null).toLowerCase() + "  certificate is INVALID");
      }
      return ValidationResult.Reject;
    }

    // Reached only after all four required checks passed; self-signing is informational here.
    if (passedChecks.contains(CertificateCheck.SelfSigned))
      LOGGER.log(Level.FINE, "* " + certificateType.getDisplayTag(null) + "  certificate is SELF-SIGNED.");

    return ValidationResult.AcceptPermanently;
  }

  private static final Logger LOGGER = Logger.getLogger("opcUaCore.certificateValidationListener");

  private final BCertificateType certificateType;

}
