package com.tridium.install;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.CertificateChainValidator;
import com.tridium.crypto.core.cert.ValidationException;
import com.tridium.nre.security.ModuleVerificationMode;
import com.tridium.nre.subscription.SubscriptionLicenseUtil;

import java.security.CodeSigner;
import java.security.Timestamp;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public enum ModuleSignatureStatusEnum
{
  /**
   * Success.  The signature has a timestamp, no signer certificate is
   * self-signed, and the certificate chain was validated.
   */
  OK,
  /**
   * No timestamp was included in signature. 
   */
  NOT_TIMESTAMPED,
  /**
   * Module signer status is unknown.
   */
  UNKNOWN,
  /**
   * Module signer cert is self signed. 
   */
  SIGNER_SELF_SIGNED,
  /**
   * Timestamp signer cert is self signed. 
   */
  TIMESTAMP_SELF_SIGNED,
  /**
   * Signer cert path validation failed. 
   */
  CERT_PATH_VALIDATION_FAILURE,
  /**
   * Lax signer cert path validation failed.
   */
  CERT_PATH_VALIDATION_WARNING,
    
  /**
   * The module is unsigned. 
   */
  UNSIGNED,

  /**
   * The module has no signers but a signature failure was reported.
   */
  INVALID_SIGNATURE;

  /**
   * Return true if the status is acceptable given the verification mode.  For
   * low verification the only value that is unacceptable is INVALID_SIGNATURE.
   * For medium, in addition to INVALID_SIGNATURE, UNSIGNED, CERT_PATH_VALIDATION_FAILURE
   * and UNKNOWN are considered unacceptable.  For high, SIGNER_SELF_SIGNED and
   * TIMESTAMP_SELF_SIGNED are unacceptable in addition to those of medium.
   */
  public boolean isAcceptable(ModuleVerificationMode verificationMode)
  {      
    // Each mode repeats the checks of the weaker modes, so the acceptable sets are nested: high
    // accepts only what medium and low also accept.
    switch (verificationMode)
    { 
      case low: {
        if (this == INVALID_SIGNATURE)
          return false;
        break;
      }
      case medium: {
        if (this == UNSIGNED || this == CERT_PATH_VALIDATION_FAILURE || this == UNKNOWN)
          return false;
        if (this == INVALID_SIGNATURE)
          return false;
         break; 
      }
      case high: {
        if (this == SIGNER_SELF_SIGNED || this == TIMESTAMP_SELF_SIGNED)
          return false;
        if (this == UNSIGNED || this == CERT_PATH_VALIDATION_FAILURE || this == UNKNOWN)
          return false;
        if (this == INVALID_SIGNATURE)
          return false;
        break;
      }
    }
    return true;
  }

  /**
   * Return the best signature status among the given code signers.  With no
   * signers, INVALID_SIGNATURE is returned if a failure cause is given,
   * otherwise UNSIGNED.
   */
  public static List<ModuleSignatureStatusEnum> getSignatureStatus(List<CodeSigner> codeSigners, String signatureFailureCause, CertificateChainValidator validator)
  {
    // A null signer list means the status could not be determined, so UNKNOWN is returned, which
    // differs from an empty list.
    if (codeSigners == null)
    {
      List<ModuleSignatureStatusEnum> status = new ArrayList<ModuleSignatureStatusEnum>();
      status.add(ModuleSignatureStatusEnum.UNKNOWN);
      return status;
    }
    if (codeSigners.isEmpty())
    {
      List<ModuleSignatureStatusEnum> status = new ArrayList<ModuleSignatureStatusEnum>();
      // Assumes signatureFailureCause is non-null whenever the list is empty.
      if (!signatureFailureCause.isEmpty())
        status.add(ModuleSignatureStatusEnum.INVALID_SIGNATURE);
      else
        status.add(ModuleSignatureStatusEnum.UNSIGNED);
      return status;        
    }

    // Each signer yields a list of statuses, and the whole list with the lowest score wins.
    List<List<ModuleSignatureStatusEnum>> statuses = new ArrayList<List<ModuleSignatureStatusEnum>>();
    Iterator<CodeSigner> iSigner = codeSigners.iterator();
    while (iSigner.hasNext())
    {
      List<ModuleSignatureStatusEnum> status = ModuleSignatureStatusEnum.getSignatureStatus(iSigner.next(), validator);
      statuses.add(status);
    }
    // find the best, where lower is better
    List<ModuleSignatureStatusEnum> best = null;
    int bestScore = 0;
    Iterator<List<ModuleSignatureStatusEnum>> iCurrent = statuses.iterator();
    while (iCurrent.hasNext())
    {
      List<ModuleSignatureStatusEnum> current = iCurrent.next();
      int currentScore = 0;

      Iterator<ModuleSignatureStatusEnum> iStatus = current.iterator();
      while (iStatus.hasNext()) 
      { 
        ModuleSignatureStatusEnum status = iStatus.next();
        // Weights are 8 for failing low, 4 for failing medium, 2 for failing high, and 1 for other
        // non-OK values, so a stronger failure outweighs any single weaker one. For example,
        // [NOT_TIMESTAMPED, SIGNER_SELF_SIGNED] scores 1 + 2 = 3, which beats [UNSIGNED] at 4.
        if (!status.isAcceptable(ModuleVerificationMode.low))
        {
          currentScore += 8; 
          continue; 
        }

        if (!status.isAcceptable(ModuleVerificationMode.medium))
        {
          currentScore += 4; 
          continue; 
        }

        if (!status.isAcceptable(ModuleVerificationMode.high))
        {
          currentScore += 2; 
          continue; 
        }

        if (status != ModuleSignatureStatusEnum.OK)
        {
          currentScore++;
        }
      }
      // A strict comparison keeps the earliest signer on ties.
      if (best == null || bestScore > currentScore)
      {
        best = current;
        bestScore = currentScore;
      }
    }
    return best;
  }

  /**
   * Return the signature status for the given code signer.
   */
  public static List<ModuleSignatureStatusEnum> getSignatureStatus(CodeSigner codeSigner, CertificateChainValidator validator)
  {
    List<ModuleSignatureStatusEnum> status = new ArrayList<ModuleSignatureStatusEnum>();
    try
    {
      // Assumes the signer path holds at least one certificate; get(0) would throw on an empty
      // path.
      List<? extends Certificate> certificates = codeSigner.getSignerCertPath().getCertificates();

      // a single cert whose subject dn matches its issuer dn is self signed
      X509Certificate certificate = (X509Certificate)certificates.get(0);
      if ( certificates.size() == 1 && CertUtils.checkDnEquality(certificate.getSubjectX500Principal(),
          certificate.getIssuerX500Principal()))
      {
        status.add(ModuleSignatureStatusEnum.SIGNER_SELF_SIGNED);
      }

      // when unreleased software is allowed, a short chain containing any self signed cert counts as self signed
      String allowUnreleasedSoftware = SubscriptionLicenseUtil.getLicenseProperties().getProperty("license.unreleasedSoftware", "false");
      // In this case the method returns early with only SIGNER_SELF_SIGNED, so the timestamp and
      // chain validation are skipped.
      if (Boolean.parseBoolean(allowUnreleasedSoftware))
      {
        // Only paths of fewer than 4 certificates are checked here.
        if( certificates.size() < 4)
        {
          Iterator<? extends Certificate> iCerts = certificates.iterator();
          while (iCerts.hasNext())
          {
            X509Certificate cert = (X509Certificate)iCerts.next();
            if (CertUtils.checkDnEquality(cert.getSubjectX500Principal(), cert.getIssuerX500Principal()))
            {
              status.add(ModuleSignatureStatusEnum.SIGNER_SELF_SIGNED);
              return status;
            }
          }
        }
      }

      Timestamp ts = codeSigner.getTimestamp();
      if (ts != null)
      {
        certificates = ts.getSignerCertPath().getCertificates();
        // a single cert whose subject dn matches its issuer dn is self signed
        certificate = (X509Certificate)certificates.get(0);
        if ( certificates.size() == 1 && CertUtils.checkDnEquality(certificate.getSubjectX500Principal(),
            certificate.getIssuerX500Principal()))
        {
          status.add(ModuleSignatureStatusEnum.TIMESTAMP_SELF_SIGNED);
        }
      }
      else
      {
        status.add(ModuleSignatureStatusEnum.NOT_TIMESTAMPED);
      }

      // A ValidationException is caught below and appended to the list, so statuses already
      // gathered, such as NOT_TIMESTAMPED, remain.
      validator.validateCertChain(codeSigner);

      // OK appears only when no other status was added and validation passed.
      if (status.isEmpty())
      {
        status.add(ModuleSignatureStatusEnum.OK);
      }
    }
    catch (ValidationException e)
    {
      // Lax validation downgrades the failure to CERT_PATH_VALIDATION_WARNING, which every
      // verification mode accepts.
      if (validator.getLaxValidation())
        status.add(CERT_PATH_VALIDATION_WARNING);
      else
        status.add(ModuleSignatureStatusEnum.CERT_PATH_VALIDATION_FAILURE);
    }
    return status;
  }
}
