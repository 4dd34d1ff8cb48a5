/*
 * Acts as the single factory for Aon values, writers and parsed input, reached through INSTANCE
 * because the constructor is private. Booleans, the null value, the empty string and whole numbers
 * from 0 to 100 come back as shared instances; other values get new objects. Writer methods pass
 * straight to the matching _AonWriter constructor, and read methods hand the input to AonIo
 * together with this factory.
 */
package com.norderio.analytics.aon;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Factory methods for creating Aon objects.
 *
 */
class _Factory
  implements Aon.Factory
{

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  private _Factory() {}

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final Aon.Factory INSTANCE = new _Factory();
  static final _Abool BOOL_TRUE = new _Abool(true);
  static final _Abool BOOL_FALSE = new _Abool(false);
  static final _Adbl DBL_0 = new _Adbl(0.0);
  static final _Adbl DBL_1 = new _Adbl(1.0);
  static final _Adbl DBL_10 = new _Adbl(10.0);
  static final _Adbl DBL_100 = new _Adbl(100.0);
  static final _Anull NULL = new _Anull();
  static final _Astr STR_EMPTY = new _Astr("");

/////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  @Override
  public Aobj make(boolean arg)
  {
    if (arg) return BOOL_TRUE;
    return BOOL_FALSE;
  }

  @Override
  public Aobj make(double arg)
  {
    _Adbl ret = null;
    // A double counts as whole when the int cast round-trips. For example, 3.0 gives i = 3 and the
    // cached 3.0, while 2.5 gives i = 2, fails the comparison and becomes a new value. Whole
    // values outside 0 to 100 miss the cache and are also new.
    int i = (int)arg;
    if (arg == i) ret = DblCache.get(i);
    if (ret == null) return new _Adbl(arg);
    return ret;
  }

  @Override
  public Aobj make(int arg)
  {
    // Values 0 to 100 come from the cache; others, such as -1 or 101, are new objects.
    _Aint ret = IntCache.get(arg);
    if (ret == null) return new _Aint(arg);
    return ret;
  }

  @Override
  public Aobj make(long arg)
  {
    _Along ret = LongCache.get(arg);
    if (ret == null) return new _Along(arg);
    return ret;
  }

  @Override
  public Aobj make(String arg)
  { 
    // Null text maps to the null value rather than to a string, and empty text maps to the shared
    // empty string.
    if (arg == null) return NULL;
    if (arg.length() == 0) return STR_EMPTY;
    return new _Astr(arg);
  }

  @Override
  public Alist makeList() { return new _Alist(); }

  @Override
  public AonWriter makeWriter(File file)
    throws IOException
  {
    return new _AonWriter(file);
  }

  @Override
  public AonWriter makeWriter(File file, boolean zip)
    throws IOException
  {
    return new _AonWriter(file, zip);
  }

  @Override
  public AonWriter makeWriter(OutputStream out)
    throws IOException
  {
    return new _AonWriter(out);
  }

  @Override
  public AonWriter makeWriter(OutputStream out, boolean zip)
    throws IOException
  {
    return new _AonWriter(out, zip);
  }

  @Override
  public AonWriter makeWriter(Writer out)
    throws IOException
  {
    return new _AonWriter(out);
  }

  @Override
  public AonWriter makeWriter(PrintWriter out)
  {
    return new _AonWriter(out);
  }

  @Override
  public Amap makeMap() { return new _Amap(); }

  @Override
  public Aobj makeNull() { return NULL; }

  @Override
  public Aobj read(InputStream in) 
    throws IOException
  {
    return read(in, null);
  }

  public Aobj read(InputStream in, String charset) 
    throws IOException
  {
    // Ensures the stream supports mark and reset before AonIo reads it; a null charset is passed
    // through unchanged.
    if (!in.markSupported()) in = new BufferedInputStream(in);
    return AonIo.read(this, in, charset);
  }

  @Override
  public Aobj read(File in) 
    throws IOException
  {
    return read(in, null);
  }

  public Aobj read(File in, String charset) 
    throws IOException
  {
    // Both streams are closed after the read returns, and failures while closing are ignored.
    InputStream fin = new FileInputStream(in);
    InputStream buf = new BufferedInputStream(fin);
    Aobj ret = read(buf, charset);
    try { buf.close(); } catch (Exception e) {}
    try { fin.close(); } catch (Exception e) {}
    return ret;
  }

  @Override
  public Aobj read(Reader in) 
    throws IOException
  {
   return AonIo.read(this, in);
  }

  @Override
  public Aobj read(String in)
  { 
    try
    {
      // Reading from a string declares no IOException, so any that AonIo raises is rethrown
      // wrapped in an unchecked RuntimeException.
      return AonIo.read(this, in);
    }
    catch(IOException x) 
    { 
      throw new RuntimeException(x); 
    }
  }

////////////////////////////////////////////////////////////////
// DblCache
////////////////////////////////////////////////////////////////

  private static class DblCache
  {
    static final _Adbl[] cache = new _Adbl[101];
    static
    {
      // Fills from index 100 down to 0, so slot i holds the value i.
      int i = 101; while(--i >= 0) cache[i] = new _Adbl(i);
    }
    public static _Adbl get(int i)
    {
      if (i >= 0 && i <= 100) return cache[i];
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// IntCache
////////////////////////////////////////////////////////////////

  private static class IntCache
  {
    static final _Aint[] cache = new _Aint[101];
    static
    {
      int i = 101; while(--i >= 0) cache[i] = new _Aint(i);
    }
    public static _Aint get(int i)
    {
      if (i >= 0 && i <= 100) return cache[i];
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// LongCache
////////////////////////////////////////////////////////////////

  private static class LongCache
  {
    static final _Along[] cache = new _Along[101];
    static
    {
      int i = 101; while(--i >= 0) cache[i] = new _Along(i);
    }
    public static _Along get(long l)
    {
      // The range check runs before the int cast, so only 0 to 100 are ever used as an index.
      if (l >= 0 && l <= 100) return cache[(int)l];
      return null;
    }
  }

}
