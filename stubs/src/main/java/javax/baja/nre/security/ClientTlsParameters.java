// Stand-in for the host framework's TLS client settings: protocol, client key alias and its passphrase (the framework core is absent).
package javax.baja.nre.security;

public class ClientTlsParameters
{
  /** TLS 1.2, no client key. */
  public static final ClientTlsParameters DEFAULT = new ClientTlsParameters("TLSv1.2");

  public ClientTlsParameters(String protocol) { this(protocol, null); }

  public ClientTlsParameters(String protocol, String alias)
  {
    this.protocol = protocol;
    this.alias = alias;
  }

  public String getProtocol() { return protocol; }
  public String getAlias() { return alias; }
  public char[] getKeyPassphrase() { return keyPassphrase == null ? new char[0] : keyPassphrase.clone(); }
  public void setKeyPassphrase(char[] passphrase) { keyPassphrase = passphrase.clone(); }

  private final String protocol;
  private final String alias;
  private char[] keyPassphrase;
}
