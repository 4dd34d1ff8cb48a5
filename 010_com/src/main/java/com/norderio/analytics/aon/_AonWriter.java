/*
 * Wraps a file, byte stream or character writer in a PrintWriter and writes Aon values or raw text
 * through AonIo; every method returns this for chaining. In zip mode the output becomes a zip
 * archive holding a single entry named aon.txt, and close must end that entry before the stream
 * closes. The minify flag is false by default and is read at each write(Aobj) call, so it can
 * change between values.
 */
package com.norderio.analytics.aon;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Implementation of AonWriter.
 *
 */
class _AonWriter
  implements AonWriter
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public _AonWriter(File file)
    throws IOException
  {
    out = new PrintWriter(new FileOutputStream(file));
  }

  public _AonWriter(File file, boolean zip)
    throws IOException
  {
    if (zip)
    {
      // The entry is opened before any text is written, so all output lands inside it; zout is
      // kept so close can end the entry.
      zout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
      zout.putNextEntry(new ZipEntry("aon.txt"));
      out = new PrintWriter(zout);
      this.zip = true;
    }
    else
    {
      out = new PrintWriter(new FileOutputStream(file));
    }
  }

  public _AonWriter(OutputStream out)
    throws IOException
  {
    this.out = new PrintWriter(out);
  }

  public _AonWriter(OutputStream out, boolean zip)
    throws IOException
  {
    if (zip)
    {
      ZipOutputStream zout = new ZipOutputStream(out);
      zout.putNextEntry(new ZipEntry("aon.txt"));
      // The parameter is replaced by the zip stream so the PrintWriter below wraps it. No zout
      // field is kept in this form, so close skips closeEntry and relies on closing the
      // PrintWriter, which closes the zip stream and finishes the open entry.
      out = zout;
      this.zip = true;
    }
    this.out = new PrintWriter(out);
  }

  public _AonWriter(Writer out)
  {
    // An existing PrintWriter is used as is rather than wrapped again.
    if (out instanceof PrintWriter)
      this.out = (PrintWriter)out;
    else
      this.out = new PrintWriter(out);
  }

  public _AonWriter(PrintWriter out)
  {
    this.out = out;
  }

////////////////////////////////////////////////////////////////
// AonWriter
////////////////////////////////////////////////////////////////

  @Override
  public void close()
  {
    // Buffered text is flushed and the entry closed first. Closing the PrintWriter then closes the
    // zip stream and the underlying stream. Fields are nulled so a second close does nothing;
    // other calls after close throw NullPointerException.
    if (zout != null)
    {
      out.flush();
      try { zout.closeEntry(); } catch (Exception e) {}
      zout = null;
    }
    if (out != null)
    {
      out.close();
      out = null;
    }
  }

  @Override
  public boolean isMinify() { return minify; }

  @Override
  public boolean isZip() { return zip; }

  @Override
  public AonWriter flush() 
  { 
    // The PrintWriters built by these constructors do not auto-flush, so output may not reach the
    // target until flush or close.
    out.flush();
    return this; 
  }

  @Override
  public AonWriter print(String s) 
  { 
    out.print(s);
    return this; 
  }

  @Override
  public AonWriter println(String s) 
  { 
    out.println(s);
    return this; 
  }

  @Override
  public AonWriter println() 
  { 
    out.println();
    return this; 
  }

  @Override
  public AonWriter setMinify(boolean minify) 
  { 
    this.minify = minify;
    return this; 
  }

  @Override
  public AonWriter write(Aobj obj)
  {
    AonIo.write(obj, out, minify);
    return this;
  }

  @Override
  public AonWriter write(String str)
  {
    AonIo.write(str, out);
    return this;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private boolean minify = false;
  private PrintWriter out;
  private boolean zip = false;
  private ZipOutputStream zout;

}
