package com.tridium.build.xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * XWriter writes UTF-8 XML text to a file or stream.
 */
public class XWriter
{
  public XWriter(File file)
    throws IOException
  {
    this(new FileOutputStream(file));
  }

  public XWriter(OutputStream out)
  {
    // Output is buffered; nothing reaches the stream until flush or close.
    this.out = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
  }

  /**
   * Write the XML declaration.
   */
  public XWriter prolog()
  {
    return write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
  }

  public XWriter write(String s)
  {
    try
    {
      out.write(s);
      return this;
    }
    catch (IOException e)
    {
      // Wrapped unchecked so write calls can be chained.
      throw new UncheckedIOException(e);
    }
  }

  public XWriter write(char c)
  {
    return write(String.valueOf(c));
  }

  /**
   * Write the text with the five XML special characters escaped.
   */
  public XWriter safe(String s)
  {
    // All five characters are escaped, so the result fits both attribute values and text.
    StringBuilder b = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '<':  b.append("&lt;"); break;
        case '>':  b.append("&gt;"); break;
        case '&':  b.append("&amp;"); break;
        case '"':  b.append("&quot;"); break;
        case '\'': b.append("&apos;"); break;
        default:   b.append(c);
      }
    }
    return write(b.toString());
  }

  public void flush()
  {
    try
    {
      out.flush();
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  public void close()
  {
    try
    {
      // Closing also closes the underlying stream.
      out.close();
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  private final Writer out;
}
