// Stand-in for the runtime's clearable secret byte holder (nre security absent).
package com.tridium.nre.security;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SecretBytes
  implements AutoCloseable
{
  /** With copy, the holder keeps its own copy, so closing it leaves the caller's array alone. */
  public SecretBytes(byte[] bytes, boolean copy)
  {
    this.bytes = copy ? bytes.clone() : bytes;
  }

  public static SecretBytes fromString(String s)
  {
    return fromString(s, StandardCharsets.UTF_8);
  }

  public static SecretBytes fromString(String s, Charset charset)
  {
    return new SecretBytes(s.getBytes(charset), false);
  }

  public byte[] get()
  {
    return bytes;
  }

  @Override
  public void close()
  {
    Arrays.fill(bytes, (byte)0);
  }

  private final byte[] bytes;
}
