// Stand-in for the host framework's PBKDF2 password encoding (the framework core is absent): its encoding name; the password stand-in keeps the text.
package javax.baja.security;

public final class BPbkdf2HmacSha256PasswordEncoder
{
  public static final String ENCODING_TYPE = "pbkdf2hmacsha256/v1";

  private BPbkdf2HmacSha256PasswordEncoder() {}
}
