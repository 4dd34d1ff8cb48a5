package com.tridium.platcrypto.signing;

import com.tridium.nre.security.NiagaraBasicPermission;

import java.security.Permission;
import java.security.cert.X509Certificate;
import java.util.Optional;

import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.BPassword;

/**
 * Implemented by a component that requests a CA-signed certificate under its own alias and
 * receives the signed chain through certificateSigned.
 */
public interface IRequesterComponent
{
  /**
   * Get a {@link BCertificateAliasAndPassword} that contains the certificate alias to
   * be used by the requester and an indication of whether a password was configured.
   *
   * @return the cert alias and password
   */
  BCertificateAliasAndPassword getCertificateAliasAndPassword();

  /**
   * Get the cert alias for the generated certificate.
   *
   * @return the cert alias
   */
  default String getCertAlias()
  {
    return getCertificateAliasAndPassword().getAlias();
  }

  /**
   * Get the certificate password.
   *
   * <p><b>Note</b>: This method requires {@code NiagaraBasicPermission("SIGNING_SERVICE")}.
   *
   * @return an optional containing the certificate password or an empty optional if one is not defined
   */
  default Optional<BPassword> getCertificatePassword()
  {
    // The permission check runs before the password is supplied, so a caller without the
    // permission never causes the implementation to produce it.
    checkSigningServicePermission();
    BPassword certPassword = supplyCertificatePassword();
    // An empty result covers three cases: no password supplied, the alias config reporting no
    // password set, or a supplied password whose value is empty. A non-null password is still
    // discarded when isPasswordSet() is false.
    if (certPassword == null || !getCertificateAliasAndPassword().isPasswordSet() || certPassword.getValue().isEmpty())
    {
      return Optional.empty();
    }
    return Optional.of(certPassword);
  }

  /**
   * Supply the certificate password.
   *
   * @return the non-empty certificate password or {@code null} if a password is not defined
   */
  BPassword supplyCertificatePassword();

  /**
   * <p>Verify that this {@code IRequesterComponent} requires that all the certificate parameters
   * it supports must be able to generate their parameter templates.</p>
   * <p>By default, this method returns {@code false}.</p>
   *
   * @return {@code true} if this {@code IRequesterComponent} requires that all the
   *         certificate parameters it supports must be able to generate their parameter templates.
   */
  default boolean requiresCertificateParameterTemplates()
  {
    return false;
  }

  /**
   * Retrieve the {@link BCertificateParameter certificate parameters}
   * for a certificate that this component will request.
   *
   * @return the certificate parameters
   */
  default BCertificateParameter[] getCertificateParameters()
  {
    // The same shared zero-length array is returned to every caller; a zero-length array cannot be
    // modified.
    return NO_PARAMETERS;
  }

  /**
   * This method is called when the X509 certificates are obtained from the CA.
   *
   * @param certs the received specified certs
   */
  void certificateSigned(X509Certificate[] certs);

  /**
   * Check the permission required to obtain the certificate password.
   */
  static void checkSigningServicePermission()
  {
    // When no security manager is installed, the check is skipped and any caller may obtain the
    // password.
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
    {
      sm.checkPermission(SIGNING_SERVICE_PERMISSION);
    }
  }

  /**
   * Allow replacing an existing certificate with the same alias when
   * initiating onboarding, provided the certificate password is correct.
   *
   * <p>By default, this method returns {@code false}.</p>
   *
   * @return {@code true} if overwriting existing certificates during onboarding is allowed
   */
  default boolean allowExistingCertReplacement()
  {
    return false;
  }

  /**
   * Require the {@code NiagaraBasicPermission("SIGNING_SERVICE")} permission
   * to call {@link IRequesterComponent#getCertificatePassword}.
   */
  Permission SIGNING_SERVICE_PERMISSION = new NiagaraBasicPermission("SIGNING_SERVICE");

  /**
   * The default value for {@link #getCertificateParameters()}.
   */
  BCertificateParameter[] NO_PARAMETERS = new BCertificateParameter[0];
}
