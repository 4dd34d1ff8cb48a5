// Stand-in for the runtime's key purpose of an X.509 certificate (nre security absent): an ordinal and its crypto core purpose.
package javax.baja.nre.security;

import com.tridium.crypto.core.cert.KeyPurpose;

public interface IKeyPurpose
{
  int getValue();

  KeyPurpose toKeyPurpose();
}
