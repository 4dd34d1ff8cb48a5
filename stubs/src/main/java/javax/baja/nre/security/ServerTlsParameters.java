// Stand-in for the runtime's TLS settings (nre absent): what a TLS server is set up with.
package javax.baja.nre.security;

public final class ServerTlsParameters
{
  public ServerTlsParameters(String protocol, String certAlias, TlsCipherSuiteGroup group, boolean wantClientAuth)
  {
    this.protocol = protocol;
    this.certAlias = certAlias;
    this.group = group;
    this.wantClientAuth = wantClientAuth;
  }

  public String getProtocol() { return protocol; }
  public String getCertAlias() { return certAlias; }
  public TlsCipherSuiteGroup getCipherSuiteGroup() { return group; }
  public boolean getWantClientAuth() { return wantClientAuth; }
  public char[] getKeyPassphrase() { return keyPassphrase; }
  public void setKeyPassphrase(char[] p) { keyPassphrase = p; }

  @Override
  public String toString() { return "TLS[" + protocol + ", " + certAlias + ", " + group + "]"; }

  private final String protocol;
  private final String certAlias;
  private final TlsCipherSuiteGroup group;
  private final boolean wantClientAuth;
  private char[] keyPassphrase;
}
