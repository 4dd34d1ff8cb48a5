package com.tridium.platcrypto.signing;

/**
 * Types of parameter/extensions used to make up a certificate request.
 */
public enum CertificateParameterType
{
  /** Distinguished name configuration. */
  DN,

  /** Parameter is a distinguished name field. */
  DN_FIELD,

  /** Key size. */
  KEY_SIZE,

  /** Minimum required key size. */
  MIN_KEY_SIZE,

  /** Key purpose. */
  KEY_PURPOSE,

  /** Key type. */
  KEY_TYPE,

  /** ECC curve. */
  EC_CURVE,

  /** X509 cert extension. */
  EXTENSION
}
