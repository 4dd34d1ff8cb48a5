// Stand-in for the runtime's security initialization (module absent): what the runtime's security set up; its key ring is the program's one key ring.
package com.tridium.nre.security;

public interface ISecurityInfoProvider
{
  default KeyRing getKeyRing() { return KeyRing.RUNTIME; }
}
