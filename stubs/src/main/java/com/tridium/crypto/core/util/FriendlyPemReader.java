// Stand-in for the crypto core's lenient PEM reader (crypto core absent): PEM text with indented lines, CR line ends or text around the blocks reads as plain PEM.
package com.tridium.crypto.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public class FriendlyPemReader
  extends Reader
{
  public FriendlyPemReader(Reader in)
  {
    this.in = in;
  }

  @Override
  public int read(char[] buf, int off, int len)
    throws IOException
  {
    if (text == null) text = new StringReader(clean());
    return text.read(buf, off, len);
  }

  /** The input's "-----BEGIN"/"-----END" blocks, each line trimmed, and nothing outside them. */
  private String clean()
    throws IOException
  {
    StringBuilder out = new StringBuilder();
    boolean inBlock = false;
    try (BufferedReader r = new BufferedReader(in))
    {
      for (String line; (line = r.readLine()) != null; )
      {
        for (String part : line.split("\r"))
        {
          String t = part.trim();
          if (t.startsWith("-----BEGIN")) inBlock = true;
          if (inBlock && !t.isEmpty()) out.append(t).append('\n');
          if (t.startsWith("-----END")) inBlock = false;
        }
      }
    }
    return out.toString();
  }

  @Override
  public void close()
    throws IOException
  {
    in.close();
  }

  private final Reader in;
  private StringReader text;
}
