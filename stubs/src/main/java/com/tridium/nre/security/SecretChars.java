// Stand-in for the host framework's secret characters, wiped when closed (the framework core is absent).
package com.tridium.nre.security;

import java.util.Arrays;

public final class SecretChars
  implements AutoCloseable
{
  public SecretChars(char[] chars) { this.chars = chars; }

  public char[] get() { return chars; }

  public void close() { Arrays.fill(chars, '\0'); }

  private final char[] chars;
}
