// Stand-in for the host framework's reversible AES-256 password encoding (the framework core is absent): its encoding name; the password stand-in keeps the text.
package javax.baja.security;

public final class BAes256PasswordEncoder
{
  public static final String ENCODING_TYPE = "aes256/v1";

  private BAes256PasswordEncoder() {}
}
