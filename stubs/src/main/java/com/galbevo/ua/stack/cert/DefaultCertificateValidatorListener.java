// Stand-in for the OPC UA SDK's certificate validation (absent): decides on a certificate from the checks it passed.
package com.galbevo.ua.stack.cert;

import java.util.EnumSet;

import com.galbevo.ua.stack.core.ApplicationDescription;
import com.galbevo.ua.stack.transport.security.Cert;

public interface DefaultCertificateValidatorListener
{
  ValidationResult onValidate(Cert certificate, ApplicationDescription applicationDescription, EnumSet<CertificateCheck> passedChecks);
}
