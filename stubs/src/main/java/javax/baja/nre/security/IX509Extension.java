// Stand-in for the runtime's X.509 extension interface (nre security absent).
package javax.baja.nre.security;

public interface IX509Extension
{
}
