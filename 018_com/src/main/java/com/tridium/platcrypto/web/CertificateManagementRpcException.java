/*
 * Signals certificate-management RPC failures as a localizable exception. Every instance uses the
 * same lexicon entry, and a numeric code tells which failure occurred.
 */
package com.tridium.platcrypto.web;

import javax.baja.sys.LocalizableException;

/**
 * Exception class for any CertificateManagementRpc errors.
 */
public class CertificateManagementRpcException
  extends LocalizableException
{
  /**
   * Error codes for the constructor. They run from 0 to 17 with no gaps, so each value names
   * exactly one failure case and no two constants share a number.
   */
  public static final int NO_STORE_TYPE = 0;
  public static final int INVALID_PARSED_PEM_PASSWORD = 1;
  public static final int INVALID_STORE_TYPE = 2;
  public static final int MISSING_ENCRYPT_PASSWORD = 3;
  public static final int MISSING_KEY_ENTRY = 4;
  public static final int EXPORT_PRIVATE_KEY_ERROR = 5;
  public static final int NO_BUNDLE = 6;
  public static final int GENERATE_CERTIFICATE_BAD_BUNDLE = 7;
  public static final int NO_KEY_GENERATOR = 8;
  public static final int MISSING_HOST_PORT_KEY = 9;
  public static final int NO_PRIVATE_KEY = 10;
  public static final int NO_ALIAS = 11;
  public static final int IMPORT_CERTIFICATE_MISSING_DECRYPT_PASSWORD = 12;
  public static final int NO_ALIAS_IN_JSON = 13;
  public static final int NO_CERT_STORE_TYPE = 14;
  public static final int INVALID_CERT_STORE_TYPE = 15;
  public static final int INVALID_CERT_STORE_TYPE_FOR_OPERATION = 16;
  public static final int UNSUPPORTED_CERT_STORE_TYPE = 17;

  public CertificateManagementRpcException(int errorNumber)
  {
    // Every code resolves to the same platCrypto lexicon key, and the number is autoboxed into the
    // single message argument. For example, MISSING_KEY_ENTRY produces the invalidArgument text
    // filled in with 4.
    super("platCrypto", "certRpc.error.invalidArgument", new Object[] {errorNumber});
  }
}
