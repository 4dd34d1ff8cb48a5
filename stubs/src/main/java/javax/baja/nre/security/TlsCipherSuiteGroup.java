// Stand-in for the runtime's TLS settings (nre absent): the cipher suites a server offers.
package javax.baja.nre.security;

public enum TlsCipherSuiteGroup
{
  recommended, supported
}
