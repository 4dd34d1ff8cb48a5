// Stand-in for the host framework's password encoding context (the framework core is absent): passwords made under it are encoded with the key ring.
package javax.baja.security;

import javax.baja.sys.BasicContext;

public final class PasswordEncodingContext
  extends BasicContext
  implements AutoCloseable
{
  public static PasswordEncodingContext makeKeyring() { return new PasswordEncodingContext(); }

  private PasswordEncodingContext() {}
  private PasswordEncodingContext(javax.baja.sys.Context base) { super(base); }

  public void close() {}

  /** A context carrying the shared encryption key of a session. */
  public static PasswordEncodingContext makeShared(javax.baja.sys.Context base, com.tridium.nre.security.ISecretBytesSupplier key)
  {
    PasswordEncodingContext cx = base == null ? new PasswordEncodingContext() : new PasswordEncodingContext(base);
    cx.key = key;
    return cx;
  }

  /** The session's shared encryption key, if the context carries one. */
  public java.util.Optional<com.tridium.nre.security.ISecretBytesSupplier> getEncryptionKey() { return java.util.Optional.ofNullable(key); }

  private com.tridium.nre.security.ISecretBytesSupplier key;
}
