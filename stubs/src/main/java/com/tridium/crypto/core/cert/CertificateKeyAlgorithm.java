// Stand-in for the crypto core's key algorithms (crypto core absent).
package com.tridium.crypto.core.cert;

public enum CertificateKeyAlgorithm
{
  RSA,
  EC
}
