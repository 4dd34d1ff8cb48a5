// Stand-in for the host framework's trust store view (the framework core is absent): the certificates a crypto manager trusts.
package javax.baja.security.crypto;

public interface ITrustStore
{
}
