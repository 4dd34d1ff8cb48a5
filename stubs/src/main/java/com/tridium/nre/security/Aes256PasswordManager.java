// Stand-in for the runtime's password encoding (module absent): decrypts text that was encoded under a key ring alias.
package com.tridium.nre.security;

public final class Aes256PasswordManager
{
  public static Aes256PasswordManager getManager(KeyRing keyRing) { return new Aes256PasswordManager(keyRing); }

  private Aes256PasswordManager(KeyRing keyRing) { this.keyRing = keyRing; }

  /** The clear text of text encoded under the key ring's key for alias. */
  public String decrypt(String alias, String encoded) throws Exception
  {
    try (SecretChars chars = Aes256PasswordEncoderUtil.decodePassword(keyRing, alias, encoded))
    {
      return new String(chars.get());
    }
  }

  private final KeyRing keyRing;
}
