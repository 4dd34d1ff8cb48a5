package com.tridium.saml;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The SAML 2.0 authentication context classes a request may ask for.
 */
@NiagaraType
@NiagaraEnum(range = { @Range("unspecified"), @Range("password"), @Range("passwordProtectedTransport"),
  @Range("tlsClient"), @Range("x509") })
public final class BAuthnContextClassRefType
  extends BFrozenEnum
{
  public static final int UNSPECIFIED = 0;
  public static final int PASSWORD = 1;
  public static final int PASSWORD_PROTECTED_TRANSPORT = 2;
  public static final int TLS_CLIENT = 3;
  public static final int X509 = 4;

  public static final BAuthnContextClassRefType unspecified = new BAuthnContextClassRefType(UNSPECIFIED);
  public static final BAuthnContextClassRefType password = new BAuthnContextClassRefType(PASSWORD);
  public static final BAuthnContextClassRefType passwordProtectedTransport = new BAuthnContextClassRefType(PASSWORD_PROTECTED_TRANSPORT);
  public static final BAuthnContextClassRefType tlsClient = new BAuthnContextClassRefType(TLS_CLIENT);
  public static final BAuthnContextClassRefType x509 = new BAuthnContextClassRefType(X509);

  public static BAuthnContextClassRefType make(int ordinal) { return (BAuthnContextClassRefType)unspecified.getRange().get(ordinal, false); }
  public static BAuthnContextClassRefType make(String tag) { return (BAuthnContextClassRefType)unspecified.getRange().get(tag); }

  private BAuthnContextClassRefType(int ordinal) { super(ordinal); }

  public static final BAuthnContextClassRefType DEFAULT = unspecified;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAuthnContextClassRefType.class);

  /** The class's URI, e.g. "urn:oasis:names:tc:SAML:2.0:ac:classes:PasswordProtectedTransport". */
  public String getClassRef()
  {
    // For example, x509 gives "urn:oasis:names:tc:SAML:2.0:ac:classes:X509".
    return PREFIX + CLASS_NAMES[getOrdinal()];
  }

  public static final String PREFIX = "urn:oasis:names:tc:SAML:2.0:ac:classes:";
  // The array is indexed by ordinal, so it must keep the order of the constants and @Range tags.
  // Entries use the spec's spelling, e.g. tlsClient maps to "TLSClient".
  private static final String[] CLASS_NAMES = { "unspecified", "Password", "PasswordProtectedTransport", "TLSClient", "X509" };
}
