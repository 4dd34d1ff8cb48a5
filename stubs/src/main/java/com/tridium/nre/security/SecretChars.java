// Stand-in for the runtime's clearable secret character holder (nre security absent).
package com.tridium.nre.security;

import java.util.Arrays;

public class SecretChars
  implements AutoCloseable
{
  /** With copy, the holder keeps its own copy, so closing it leaves the caller's array alone. */
  public SecretChars(char[] chars, boolean copy)
  {
    this.chars = copy ? chars.clone() : chars;
  }

  public static SecretChars fromString(String s)
  {
    return s == null ? null : new SecretChars(s.toCharArray(), false);
  }

  public char[] get()
  {
    return chars;
  }

  /** The characters as UTF-8 bytes, in a holder of their own. */
  public SecretBytes asSecretBytes()
  {
    java.nio.ByteBuffer b = java.nio.charset.StandardCharsets.UTF_8.encode(java.nio.CharBuffer.wrap(chars));
    byte[] bytes = new byte[b.remaining()];
    b.get(bytes);
    return new SecretBytes(bytes, false);
  }

  public int size()
  {
    return chars.length;
  }

  @Override
  public void close()
  {
    Arrays.fill(chars, '\0');
  }

  private final char[] chars;
}
