// Stand-in for the host framework's password encoding context (the framework core is absent): passwords made under it are encoded with the key ring.
package javax.baja.security;

import javax.baja.sys.BasicContext;

public final class PasswordEncodingContext
  extends BasicContext
  implements AutoCloseable
{
  public static PasswordEncodingContext makeKeyring() { return new PasswordEncodingContext(); }

  private PasswordEncodingContext() {}

  public void close() {}
}
